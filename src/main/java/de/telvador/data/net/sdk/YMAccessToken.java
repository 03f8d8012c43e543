package de.telvador.data.net.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's token. The current one lives in memory and in the app's default
 * preferences, so it survives restarts until replaceToken(context, null) clears it.
 */
public class YMAccessToken {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_ID = "user_id";
    private static final String EMAIL = "email";
    private static final String EXPIRES_IN = "expires_in";
    private static final String CREATED = "created";

    private static final String YM_SDK_ACCESS_TOKEN_PREF_KEY = "YM_SDK_ACCESS_TOKEN_PLEASE_DONT_TOUCH";

    /**
     * Sent as the x-api-token header of every request.
     */
    public String accessToken;
    /**
     * The user's id as the server sent it, e.g. "42"; callers parse it where they need a number.
     */
    public String userId;
    public String email;
    /**
     * Lifetime in seconds from created; 0 means the token does not expire.
     */
    public int expiresIn = 0;
    /**
     * Creation time in seconds.
     */
    public long created = 0;

    private static YMAccessToken sCurrentToken;
    private static boolean sLoaded = false;

    private YMAccessToken() {
    }

    /**
     * Reads the stored token on the first call that has an application context. Null when nobody
     * is signed in.
     */
    public static synchronized YMAccessToken currentToken() {
        if (!sLoaded) {
            Context context = YMUIHelper.getApplicationContext();
            if (context != null) {
                sCurrentToken = tokenFromString(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(YM_SDK_ACCESS_TOKEN_PREF_KEY, null));
                sLoaded = true;
            }
        }
        return sCurrentToken;
    }

    /**
     * Makes newToken the current one and stores it; null signs out and removes the stored token.
     *
     * @return the token that was current before
     */
    public static synchronized YMAccessToken replaceToken(Context context, YMAccessToken newToken) {
        YMAccessToken oldToken = currentToken();
        sCurrentToken = newToken;
        sLoaded = true;
        if (newToken != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(YM_SDK_ACCESS_TOKEN_PREF_KEY, new JSONObject(newToken.toParameters()).toString())
                    .apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove(YM_SDK_ACCESS_TOKEN_PREF_KEY)
                    .apply();
        }
        return oldToken;
    }

    /**
     * Builds a token from keys such as access_token, user_id, email, expires_in and created. A
     * missing access_token gives a token whose accessToken is null; a null map gives null.
     */
    public static YMAccessToken tokenFromParameters(Map<String, String> parameters) {
        if (parameters == null) {
            return null;
        }
        YMAccessToken token = new YMAccessToken();
        token.accessToken = parameters.get(ACCESS_TOKEN);
        token.userId = parameters.get(USER_ID);
        token.email = parameters.get(EMAIL);
        if (parameters.get(EXPIRES_IN) != null) {
            token.expiresIn = Integer.parseInt(parameters.get(EXPIRES_IN));
        }
        token.created = parameters.get(CREATED) != null
                ? Long.parseLong(parameters.get(CREATED)) : System.currentTimeMillis() / 1000;
        return token;
    }

    /**
     * A copy of this token in which every value the given token has replaces this one's, e.g. a
     * refreshed access_token keeps the stored user_id when the refresh carries none.
     */
    public YMAccessToken copyWithToken(YMAccessToken token) {
        Map<String, String> parameters = toParameters();
        parameters.putAll(token.toParameters());
        return tokenFromParameters(parameters);
    }

    public boolean isExpired() {
        return expiresIn > 0 && created + expiresIn < System.currentTimeMillis() / 1000;
    }

    /**
     * Only the values that are set.
     */
    private Map<String, String> toParameters() {
        Map<String, String> parameters = new HashMap<>();
        if (accessToken != null) parameters.put(ACCESS_TOKEN, accessToken);
        if (userId != null) parameters.put(USER_ID, userId);
        if (email != null) parameters.put(EMAIL, email);
        if (expiresIn > 0) parameters.put(EXPIRES_IN, String.valueOf(expiresIn));
        parameters.put(CREATED, String.valueOf(created));
        return parameters;
    }

    private static YMAccessToken tokenFromString(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            Map<String, String> parameters = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                parameters.put(key, json.getString(key));
            }
            return tokenFromParameters(parameters);
        } catch (JSONException e) {
            return null;
        }
    }
}
