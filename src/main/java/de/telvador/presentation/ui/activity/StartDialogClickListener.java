/*
 * Forwards clicks from a dialog to TaskViewActivity.onStartDialogClick. It passes along the
 * layout, the dialog, the runnable and the handler captured at construction, plus the clicked
 * view.
 */
package de.telvador.presentation.ui.activity;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

public final class StartDialogClickListener implements View.OnClickListener {
    private final TaskViewActivity activity;
    private final LinearLayout layout;
    private final Dialog dialog;
    private final Runnable runnable;
    private final android.os.Handler handler;

    public StartDialogClickListener(TaskViewActivity activity, LinearLayout layout, Dialog dialog, Runnable runnable, Handler handler) {
        this.activity = activity;
        this.layout = layout;
        this.dialog = dialog;
        this.runnable = runnable;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // The listener keeps no state beyond these captured references, so all behaviour lives in
        // the activity method.
        this.activity.onStartDialogClick(this.layout, this.dialog, this.runnable, this.handler, view);
    }
}
