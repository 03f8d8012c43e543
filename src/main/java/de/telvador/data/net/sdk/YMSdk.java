/*
 * Static entry point for sign-in, token storage and logout. initialize must run from
 * Application#onCreate; it sets the API version and an Unknown login state. login sends the
 * credentials through YMApi, reads the token and user from the response, saves the user, and
 * passes a parameter map to checkAndSetToken. checkAndSetToken stores the token through
 * YMAccessToken, and the caller's callback gets the outcome. Token changes reach registered
 * YMAccessTokenTracker listeners on the main thread. When a token is stored, logout clears it,
 * resets preferences, deletes the Firebase instance id and empties the Realm tables, then sends
 * each tracker a (null, null) change.
 */
package de.telvador.data.net.sdk;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import de.telvador.data.entity.DialogEntity;
import de.telvador.data.entity.MessageEntity;
import de.telvador.data.entity.PhotoEntity;
import de.telvador.data.entity.TaskEntity;
import de.telvador.data.entity.UserEntity;
import de.telvador.data.entity.VerifyEntity;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.interactor.SaveUser;
import de.telvador.presentation.YesmanApplication;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YMSdk {
    public static final String SDK_TAG = "YM SDK";
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_API_ERRORS = false;
    public static final String SDK_APP_ID = "com_YM_sdk_AppId";
    public static final String SDK_API_VERSION = "com_YM_sdk_ApiVersion";

    private static final String YM_SDK_APP_ID_PREF_KEY = "YM_SDK_APP_ID_PLEASE_DONT_TOUCH";
    private static final String YM_SDK_APP_VERSION_PREF_KEY = "YM_SDK_APP_VERSION_PLEASE_DONT_TOUCH";

    static final int RESULT_ERROR = 0;
    static final int RESULT_OK = -1;

    static final String EXTRA_ERROR_ID = "YM_extra_error_id";
    /**
     * Bound to the main looper, so every posted listener call runs on the UI thread, whichever
     * thread posted it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared, mutable result of the last signin: login's response callback overwrites it, and
     * later checks in the same callback read it back.
     */
    public static JSONObject data = null;

    /**
     * initialize sets Unknown; updateLoginState later sets LoggedIn or LoggedOut, depending only
     * on whether a token is stored.
     */
    public static enum LoginState {
        Unknown,
        LoggedOut,
        Pending,
        LoggedIn
    }

    /**
     * Callers test error first; the error constructor leaves both tokens null, and the
     * single-token constructor leaves oldToken null.
     */
    public static class CheckTokenResult {
        public YMAccessToken token;
        public YMAccessToken oldToken;
        public YMError error;

        public CheckTokenResult(YMAccessToken token) {
            this.token = token;
        }
        public CheckTokenResult(YMAccessToken oldToken, YMAccessToken token) {
            this.token = token;
            this.oldToken = oldToken;
        }

        public CheckTokenResult(YMError error) {
            this.error = error;
        }
    }
    private final Context applicationContext;
    private static String sCurrentApiVersion;
    /**
     * Volatile, so a state written by initialize or forceLoginState on one thread is seen by
     * readers on another.
     */
    private static volatile LoginState sCurrentLoginState;
    /**
     * Assigned at the start of login, before the request, so both response callbacks can use it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;


    private static ArrayList<String> requestedPermissions;

    public static boolean isIsPaymentsEnable() {
        return isPaymentsEnable;
    }

    private static boolean isPaymentsEnable = false;

    /**
     * Replaced by every call to initialize rather than created once.
     */
    private static YMSdk sInstance = null;
    private static boolean sIsCustomInitialize = false;

    /**
     * Also hands the context to YMUIHelper, which logout and updateLoginState use later.
     */
    private YMSdk(Context applicationContext) {
        this.applicationContext = applicationContext;
        YMUIHelper.setApplicationContext(applicationContext);
    }
    /**
     * The list is a CopyOnWriteArrayList, so a tracker that registers or unregisters during a
     * notification loop does not disturb that loop; the loop keeps iterating its own snapshot.
     */
    static void addYMTokenTracker(YMAccessTokenTracker tokenTracker) {
        sYMTokenListeners.add(tokenTracker);
    }

    static void removeYMTokenTracker(YMAccessTokenTracker tokenTracker) {
        sYMTokenListeners.remove(tokenTracker);
    }

    /**
     * The change is delivered later on the main thread, after the caller (e.g. checkAndSetToken)
     * has already returned; the two tokens are captured as finals for that deferred run.
     */
    static void notifyYMTokenChanged(final YMAccessToken oldToken, final YMAccessToken newToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (YMAccessTokenTracker tracker : sYMTokenListeners) {
                    tracker.onYMAccessTokenChanged(oldToken, newToken);
                }
            }
        });
    }

    private static final List<YMAccessTokenTracker> sYMTokenListeners =
            new CopyOnWriteArrayList<YMAccessTokenTracker>();

    /**
     * A null context is not an Application, so it falls through to the NullPointerException
     * branch. Any other non-Application context is refused, and so is an Application when no
     * onCreate of an Application class is on the current call stack.
     */
    public static YMSdk initialize(Context context) {
        if (context instanceof Application) {
            if (!hasInStack(Application.class, "onCreate")) {

                throw new RuntimeException("YMSdk.initialize(Context) must be call from Application#onCreate()");
            }
            // The API version comes from a string resource named SDK_API_VERSION; if it is missing
            // or empty, DEFAULT_API_VERSION is used.
            return initialize(context, getStringResByName(context, YMSdk.SDK_API_VERSION, YMSdkVersion.DEFAULT_API_VERSION));

        } else if (context == null) {
            throw new NullPointerException("Application context cannot be null");
        } else {
            throw new RuntimeException("YMSdk.initialize(Context) must be call from Application#onCreate()");
        }

    }

    /**
     * Synchronized, so concurrent calls cannot interleave the three assignments. An empty version
     * string becomes "1.0".
     */
    private static synchronized YMSdk initialize(Context context
            , String APIVersion) {
        sInstance = new YMSdk(context);

        sCurrentApiVersion = TextUtils.isEmpty(APIVersion) ? "1.0" : APIVersion;
        sCurrentLoginState = LoginState.Unknown;

        return sInstance;
    }

    /**
     * getIdentifier yields 0 when no such resource exists; getString(0) then throws, and the catch
     * returns defaultValue. An existing but empty string also returns defaultValue.
     */
    private static String getStringResByName(Context context, String name, String defaultValue) {
        int stringId =
                context.getResources().getIdentifier(name, "string", context.getPackageName());
        try {
            String res = context.getString(stringId);
            if (TextUtils.isEmpty(res)) {
                return defaultValue;
            }
            return res;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same lookup for integer resources; a missing resource, or any other failure, yields 0
     * instead of null.
     */
    private static Integer getIntResByName(Context context, String name) {
        int stringId =
                context.getResources().getIdentifier(name, "integer", context.getPackageName());
        try {
            return context.getResources().getInteger(stringId );

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * запрос логина
     *
     * @param email
     * @param password
     * @param callback
     */
    public static void login(final String email, final String password,  final YMCallback<YMAccessToken> callback) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(YesmanApplication.getAppContext());
        YesmanLogger.debug("Mira", "Start signin :");

        // Credentials go as one flat key/value list; the listener below handles both the parsed
        // response and the transport or API error.
        YMApi.users().signin(YMParameters.from("email", email, "password", password))
                .executeWithListener(new YMRequest.YMRequestListener() {
                    @Override
                    public void onComplete(YMResponse response) {
                        super.onComplete(response);
                        // A response whose "status" is absent or false counts as a failure,
                        // exactly as a null response does.
                        if (response != null && response.json.optBoolean("status")) {
                            try {
                                // optJSONObject returns null instead of throwing when "data" is
                                // missing or not an object, so the getJSONObject fallback runs
                                // only if this line throws.
                                data = response.json.optJSONObject("data");
                                YesmanLogger.debug("Mira", "signin response has token: " + (data != null && data.has("token")));
                            } catch (Exception e) {
                                YesmanLogger.error("Mira", "signin response data error" + e.getMessage());
                                try {
                                    data = response.json.getJSONObject("data");
                                } catch (JSONException er) {
                                    YesmanLogger.debug("Mira", "signin response data2 error" + er.getMessage());
                                    er.printStackTrace();
                                }
                            }

                            // Without a "token" entry, no parameters are built and the callback
                            // gets a NOT_PARSE error.
                            if (data != null && data.has("token")) {
                                Map<String, String> parameters = new HashMap<String, String>();
                                String accessToken = null;

                                try {
                                    // getString can throw JSONException, for example when "token"
                                    // holds JSON null; in that case the catch tries the read once
                                    // more.
                                    String token = data.getString("token");
                                    if (data != null && data.has("token")) {
                                        accessToken = token;
                                    }
                                } catch (Exception e) {
                                    YesmanLogger.debug("Mira", "signin response get access_token TOKEN error" + e.getMessage());
                                    try {
                                        if (data != null && data.has("token")) {
                                            accessToken = data.getString("token");
                                        }
                                    } catch (Exception ex) {
                                        YesmanLogger.debug("Mira", "signin response get access_token error" + ex.getMessage());
                                    }
                                }
                                // The map mimics the parameters that checkAndSetToken expects:
                                // "access_token" always, plus "user_id" and "email" when the
                                // response carries a user.
                                if (accessToken != null) {
                                    parameters.put("access_token", accessToken);
                                    if (data.has("user")) {
                                        final YMApiUser user = new YMApiUser(data.optJSONObject("user"));
                                        // Saving the user runs asynchronously; login does not wait
                                        // for it. The avatar preference is written only after a
                                        // successful save, and a failure is only printed.
                                        new SaveUser(false, user, true).execute().subscribe((w) -> {
                                            YesmanLogger.debug("Mira", "YMSDK save user");
                                            DataManager.stringToPreferences("avatarUrl", user.photo.url);
                                        }, Throwable::printStackTrace);
                                        // The numeric id is stored as text, e.g. 42 becomes "42".
                                        parameters.put("user_id", Long.toString(user.id));
                                        parameters.put("email", user.email);
                                        // the access token must not end up in analytics
                                        Map<String, String> loggedParameters = new HashMap<String, String>(parameters);
                                        loggedParameters.remove("access_token");
                                        mFirebaseAnalytics.setUserProperty("login", "signin" + loggedParameters);
                                    }
                                    // The token is stored and the trackers are scheduled before
                                    // the callback fires, so onResult receives the token already
                                    // saved.
                                    CheckTokenResult result = YMSdk.checkAndSetToken(YesmanApplication.context, parameters);
                                    if (result.error != null) {
                                        callback.onError(result.error);
                                        YesmanLogger.debug("Mira", "signin response checkAndSetToken signin error" + result.error);
                                        mFirebaseAnalytics.setUserProperty("login", "signin" + result.error);
                                    } else {
                                        YesmanLogger.debug("Mira", "signin response checkAndSetToken signin ok");
                                        callback.onResult(result.token);
                                    }
                                } else {
                                    // All three failure paths report the same NOT_PARSE error, so
                                    // the callback cannot tell which check failed.
                                    YMError error = new YMError("NOT_PARSE", "try ");
                                    callback.onError(error);
                                    YesmanLogger.debug("Mira", "signin response access_token == null  = not parse ");
                                }
                            } else {
                                YMError error = new YMError("NOT_PARSE", "try ");
                                callback.onError(error);
                                YesmanLogger.debug("Mira", "signin response data== null  = not parse ");
                            }
                        } else {
                            YMError error = new YMError("NOT_PARSE", "try ");
                            callback.onError(error);
                            YesmanLogger.debug("Mira", "signin response  == null  = not parse ");
                        }
                    }

                    @Override
                    public void onError(YMError error) {
                        super.onError(error);
                        mFirebaseAnalytics.setUserProperty("login", "signin error Message = " + error.errorMessage + " code = " + error.errorCode);
                        callback.onError(error);
                    }
                });
    }


    /**
     * There are three outcomes. A parsed token with a non-null value is stored and returned. A
     * "success" key without such a token returns the current token. Anything else becomes an error
     * built from the parameters.
     */
    public static CheckTokenResult checkAndSetToken(Context context, Map<String, String> parameters) {
        YesmanLogger.debug("Mira", "checkAndSetToken");
        YMAccessToken accessToken = YMAccessToken.tokenFromParameters( parameters);
        YesmanLogger.debug("Mira", "checkAndSetToken YMAccessToken=" + accessToken);
        if (accessToken != null && accessToken.accessToken != null) {
            YMAccessToken oldToken = YMAccessToken.currentToken();
            YesmanLogger.debug("Mira", "checkAndSetToken YMAccessToken old=" + oldToken);
            if (oldToken != null) {
                // We already had a token, so this is a refresh.

                YMAccessToken newToken = oldToken.copyWithToken(accessToken);
                // The stored token is the old one merged with the new values through
                // copyWithToken, so fields the new parameters lack can come from the old token.
                YMAccessToken.replaceToken(context, oldToken.copyWithToken(accessToken));
                notifyYMTokenChanged(oldToken, newToken);
                YesmanLogger.debug("Mira", "checkAndSetToken CheckTokenResult newToken=" + newToken);
                return new CheckTokenResult(oldToken, newToken);
            }
            // With no previous token, the parsed token is stored as is, and trackers see a null
            // old token.
            YMAccessToken.replaceToken(context, accessToken);
            notifyYMTokenChanged(oldToken, accessToken);
            YesmanLogger.debug("Mira", "checkAndSetToken CheckTokenResult token=" + accessToken);
            return new CheckTokenResult(accessToken);
        }

        if (parameters != null && parameters.containsKey("success")) {
            YesmanLogger.debug("Mira", "checkAndSetToken YMAccessToken.currentToken() return =" + YMAccessToken.currentToken());
            // E.g. parameters holding only "success": if no token was parsed, both fields carry
            // the current token, which may itself be null.
            return new CheckTokenResult(YMAccessToken.currentToken(), accessToken == null ?
                    YMAccessToken.currentToken() : accessToken);

        }
        // The error is built from whatever keys the parameters contain.
        YMError error = new YMError(parameters);

        if (error.errorMessage != null || error.errorReason != null) {
            // Errors carrying a message or a reason are reported as cancelled
            error = new YMError("YM_CANCELED");
        }
        // This path always yields a non-null error, so callers such as login take their onError
        // branch.
        return new CheckTokenResult(error);
    }

    public static YMAccessToken getAccessToken() {
        return YMAccessToken.currentToken();
    }


    /**
     * replaceToken hands back the token it displaced; trackers hear about the change only if there
     * was one.
     */
    private static void onAccessTokenIsInvalid(Context context) {
        YMAccessToken oldToken = YMAccessToken.replaceToken(context, null);
        if (oldToken != null) {
            notifyYMTokenChanged(oldToken, null);
        }
    }

    /**
     * Does nothing without a stored token. An expired one is cleared with the rest.
     */
    public static void logout() {
        YesmanLogger.debug("Mira", "logout ");

        // The context is read from YMUIHelper, where the constructor or updateLoginState put it.
        final Context context = YMUIHelper.getApplicationContext();
        final YMSdk inst = sInstance;

        if (YMAccessToken.currentToken() != null) {
            // Preferences go back to their fresh-install values: FCM tokens emptied, upload and
            // task-loaded flags off, notification and email flags on, Google sign-in entry
            // cleared.
            DataManager.getInstance().saveFcmToken("");
            DataManager.getInstance().saveTempFcmToken("");
            DataManager.getInstance().boolToPreferences("token_uploaded",false);
            DataManager.getInstance().boolToPreferences("work_task_be_loaded",false);
            DataManager.getInstance().boolToPreferences("my_task_be_loaded",false);
            DataManager.getInstance().boolToPreferences("notifications_enabled",true);
            DataManager.getInstance().boolToPreferences("emails_enabled",true);
            DataManager.getInstance().stringToPreferences("GoogleSignIn", null);

            // deleteInstanceId blocks on network I/O, so it runs off the main thread. logout does
            // not wait for it, and an IOException is only logged.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... v) {
                    try {
                        FirebaseInstanceId
                                .getInstance()
                                .deleteInstanceId();
                        YesmanLogger.debug("Mira", "logout FirebaseInstanceId deleteToken ");
                    } catch (IOException e) {
                        YesmanLogger.debug("Mira", "logout FirebaseInstanceId deleteToken Error=" + e.getMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    YesmanLogger.debug("Mira", "logout FirebaseInstanceId deleteInstanceId " +  v);

                }
            }.execute();
            // The token is cleared before updateLoginState, so the state becomes LoggedOut.
            YMAccessToken.replaceToken(YMUIHelper.getApplicationContext(),null);
            updateLoginState(context);

            // All six entity tables are emptied in one transaction; the instance opened here is
            // closed once the commit is done.
            final Realm defaultInstance = Realm.getDefaultInstance();
            defaultInstance.beginTransaction();
            defaultInstance.delete(UserEntity.class);
            defaultInstance.delete(TaskEntity.class);
            defaultInstance.delete(DialogEntity.class);
            defaultInstance.delete(MessageEntity.class);
            defaultInstance.delete(PhotoEntity.class);
            defaultInstance.delete(VerifyEntity.class);
            defaultInstance.commitTransaction();
            defaultInstance.close();
            DataManager.getInstance().saveFcmToken("");
            DataManager.getInstance().saveTempFcmToken("");
            // With firstStart set to true, isLoggedIn returns false after a logout, even before
            // another sign-in stores a token.
            DataManager.getInstance().boolToPreferences("firstStart", true);

            // Trackers get (null, null) here instead of the removed token, again posted to the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (YMAccessTokenTracker tracker : sYMTokenListeners) {
                        tracker.onYMAccessTokenChanged(null, null);
                    }
                }

            });
        }
    }

    /**
     * Returns true only when all four conditions hold: a token is stored, it is not expired,
     * firstStart is false, and the "VersionID" preference equals 133. E.g. with VersionID 132, ver
     * becomes 0 and the result is false.
     */
    public static boolean isLoggedIn() {
        Boolean firstStart = DataManager.getFirstStart(YesmanApplication.context);
        YMAccessToken accessToken = YMAccessToken.currentToken();
        int ver =133;
        DataManager.getInstance();
        if (ver == DataManager.getIntFromPref(YesmanApplication.context,"VersionID"))
            ver = 1;
        else
            ver=0;
        return (accessToken != null) && !accessToken.isExpired() && !firstStart && !(ver == 0);
    }

    private static void updateLoginState(Context context) {
        updateLoginState(context, null);
    }

    /**
     * Also refreshes YMUIHelper's context. The login state depends only on whether a token is
     * stored, not on whether it has expired.
     */
    private static void updateLoginState(Context context, YMCallback<LoginState> loginStateCallback) {

        YMUIHelper.setApplicationContext(context);

        if (YMAccessToken.currentToken() != null) {
            forceLoginState(LoginState.LoggedIn, loginStateCallback);
        } else {
            forceLoginState(LoginState.LoggedOut, loginStateCallback);
        }

    }

    /**
     * The new state is stored before the optional callback runs, and the callback runs
     * synchronously on the calling thread.
     */
    private static void forceLoginState(LoginState newState, YMCallback<LoginState> loginStateCallback) {

        sCurrentLoginState = newState;
        if (loginStateCallback != null) {
            loginStateCallback.onResult(sCurrentLoginState);
        }
    }


    public static String getApiVersion() {
        return sCurrentApiVersion;
    }

    public static void notifySdkAboutApiError(YMError error) {
    }
    /**
     * Class.forName skips frames whose class cannot be loaded. asSubclass throws
     * ClassCastException for a class that is not clazz or a subclass of it, and the catch moves on
     * to the next frame. So a match needs a frame of such a class in a method with the given name.
     */
    private static boolean hasInStack(Class<?> clazz, String methodName) {
        boolean hasInStack = false;

        // walk the stack from the bottom up, skipping the outermost frame
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = stackTrace.length - 2; i >= 0; i--) {
            StackTraceElement stackElement = stackTrace[i];
            try {
                Class<?> stackClazz = Class.forName(stackElement.getClassName());
                if (stackClazz.asSubclass(clazz) != null && methodName.equals(stackElement.getMethodName())) {
                    hasInStack = true;
                    break;
                }
            } catch (ClassNotFoundException e) {
            } catch (ClassCastException e) {
            }
        }

        return hasInStack;
    }

}
