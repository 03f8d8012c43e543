/*
 * Login screen offering sign-up, password login and Google sign-in, launched for a result with
 * request codes 111, 999 and 9977. A successful sign-up goes straight on. A successful password
 * login first starts FCM and user-data work when a session exists. A Google result yields an
 * account whose OAuth token is fetched on an io thread and passed, with a device id, FCM token and
 * device model, to the presenter's loginWithSocial, which answers through onLoginSuccess or
 * onLoginError. nextActivity, taken from the next_activity extra, decides in startMainActivity
 * whether to return a result to the caller or open MainActivity.
 */
package de.telvador.presentation.ui.activity;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.fcm.FCMEventService;
import de.telvador.domain.fcm.TokenManager;
import de.telvador.domain.interactor.SaveUser;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.mvp.login.LoginPresenter;
import de.telvador.presentation.mvp.login.LoginView;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.MyProgressDialog;
import de.telvador.presentation.ui.widget.XRelativeLayout;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

import rx.Single;
import rx.schedulers.Schedulers;

public class LoginActivity extends CheckLanguageActivity implements LoginView,
        GoogleApiClient.OnConnectionFailedListener
{
    public JSONObject data;
    @InjectPresenter
    LoginPresenter presenter;
    @BindView(R.id.root)
    XRelativeLayout      root;
    @BindView(R.id.btnMainLogin)
    TextView             btnMainLogin;
    @BindView(R.id.auth_signup_btn)
    TextView             authSignupBtn;
    @BindView(R.id.auth_google_btn)
    FrameLayout          authGoogleBtn;
    @BindView(R.id.btn_close)
    ImageView            btnClose;
    private AlertDialog dialog;
    private static final String SOCIAL_GOOGLE = "google";
    private MyProgressDialog     progress;
    private GoogleSignInClient   mGoogleSignInClient;
    /**
     * Defaults to "main", which always leads to MainActivity. It is also sent as the intent action
     * when the user closes the screen.
     */
    private String               nextActivity = "main";

    public static void open(Context context)
    {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This runs before onStart, so next_activity is read here too and the target is honoured.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            nextActivity = extras.getString("next_activity", "main");
        }
        // startMainActivity finishes this activity, but onCreate still runs to the end, so the
        // layout, views and Google client are built even for a user who is already logged in.
        if (YMSdk.isLoggedIn())
        {
            startMainActivity();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        ButterKnife.bind(this);

        YesmanApplication.getDeviceSuperInfo();

        initViews();
        initGoogleClient();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Bundle tmp = getIntent().getExtras();

        if (tmp != null)
        {
            nextActivity = tmp.getString("next_activity", "main");
        }

        // Called on every start, not only the first, so the presenter sees each return to this
        // screen.
        presenter.onLoginPageCreated(this);

    }

    @Override
    protected void onDestroy()
    {
        // Dismissed here so the dialog's window is not left attached after the activity is
        // destroyed.
        if (progress != null && progress.isShowing())
        {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dismisses the last alert from showAlert; earlier alerts are not tracked.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, so pausing does not fail here.
            assert imm != null;
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading dialog is dismissed for every result, including cancellations.
        if (progress != null)
        {
            progress.dismiss();
        }
        System.out.println("LoginActivity ResultCode = " + resultCode);
        System.out.println("LoginActivity RequestCode = " + requestCode);

        // Results other than RESULT_OK, such as a backed-out sign-up or a cancelled Google
        // chooser, are ignored apart from the dismiss above.
        if (resultCode == RESULT_OK)
        {

            switch (requestCode)
            {

                case 111:
                    startMainActivity();
                    break;
                case 999:
                    DataManager.setFirstStart();
                    // The follow-up work runs only when the password screen left a session.
                    // checkPlayServices may show a dialog or finish this activity. The token call,
                    // user download and dialog load run whatever that check returns.
                    if (YMSdk.isLoggedIn())
                    {
                        if (checkPlayServices())
                        {
                            Intent intent = new Intent(this, FCMEventService.class);
                            startService(intent);
                        }
                        TokenManager.managerToken("REQUEST_MAIN_AUTHORIZATION");
                        getUserData();
                        DataManager.getInstance().loadDialog("login");
                    }
                    DataManager.setFirstStart();
                    // Runs whether or not a session exists, so the flow always moves on after a
                    // successful result from the password screen.
                    startMainActivity();
                    break;
                case 9977:
                    // The Task returned from this call is always completed, no need to attach a listener.
                    YesmanLogger.v("Robin", "signIn Google ");
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try
                    {
                        // Google Sign In was successful
                        GoogleSignInAccount account = task.getResult(ApiException.class);

                        YesmanLogger.v("Robin", "signInResult: account= DisplayName ="
                                + account.getDisplayName() + "\n Email:"
                                + account.getEmail() + "\n account"
                                + account.getAccount() + "\n");

                        // Hands over the underlying Android account, whose token is fetched in
                        // onGoogleAccountReceiver.
                        onGoogleAccountReceiver(account.getAccount());
                    }
                    catch (ApiException e)
                    {
                        // Google Sign In failed
                        e.printStackTrace();
                        YesmanLogger.v("Robin", "signInResult:failed code=" + e.getStatusCode());

                    }
                    break;

            }
        }
    }

    @Override
    public void isLoading(Boolean loading)
    {
        // progress is created in initViews, so a call before that is ignored instead of failing.
        if (progress != null)
        {
            if (loading)
                progress.show();
            else
                progress.dismiss();
        }

    }

    @Override
    public void onLoginSuccess()
    {
        // Relies on initViews having created progress, which onCreate does before the presenter
        // can report back.
        if (progress.isShowing())
            progress.dismiss();
        startMainActivity();
    }

    @Override
    public void onLoginError()
    {
        if (progress.isShowing())
            progress.dismiss();
        YesmanLogger.v("Robin", "auth error: ");
        showAlert(getString(R.string.title_error));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }

    public void onGoogleAccountReceiver(final Account acc)
    {

        // Single.just(1) only serves to run the block on the io scheduler, because
        // GoogleAuthUtil.getToken blocks. The scope is "oauth2:" followed by space-separated scope
        // URLs. Failures are printed and reported to the user.
        Single.just(1).subscribeOn(Schedulers.io()).subscribe(integer ->
        {
            String token = null;
            try
            {
                token = GoogleAuthUtil.getToken(
                        getApplicationContext(),
                        acc,
                        "oauth2:" +
                                "https://www.googleapis.com/auth/plus.me" +
                                " https://www.googleapis.com/auth/userinfo.profile");

                // Runs on the io thread. sendSocialToken switches to the UI thread itself before
                // calling the presenter.
                sendSocialToken(token, SOCIAL_GOOGLE);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                runOnUiThread(() -> showAlert(getString(R.string.title_error)));
            }
            catch (GoogleAuthException e)
            {
                e.printStackTrace();
                runOnUiThread(() -> showAlert(getString(R.string.title_error)));
            }

        });

    }

    private void initViews()
    {
        progress = new MyProgressDialog(this);
        progress.setMessage(getString(R.string.label_loading));
        btnClose.setOnClickListener(view ->
        {
            // nextActivity is sent as the intent action so the caller can tell which flow was
            // abandoned.
            setResult(RESULT_CANCELED, new Intent(nextActivity));
            finish();
        });
        // Request 111: a RESULT_OK from sign-up goes straight to startMainActivity.
        authSignupBtn.setOnClickListener(view -> startActivityForResult(new Intent(this, SignupActivity.class), 111));
        btnMainLogin.setOnClickListener(view ->
        {
            YesmanLogger.debug("Robin", "startActivityForResult(new Intent(this, LoginByPassword.class), REQUEST_MAIN_AUTHORIZATION)");
            // Request 999: the RESULT_OK branch for this code starts FCM, token and user-data work
            // before moving on.
            startActivityForResult(new Intent(this, LoginByPassword.class), 999);
        });
        authGoogleBtn.setOnClickListener(view ->
        {
            YesmanLogger.debug("Robin", "auth Google Btn.setOnClickListener -> pickGoogleUserAccount");
            // Request 9977 is started by startWithGoogleSignIn, and its result is read with
            // GoogleSignIn in onActivityResult.
            startWithGoogleSignIn();

        });
    }

    private void initGoogleClient()
    {
        /*
         *  Configure Google Sign In
         */
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startMainActivity()
    {
        // These targets, when a caller started this screen for a result, get RESULT_OK with the
        // target as the action, and this screen closes. Any other value, including "main", and a
        // target nobody waits for (the map's create_task), opens MainActivity and passes the
        // target on.
        switch (getCallingActivity() != null ? nextActivity : "main")
        {
            case "invate_candidate":
            case "create_task":
            case "edit_task":
            case "reject_candidate":
            case "dialogs_chat":
            case "chat_from_task":
            case "suggest_from_task":
            case "my_profile":
                setResult(RESULT_OK, new Intent(nextActivity));
                finish();
                break;
            default:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Example: with next_activity set to edit_task but the screen opened through
                // open(), getCallingActivity is null, so the switch takes the default and
                // MainActivity receives edit_task in this extra.
                intent.putExtra("next_activity", nextActivity);
                startActivity(intent);
                finish();
        }
    }

    private void startWithGoogleSignIn()
    {

        // Signing out and revoking the previous Google session first makes the account chooser
        // appear again instead of silently reusing the last account. Neither returned task is
        // awaited before the intent is launched.
        mGoogleSignInClient.signOut();
        mGoogleSignInClient.revokeAccess();

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9977);
    }

    private void getUserData()
    {

        YesmanLogger.debug("Robin", " start getUserData");
        // The user id comes from the current access token, so this is only called after
        // YMSdk.isLoggedIn has returned true.
        YMApi.users().get(YMParameters.from("id", YMAccessToken.currentToken().userId)).executeWithListener(new YMRequest.YMRequestListener()
        {
            @Override
            public void onComplete(YMResponse response)
            {
                YesmanLogger.debug("Robin", " onComplete getUserData");

                super.onComplete(response);
                // When status is false or missing, nothing is saved. Request errors are only
                // logged in onError.
                if (response.json.optBoolean("status"))
                {
                    JSONObject json = response.json.optJSONObject("data");
                    YMApiUser user = new YMApiUser(json);

                    new SaveUser(false, user, true)
                            .execute()
                            .subscribe(b ->
                            {
                                        YesmanLogger.debug("Robin", " Save User");
                                    },
                                    throwable ->
                                    {
                                        throwable.printStackTrace();
                                    });
                }
            }

            @Override
            public void onError(YMError e)
            {
                super.onError(e);
                YesmanLogger.debug("Robin", " onError getUserData = " + e.errorMessage);
            }
        });

    }

    private void showAlert(String message)
    {
        // The given message becomes the title, while the body is fixed text. The dialog is kept in
        // a field so onPause can dismiss it.
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        dlgAlert.setTitle(message);
        dlgAlert.setMessage("Server Error ");
        dlgAlert.setPositiveButton(getString(android.R.string.ok), (dialogInterface, i) ->
        {
        });

        dialog = dlgAlert.create();
        dialog.show();

    }

    private void sendSocialToken(final String token, final String socialName)
    {
        YesmanLogger.v("Robin", "sendSocialToken token received");

        // The device id is generated once and stored. Example: on the first Google login with
        // nothing stored, a UUID string is created, saved, and used for this and later logins.
        String deviceId = DataManager.getInstance().getDeviceID();
        if (deviceId == null)
        {
            UUID devUuid = Global.deviceUuidFactory();
            deviceId = devUuid.toString();

            DataManager.getInstance().saveDeviceID(deviceId);

            YesmanLogger.v("Robin", "deviceId: " + deviceId);
        }

        final String finalDeviceId = deviceId;

        final String tempFcmToken = DataManager.getInstance().getTempFcmToken();
        // With a stored non-empty FCM token, the presenter is called on the UI thread. Otherwise
        // the token is fetched, saved, and this method runs again; the saved token then satisfies
        // this check. The retry passes the literal google, which equals the only social name used
        // in this class.
        if (tempFcmToken != null && !tempFcmToken.equals(""))
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    presenter.loginWithSocial(token,
                            socialName,
                            finalDeviceId,
                            tempFcmToken,
                            Build.MODEL);
                }
            });

        }
        else
        {
            final String authName = "google";
            // The listener is registered with this activity, so the Tasks API drops it when the
            // activity stops. Only a success listener is attached.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>()
            {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult)
                {
                    final String fcmToken = instanceIdResult.getToken();
                    DataManager.getInstance().saveTempFcmToken(fcmToken);
                    sendSocialToken(token, authName);
                }
            });
        }

    }

    /**
     * Check full service API from GooglePlay
     *
     * @return true if all api service available
     */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        YesmanLogger.v("Robin", "checkPlayServices: " + result);
        if (result != ConnectionResult.SUCCESS)
        {
            YesmanLogger.v("Robin", "checkPlayServices: resultCode != ConnectionResult.SUCCESS");
            // A resolvable problem shows the Play services dialog with request code 9000. Any
            // other failure finishes this activity. Both paths return false.
            if (googleAPI.isUserResolvableError(result))
            {
                YesmanLogger.v("Robin", "checkPlayServices: " + googleAPI.isUserResolvableError(result));
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            }

            else
            {
                YesmanLogger.v("Robin", "checkPlayServices:  finish ");
                finish();
            }
            return false;

        }
        return true;
    }

}
