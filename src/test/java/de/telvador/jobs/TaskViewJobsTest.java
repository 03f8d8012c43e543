/*
 * Exercises TaskViewActivity and CandidateProfileActivity as both the task owner and the worker.
 * The signed-in user is switched with signIn, and each action's effect is checked by reading the
 * task or reviews back with send. annasTask creates a fresh task and leaves Anna signed in, so a
 * test signs in as Ben before acting as the worker. Screens are built by Robolectric from intents
 * that open, proposed and restore fill, and until idles the main looper until the screen or the
 * server shows the expected state. send returns server errors as a JSON object with an error field
 * instead of failing.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.repository.TaskRepositoryImpl;
import de.telvador.domain.CategoriesManager;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.activity.CandidateProfileActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of the task screen (J15-J18, J20, J21) against the backend stand-in: anna owns the tasks,
 * ben is the worker.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskViewJobsTest {

    private static final String ANNA = "anna@telvador.example";
    private static final String BEN = "ben@telvador.example";

    @Before
    public void startBackend() {
        TestServer.get();
    }

    /**
     * Ben opening Anna's task sees the respond button, the description and the Animals category,
     * and the texts on the category band meet a contrast ratio of 4.5.
     */
    @Test
    public void j15_viewATask() {
        long id = annasTask("Walk my dog, J15.");
        signIn(BEN);
        TaskViewActivity activity = open(id);
        until(() -> visible(activity, R.id.btn_suggest));
        until(() -> text(activity, R.id.taskViewDefDescriptionTv).equals("Walk my dog, J15."));
        assertEquals("Animals", text(activity, R.id.category_title));
        // the texts on the category band can be read on its colour
        int band = ((ColorDrawable) activity.findViewById(R.id.category_container).getBackground()).getColor();
        for (int text : new int[]{R.id.category_title, R.id.subcategory_title, R.id.task_price, R.id.task_type_price}) {
            assertTrue(ColorUtils.calculateContrast(((TextView) activity.findViewById(text)).getCurrentTextColor(), band) >= 4.5);
        }
        // task() reads as Ben, and views reaches 1 once this single opening has been counted,
        // before restore builds further screens.
        until(() -> task(id).optInt("views") == 1);
        // rebuilt by the system after the process died, the pages show the task again
        TaskViewActivity restored = restore(activity);
        until(() -> text(restored, R.id.taskViewDefDescriptionTv).equals("Walk my dog, J15."));
    }

    @Test
    public void j16_respondToATaskAsAWorker() {
        long id = annasTask("Walk my dog, J16.");
        signIn(BEN);
        TaskViewActivity activity = open(id);
        until(() -> visible(activity, R.id.btn_suggest));
        activity.findViewById(R.id.btn_suggest).performClick();
        until(() -> visible(activity, R.id.already_aplied_layout));
        // candidateStatus depends on the viewer: task() reads as Ben, whose response is pending.
        assertEquals("pending", task(id).optString("candidateStatus"));
    }

    /**
     * Responding while signed out starts the login for a result tagged suggest_from_task. Once
     * that result arrives, the screen sends the response.
     */
    @Test
    public void respondingSignedOutGoesThroughTheLoginFirst() {
        long id = annasTask("Walk my dog, signed out.");
        YMSdk.logout();
        TaskViewActivity activity = open(id);
        until(() -> visible(activity, R.id.btn_suggest));
        activity.findViewById(R.id.btn_suggest).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("suggest_from_task", login.getStringExtra("next_activity"));
        signIn(BEN);
        // The login screen itself is not run. Ben is signed in directly and the login's result is
        // handed to the task screen.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent("suggest_from_task"));
        until(() -> visible(activity, R.id.already_aplied_layout));
        assertEquals("pending", task(id).optString("candidateStatus"));
        assertFalse(visible(activity, R.id.btn_suggest));
    }

    @Test
    public void respondingToATaskGoneMeanwhileShowsTheServersText() {
        long id = annasTask("Walk my dog, gone.");
        signIn(BEN);
        TaskViewActivity activity = open(id);
        until(() -> visible(activity, R.id.btn_suggest));
        signIn(ANNA);
        // The task is deleted while Ben's screen still shows it, so his response fails and the
        // latest dialog shows the server's message, No task followed by the id.
        send(YMApi.tasks().delete(YMParameters.from("id", id)));
        signIn(BEN);
        activity.findViewById(R.id.btn_suggest).performClick();
        Dialog error = alert(android.R.id.message);
        assertEquals("No task " + id, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void j17_acceptOrDeclineAnInvitation() {
        long accepted = annasTask("Walk my dog, J17 accepted."), declined = annasTask("Walk my dog, J17 declined.");
        // Anna names Ben by userId, which invites him to both tasks.
        send(YMApi.tasks().suggest(YMParameters.from("userId", id(BEN), "taskId", accepted)));
        send(YMApi.tasks().suggest(YMParameters.from("userId", id(BEN), "taskId", declined)));
        signIn(BEN);
        // The find-work tab's list (J12b) stores the tasks, so the task screen finds them locally.
        DataManager.getInstance().loadRespondedTasks().toBlocking().first();
        TaskViewActivity activity = open(accepted);
        until(() -> visible(activity, R.id.taskApproveBtn));
        activity.findViewById(R.id.taskApproveBtn).performClick();
        until(() -> visible(activity, R.id.already_accepted));
        assertEquals("approved", task(accepted).optString("candidateStatus"));

        TaskViewActivity other = open(declined);
        until(() -> visible(other, R.id.taskDeclineBtn));
        other.findViewById(R.id.taskDeclineBtn).performClick();
        until(() -> visible(other, R.id.already_rejected_layout));
        assertEquals("refused", task(declined).optString("candidateStatus"));
    }

    @Test
    public void j18_deleteMyTask() {
        long id = annasTask("Walk my dog, J18.");
        // restore builds two more screens from the same intent, and the checks run on the one
        // rebuilt from saved state.
        TaskViewActivity activity = restore(open(id));
        until(() -> text(activity, R.id.taskViewDescriptionTv).equals("Walk my dog, J18."));
        // Menu item id 2 is clicked, followed by the confirm dialog's positive button.
        assertTrue(shadowOf(activity).clickMenuItem(2)); // "Delete task"
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(activity::isFinishing);
        assertEquals("The task was deleted", ShadowToast.getTextOfLatestToast());
        // The task/get request answers a removed task with TASK_NOT_FOUND, which send returns in
        // its error field.
        assertEquals("TASK_NOT_FOUND", send(new YMRequest("task/get", YMParameters.from("id", id))).optString("error"));
        // the task service's delete removes a task as well
        long other = annasTask("Walk my dog, J18 too.");
        TaskRepositoryImpl.getInstance().deleteTask(other).blockingAwait();
        assertEquals("TASK_NOT_FOUND", send(new YMRequest("task/get", YMParameters.from("id", other))).optString("error"));
    }

    @Test
    public void j20_candidateProfileInviteApproveReject() {
        long id = annasTask("Walk my dog, J20.");
        signIn(BEN);
        send(YMApi.tasks().suggest(YMParameters.from("taskId", id)));
        signIn(ANNA);
        TaskViewActivity activity = open(id);
        // The owner's view has two pages, and page 1 holds the candidates list, which the wait
        // below checks has at least one child.
        until(() -> activity.findViewById(R.id.main_tabs).isShown() && ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() == 2);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        until(() -> {
            RecyclerView list = activity.findViewById(R.id.taskViewCandidatesRecyclerView);
            return list != null && list.getChildCount() > 0;
        });
        ((RecyclerView) activity.findViewById(R.id.taskViewCandidatesRecyclerView)).getChildAt(0).performClick();
        // Clicking Ben's row starts CandidateProfileActivity, which is built here from the
        // recorded intent.
        CandidateProfileActivity approving = Robolectric.buildActivity(CandidateProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        until(() -> visible(approving, R.id.btn_accept) && text(approving, R.id.candidate_name).equals("Ben"));
        approving.findViewById(R.id.btn_accept).performClick();
        until(approving::isFinishing);
        // id(BEN) is 2, and accepting him makes him the task's performer.
        assertEquals(id(BEN), task(id).optLong("performerId"));

        // The performer, as the proposed candidates of the task steps show him: reject.
        CandidateProfileActivity rejecting = proposed(id, id(BEN));
        until(() -> visible(rejecting, R.id.btn_reject));
        rejecting.findViewById(R.id.btn_reject).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> visible(rejecting, R.id.btn_invite));
        // Rejecting, after the confirm dialog, clears performerId to 0, and the profile offers
        // Invite again.
        assertEquals(0, task(id).optLong("performerId"));

        long other = annasTask("Walk my dog, J20 invite.");
        // With performerId 0 the task has no performer, and the profile offers Invite.
        CandidateProfileActivity inviting = proposed(other, 0);
        until(() -> visible(inviting, R.id.btn_invite) && text(inviting, R.id.candidate_name).equals("Ben"));
        inviting.findViewById(R.id.btn_invite).performClick();
        until(inviting::isFinishing);
        signIn(BEN);
        // candidateStatus is read as Ben, the invited user.
        assertEquals("invited", task(other).optString("candidateStatus"));
    }

    @Test
    public void j21_leaveFeedbackForClientEmployeeAndSkills() throws Exception {
        long id = annasTask("Walk my dog, J21.");
        signIn(BEN);
        send(YMApi.tasks().suggest(YMParameters.from("taskId", id)));
        signIn(ANNA);
        // Ben responds and Anna approves him, which makes him the task's approved worker before
        // the feedback dialogs are opened.
        send(YMApi.tasks().approve(YMParameters.from("userId", id(BEN), "taskId", id, "message", "")));

        // The extras of the notifications (YMNotificationManager.notifyRequestVote...).
        open(id, "alertVoteTask", "VoteTask");
        Dialog client = alert(R.id.vote_rating);
        ((RatingBar) client.findViewById(R.id.vote_rating)).setRating(4);
        ((TextView) client.findViewById(R.id.vote_text)).setText("Came on time, J21.");
        client.findViewById(R.id.vote_send).performClick();
        until(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));

        signIn(BEN);
        open(id, "alertVoteEmployee", "VoteTaskEmployee");
        Dialog employee = alert(R.id.vote_task_rating);
        ((RatingBar) employee.findViewById(R.id.vote_rating)).setRating(5);
        ((RatingBar) employee.findViewById(R.id.vote_task_rating)).setRating(3);
        employee.findViewById(R.id.vote_send).performClick();
        // Ben's vote becomes a review of Anna (id 1) with both of his ratings, and Anna's earlier
        // vote becomes a review of Ben carrying her text.
        JSONObject review = review(id(ANNA), id);
        assertEquals(5, review.getInt("communication_rating"));
        assertEquals(3, review.getInt("task_rating"));
        assertEquals("Came on time, J21.", review(id(BEN), id).getString("description"));

        signIn(ANNA);
        CategoriesManager.getInstance().loadFeedbackSkillsRating();
        // The skills list must be loaded before the skills dialog is opened.
        until(() -> DataManager.readSkillsFeedbackList() != null);
        open(id, "alertFeedbackSkill", "FeedbackSkill");
        Dialog skills = alert(R.id.vote_skills_list);
        RecyclerView list = skills.findViewById(R.id.vote_skills_list);
        // Four skill rows are expected, and the first row's bar is set to 80.
        until(() -> list.getChildCount() == 4);
        ((SeekBar) list.getChildAt(0).findViewById(R.id.sb_skill_rating)).setProgress(80);
        // Clears the earlier Thank you toast, so the wait below needs a new one.
        ShadowToast.reset();
        skills.findViewById(R.id.vote_send).performClick();
        until(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray rated = send(YMApi.feedbacks().getSkillLists(YMParameters.from("userId", id(BEN)))).getJSONArray("data");
        int walking = 0;
        for (int i = 0; i < rated.length(); i++) {
            // Keeps the first rating of the entry with id 34 (the last such entry if there are
            // several), and walking stays 0 if there is none.
            walking = rated.getJSONObject(i).getString("id").equals("34")
                    ? rated.getJSONObject(i).getJSONArray("ratings").getJSONObject(0).getInt("rating") : walking;
        }
        assertEquals(80, walking);
    }

    /** The alert dialog that holds the view, once it shows. */
    private static Dialog alert(int viewId) {
        // The latest dialog must be showing and contain viewId, so an older or closed dialog does
        // not match.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The review of the task that the user got, once it has arrived. */
    private static JSONObject review(long userId, long taskId) throws Exception {
        JSONObject[] found = new JSONObject[1];
        // Polls the user's reviews each round. found keeps its value across rounds, and the last
        // review with the given taskId wins.
        until(() -> {
            JSONArray reviews = send(YMApi.feedbacks().getReviews(YMParameters.from("userId", userId))).optJSONArray("data");
            for (int i = 0; i < reviews.length(); i++) {
                found[0] = reviews.optJSONObject(i).optLong("taskId") == taskId ? reviews.optJSONObject(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** ben's profile with the extras ChooseProposedCandidateFragment gives the owner of the task. */
    private static CandidateProfileActivity proposed(long taskId, long performerId) {
        // Extra keys are used as they stand. isExecutor and isCandidate are false and myTask is
        // true, and j20 passes performerId as either Ben's id or 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CandidateProfileActivity.class)
                .putExtra("tasID", taskId).putExtra("categoryID", 33L).putExtra("subcategoryID", 34L)
                .putExtra("isExecutor", false).putExtra("isCandidate", false).putExtra("performerId", performerId)
                .putExtra("candidateID", id(BEN)).putExtra("form_task", true).putExtra("taskCompleted", false)
                .putExtra("myTask", true);
        return Robolectric.buildActivity(CandidateProfileActivity.class, intent).setup().get();
    }

    /** A new task of anna's (category animals, subcategory walking) as the task steps post it. */
    private static long annasTask(String description) {
        // Signs in as Anna first and leaves her signed in. The date is one day ahead in epoch
        // seconds.
        signIn(ANNA);
        JSONObject json = send(YMApi.tasks().create(YMParameters.from("categoryId", 33, "subcategoryId", 34,
                "price", 10.0, "urgency", "immediately", "hours", 1, "payment_type", "cash", "price_type", "per_hour",
                "description", description, "date", System.currentTimeMillis() / 1000 + 86400,
                "lat", 52.517, "lon", 13.389)));
        return json.optJSONObject("data").optLong("id");
    }

    /** The task as the signed-in user sees it (the answer of task/get). */
    private static JSONObject task(long id) {
        // Sends a task/get request, so fields such as candidateStatus reflect whoever is signed
        // in.
        return send(new YMRequest("task/get", YMParameters.from("id", id))).optJSONObject("data");
    }

    /** The seed's ids. */
    private static long id(String email) {
        // Any email other than Anna's maps to 2.
        return email.equals(ANNA) ? 1 : 2;
    }

    private static void signIn(String email) {
        TestServer.signIn(email, email.equals(ANNA) ? "secret1" : "secret2");
    }

    private static JSONObject send(YMRequest request) {
        JSONObject[] json = new JSONObject[1];
        request.executeSyncWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                json[0] = response.json;
            }

            @Override
            public void onError(YMError error) {
                // An error becomes {error: errorCode} instead of throwing, so tests can assert on
                // values such as TASK_NOT_FOUND.
                json[0] = new JSONObject(Collections.singletonMap("error", error.apiError.errorCode));
            }
        });
        return json[0];
    }

    private static TaskViewActivity open(long taskId, String... alert) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskViewActivity.class).putExtra("task_id", taskId);
        // The alert extra is set only when exactly two strings are passed: the key, then the
        // value.
        if (alert.length == 2) {
            intent.putExtra(alert[0], alert[1]);
        }
        return Robolectric.buildActivity(TaskViewActivity.class, intent).setup().get();
    }

    /** The screen as the system rebuilds it from its saved state, with new pages. */
    private static TaskViewActivity restore(TaskViewActivity activity) {
        ActivityController<TaskViewActivity> first = Robolectric.buildActivity(TaskViewActivity.class, activity.getIntent()).setup();
        // Waits until the first screen holds its two page fragments, so the saved state includes
        // them.
        until(() -> first.get().getSupportFragmentManager().getFragments().size() == 2);
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // A third activity, built with the saved Bundle, is the rebuilt screen. The activity
        // passed in is left as it was.
        return Robolectric.buildActivity(TaskViewActivity.class, activity.getIntent()).setup(state).get();
    }

    private static boolean visible(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view inside a hidden layout counts
        // as not visible.
        return v != null && v.isShown();
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** Idles the main looper until cond holds, for at most 10 s. */
    private static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        // The deadline is checked before each round, and each round idles the main looper and
        // sleeps 5 ms so background work can finish.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
