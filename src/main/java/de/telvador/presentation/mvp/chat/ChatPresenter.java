/*
 * Drives a one-to-one chat screen. onCreate restores the peer id from the saved Bundle and
 * resolves the peer from local storage or the server. nexCreate then fills the toolbar, joins the
 * EventBus and either shows the cached history or fetches the newest page. Messages from either
 * path, and older pages from loadHistory, go through checkFunction, which hands them to the view
 * and saves them locally; task-linked messages first pass through addInfo to gain a task summary
 * and performer name. Outgoing texts, locations and action answers are shown or updated locally
 * before they go to the server or over Firebase Cloud Messaging. Subscription fields keep one
 * request of each kind live, and onDestroy cancels them and clears owner.
 */
package de.telvador.presentation.mvp.chat;

import android.content.Context;
import android.os.Bundle;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import de.telvador.R;
import de.telvador.data.model.EventMessageStatus;
import de.telvador.data.model.MessageCount;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.YMNotificationManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.events.UserWritingEvent;
import de.telvador.domain.interactor.GetLocalHistory;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.SaveMessage;
import de.telvador.domain.interactor.SaveUser;
import de.telvador.domain.interactor.UpdateLocalTask;
import de.telvador.domain.interactor.UpdateMessageActions;
import de.telvador.domain.interactor.UpdateMessageAnswerNeeded;
import de.telvador.domain.interactor.UpdateMessageReadStatus;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.utils.JobsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@InjectViewState
public class ChatPresenter extends MvpPresenter<ChatView> {

    /**
     * Handle for the newest-page fetch in checkNewMessage; while it is live, further calls return
     * at once instead of starting another.
     */
    private Subscription request;
    /**
     * Handle for the backward paging in loadHistory; a live request here makes loadHistory skip
     * new calls.
     */
    private Subscription historyRequest;
    /**
     * Handle for the latest typing notice; each sendTypingRequest cancels the previous one before
     * replacing it.
     */
    private Subscription typingRequest;
    /**
     * Handle for the server user lookup in loadUser, cancelled before each new lookup and in
     * onDestroy.
     */
    private Subscription loadSubscription;
    private Subscription loadMessagesSubscription;

    /**
     * Total message count reported by the server for this conversation, overwritten by every
     * successful page from checkNewMessage or loadHistory. 0 means not yet known, and loadHistory
     * then never stops paging on it.
     */
    private int allCount = 0;
    /**
     * Restored from "from_notification" in the saved Bundle and read only by onBackPressed.
     */
    private boolean fromNotification = false;

    /**
     * Set by the keyboard callbacks; decides whether a back press closes the keyboard or leaves
     * the screen.
     */
    private boolean isKeyBoardOpen = false;

    /**
     * Ids of messages already handed to the view. loadHistory uses it to show duplicates through
     * onHistoryMessage without stamping or saving them again.
     */
    private HashSet<Long> messageIds = new HashSet<>();

    private ArrayList<MessageCount> listMessageCount = new ArrayList<>();

    /**
     * The chat peer. It stays null until onCreate resolves it and is set to null again in
     * onDestroy. sendTypingRequest and sendMessage do nothing while it is null. createBaseMessage,
     * onEvent and the history loaders read owner.id without a null check, so they must run only
     * while it is set.
     */
    public YMApiUser owner;

    /**
     * Peer id read from the Bundle in onCreate. It is available before owner resolves, which is
     * why onResume uses it.
     */
    long owner_id;
    int offset;
    int itemID;

    /**
     * Application context taken at construction; addInfo reads its string resources through it.
     */
    private Context context;

    public ChatPresenter() {
        super();
        context = YesmanApplication.context;
    }

    /**
     * Cancels the live request handles, leaves the event bus and clears owner before handing over
     * to the library's own teardown.
     */
    @Override
    public void onDestroy() {

        if (typingRequest != null && !typingRequest.isUnsubscribed()) {
            typingRequest.unsubscribe();
        }

        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (request != null && !request.isUnsubscribed()) {
            request.unsubscribe();
        }

        if (historyRequest != null && !historyRequest.isUnsubscribed()) {
            historyRequest.unsubscribe();
        }

        // Unregistering before owner is cleared keeps onEvent, which reads owner.id without a
        // check, from running once owner is null.
        EventBus.getDefault().unregister(this);
        owner = null;
        super.onDestroy();
    }

