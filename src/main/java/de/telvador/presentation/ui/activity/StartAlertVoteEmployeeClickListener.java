/*
 * Forwards clicks from the employee-vote dialog to TaskViewActivity. The constructor captures a
 * comment field, two rating bars, the task, the layout, the dialog, the runnable and the handler.
 * Each click passes them, with the clicked view, to onStartAlertVoteEmployeeClick.
 */
package de.telvador.presentation.ui.activity;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;

import de.telvador.data.net.sdk.api.model.YMApiTask;

public final class StartAlertVoteEmployeeClickListener implements View.OnClickListener {
    private final TaskViewActivity activity;
    private final AppCompatEditText text;
    private final AppCompatRatingBar ratingBar;
    private final AppCompatRatingBar otherRatingBar;
    private final YMApiTask task;
    private final LinearLayout layout;
    private final Dialog dialog;
    private final Runnable runnable;
    private final android.os.Handler handler;

    public StartAlertVoteEmployeeClickListener(TaskViewActivity activity, AppCompatEditText text, AppCompatRatingBar ratingBar, AppCompatRatingBar otherRatingBar, YMApiTask task, LinearLayout layout, Dialog dialog, Runnable runnable, Handler handler) {
        this.activity = activity;
        this.text = text;
        this.ratingBar = ratingBar;
        this.otherRatingBar = otherRatingBar;
        this.task = task;
        this.layout = layout;
        this.dialog = dialog;
        this.runnable = runnable;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // The two rating bars are passed in the order the constructor received them, so swapping
        // them at construction swaps which rating the activity reads as which.
        this.activity.onStartAlertVoteEmployeeClick(this.text, this.ratingBar, this.otherRatingBar, this.task, this.layout, this.dialog, this.runnable, this.handler, view);
    }
}
