/*
 * Shows a notification-style alert over an overlay, choosing which alert from string extras in the
 * launching intent. onCreate reads the extras and calls one of the alert builders. Each builder
 * makes its overlay layout visible, shows a Dialog with its own content layout on top, and wires a
 * poller, an overlay touch listener and two buttons. Every close path hides the overlay, dismisses
 * the dialog and stops the poller. Every button also finishes the activity, and the open and read
 * buttons first start another screen.
 */
package de.telvador.presentation.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.telvador.R;

public class AlertActivity extends AppCompatActivity {

    /**
     * Task id read from the task_id extra, kept at 0 when the extra is absent; the open button
     * forwards it to TaskViewActivity.
     */
    long taskId = 0L;
    /**
     * Filled from the candidate_id extra for the new-candidate alert; stays 0 when that extra is
     * missing.
     */
    long candidateId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert);

        // With no extras bundle, no alert is started.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {


            // The two checks are independent, so an intent carrying both alertCandidate and
            // alertNewCandidate starts both alerts, new-work first.
            if (extras.containsKey("alertCandidate")) {
                String alertCandidate = extras.getString("alertCandidate");
                // The approve alert needs task_id to be present: with alertCandidate set to
                // CandidateApprove but no task_id, nothing is shown.
                if (alertCandidate.equals("CandidateApprove") && extras.containsKey("task_id")) {
                    taskId = extras.getLong("task_id");
                    startAlertNewWork(taskId);
                }
            }

            if (extras.containsKey("alertNewCandidate")) {
                String alertNewCandidate = extras.getString("alertNewCandidate");
                // Unlike the approve branch, this one starts the alert even without task_id, and
                // then the open button passes 0 as the task id.
                if (alertNewCandidate.equals("NewCandidate")) {
                    if (extras.containsKey("task_id"))
                        taskId = extras.getLong("task_id");
                    if (extras.containsKey("candidate_id"))
                        candidateId = extras.getLong("candidate_id");

                    startAlertNewCandidate(taskId);
                }
            }
        }
    }

    /**
     * Shows the new-work alert: the dialog_view_new_work overlay behind a dialog built from
     * alert_new_work. The open button hands task_id to TaskViewActivity; the ok button and any tap
     * released on the overlay just close the alert and finish.
     */
    public void startAlertNewWork(long task_id) {
        LinearLayout rootDialog = findViewById(R.id.dialog_view_new_work);
        rootDialog.setVisibility(View.VISIBLE);
        final Dialog alertDialog = new Dialog(AlertActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog draws its own bg_alert background, and a dim amount of 0 keeps it from
        // darkening the activity, so the visible rootDialog overlay serves as the backdrop.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_alert);
        alertDialog.getWindow().setDimAmount(0);
        // A touch outside cancels the dialog without going through any listener set here; the
        // poller below catches that case and hides the overlay.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(R.layout.alert_new_work);
        TextView openButton = alertDialog.findViewById(R.id.btn_open);
        TextView okButton = alertDialog.findViewById(R.id.btn_ok);
        alertDialog.show();

        // polls the dialog and hides the overlay once it has been closed
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                // The next run is queued before the check so polling continues every 100 ms; once
                // the dialog is gone, removeCallbacks cancels that queued run and the loop ends.
                handler.postDelayed(this, 100);
                if (!alertDialog.isShowing()) {
                    handler.removeCallbacks(this);
                    // On this path only the overlay is hidden; unlike the button paths, the
                    // activity is not finished.
                    rootDialog.setVisibility(View.GONE);
                }
            }
        };
        // The first check comes one second after showing, then every 100 ms. For example, a dialog
        // cancelled at 0.3 s leaves the overlay visible until the check at 1.0 s.
        handler.postDelayed(runnable, 1000);

        rootDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP and returning true for every event consumes the whole
                // gesture, so touches on the overlay do not reach the views beneath it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rootDialog.setVisibility(View.GONE);
                    alertDialog.dismiss();
                    if(runnable != null) {
                        // Stops the poller so no further runs stay queued on the handler.
                        handler.removeCallbacks(runnable);
                    }
                    finish();
                }
                return true;
            }
        });

        okButton.setOnClickListener(view -> {
            rootDialog.setVisibility(View.GONE);
            alertDialog.dismiss();
            if(runnable != null) {
                handler.removeCallbacks(runnable);
            }
            finish();
        });

        openButton.setOnClickListener(view -> {
            rootDialog.setVisibility(View.GONE);
            alertDialog.dismiss();
            if(runnable != null) {
                handler.removeCallbacks(runnable);
            }
            // TaskViewActivity receives the task id under the key task_id_notif, not task_id.
            Intent i = new Intent(AlertActivity.this, TaskViewActivity.class);
            i.putExtra("task_id_notif", task_id);
            startActivity(i);
            finish();
        });
    }

    /**
     * Same pattern as startAlertNewWork, using the dialog_view_aproved overlay and the
     * alert_new_candidate layout. Here a tap on the overlay closes the alert but does not finish
     * the activity.
     */
    public void startAlertNewCandidate(long task_id) {
        LinearLayout rootDialog = findViewById(R.id.dialog_view_aproved);
        rootDialog.setVisibility(View.VISIBLE);
        final Dialog alertDialog = new Dialog(AlertActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_alert);
        alertDialog.getWindow().setDimAmount(0);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(R.layout.alert_new_candidate);
        TextView openButton = alertDialog.findViewById(R.id.btn_open);
        TextView okButton = alertDialog.findViewById(R.id.btn_ok);
        alertDialog.show();

        // polls the dialog and hides the overlay once it has been closed
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, 100);
                if (!alertDialog.isShowing()) {
                    handler.removeCallbacks(this);
                    rootDialog.setVisibility(View.GONE);
                }
            }
        };
        handler.postDelayed(runnable, 1000);

        rootDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rootDialog.setVisibility(View.GONE);
                    alertDialog.dismiss();
                    if(runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
                return true;
            }
        });

        okButton.setOnClickListener(view -> {
            rootDialog.setVisibility(View.GONE);
            alertDialog.dismiss();
            if(runnable != null) {
                handler.removeCallbacks(runnable);
            }
            finish();
        });

        openButton.setOnClickListener(view -> {
            rootDialog.setVisibility(View.GONE);
            alertDialog.dismiss();
            if(runnable != null) {
                handler.removeCallbacks(runnable);
            }
            Intent i = new Intent(AlertActivity.this, TaskViewActivity.class);
            i.putExtra("task_id_notif", task_id);
            startActivity(i);
            finish();
        });
    }

    /**
     * Feedback variant using the dialog_view_feedback overlay and the alert_feedback layout. It
     * takes no task id, and its read button opens ProfileViewActivity.
     */
    public void startAlertFeedback() {
        LinearLayout rootDialog = findViewById(R.id.dialog_view_feedback);
        rootDialog.setVisibility(View.VISIBLE);
        final Dialog alertDialog = new Dialog(AlertActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_alert);
        alertDialog.getWindow().setDimAmount(0);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(R.layout.alert_feedback);
        TextView readButton = alertDialog.findViewById(R.id.btn_read);
        TextView okButton = alertDialog.findViewById(R.id.btn_ok);
        alertDialog.show();

        // polls the dialog and hides the overlay once it has been closed
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, 100);
                if (!alertDialog.isShowing()) {
                  handler.removeCallbacks(this);
                    rootDialog.setVisibility(View.GONE);
                }
            }
        };
        handler.postDelayed(runnable, 1000);

        rootDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rootDialog.setVisibility(View.GONE);
                    alertDialog.dismiss();
                    if(runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
                return true;
            }
        });

        okButton.setOnClickListener(view -> {
            rootDialog.setVisibility(View.GONE);
            alertDialog.dismiss();
            if(runnable != null) {
                handler.removeCallbacks(runnable);
            }
            finish();
        });

        readButton.setOnClickListener(view -> {
            rootDialog.setVisibility(View.GONE);
            alertDialog.dismiss();
            if(runnable != null) {
                handler.removeCallbacks(runnable);
            }
            // No extras are attached; ProfileViewActivity is started plain, and then this activity
            // finishes.
            Intent intent = new Intent(AlertActivity.this, ProfileViewActivity.class);
            startActivity(intent);
            finish();
        });
    }
}
