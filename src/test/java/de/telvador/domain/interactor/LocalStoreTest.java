/*
 * Exercises the local store through the same use cases the app calls, with the Rx io schedulers
 * replaced so the store work runs on the test thread. Results are delivered by idling the main
 * looper. setUp opens the default store and empties five entity tables, because the store outlives
 * each test within the process. tearDown resets the scheduler hooks so other test classes get the
 * real schedulers back.
 */
package de.telvador.domain.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import de.telvador.data.cache.Migration;
import de.telvador.data.entity.DialogEntity;
import de.telvador.data.entity.MessageEntity;
import de.telvador.data.entity.ReviewsEntity;
import de.telvador.data.entity.TaskEntity;
import de.telvador.data.entity.UserEntity;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.domain.interactor.task.GetMyTaskListUseCase;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The local store (LocalDataSource behind DataRepositoryImpl) through the use cases, as the
 * presenters and FCMEventService call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStoreTest {

    /**
     * The other party's user id; j12 signs in as this id, so tasks made by task() count as the
     * signed-in user's own.
     */
    private static final long PEER = 7;

    @Before
    public void setUp() {
        // RxJava 1 and RxJava 2 both need their io scheduler replaced, since the use cases use
        // both; immediate and trampoline run work in place.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        // as YesmanApplication.onCreate
        Realm.init(RuntimeEnvironment.getApplication());
        // Same schema version and migration as the app; a store that cannot be migrated is deleted
        // instead of failing the test.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(4).migration(new Migration()).deleteRealmIfMigrationNeeded().build());
        // the store lives as long as the process, as YMSdk.logout clears it
        Realm realm = Realm.getDefaultInstance();
        // Deleting these entity classes in one transaction gives every test an empty store.
        realm.executeTransaction(r -> {
            for (Class<? extends RealmObject> c : Arrays.asList(TaskEntity.class, UserEntity.class,
                    DialogEntity.class, MessageEntity.class, ReviewsEntity.class)) {
                r.delete(c);
            }
        });
        // The instance opened here is closed; the use cases open their own.
        realm.close();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void j12_respondedTasksAndMyTasksAreKeptApartByFromProposals() {
        // signed in as the owner; the map stores the tasks of others it finds without fromProposals
        YMAccessToken.replaceToken(RuntimeEnvironment.getApplication(),
                YMAccessToken.tokenFromParameters(Collections.singletonMap("user_id", String.valueOf(PEER))));
        YMApiTask mine = task(1, false);
        YMApiTask found = task(3, false);
        found.user = user(PEER + 1, "Ben");
        // Task 2 comes from proposals, so it counts as responded; task 3 belongs to user 8, so it
        // is someone else's.
        run(new SaveTasks(false, Arrays.asList(mine, task(2, true), found)).execute());
        mine.status = "Done";
        // After the status changes to Done, the cached copy must show Done when my tasks are read
        // back.
        run(new UpdateLocalTask(false, mine).execute());

        assertEquals(Collections.singletonList(2L), ids(run(new GetRespondedTask(true).execute())));
        List<YMApiTask> myTasks = myCachedTasks();
        // Only task 1 is left: task 2 is a responded task and task 3 has a different owner.
        assertEquals(Collections.singletonList(1L), ids(myTasks));
        assertEquals("Done", myTasks.get(0).status);

        // DeleteLocalTask reports true when the task existed, after which my task list is empty.
        assertTrue(run(new DeleteLocalTask(false, 1).execute()));
        assertTrue(myCachedTasks().isEmpty());
    }

    @Test
    public void j23_sentMessageTakesTheServerIdAndIsFoundReadOnceReported() {
        // Saved under local id 1700000000123 and marked as not yet on the server.
        YMApiMessage sent = message(1700000000123L, 100, true);
        sent.on_server = false;
        run(new SaveMessage(false, sent, true).execute());

        // Rewrites the message from the local id to server id 55 and date 200, so the old id no
        // longer finds anything.
        assertTrue(run(new UpdateMessageSended(false, 55, 1700000000123L, 200).execute()));
        assertNull(run(new GetMessage(false, 1700000000123L).execute()));
        YMApiMessage stored = run(new GetMessage(false, 55).execute());
        assertTrue(stored.on_server);
        assertEquals(200, stored.date);
        assertFalse(stored.read);

        // Marking message 55 read in the dialog with PEER must show up in that chat's history.
        assertTrue(run(new UpdateMessageReaded(false, 55, (int) PEER).execute()));
        List<YMApiMessage> history = run(new GetLocalHistory(false, PEER).execute());
        assertEquals(1, history.size());
        assertTrue(history.get(0).read);
    }

    @Test
    public void j22_dialogCountsNewUnreadMessagesUntilTheChatIsRead() {
        YMApiDialog dialog = new YMApiDialog();
        dialog.id = PEER;
        dialog.owner = user(PEER, "Ann");
        dialog.message = message(1, 100, false);
        dialog.message.read = true;
        // The dialog starts out with one read message at date 100, so nothing is unread.
        run(new SaveDialogs(false, Collections.singletonList(dialog)).execute());

        YMApiMessage incoming = message(2, 300, false);
        incoming.body = "Hello";
        run(new SaveMessage(false, incoming, false).execute());
        // The same message saved twice must count once: two distinct new messages give an unread
        // count of 2.
        run(new SaveMessage(false, incoming, false).execute());
        run(new SaveMessage(false, message(3, 200, false), false).execute());

        YMApiDialog cached = run(new GetLocalDialogs(false).execute()).get(0);
        assertEquals(2, cached.unreadCount);
        // The dialog shows the body of the date-300 message, even though the date-200 one was
        // saved after it.
        assertEquals("Hello", cached.message.body);
        assertEquals("Ann", cached.owner.name);

        // Reading the chat resets the dialog's count and marks every message in its history read.
        run(new UpdateMessageReadStatus(false, PEER).execute());
        assertEquals(0, run(new GetLocalDialogs(false).execute()).get(0).unreadCount);
        for (YMApiMessage m : run(new GetLocalHistory(false, PEER).execute())) {
            assertTrue(m.read);
        }
    }

    @Test
    public void j24_storedUserIsReplacedOnlyWhenAnUpdateIsAsked() {
        assertNull(run(new GetLocalUser(false, PEER).execute()));
        run(new SaveUser(false, user(PEER, "Ann"), true).execute());
        // A save with the update flag false leaves the stored user unchanged; true replaces it.
        run(new SaveUser(false, user(PEER, "Bob"), false).execute());
        assertEquals("Ann", run(new GetLocalUser(false, PEER).execute()).name);
        run(new SaveUser(false, user(PEER, "Bob"), true).execute());
        assertEquals("Bob", run(new GetLocalUser(false, PEER).execute()).name);

        YMApiReview review = new YMApiReview();
        review.id = 9;
        review.description = "Quick";
        review.user = user(PEER, "Bob");
        review.sender = user(8, "Cid");
        run(new SaveReviews(false, Collections.singletonList(review)).execute());
        YMApiReview cached = run(new GetLocalReviews(false).execute()).get(0);
        assertEquals("Quick", cached.description);
        // The nested sender user is stored with the review and comes back with its name.
        assertEquals("Cid", cached.sender.name);
    }

    @Test
    public void j23_answeredMessageNoLongerAsksAndKeepsTheChosenAction() {
        YMApiMessage question = message(4, 100, false);
        question.answerNeeded = true;
        question.actions = "[{\"a\":1},{\"b\":2}]";
        run(new SaveMessages(false, Collections.singletonList(question)).execute());

        run(new UpdateMessageAnswerNeeded(false, 4, PEER).execute());
        // The stored actions string is replaced as a whole by the one passed.
        run(new UpdateMessageActions(false, 4, PEER, "[{\"a\":1}]").execute());

        YMApiMessage stored = run(new GetMessage(false, 4).execute());
        assertFalse(stored.answerNeeded);
        assertEquals("[{\"a\":1}]", stored.actions);
    }

    /**
     * Subscribes as the callers do: io work runs in place, results arrive on the main looper.
     */
    private static <T> T run(Observable<T> observable) {
        List<T> values = new ArrayList<>();
        observable.subscribe(values::add);
        // Idling delivers the values posted to the main looper; exactly one value must have
        // arrived, otherwise the assertion fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        return values.get(0);
    }

    /**
     * As TaskListMyTasksPresenter reloads on EventReload("my_tasks_list").
     */
    private static List<YMApiTask> myCachedTasks() {
        List<List<YMApiTask>> lists = new ArrayList<>();
        new GetMyTaskListUseCase().execute(20, 0, true, lists::add, Throwable::printStackTrace, loading -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first list delivered; with no delivery get(0) throws and the test fails.
        return lists.get(0);
    }

    private static List<Long> ids(List<YMApiTask> tasks) {
        List<Long> ids = new ArrayList<>();
        for (YMApiTask task : tasks) {
            ids.add(task.id);
        }
        return ids;
    }

    /**
     * Like every user the server sends, with certificates and educations.
     */
    private static YMApiUser user(long id, String name) {
        YMApiUser user = new YMApiUser();
        user.id = id;
        user.name = name;
        user.certificates = new ArrayList<>();
        user.educations = new ArrayList<>();
        return user;
    }

    private static YMApiTask task(long id, boolean fromProposals) {
        YMApiTask task = new YMApiTask();
        task.id = id;
        task.fromProposals = fromProposals;
        // Every task defaults to being owned by PEER, the user signed in during j12.
        task.user = user(PEER, "Ann");
        return task;
    }

    private static YMApiMessage message(long id, long date, boolean out) {
        YMApiMessage message = new YMApiMessage();
        message.id = id;
        // All messages belong to PEER, so they all fall into the dialog and history with that
        // user.
        message.owner_id = PEER;
        message.date = date;
        message.out = out;
        return message;
    }
}
