/*
 * Wraps the remote User service in one lazily created instance and exposes its calls as RxJava
 * types. Lookups build a request body, send it through a service created from the shared
 * ApiClient, and map the response's "data" field to YMApiUser objects. Logout sends the stored FCM
 * token and yields no result.
 */
package de.telvador.data.repository;

import de.telvador.data.api.ApiClient;
import de.telvador.data.api.bodies.IdBody;
import de.telvador.data.api.bodies.LogoutBody;
import de.telvador.data.api.bodies.UserFindByCordsBody;
import de.telvador.data.api.services.User;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRepositoryImpl {
    /**
     * Volatile so threads that skip the lock still see a fully built instance.
     */
    private static volatile UserRepositoryImpl instance;

    private UserRepositoryImpl() {
    }

    public static UserRepositoryImpl getInstance() {
        if (instance == null) {
            synchronized (DataRepositoryImpl.class) {
                // Rechecked under the lock so that threads racing past the first check create only
                // one instance.
                if (instance == null) {
                    instance = new UserRepositoryImpl();
                }
            }
        }
        return instance;
    }

    public Single<List<YMApiUser>> getCandidatesByCoord(double latitude, double longitude, int radius, long id) {
        return ApiClient.getInstance().create(User.class)
                .findCandidateByCoord(new UserFindByCordsBody(latitude, longitude, radius, id))
                .map(responseBody -> {
                    // An empty "data" array gives an empty list, while a missing key or malformed
                    // JSON fails the Single.
                    JSONArray jsonArray = new JSONObject(responseBody.string()).getJSONArray("data");
                    List<YMApiUser> userList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        userList.add(new YMApiUser(jsonArray.getJSONObject(i)));
                    }
                    return userList;
                });
    }

    public Single<YMApiUser> getUser(long id) {
        return ApiClient.getInstance().create(User.class)
                .getUser(new IdBody(id))
                .map(responseBody -> {
                    // The user is the "data" object of the answer, as for the SDK's user/get.
                    JSONObject json = new JSONObject(responseBody.string()).getJSONObject("data");
                    return new YMApiUser(json);
                });
    }

    public Completable logout() {
        LogoutBody body = new LogoutBody(false, DataManager.getInstance().getFcmToken());
        return ApiClient.getInstance().create(User.class).logout(body);
    }
}
