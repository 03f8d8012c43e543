/*
 * Calls the task endpoints through the shared ApiClient as a lazily created singleton: listing
 * candidates and own tasks, reading a single task, and deleting, inviting and approving. Each
 * query parses the raw response text as JSON, and getTask, inviteCandidate and approveCandidate
 * share the same status-and-data check.
 */
package de.telvador.data.repository;

import de.telvador.data.api.ApiClient;
import de.telvador.data.api.bodies.CandidateRequestBody;
import de.telvador.data.api.bodies.IdBody;
import de.telvador.data.api.bodies.InviteCandidateBody;
import de.telvador.data.api.bodies.LimitOffsetBody;
import de.telvador.data.api.services.Task;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRepositoryImpl {
  private static volatile TaskRepositoryImpl instance = null;

  private TaskRepositoryImpl() {

  }

  public static TaskRepositoryImpl getInstance() {
    TaskRepositoryImpl localInstance = instance;

    if (localInstance == null) {
      synchronized (DataRepositoryImpl.class) {
        localInstance = instance;

        if (localInstance == null) {
          instance = localInstance = new TaskRepositoryImpl();
        }
      }
    }
    return localInstance;
  }

  /**
   * Expects {"data":[...]} and builds one YMApiUser for each element. A missing or non-array data
   * field makes getJSONArray throw, which errors the Single.
   */
  public Single<List<YMApiUser>> getListCandidates(long id, String role) {

    CandidateRequestBody bodyObject = new CandidateRequestBody(id, role);
    return ApiClient.getInstance()
        .create(Task.class)
        .getListCandidate(bodyObject)
        .map(responseBody -> {

          JSONArray array = new JSONObject(responseBody.string()).getJSONArray("data");
          List<YMApiUser> ymApiUsers = new ArrayList<>();

          for (int index = 0; index < array.length(); index++) {
            ymApiUsers.add(new YMApiUser(array.getJSONObject(index)));
          }
          return ymApiUsers;
        });
  }

  /**
   * Reads data.rows from the paged response. With limit 10 and offset 0 the body requests the
   * first ten tasks.
   */
  public Single<List<YMApiTask>> getMyTaskList(int limit, int offset) {
    LimitOffsetBody bodyObject = new LimitOffsetBody(limit, offset);

    return ApiClient.getInstance()
        .create(Task.class)
        .getMyTaskList(bodyObject)
        .map(responseBody -> {

          List<YMApiTask> tasksList = new ArrayList<>();

          JSONObject object = new JSONObject(responseBody.string());
          JSONArray array = object.getJSONObject("data").optJSONArray("rows");

          for (int index = 0; index < array.length(); index++) {
            tasksList.add(new YMApiTask(array.optJSONObject(index)));
          }

          return tasksList;
        });
  }

  /**
   * The server's reply is handled by the service's Completable, which only signals completion or
   * error.
   */
  public Completable deleteTask(long taskId) {
    IdBody bodyObject = new IdBody(taskId);
    return ApiClient.getInstance().create(Task.class).deleteTask(bodyObject);
  }

  /**
   * Succeeds only when status is true and a data key is present; otherwise it fails with the whole
   * response in the message, for example "Task request failed: {"status":false}".
   */
  public Single<YMApiTask> getTask(long taskId) {
    IdBody bodyObject = new IdBody(taskId);

    return ApiClient.getInstance()
        .create(Task.class)
        .getTask(bodyObject)
        .map(responseBody -> {
          JSONObject object = new JSONObject(responseBody.string());

          YMApiTask ymApiTask = null;
          if (object.optBoolean("status") && object.opt("data") != null) {
            JSONObject data = object.optJSONObject("data");
            ymApiTask = new YMApiTask(data);
          } else {
            throw new IllegalStateException("Task request failed: " + object);
          }

          return ymApiTask;
        });
  }

  /**
   * Sends the task and user ids together and returns the task as the server sends it back after
   * the invitation.
   */
  public Single<YMApiTask> inviteCandidate(long taskId, long userId) {
    InviteCandidateBody bodyObject = new InviteCandidateBody(taskId, userId);
    return ApiClient.getInstance()
        .create(Task.class)
        .inviteCandidate(bodyObject)
        .map(responseBody -> {
          JSONObject object = new JSONObject(responseBody.string());

          YMApiTask ymApiTask = null;
          if (object.optBoolean("status") && object.opt("data") != null) {
            JSONObject data = object.optJSONObject("data");
            ymApiTask = new YMApiTask(data);
          } else {
            throw new IllegalStateException("Task request failed: " + object);
          }

          return ymApiTask;
        });
  }

  /**
   * Uses the same body type as inviteCandidate but calls the approve endpoint, and checks the
   * response in the same way.
   */
  public Single<YMApiTask> approveCandidate(long taskId, long userId) {
    InviteCandidateBody bodyObject = new InviteCandidateBody(taskId, userId);
    return ApiClient.getInstance()
        .create(Task.class)
        .approveCandidate(bodyObject)
        .map(responseBody -> {
          JSONObject object = new JSONObject(responseBody.string());

          YMApiTask ymApiTask = null;
          if (object.optBoolean("status") && object.opt("data") != null) {
            JSONObject data = object.optJSONObject("data");
            ymApiTask = new YMApiTask(data);
          } else {
            throw new IllegalStateException("Task request failed: " + object);
          }

          return ymApiTask;
        });
  }
}
