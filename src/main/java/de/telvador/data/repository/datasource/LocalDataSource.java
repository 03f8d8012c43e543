package de.telvador.data.repository.datasource;

import de.telvador.data.entity.DialogEntity;
import de.telvador.data.entity.MessageEntity;
import de.telvador.data.entity.ReviewsEntity;
import de.telvador.data.entity.TaskEntity;
import de.telvador.data.entity.UserEntity;
import de.telvador.data.entity.VerifyEntity;
import de.telvador.data.entity.mapper.DialogEntityDataMapper;
import de.telvador.data.entity.mapper.MessageEntityDataMapper;
import de.telvador.data.entity.mapper.RewiewsEntityDataMapper;
import de.telvador.data.entity.mapper.TaskEntityDataMapper;
import de.telvador.data.entity.mapper.UserEntityDataMapper;
import de.telvador.data.model.EventDialogsUpdated;
import de.telvador.data.model.EventMessageStatus;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.functions.Func1;

/**
 * The local store behind DataRepositoryImpl. Each method works when its result is subscribed to,
 * on the subscribing thread: it opens Realm's default instance, reads or writes it through the
 * entity mappers (every write in one transaction) and closes it again.
 */
public class LocalDataSource {

    /**
     * A task stored under the same id is replaced.
     */
    public Observable<YMApiTask> insertTask(YMApiTask task) {
        return Observable.fromCallable(() -> write(realm -> {
            TaskEntityDataMapper.transform(task, realm);
            return task;
        }));
    }

    /**
     * Emits null when no message has that id.
     */
    public Observable<YMApiMessage> getMessageById(long id) {
        return Observable.fromCallable(() -> read(realm -> {
            MessageEntity entity = realm.where(MessageEntity.class).equalTo("id", id).findFirst();
            return entity == null ? null : MessageEntityDataMapper.transform(entity);
        }));
    }

    /**
     * Sets the flag of the user's verification entry of that type ("phone", "mail", ...), adding
     * the entry when the user has none. A user who is not stored is left alone.
     */
    public Completable updateUserVerification(long id, String status, boolean verified) {
        return Completable.fromAction(() -> write(realm -> {
            UserEntity user = realm.where(UserEntity.class).equalTo("id", id).findFirst();
            if (user == null) {
                return null;
            }
            for (VerifyEntity verify : user.getVerifies()) {
                if (status.equals(verify.getType())) {
                    verify.setVerify(verified);
                    return null;
                }
            }
            VerifyEntity verify = new VerifyEntity();
            verify.setType(status);
            verify.setVerify(verified);
            user.getVerifies().add(realm.copyToRealm(verify));
            return null;
        }));
    }

    /**
     * Emits null when no user has that id.
     */
    public Observable<YMApiUser> getUser(long userId) {
        return Observable.fromCallable(() -> read(realm -> {
            UserEntity entity = realm.where(UserEntity.class).equalTo("id", userId).findFirst();
            return entity == null ? null : UserEntityDataMapper.toModel(entity);
        }));
    }

    /**
     * Without needUpdate a user who is already stored is kept as stored. Emits whether the user was
     * written.
     */
    public Observable<Boolean> saveUser(YMApiUser user, boolean needUpdate) {
        return Observable.fromCallable(() -> write(realm -> {
            if (!needUpdate && realm.where(UserEntity.class).equalTo("id", user.id).findFirst() != null) {
                return false;
            }
            realm.insertOrUpdate(UserEntityDataMapper.toEntity(user));
            return true;
        }));
    }

    public Observable<Boolean> saveReviews(List<YMApiReview> reviews) {
        return Observable.fromCallable(() -> write(realm -> {
            for (YMApiReview review : reviews) {
                RewiewsEntityDataMapper.toEntity(review, realm);
            }
            return true;
        }));
    }

    /**
     * Each task is stored under its id with its own fromProposals flag. Emits the given list.
     */
    public Observable<List<YMApiTask>> saveTasks(List<YMApiTask> tasks) {
        return Observable.fromCallable(() -> write(realm -> {
            for (YMApiTask task : tasks) {
                TaskEntityDataMapper.transform(task, realm);
            }
            return tasks;
        }));
    }

    public Observable<List<YMApiReview>> getLocalReview() {
        return Observable.fromCallable(() -> read(realm -> {
            List<YMApiReview> reviews = new ArrayList<>();
            for (ReviewsEntity entity : realm.where(ReviewsEntity.class).findAll()) {
                reviews.add(RewiewsEntityDataMapper.transform(entity));
            }
            return reviews;
        }));
    }