    /**
     * Does nothing when savedInstance is null, so owner stays null and the send methods are
     * no-ops. From the Bundle it takes the notification flag, the unread count and the peer id;
     * Bundle.getLong gives 0 for a missing key.
     */
    public void onCreate(Bundle savedInstance) {
        if (savedInstance != null) {
            fromNotification = savedInstance.getBoolean("from_notification", false);
            long unread = savedInstance.getLong("unreadCount");
            owner_id = savedInstance.getLong("owner_id");
            // The local cache is tried first. A null user or any error falls back to loadUser with
            // the same unread count, so both paths reach nexCreate with identical arguments.
            new GetLocalUser(false, owner_id)
                    .execute()
                    .subscribe(response -> {
                        if (response != null) {
                            owner = response;
                            nexCreate(response, unread);
                        } else {
                            loadUser(owner_id, unread);
                        }
                    }, error -> loadUser(owner_id, unread));
        }
    }

    /**
     * Reads owner rather than owner_id, so it returns -1 until the peer has resolved and again
     * after onDestroy, even when owner_id already holds a value.
     */
    public long getOwnerId() {
        if (owner != null) {
            return owner.id;
        }
        return -1;
    }

    /**
     * Tells the server that the user is typing to this peer. The response is ignored and errors
     * are only printed.
     */
    public void sendTypingRequest() {
        if (owner == null)
            return;
        // Cancelling the previous notice leaves at most one in flight when keystrokes arrive
        // quickly.
        if (typingRequest != null && !typingRequest.isUnsubscribed()) {
            typingRequest.unsubscribe();
        }
        typingRequest = YMApi.messages()
                .writing(YMParameters.from("receiverId", owner.id))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);
    }

    public void onResume() {
        // The notification id is the peer id cast to int, which keeps only its low 32 bits. Using
        // owner_id lets this work before owner has loaded.
        YMNotificationManager.getInstance().hideNotification((int) owner_id);
    }


    public void onHeaderClicked() {
        // owner is passed as it stands, so it is null if the peer has not been resolved yet.
        getViewState().openUserProfile(owner);
    }

    public void onKeyboardShown() {
        isKeyBoardOpen = true;
    }

    public void onKeyboardClosed() {
        isKeyBoardOpen = false;
    }

    public void onBackPressed() {
        // A back press while the keyboard is open only hides the keyboard; the next one leaves the
        // screen.
        if (isKeyBoardOpen) {
            getViewState().onHideKeyboard();
        } else {
            if (fromNotification) {
                getViewState().startMainActivityAfterDestroy();
            } else {
                getViewState().startMainActivityAfterDestroy();
            }
        }
    }

    /**
     * Stores the answer JSON on the message's actions, then lets sendInternalAction persist it and
     * send results. There is no owner check here because the message carries its own owner_id.
     */
    public void sendAction(YMApiMessage message, String json, String results) {
        message.actions = json;
        sendInternalAction(message, results);
    }

    public void sendMessage(String data) {
        if (owner == null)
            return;
        // createBaseMessage reads owner.id, which is why the null check above has to run first.
        YMApiMessage baseMessage = createBaseMessage();
        baseMessage.body = data;
        sendInternal(baseMessage);
    }

    public void sendMessage(LatLng latLng) {
        if (owner == null)
            return;
        YMApiMessage baseMessage = createBaseMessage();
        // A location message carries the fixed body "Location" with its coordinates; sendInternal
        // decides from those coordinates whether to send lat and lon.
        baseMessage.body = "Location";
        baseMessage.latitude = latLng.latitude;
        baseMessage.longitude = latLng.longitude;
        sendInternal(baseMessage);
    }


    /* ------------------------------------LOAD-------------------------------------------------------------------------------------------------------------------------------------*/

    private void loadUser(long owner_id, long unread) {
        // Cancelling an earlier lookup means only the newest server response sets owner.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();
        loadSubscription = YMApi.users()
                .get(YMParameters.from("id", owner_id))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a response with a true status sets owner and continues to nexCreate. A
                    // false status or an error leaves owner null, and nexCreate is not called.
                    if (response.json.optBoolean("status")) {
                        JSONObject object = response.json.optJSONObject("data");
                        YMApiUser user = new YMApiUser(object);
                        owner = user;
                        nexCreate(user, unread);
                        new SaveUser(false, user, true)
                                .execute()
                                .subscribe(response1 -> {
                                }, Throwable::printStackTrace);
                    }
                }, error -> {
                });
    }

    private void nexCreate(YMApiUser user, long unread) {
        if (user != null) {
            // The rating is cast to float for the toolbar.
            getViewState().onInitToolbar(user.name, (float) user.rating, user.photo);
            // Registering here rather than at construction means bus events reach this presenter
            // only after owner is set; both callers assign owner before calling nexCreate.
            EventBus.getDefault().register(this);
            new GetLocalHistory(false, user.id)
                    .execute()
                    .subscribe(response -> {
                        // Zero or one cached message counts as no history: the newest page is
                        // fetched from the server and the unread count goes with it. Two or more
                        // cached messages are shown directly, with isNewMessages false so
                        // checkFunction does not save them again.
                        if (response.size() <= 1) {
                            checkNewMessage(unread);
                        } else {
                            processMessageList(response, unread, false);
                        }
                    }, Throwable::printStackTrace);
            new SaveUser(false, user, false)
                    .execute()
                    .subscribe(response -> {
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Runs on both cached and freshly fetched lists. Each id is recorded, each message is routed
     * to the view, and then read receipts and the empty-list check follow.
     */
    private void processMessageList(List<YMApiMessage> list, long unreadMessageCount, boolean isNewMessages) {
        for (YMApiMessage msg : list) {
            messageIds.add(msg.id);
            if (msg.taskId > 0) {
                // A task-linked message whose summary has not been filled yet goes through
                // addInfo. addInfo always calls checkFunction with isNewMessage true, so such a
                // message is saved even when it came from the cache.
                if (msg.getTaskInfo().equals("")) {
                    addInfo(msg, "Process");
                } else {
                    checkFunction(msg, "Process", isNewMessages);
                }
            } else {
                checkFunction(msg, "Process", isNewMessages);
            }
        }
        checkUnreadMessage(list, unreadMessageCount);
        // addInfo can finish later through network callbacks, so the view may run this check
        // before those messages reach it.
        getViewState().onCheckEmptyList();
    }

    private void sendInternal(YMApiMessage message) {
                // The message is shown and saved locally before the network call, so it stays on
                // screen and in storage even if sending fails; a send error is only logged.
                getViewState().onMessageSent(message);
                new SaveMessage(false, message, true)
                        .execute()
                        .subscribe(response1 -> {
                        }, Throwable::printStackTrace);
                // The try covers building params and starting the request. An exception is logged,
                // and the message stays shown and saved.
                try {
                    YMParameters params = new YMParameters();
                    params.put("receiverId", owner.id);
                    // The local id, a millisecond timestamp from createBaseMessage, goes to the
                    // server as localId.
                    params.put("localId", message.id);
                    params.put("message", message.body);
                    params.put("images", "");
                    params.put("sendTime", message.sendTime);
                    params.put("attachments", "");
                    // Coordinates are added only when at least one of them is nonzero, so a point
                    // at exactly 0,0 is sent without them.
                    if (message.latitude != 0 || message.longitude != 0) {
                        params.put("lat", message.latitude);
                        params.put("lon", message.longitude);
                    }
                    YMApi.messages().send(params)
                            .asObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> YesmanLogger.v("Mira", "response  send msg save ok"),
                                    error -> {
                                        YesmanLogger.v("Mira", "response error " + error.getMessage());
                                    });
                } catch (Exception ex) {
                    YesmanLogger.v("Mira", "SendPush error" + ex.toString());
                }
    }

    private void sendInternalAction(YMApiMessage message, String json_result) {
        // Locally clears the answer-needed flag and only then writes the new actions. The view's
        // onMessageActionSent runs after both updates succeed.
        new UpdateMessageAnswerNeeded(false, message.id, message.owner_id)
                .execute()
                .subscribe(result -> new UpdateMessageActions(false, message.id, message.owner_id, message.actions)
                        .execute()
                        .subscribe(result1 -> getViewState().onMessageActionSent(message),
                                Throwable::printStackTrace), Throwable::printStackTrace);
        try {
            // This part runs independently of the local chain above: it builds the payload with
            // the message type, a command of taskId and messageId, and the parsed results.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", message.type);
            JSONObject command = new JSONObject();
            command.put("taskId", message.taskId);
            command.put("messageId", message.id);
            jsonObject.put("command", command);
            // new JSONObject throws when results is not a JSON object text. The catch below then
            // logs it and nothing is sent, but the local updates above have already started.
            jsonObject.put("actions", new JSONObject(json_result));

            // The upstream message id is the message id with a prefix; id 1500 gives
            // "action-1500".
            String messageId = "action-" + Long.toString(message.id);

            // The payload travels as a single data entry named "action" that holds the JSON text.
            RemoteMessage remoteMessage = new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                    .setMessageId(messageId)
                    .addData("action", jsonObject.toString())
                    .build();
            YesmanLogger.v("Mira", "ChatActivity Sending message id[" + message.id + "] " + message.body + jsonObject.toString());
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();

            // The send is fire-and-forget; no result or failure is reported back to the view.
            messaging.send(remoteMessage);
        } catch (Exception e) {
            YesmanLogger.v("Mira", "SendPush error " + e.toString());
        }
    }

    private void checkUnreadMessage(List<YMApiMessage> list, long unreadMessageCount) {
        // Builds the id list for read receipts on an io thread. The result is delivered on the
        // main thread, where the view and owner are used.
        Observable.just(list).map(new Func1<List<YMApiMessage>, String>() {
            @Override
            public String call(List<YMApiMessage> rows) {
                // Incoming unread messages 5 and 9 give ",5,9"; dropping the first character
                // leaves "5,9".
                StringBuilder sb = new StringBuilder();
                for (YMApiMessage msg : rows) {
                    if (!msg.out) {
                        if (!msg.read) {
                            sb.append(",");
                            sb.append(Long.toString(msg.id));
                        }
                    }
                }
                if (sb.length() != 0) {
                    sb.replace(0, 1, "");
                }
                // When the caller reports unread messages but none in the list is still flagged
                // unread, every incoming message id is used instead. checkNewMessage produces
                // exactly this case, because it marks rows read before calling processMessageList.
                if (unreadMessageCount > 0 && sb.toString().equals("")) {
                    for (YMApiMessage msg : rows) {
                        if (!msg.out) {
                            sb.append(",");
                            sb.append(Long.toString(msg.id));
                        }
                    }
                    if (sb.length() != 0) {
                        sb.replace(0, 1, "");
                    }
                }
                return sb.toString();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    // An empty string means there is nothing to report. Otherwise the server is
                    // told, and all messages of this peer are marked read locally.
                    if (!ids.equals("")) {
                        YesmanLogger.v("checkUnreadMessage", "ids: " + ids);
                        sendMessagesRead(ids);
                        new UpdateMessageReadStatus(false, owner.id)
                                .execute()
                                .subscribe(response -> {

                                }, Throwable::printStackTrace);
                    }
                });
    }

    private void sendMessagesRead(String messageIds) {
        // Takes the ids already joined with commas, for example "5,9".
        YMApi.messages().read(YMParameters.from("messageIds", messageIds))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> YesmanLogger.v("Mira", " send Messages Read : ok" + "messageIds" + messageIds),
                        e -> {
                            YesmanLogger.v("Mira", " sendMessagesRead : " + e.toString() + "messageIds" + messageIds);
                            // On failure the same id string goes to JobsHelper.readMessages.
                            JobsHelper.readMessages(messageIds);
                        }
                );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(YMApiMessage message) {
        // The event bus delivers messages for every chat, so only those whose owner_id matches
        // this peer are shown.
        if (message.owner_id == owner.id) {
            getViewState().onNewMessage(message);
            YesmanLogger.v("Mira", " event onNewMessage : " + message);
            // An incoming unread message arriving while the chat is open is confirmed as read at
            // once.
            if (!message.out && !message.read) {
                confirmMessageReaded(message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(EventMessageStatus event) {
        // Status and typing events check owner themselves and are dropped while the peer is
        // unresolved.
        if (owner != null && event.peerId == owner.id) {
            getViewState().onMessageStatusChanged(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTyping(UserWritingEvent eventWriting) {
        if (owner != null && eventWriting.getUserId() == owner.id) {
            getViewState().onUserTyping();
        }
    }

    /**
     * Pages backwards from messageId, 40 rows per request. The offset argument only feeds the
     * guard and is not sent. The guard skips the call when a previous request is still live, or
     * when the total is known and offset has reached it. In every other case a new request
     * replaces the handle.
     */
    public void loadHistory(long messageId, int offset) {
        if ((historyRequest != null && !historyRequest.isUnsubscribed()) || (allCount != 0 && offset >= allCount))
            return;
        // messageId is the anchor that the server pages backwards from.
        historyRequest = YMApi.messages()
                .history(YMParameters.from(
                        "userId", owner.id,
                        "messageId", messageId,
                        "limit", 40
                ))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    YesmanLogger.v("Mira", "loadHistory chat userId=" + owner.id + " messageId=" + messageId + " response: " + response.responseString);
                    YesmanLogger.v("loadHistory", response.responseString);
                    // Both a missing JSON body and a false or absent status leave the page and
                    // allCount untouched.
                    if (response.json != null && response.json.optBoolean("status", false)) {
                        JSONObject data = response.json.optJSONObject("data");
                        // Refreshing the total from each page keeps the offset guard at the top in
                        // line with the server.
                        allCount = data.optInt("total", 0);
                        JSONArray jsonArray = data.optJSONArray("rows");
                        int length = jsonArray.length();
                        List<YMApiMessage> list = new ArrayList<>();

                        for (int i = 0; i < length; i++) {
                            final YMApiMessage message = new YMApiMessage(jsonArray.optJSONObject(i));
                            // Only new ids are recorded, stamped with the peer and routed for
                            // display and saving. A row that was already seen is passed to
                            // onHistoryMessage as it is.
                            if (!messageIds.contains(message.id)) {
                                messageIds.add(message.id);
                                message.owner_id = owner.id;
                                // Any taskId other than -1, including 0, goes through addInfo
                                // here, whereas processMessageList sends only positive task ids
                                // there.
                                if (message.taskId != -1) {
                                    addInfo(message, "History");
                                } else {
                                    checkFunction(message, "History", true);
                                }
                            } else {
                                getViewState().onHistoryMessage(message);
                            }
                        }

                    }
                }, e -> {
                    YesmanLogger.v("Mira", "loadHistory error " + e.getMessage());
                });
    }

    private void checkNewMessage(long unreadMessageCount) {
        // Unlike loadTyping and loadUser, a live request is kept and the new call is dropped
        // instead of replacing it.
        if (request != null && !request.isUnsubscribed())
            return;
        // Offset 0 with limit 40 asks for the newest 40 messages.
        request = YMApi.messages()
                .history(YMParameters.from(
                        "userId", owner.id,
                        "limit", 40,
                        "offset", 0
                ))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    YesmanLogger.v("Mira", "checkNewMessage userId=" + owner.id + " response: " + response.responseString);
                    if (response.json.optBoolean("status")) {
                        JSONObject data = response.json.optJSONObject("data");
                        allCount = data.optInt("total", 0);
                        YesmanLogger.v("Mira", "checkNewMessage userId=" + owner.id + " allCount: " + allCount);
                        JSONArray jsonArray = data.optJSONArray("rows");
                        int length = jsonArray.length();
                        StringBuilder messagesList = new StringBuilder();
                        List<YMApiMessage> list = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            YMApiMessage message = new YMApiMessage(jsonArray.optJSONObject(i));
                            message.owner_id = owner.id;
                            list.add(message);
                            // Incoming unread rows are flagged read here, before
                            // processMessageList runs, and their ids are sent as read below.
                            if (!message.out) {
                                if (!message.read) {
                                    messagesList.append(",");
                                    messagesList.append(message.id);
                                    message.read = true;
                                }
                            }
                        }
                        // substring(1) drops the leading comma, so ",7,8" becomes "7,8".
                        if (messagesList.length() > 0) sendMessagesRead(messagesList.substring(1));
                        // isNewMessages true makes checkFunction save the messages that skip
                        // addInfo.
                        processMessageList(list, unreadMessageCount, true);
                        YesmanLogger.v("Mira", "checkNewMessage" + response.json.toString());
                    }
                }, e -> {
                    YesmanLogger.v("Mira", "checkNewMessage error" + e.getMessage());
                });
    }

    /* ------------------------------------FUNCTION-------------------------------------------------------------------------------------------------------------------------------*/

    private void checkFunction(YMApiMessage message, String HISTORY, boolean isNewMessage) {
        // "History" shows the message through onHistoryMessage and always saves it. "Process"
        // shows it through onAddMessage and saves it only when isNewMessage is true. Any other
        // flag does nothing.
        switch (HISTORY) {
            case "History":
                getViewState().onHistoryMessage(message);
                new SaveMessage(false, message, false)
                        .execute()
                        .subscribe(response1 -> {
                        }, Throwable::printStackTrace);
                break;
            case "Process":
                getViewState().onAddMessage(message);
                if (isNewMessage) {
                    new SaveMessage(false, message, false)
                            .execute()
                            .subscribe(response1 -> {
                            }, Throwable::printStackTrace);
                }
                break;
        }
    }

    private void addInfo(final YMApiMessage message, String flag) {
        // The task is taken from DataManager when it is cached there and fetched from the server
        // otherwise. The summary and performer name are set before display, and each branch below
        // ends in one checkFunction call with isNewMessage true.
        YMApiTask task = DataManager.getInstance().findTaskByIdF(message.taskId);
        if (task != null) {
            // The summary joins resource labels with the category and subcategory titles, the
            // description, the payment type and the price after a dollar sign, and ends with a
            // period.
            String title = context.getString(R.string.msg_title_task) + task.category.title + "/" + task.subcategory.title + context.getString(R.string.msg_title_info) + task.description + context.getString(R.string.msg_title_price) + task.paymentType + " $" + String.valueOf(task.price) + ".";
            message.setTaskInfo(title);
            // A performer name is looked up only for a positive performerId; otherwise the message
            // is shown with the summary alone.
            if (task.performerId > 0) {
                YMApiUser user = DataManager.getInstance().getUser(task.performerId);
                if (user != null) {
                    message.setExecuterName(user.name);
                    checkFunction(message, flag, true);
                } else {
                    // The performer is not cached. checkFunction runs from this callback once the
                    // fetch completes, with the name when the fetch succeeds.
                    YMApi.users().get(YMParameters.from("id", task.performerId))
                            .executeWithListener(new YMRequest.YMRequestListener() {
                                @Override
                                public void onComplete(YMResponse response) {
                                    super.onComplete(response);
                                    if (response.json.optBoolean("status")) {
                                        JSONObject object = response.json.optJSONObject("data");
                                        YMApiUser user = new YMApiUser(object);
                                        message.setExecuterName(user.name);
                                        checkFunction(message, flag, true);
                                        new SaveUser(false, user, true)
                                                .execute()
                                                .subscribe(response1 -> {
                                                }, error -> {
                                                });
                                    } else {
                                        checkFunction(message, flag, true);
                                    }
                                }

                                @Override
                                public void onError(YMError error) {
                                    super.onError(error);
                                    checkFunction(message, flag, true);
                                }
                            });
                }
            } else {
                checkFunction(message, flag, true);
            }
        } else {
            // The task is not cached, so it is fetched by id; every failure path still shows the
            // message without extra info.
            new YMRequest("task/get", YMParameters.from("id", message.taskId))
                    .executeWithListener(new YMRequest.YMRequestListener() {
                        @Override
                        public void onComplete(YMResponse response) {
                            super.onComplete(response);
                            if (response.json.optBoolean("status")) {
                                // A true status with no data object shows the message unchanged.
                                if (response.json.opt("data") != null) {
                                    JSONObject object = response.json.optJSONObject("data");
                                    YMApiTask task = new YMApiTask(object);
                                    String title = context.getString(R.string.msg_title_task) + task.category.title + "/" + task.subcategory.title + context.getString(R.string.msg_title_info) + task.description + context.getString(R.string.msg_title_price) + task.paymentType + " $" + String.valueOf(task.price) + ".";
                                    message.setTaskInfo(title);
                                    if (task.performerId > 0) {
                                        YMApiUser user = DataManager.getInstance().getUser(task.performerId);
                                        if (user != null) {
                                            message.setExecuterName(user.name);
                                            checkFunction(message, flag, true);
                                            // The fetched task is stored locally once the cached
                                            // performer has been found.
                                            new UpdateLocalTask(false, task)
                                                    .execute()
                                                    .subscribe(response1 -> {
                                                    }, Throwable::printStackTrace);
                                        } else {
                                            // The performer is not cached either. Display waits
                                            // for this lookup, and its success also stores the
                                            // task and the user.
                                            YMApi.users().get(YMParameters.from("id", task.performerId))
                                                    .executeWithListener(new YMRequest.YMRequestListener() {
                                                        @Override
                                                        public void onComplete(YMResponse response2) {
                                                            super.onComplete(response2);
                                                            if (response2.json.optBoolean("status")) {
                                                                JSONObject object = response2.json.optJSONObject("data");
                                                                YMApiUser user = new YMApiUser(object);
                                                                message.setExecuterName(user.name);
                                                                checkFunction(message, flag, true);
                                                                new UpdateLocalTask(false, task)
                                                                        .execute()
                                                                        .subscribe(response3 -> {
                                                                        }, Throwable::printStackTrace);
                                                                new SaveUser(false, user, true)
                                                                        .execute()
                                                                        .subscribe(response3 -> {
                                                                        }, error -> {
                                                                        });
                                                            } else {
                                                                checkFunction(message, flag, true);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(YMError error) {
                                                            super.onError(error);
                                                            checkFunction(message, flag, true);
                                                        }
                                                    });
                                        }

                                    } else {
                                        checkFunction(message, flag, true);
                                    }
                                    // The fetched task is stored locally whatever the performer
                                    // lookup does.
                                    new UpdateLocalTask(false, task)
                                            .execute()
                                            .subscribe(response1 -> {
                                            }, Throwable::printStackTrace);
                                } else {
                                    checkFunction(message, flag, true);
                                }
                            } else {
                                checkFunction(message, flag, true);
                            }
                        }

                        @Override
                        public void onError(YMError error) {
                            super.onError(error);
                            checkFunction(message, flag, true);
                        }
                    });
        }
    }

    /* ------------------------------------CREATE-------------------------------------------------------------------------------------------------------------------------------------*/

    private YMApiMessage createBaseMessage() {
        // Builds an outgoing, unread, not-yet-on-server message for the current peer.
        YMApiMessage message = new YMApiMessage();
        message.owner_id = owner.id;
        message.out = true;
        // sendTime and date are in seconds, while id is in milliseconds from the same clock; a
        // reading of 5,250 ms gives sendTime 5 and id 5250.
        message.sendTime = System.currentTimeMillis() / 1000L;
        message.date = System.currentTimeMillis() / 1000L;
        message.read = false;
        message.on_server = false;
        message.id = System.currentTimeMillis();
        return message;
    }

    private void confirmMessageReaded(final YMApiMessage message) {
        // Copying the peer id into a local before the request means the success callback does not
        // read owner, which onDestroy may have cleared by then. The int cast keeps the low 32
        // bits.
        final int peerId = (int) owner.id;
        YMApi.messages().read(YMParameters.from("messageIds", message.id))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<YMResponse>() {
                    @Override
                    public void call(YMResponse response) {
                        // On success, every message of this peer is marked read locally. On
                        // failure, the single id goes to JobsHelper.readMessage instead.
                        new UpdateMessageReadStatus(false, peerId)
                                .execute()
                                .subscribe();
                    }
                }, error -> JobsHelper.readMessage(message.id));
    }
}
