/*
 * Obtains the Firebase messaging token and registers it with the backend together with a device id
 * and the device model. managerToken picks a stored token (the uploaded one if TOKEN_UPLOADED is
 * set, else the temporary one) and sends it, or fetches a fresh one when that token is empty.
 * initFireBaseToken requests the instance id and, when a stored token is missing, also starts a
 * poll every timerT ms; the static tokenRequestPending flag lets only the first answer be
 * processed, and that answer cancels the pending poll. Upload results update TOKEN_UPLOADED and
 * the stored tokens, and some API errors trigger a refetch or a forced logout to the login screen.
 */
package de.telvador.domain.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import de.telvador.R;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.utils.Global;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TokenManager {
    public static final String TOKEN_UPLOADED = "token_uploaded";
    /**
     * Read once at class load from the application; used to start the login screen.
     */
    static Context context = YesmanApplication.context;

    /**
     * Last token returned by Firebase in this process.
     */
    static String tempToken;
    /**
     * Token chosen by managerToken on its latest call.
     */
    static String token;

    /**
     * Poll interval in milliseconds for waitAnswerFirebaseToken; it is public and mutable, so a
     * change applies from the next repost.
     */
    public static long timerT = 2000;
    /**
     * Created at class load with the no-argument constructor, so it binds to the Looper of the
     * thread that first touches this class.
     */
    static Handler handlerToken = new Handler();

    /**
     * True until the first token answer of the current lookup has been handled.
     */
    private static boolean tokenRequestPending;


    /**
     * The after argument is only logged. If TOKEN_UPLOADED is set, the saved FCM token is re-sent;
     * otherwise the temporary token is tried. Whenever the chosen token is null or empty, a new
     * one is fetched instead.
     */
    public static void managerToken(String after) {
        YesmanLogger.debug("Mira", "managerToken initFireBaseToken after : " + after);
        if (DataManager.getInstance().getFromPreferences(TOKEN_UPLOADED, false)) {
            token = DataManager.getInstance().getFcmToken();
            if (token != null && !token.equals("")) {
                YesmanLogger.debug("Mira", "checkToken sendRegistrationToServer token=" + token + "send in main after login activity if TOKEN_UPLOADED");
                sendRegistrationToServer(token);
            } else {
                YesmanLogger.debug("Mira", "checkToken initFireBaseToken send in main after login activity initFireBaseToken");
                initFireBaseToken();
            }
        } else {
            token = DataManager.getInstance().getTempFcmToken();

            if (token != null && !token.equals("")) {
                YesmanLogger.debug("Mira", "checkToken sendRegistrationToServer token=" + token + "send in main after login activity getTempFcmToken");
                sendRegistrationToServer(token);
            } else {
                YesmanLogger.debug("Mira", "checkToken initFireBaseToken send in main after login activity initFireBaseToken");
                initFireBaseToken();
            }
        }
    }

    public static void initFireBaseToken() {
        YesmanLogger.debug("Mira", "initFireBaseToken");
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Armed here so that either the completion listener below or a poll answer can claim the
        // result, but not both.
        tokenRequestPending = true;

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed lookup leaves the flag set, so a running poll can still deliver the
                // token.
                if (!task.isSuccessful()) {
                    return;
                }
                if (!tokenRequestPending) {
                    return;
                }
                tokenRequestPending = false;
                tempToken = task.getResult().getToken();

                YesmanLogger.debug("Mira", "getFireBaseToken getInstanceId " + task.isSuccessful() + " tempToken = " + tempToken);

                // The token is always saved as temporary. It is promoted to the current token and
                // uploaded only for a logged-in user; otherwise managerToken can send it after
                // login.
                DataManager.getInstance().saveTempFcmToken(tempToken);

                if (YMSdk.isLoggedIn()) {
                    YesmanLogger.debug("Mira", "initFireBaseToken isLoggedIn sendRegistrationToServer " + tempToken);
                    DataManager.getInstance().saveFcmToken(tempToken);
                    sendRegistrationToServer(tempToken);
                }
                // Cancels the pending poll, if one was posted.
                handlerToken.removeCallbacks(waitAnswerFirebaseToken);
            }
        });

        String fcmToken = DataManager.getInstance().getFcmToken();
        String tempFcmToken = DataManager.getInstance().getTempFcmToken();

        // The poll starts only when either stored token is null or empty; when both are present,
        // the single lookup above is relied on.
        if (fcmToken == null || fcmToken.equals("") || tempFcmToken == null || tempFcmToken.equals("")) {
            // run() is called directly, so the first waitingToken call happens now and the next
            // one is posted timerT ms later, e.g. after 2000 ms by default.
            waitAnswerFirebaseToken.run();
            YesmanLogger.debug("Mira", "waitAnswerFirebase.run");
        }
    }


    // Polls for the instance id every timerT ms until a token arrives
    static final Runnable waitAnswerFirebaseToken = new Runnable() {

        @Override
        public void run() {
            // Reposts itself before each lookup, so polling continues until a successful answer
            // removes the callback.
            handlerToken.postDelayed(this, timerT);

            waitingToken();
        }
    };

    /**
     * Same handling as the completion listener in initFireBaseToken, but it reacts only to
     * success; a failed poll is ignored and the next repost tries again.
     */
    private static void waitingToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                if (!tokenRequestPending) {
                    return;
                }
                tokenRequestPending = false;
                tempToken = instanceIdResult.getToken();

                DataManager.getInstance().saveTempFcmToken(tempToken);

                if (YMSdk.isLoggedIn()) {
                    DataManager.getInstance().saveFcmToken(tempToken);
                    sendRegistrationToServer(tempToken);
                }
                handlerToken.removeCallbacks(waitAnswerFirebaseToken);

            }
        });
    }



    /**
     * Registers a non-empty token under a persisted device id; a null or empty token triggers
     * initFireBaseToken instead.
     */
    public static void sendRegistrationToServer(String deviceToken) {
        if (deviceToken != null && !deviceToken.equals("")) {

            YesmanLogger.debug("Mira", "deviceModel " + Build.MODEL);

            String deviceId=null;

            deviceId = DataManager.getInstance().getDeviceID();

            // The first registration creates an id through Global.deviceUuidFactory and persists
            // it, so later registrations reuse the same device id.
            if (deviceId == null) {
                uuid = Global.deviceUuidFactory();

                DataManager.getInstance().saveDeviceID(uuid.toString());
                deviceId =uuid.toString();


            }

            YMRequest request = YMApi.users().registerDevice
                    (YMParameters.from("deviceId", deviceId, "deviceToken", deviceToken, "deviceModel", Build.MODEL));

            YesmanLogger.v("Mira", "registerDevice =  deviceId "+deviceId+" deviceToken = " + deviceToken+" deviceModel = "+Build.MODEL);


            request.executeWithListener(new YMRequest.YMRequestListener() {
                @Override
                public void onComplete(YMResponse response) {
                    super.onComplete(response);
                    YesmanLogger.v("Mira", "deviceRegister " + response.json.toString());
                    // The response is handled on the main thread. A true status stores the token
                    // as current, clears the temporary token and sets TOKEN_UPLOADED; any other
                    // answer clears TOKEN_UPLOADED.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = () -> {

                        if (response.json.optBoolean("status")) {
                            YesmanLogger.v("Mira", "TOKEN_UPLOADED");
                            DataManager.getInstance().saveFcmToken(deviceToken);
                            DataManager.getInstance().saveTempFcmToken("");
                            DataManager.getInstance().boolToPreferences(TOKEN_UPLOADED, true);

                        } else {
                            YesmanLogger.v("Mira", "TOKEN_NOT_UPLOADED");
                            DataManager.getInstance().boolToPreferences(TOKEN_UPLOADED, false);
                        }
                    };
                    mainHandler.post(myRunnable);

                }

                @Override
                public void onError(YMError error) {
                    super.onError(error);
                    // Any error clears TOKEN_UPLOADED, so the next managerToken call falls back to
                    // the temporary token.
                    DataManager.getInstance().boolToPreferences(TOKEN_UPLOADED, false);

                    YesmanLogger.v("Mira", "registerDevice error: " + error.toString());

                    // Only API errors that carry a code are acted on: a missing token restarts the
                    // fetch, a missing permission forces logout, and an HTTP failure shows a
                    // toast. Other codes are only logged.
                    if (error.apiError != null && error.errorCode.equals("YM_API_ERROR") && error.apiError.errorCode != null)
                        switch (error.apiError.errorCode) {
                            case "DEVICE_TOKEN_IS_REQUIRED":
                                YesmanLogger.v("Mira", "DEVICE_TOKEN_IS_REQUIRED");
                                initFireBaseToken();
                                break;

                            case "USER_HAS_NOT_PERMISSION":
                                YesmanLogger.v("Mira", "NOT_PERMISSION registre device");
                                logout();
                                break;

                            case "YM_REQUEST_HTTP_FAILED":
                                YesmanLogger.v("Mira", "YM_REQUEST_HTTP_FAILED");
                                Toast.makeText(YesmanApplication.getAppContext(), YesmanApplication.getAppContext().getString(R.string.http_failed), Toast.LENGTH_SHORT).show();
                                break;

                        }

                }
            });

        } else initFireBaseToken();



    }


    /**
     * Logs out on the server with removeFromAll false and the current token, then clears the local
     * session and opens the login screen whether the request succeeds or fails.
     */
    private static void logout() {

        YMApi.users().logout(YMParameters.from("removeFromAll", false,
                "deviceToken", DataManager.getInstance().getFcmToken())).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ymResponse -> {
                    YMSdk.logout();
                    onLogin();
                }, throwable -> {
                    YMSdk.logout();
                    onLogin();
                });

    }

    private static void onLogin() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Holds the last generated device id; written only when no device id was stored.
     */
    private static volatile UUID uuid;
}