    /**
     * Emits whether a task with that id was stored.
     */
    public Observable<Boolean> deleteTask(long id) {
        return Observable.fromCallable(() -> write(realm -> {
            TaskEntity entity = realm.where(TaskEntity.class).equalTo("id", id).findFirst();
            if (entity == null) {
                return false;
            }
            entity.deleteFromRealm();
            return true;
        }));
    }

    public io.reactivex.Completable deleteAllTasks() {
        return io.reactivex.Completable.fromAction(() -> write(realm -> {
            realm.delete(TaskEntity.class);
            return null;
        }));
    }

    /**
     * The tasks the user responded to: those stored with fromProposals.
     */
    public Observable<List<YMApiTask>> getRespondedTasks() {
        return Observable.fromCallable(() -> read(realm -> tasks(realm, true)));
    }

    /**
     * Every stored task, of both lists.
     */
    public Observable<List<YMApiTask>> getCashedTasks() {
        return Observable.fromCallable(() -> read(realm -> tasks(realm, null)));
    }

    /**
     * The user's own list: the tasks stored without fromProposals whose owner is the signed-in
     * user (the map stores the tasks it finds without fromProposals too).
     */
    public Observable<List<YMApiTask>> getMyCashedTasks() {
        return Observable.fromCallable(() -> read(realm -> mine(tasks(realm, false))));
    }

    public Single<List<YMApiTask>> getMyCashedTasksSingle() {
        return Single.fromCallable(() -> read(realm -> mine(tasks(realm, false))));
    }

    public Observable<List<YMApiDialog>> getCachedDialogs() {
        return Observable.fromCallable(() -> read(LocalDataSource::dialogs));
    }

    public Single<List<YMApiDialog>> getCachedDialogsSingle() {
        return Single.fromCallable(() -> read(LocalDataSource::dialogs));
    }

    /**
     * Deletes the dialog and the messages of the conversation with that user (a dialog's id is the
     * other user's id).
     */
    public io.reactivex.Completable deleteDialog(int id) {
        return io.reactivex.Completable.fromAction(() -> write(realm -> {
            DialogEntity dialog = realm.where(DialogEntity.class).equalTo("id", id).findFirst();
            if (dialog != null) {
                dialog.deleteFromRealm();
            }
            realm.where(MessageEntity.class).equalTo("owner_id", id).findAll().deleteAllFromRealm();
            return null;
        }));
    }

    /**
     * Each dialog is stored under its id with its latest message and the server's unread count.
     */
    public Observable<Boolean> saveDialogs(List<YMApiDialog> dialogs) {
        return Observable.fromCallable(() -> write(realm -> {
            for (YMApiDialog dialog : dialogs) {
                DialogEntityDataMapper.transform(dialog, realm);
            }
            return true;
        }));
    }

    public Observable<Boolean> saveMessages(List<YMApiMessage> messages) {
        return Observable.fromCallable(() -> write(realm -> {
            for (YMApiMessage message : messages) {
                MessageEntityDataMapper.transform(message, realm);
            }
            return true;
        }));
    }

    /**
     * Stores one message, which then becomes the latest of the stored dialog with its owner_id
     * unless that dialog has a newer one. A message from the other user that is new here and
     * unread adds one to the dialog's unread count. With postNotify an open dialog list is told to
     * reload (EventDialogsUpdated).
     */
    public Observable<Boolean> addMessageToCache(YMApiMessage message, boolean postNotify) {
        return Observable.fromCallable(() -> {
            write(realm -> {
                boolean isNew = realm.where(MessageEntity.class).equalTo("id", message.id).findFirst() == null;
                MessageEntity entity = MessageEntityDataMapper.transform(message, realm);
                DialogEntity dialog = realm.where(DialogEntity.class).equalTo("id", message.owner_id).findFirst();
                if (dialog != null) {
                    showInDialog(dialog, entity);
                    if (isNew && !message.out && !message.read) {
                        dialog.setUnreadCount(dialog.getUnreadCount() + 1);
                    }
                }
                return null;
            });
            if (postNotify) {
                EventBus.getDefault().post(new EventDialogsUpdated());
            }
            return true;
        });
    }

    /**
     * The conversation with that user, oldest message first.
     */
    public Observable<List<YMApiMessage>> getLocalHistory(long userId) {
        return Observable.fromCallable(() -> read(realm -> MessageEntityDataMapper.transform(
                realm.where(MessageEntity.class).equalTo("owner_id", userId).sort("date").findAll())));
    }

    /**
     * The user has read the conversation with ownerId: every message from that user is marked
     * read and the dialog's unread count drops to 0.
     */
    public Observable<Boolean> updateMessageReadStatus(long ownerId) {
        return Observable.fromCallable(() -> write(realm -> {
            for (MessageEntity entity : realm.where(MessageEntity.class).equalTo("owner_id", ownerId)
                    .equalTo("out", false).equalTo("read", false).findAll()) {
                entity.setRead(true);
            }
            DialogEntity dialog = realm.where(DialogEntity.class).equalTo("id", ownerId).findFirst();
            if (dialog != null) {
                dialog.setUnreadCount(0);
            }
            return true;
        }));
    }

