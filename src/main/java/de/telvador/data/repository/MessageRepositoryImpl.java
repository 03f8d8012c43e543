/*
 * Fetches and deletes chat dialogs on the server as a lazily created singleton. getListDialogs
 * posts a limit/offset page request and parses the response envelope into YMApiDialog objects,
 * while deleteDialog returns the service's Completable without changes.
 */
package de.telvador.data.repository;

import android.accounts.NetworkErrorException;

import de.telvador.data.api.ApiClient;
import de.telvador.data.api.bodies.LimitOffsetBody;
import de.telvador.data.api.bodies.UserIdBody;
import de.telvador.data.api.services.Message;
import de.telvador.data.net.sdk.api.model.YMApiDialog;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRepositoryImpl {
  private static volatile MessageRepositoryImpl instance = null;

  private MessageRepositoryImpl() {

  }

  public static MessageRepositoryImpl getInstance() {
    MessageRepositoryImpl localInstance = instance;

    if (localInstance == null) {
      synchronized (DataRepositoryImpl.class) {
        localInstance = instance;

        if (localInstance == null) {
          instance = localInstance = new MessageRepositoryImpl();
        }
      }
    }
    return localInstance;
  }

  /**
   * Expects a response such as {"status":true,"data":{"rows":[...]}}. With limit 20 and offset 40
   * the body asks for the third page of twenty, and each entry of rows becomes one YMApiDialog.
   */
  public Single<List<YMApiDialog>> getListDialogs(int limit, int offset) {
    LimitOffsetBody bodyObject = new LimitOffsetBody(limit, offset);
    return ApiClient.getInstance()
        .create(Message.class)
        .getDialogsList(bodyObject)
        .map(responseBody -> {

          // Any status that is missing or not true takes the error branch, because optBoolean
          // falls back to false.
          JSONObject body = new JSONObject(responseBody.string());
          // An API error is passed on as "code | message", the form the SDK's errors have and
          // the callers split.
          if (!body.optBoolean("status")) {
            JSONObject error = body.optJSONObject("error");
            throw new NetworkErrorException(error.optString("code") + " | " + error.optString("message"));
          }
          JSONArray array = body.getJSONObject("data")
              .optJSONArray("rows");

          List<YMApiDialog> dialogsList = new ArrayList<>();
          for (int index = 0; index < array.length(); index++) {
            dialogsList.add(new YMApiDialog(array.getJSONObject(index)));
          }
          return dialogsList;
        });
  }

  /**
   * The dialog to remove is chosen by the other participant's user id, sent in a UserIdBody.
   */
  public Completable deleteDialog(int userId) {
    UserIdBody bodyObject = new UserIdBody(userId);
    return ApiClient.getInstance().create(Message.class).deleteDialog(bodyObject);
  }
}
