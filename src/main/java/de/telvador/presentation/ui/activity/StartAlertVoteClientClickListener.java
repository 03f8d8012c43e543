/*
 * Forwards clicks from the client-vote dialog to TaskViewActivity. The constructor captures the
 * comment field, the rating bar and the user being rated, along with the layout, the dialog, the
 * runnable and the handler. Each click hands all of them, plus the clicked view, to
 * onStartAlertVoteClientClick.
 */
package de.telvador.presentation.ui.activity;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;

import de.telvador.data.net.sdk.api.model.YMApiUser;

public final class StartAlertVoteClientClickListener implements View.OnClickListener {
    private final TaskViewActivity activity;
    private final AppCompatEditText text;
    private final AppCompatRatingBar ratingBar;
    private final YMApiUser user;
    private final LinearLayout layout;
    private final Dialog dialog;
    private final Runnable runnable;
    private final android.os.Handler handler;

    public StartAlertVoteClientClickListener(TaskViewActivity activity, AppCompatEditText text, AppCompatRatingBar ratingBar, YMApiUser user, LinearLayout layout, Dialog dialog, Runnable runnable, Handler handler) {
        this.activity = activity;
        this.text = text;
        this.ratingBar = ratingBar;
        this.user = user;
        this.layout = layout;
        this.dialog = dialog;
        this.runnable = runnable;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // Only references to the text field and rating bar are stored, so the activity reads
        // whatever the user has entered at click time, not at construction.
        this.activity.onStartAlertVoteClientClick(this.text, this.ratingBar, this.user, this.layout, this.dialog, this.runnable, this.handler, view);
    }
}