    /**
     * User ownerId has read message msgId: it is marked read and an open chat is told
     * (EventMessageStatus without a local id). Emits whether the message is stored.
     */
    public Observable<Boolean> updateMessageReaded(int msgId, int ownerId) {
        return Observable.fromCallable(() -> {
            boolean stored = write(realm -> {
                MessageEntity entity = message(realm, msgId, ownerId);
                if (entity != null) {
                    entity.setRead(true);
                }
                return entity != null;
            });
            if (stored) {
                EventBus.getDefault().post(new EventMessageStatus(ownerId, msgId, -1, true));
            }
            return stored;
        });
    }

    /**
     * The chosen answer has been sent, so the message no longer asks for one. Emits whether the
     * message is stored.
     */
    public Observable<Boolean> updateMessageAnswerNeeded(long msgId, long ownerId) {
        return Observable.fromCallable(() -> write(realm -> {
            MessageEntity entity = message(realm, msgId, ownerId);
            if (entity != null) {
                entity.setAnswerNeeded(false);
            }
            return entity != null;
        }));
    }

    public Observable<Boolean> updateMessageActions(long msgId, long ownerId, String actions) {
        return Observable.fromCallable(() -> write(realm -> {
            MessageEntity entity = message(realm, msgId, ownerId);
            if (entity != null) {
                entity.setActions(actions);
            }
            return entity != null;
        }));
    }

    /**
     * The server has stored message localId as newId at date: the message is stored again under
     * newId (the id is its primary key), on the server and with that date, and an open chat is told
     * (EventMessageStatus). Emits whether the message was stored.
     */
    public Observable<Boolean> updateMessageSended(long newId, long localId, long date) {
        return Observable.fromCallable(() -> {
            EventMessageStatus status = write(realm -> {
                MessageEntity local = realm.where(MessageEntity.class).equalTo("id", localId).findFirst();
                if (local == null) {
                    return null;
                }
                YMApiMessage message = MessageEntityDataMapper.transform(local);
                local.deleteFromRealm();
                message.id = newId;
                message.on_server = true;
                message.date = date;
                MessageEntity sent = MessageEntityDataMapper.transform(message, realm);
                DialogEntity dialog = realm.where(DialogEntity.class).equalTo("id", message.owner_id).findFirst();
                if (dialog != null) {
                    showInDialog(dialog, sent);
                }
                return new EventMessageStatus(message.owner_id, newId, localId, date, false);
            });
            if (status != null) {
                EventBus.getDefault().post(status);
            }
            return status != null;
        });
    }

    private static void showInDialog(DialogEntity dialog, MessageEntity message) {
        if (dialog.getMessage() == null || dialog.getMessage().getDate() <= message.getDate()) {
            dialog.setMessage(message);
        }
    }

    private static MessageEntity message(Realm realm, long msgId, long ownerId) {
        return realm.where(MessageEntity.class).equalTo("id", msgId).equalTo("owner_id", ownerId).findFirst();
    }

    /**
     * With fromProposals null, the tasks of both lists.
     */
    private static List<YMApiTask> tasks(Realm realm, Boolean fromProposals) {
        List<YMApiTask> tasks = new ArrayList<>();
        for (TaskEntity entity : fromProposals == null ? realm.where(TaskEntity.class).findAll()
                : realm.where(TaskEntity.class).equalTo("fromProposals", fromProposals).findAll()) {
            tasks.add(TaskEntityDataMapper.transform(entity));
        }
        return tasks;
    }

    private static List<YMApiTask> mine(List<YMApiTask> tasks) {
        YMAccessToken token = YMAccessToken.currentToken();
        tasks.removeIf(task -> token == null || task.user == null || !String.valueOf(task.user.id).equals(token.userId));
        return tasks;
    }

    private static List<YMApiDialog> dialogs(Realm realm) {
        return DialogEntityDataMapper.transform(realm.where(DialogEntity.class).findAll());
    }

    private static <T> T read(Func1<Realm, T> query) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return query.call(realm);
        } finally {
            realm.close();
        }
    }

    /**
     * An exception cancels the transaction and is passed on.
     */
    private static <T> T write(Func1<Realm, T> transaction) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            try {
                T result = transaction.call(realm);
                realm.commitTransaction();
                return result;
            } catch (RuntimeException e) {
                realm.cancelTransaction();
                throw e;
            }
        } finally {
            realm.close();
        }
    }
}
