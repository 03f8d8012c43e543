/*
 * Forwards clicks from the skill-feedback dialog to TaskViewActivity. The constructor captures the
 * rating adapter, the task, the layout, the dialog, the runnable and the handler. Each click
 * passes them, with the clicked view, to onStartAlertFeedbackSkillClick, which does the actual
 * work.
 */
package de.telvador.presentation.ui.activity;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.presentation.ui.adapters.SkillsFeedbackRatingAdapter;

public final class StartAlertFeedbackSkillClickListener implements View.OnClickListener {
    private final TaskViewActivity activity;
    private final SkillsFeedbackRatingAdapter adapter;
    private final YMApiTask task;
    private final LinearLayout layout;
    private final Dialog dialog;
    private final Runnable runnable;
    private final android.os.Handler handler;

    public StartAlertFeedbackSkillClickListener(TaskViewActivity activity, SkillsFeedbackRatingAdapter adapter, YMApiTask task, LinearLayout layout, Dialog dialog, Runnable runnable, Handler handler) {
        this.activity = activity;
        this.adapter = adapter;
        this.task = task;
        this.layout = layout;
        this.dialog = dialog;
        this.runnable = runnable;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // Every click passes the same stored references unchanged, so repeated clicks reach the
        // activity with identical arguments apart from the view.
        this.activity.onStartAlertFeedbackSkillClick(this.adapter, this.task, this.layout, this.dialog, this.runnable, this.handler, view);
    }
}
