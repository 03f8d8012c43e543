/*
 * Exposes the local cache of tasks, users, reviews, dialogs and messages through one lazily
 * created singleton. Each public method hands its arguments straight to LocalDataSource and
 * returns its reactive result unchanged, so these methods only route calls to the cache. The
 * return types mix RxJava 1 (rx.Observable, rx.Completable) with RxJava 2 (io.reactivex.Single,
 * io.reactivex.Completable), so callers must use the matching library's operators for each method.
 */
package de.telvador.data.repository;

import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.datasource.CloudDataSource;
import de.telvador.data.repository.datasource.LocalDataSource;

import io.reactivex.Single;

import java.util.List;

import rx.Completable;
import rx.Observable;

public class DataRepositoryImpl {

  /**
   * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
   * built instance.
   */
  private volatile static DataRepositoryImpl instance = null;

  private LocalDataSource localSource;
  private CloudDataSource cloudSource;

  /**
   * The local copy keeps the fast path to one volatile read. The second check inside the lock
   * stops two threads that both saw null from each creating an instance.
   */
  public static DataRepositoryImpl getInstance() {
    DataRepositoryImpl localInstance = instance;

    if (localInstance == null) {

      synchronized (DataRepositoryImpl.class) {
        localInstance = instance;

        if (localInstance == null) {
          instance = localInstance = new DataRepositoryImpl();
        }
      }
    }
    return localInstance;
  }

  /**
   * Both data sources are created once, here, and belong to the single instance for its whole
   * lifetime.
   */
  private DataRepositoryImpl() {
    localSource = new LocalDataSource();
    cloudSource = new CloudDataSource();
  }

  public Observable<YMApiTask> updateTaskInCache(YMApiTask task) {
    return localSource.insertTask(task);
  }

  public Observable<YMApiMessage> getLocalMessage(long id) {
    return localSource.getMessageById(id);
  }

  /**
   * Returns an RxJava 1 Completable, unlike deleteAllTasks and deleteDialog, which return RxJava 2
   * ones.
   */
  public Completable updateUserVerification(long id, String status, boolean verified) {
    return localSource.updateUserVerification(id, status, verified);
  }

  public Observable<YMApiUser> getUserFromCache(long userId) {
    return localSource.getUser(userId);
  }

  public Observable<Boolean> saveUser(YMApiUser user, boolean isCurrent) {
    return localSource.saveUser(user, isCurrent);
  }

  public Observable<Boolean> saveReviews(List<YMApiReview> ratings) {
    return localSource.saveReviews(ratings);
  }

  public Observable<List<YMApiTask>> saveTasks(List<YMApiTask> tasks) {
    return localSource.saveTasks(tasks);
  }

  public Observable<List<YMApiReview>> getReviews() {
    return localSource.getLocalReview();
  }

  public Observable<Boolean> deleteTaskFromCache(long id) {
    return localSource.deleteTask(id);
  }

  /**
   * Fully qualified because this file imports rx.Completable, which is the RxJava 1 type of the
   * same name.
   */
  public io.reactivex.Completable deleteAllTasks() {
    return localSource.deleteAllTasks();
  }

  public Observable<List<YMApiTask>> getRespondedTasks() {
    return localSource.getRespondedTasks();
  }

  public Observable<List<YMApiTask>> getCashedTasks() {
    return localSource.getCashedTasks();
  }

  public Observable<List<YMApiTask>> getMyCashedTasks() {
    return localSource.getMyCashedTasks();
  }

  public Single<List<YMApiTask>> getMyCashedTasksSingle() {
    return localSource.getMyCashedTasksSingle();
  }

  public Observable<List<YMApiDialog>> getCachedDialogs() {
    return localSource.getCachedDialogs();
  }

  public Single<List<YMApiDialog>> getCachedDialogsSingle() {
    return localSource.getCachedDialogsSingle();
  }

  /**
   * Takes an int id, while the other lookups here use long ids.
   */
  public io.reactivex.Completable deleteDialog(int id) {
    return localSource.deleteDialog(id);
  }

  public Observable<Boolean> saveDialogs(List<YMApiDialog> dialogs) {
    return localSource.saveDialogs(dialogs);
  }

  public Observable<Boolean> saveMessages(List<YMApiMessage> messages) {
    return localSource.saveMessages(messages);
  }

  /**
   * isRead is forwarded to addMessageToCache together with the message it marks.
   */
  public Observable<Boolean> saveMessage(YMApiMessage message, boolean isRead) {
    return localSource.addMessageToCache(message, isRead);
  }

  public Observable<List<YMApiMessage>> getLocalHistory(long userId) {
    return localSource.getLocalHistory(userId);
  }

  public Observable<Boolean> updateMessageReadStatus(long key) {
    return localSource.updateMessageReadStatus(key);
  }

  /**
   * Unlike the other message updates, this one takes an int key.
   */
  public Observable<Boolean> updateMessageReaded(int key, int newValue) {
    return localSource.updateMessageReaded(key, newValue);
  }

  public Observable<Boolean> updateMessageAnswerNeeded(long key, long newValue) {
    return localSource.updateMessageAnswerNeeded(key, newValue);
  }

  public Observable<Boolean> updateMessageActions(long key, long newActions, String childAction) {
    return localSource.updateMessageActions(key, newActions, childAction);
  }

  public Observable<Boolean> updateMessageSended(long key, long newSended, long newRead) {
    return localSource.updateMessageSended(key, newSended, newRead);
  }
}
