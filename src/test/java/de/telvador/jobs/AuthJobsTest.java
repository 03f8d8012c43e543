/*
 * Drives the sign-in screens under Robolectric against TestServer. Each test builds activities,
 * types into their fields with type, clicks their buttons and follows the intents and results the
 * screens pass to each other. It then checks the token in YMAccessToken, the user cache in
 * DataRepositoryImpl and the screen started next. signedOut runs before every test and clears the
 * current token, so a test is signed out unless it calls TestServer.signIn itself. Results that
 * arrive later are awaited with waitFor. GoogleTokenHost replaces GoogleAuthUtil.getToken for the
 * whole class through @Config, so the Google sign-in gets a token without Play services.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.GoogleAuthUtil;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.domain.DataManager;
import de.telvador.domain.fcm.FCMEventService;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.LoginByPassword;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.activity.PhoneConfirmationActivity;
import de.telvador.presentation.ui.activity.ProfileViewActivity;
import de.telvador.presentation.ui.activity.RestoreActivity;
import de.telvador.presentation.ui.activity.SignupActivity;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.fragments.ConfirmationCodeFragment;
import de.telvador.presentation.ui.fragments.EnterNewPassCodeFragment;
import de.telvador.presentation.ui.fragments.NewPassDoneCodeFragment;
import de.telvador.presentation.ui.fragments.PhoneConfirmationFragment;
import de.telvador.presentation.ui.fragments.RestorePassCodeFragment;
import de.telvador.presentation.ui.utils.LocaleHelper;

import java.time.Duration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * J3-J9: choosing the language, the login screen, sign-in by email and by Google, sign-up,
 * restoring the password and verifying the phone, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthJobsTest.GoogleTokenHost.class, instrumentedPackages = "com.google.android.gms.auth")
public class AuthJobsTest {

    /**
     * Account shared by j3, j4 and j5 and by the confirm-only screen in
     * eachScreenStopsAHarmlessMistake; the tests always sign it in with the password secret1.
     */
    private static final String ANNA = "anna@telvador.example";

    /**
     * Set again by signedOut before each test; used to build intents and to resolve string
     * resources in assertAlert.
     */
    private Application app;

    @Before
    public void signedOut() {
        // The result is discarded; only the call's effect matters, and it comes before anything
        // below touches the app.
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // A null token signs the app out, so every test starts signed out and those that need a
        // user sign in on their own.
        YMAccessToken.replaceToken(app, null);
        // Every device has one; the app's device id is made from it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a11d0e5c0ffee0d1");
    }

    @Test
    public void j3_chooseTheLanguage() {
        TestServer.signIn(ANNA, "secret1");
        // The profile screen is built after the sign-in, so it is set up with the ANNA account as
        // the current user.
        ProfileViewActivity profile = Robolectric.buildActivity(ProfileViewActivity.class).setup().get();
        shadowOf(profile).clickMenuItem(R.id.change_language);
        // getLatestDialog returns the last dialog Robolectric saw shown, which is the language
        // chooser the menu click just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the adapter is the entry whose choice the lines below act out by hand.
        assertEquals("German", dialog.getListView().getAdapter().getItem(2));
        // Item 2 calls updateLocale(profile, "de"): its refresh ends the process (System.exit), so
        // the step before it runs here, and a new screen stands for the restarted app.
        LocaleHelper.setLocale(profile, "de");
        // A screen built only after setLocale must report de both in its resource configuration
        // and as the process's default Locale.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    @Test
    public void j4_loginScreenAndItsNextActivityRouting() {
        // next_activity names where the user was heading; closing the screen must cancel and hand
        // that name back as the action of the result intent.
        Intent toDialogs = new Intent(app, LoginActivity.class).putExtra("next_activity", "dialogs_chat");
        LoginActivity closed = Robolectric.buildActivity(LoginActivity.class, toDialogs).setup().get();
        closed.findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertEquals("dialogs_chat", shadowOf(closed).getResultIntent().getAction());

        // A caller waiting for create_task gets it back as the result once signed in (here the
        // sign-up's result 111 ends the login) ...
        Intent toCreate = new Intent(app, LoginActivity.class).putExtra("next_activity", "create_task");
        // Two screens get the same extras. waited is given a calling activity, as if it had been
        // started for a result, and started has none; that difference is what splits the routing
        // checked below.
        LoginActivity waited = Robolectric.buildActivity(LoginActivity.class, toCreate).setup().get();
        shadowOf(waited).setCallingActivity(new ComponentName(app, MainActivity.class));
        LoginActivity started = Robolectric.buildActivity(LoginActivity.class, toCreate).setup().get();
        // Signing in before the clicks means the login is complete when the sign-up result comes
        // back.
        TestServer.signIn(ANNA, "secret1");
        for (LoginActivity login : new LoginActivity[]{waited, started}) {
            login.findViewById(R.id.auth_signup_btn).performClick();
            // Feeding RESULT_OK back for the sign-up intent each login started acts as the sign-up
            // screen's successful end; each login must then finish.
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, null);
            assertTrue(login.isFinishing());
        }
        assertEquals(Activity.RESULT_OK, shadowOf(waited).getResultCode());
        assertEquals("create_task", shadowOf(waited).getResultIntent().getAction());
        // ... one that started it without waiting (the map's add button) gets MainActivity, which
        // goes on to the task's first step.
        Intent main = shadowOf(started).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the intent the login started shows that create_task is
        // carried on to TaskCategoryActivity.
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(TaskCategoryActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j5_signInWithEmailAndPassword() {
        // Ben writes to Anna first, so her sign-in has a dialog to load.
        TestServer.signIn("ben@telvador.example", "secret2");
        // The user id is a string; it becomes the message's receiver and is later compared with
        // dialog ids in cachedDialogWith.
        String ben = YMAccessToken.currentToken().userId;
        TestServer.signIn(ANNA, "secret1");
        // Blocking on first() waits for the server's reply, so the message exists before the token
        // is cleared below.
        YMApi.messages().send(YMParameters.from("receiverId", ben, "message", "Hi from J5")).asObservable().toBlocking().first();
        // The app is signed out again for the login flow below.
        YMAccessToken.replaceToken(app, null);
        // FCM, a host, hands the app its token before anybody signs in.
        Robolectric.buildService(FCMEventService.class).create().get().onNewToken("fcm-j5");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnMainLogin).performClick();
        // The intent is kept so that the same request can be answered with RESULT_OK further down.
        Intent byPassword = shadowOf(login).getNextStartedActivity();
        LoginByPassword screen = Robolectric.buildActivity(LoginByPassword.class, byPassword).setup().get();
        type(screen, R.id.auth_login, ANNA);
        type(screen, R.id.auth_pass, "secret1");
        screen.findViewById(R.id.auth_login_btn).performClick();
        // The screen finishes only after the server's answer has been handled, so the test waits
        // for that rather than asserting at once.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Passing RESULT_OK back to LoginActivity starts its post-login work; the token upload and
        // the dialog load are awaited next.
        shadowOf(login).receiveResult(byPassword, Activity.RESULT_OK, null);
        DataManager data = DataManager.getInstance();
        // Both conditions turn true asynchronously: token_uploaded is the preferences flag for a
        // registered token, and the dialog with the sender must be in the cache.
        waitFor(() -> data.getFromPreferences("token_uploaded", false) && cachedDialogWith(ben));
        assertEquals("fcm-j5", data.getFcmToken());
        // The token's userId is a decimal string; looking that id up in the user cache must give
        // back the ANNA account's email.
        YMApiUser me = DataRepositoryImpl.getInstance().getUserFromCache(Long.parseLong(YMAccessToken.currentToken().userId)).toBlocking().first();
        assertEquals(ANNA, me.email);
        assertTrue(YMSdk.isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j6_signInWithGoogle() {
        Robolectric.buildService(FCMEventService.class).create().get().onNewToken("fcm-j6");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.auth_google_btn).performClick();
        // The Google button starts an activity for a result with request code 9977; the test skips
        // that screen and calls the callback directly below.
        assertEquals(9977, shadowOf(login).getNextStartedActivityForResult().requestCode);
        // Google's sign-in hands back the account; its token service (GoogleTokenHost) answers.
        login.onGoogleAccountReceiver(new Account("carla@gmail.example", GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE));
        waitFor(login::isFinishing);
        assertTrue(YMSdk.isLoggedIn());
        long id = Long.parseLong(YMAccessToken.currentToken().userId);
        // The cached user's id must equal the token's user id, which shows that the Google sign-in
        // also filled the cache.
        assertEquals(id, DataRepositoryImpl.getInstance().getUserFromCache(id).toBlocking().first().id);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j7_signUpAndConfirmTheAccount() {
        // A random UUID makes the email new on each run, so the sign-up never meets an existing
        // account.
        String email = "dora-" + UUID.randomUUID() + "@telvador.example";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.auth_signup_btn).performClick();
        Intent signup = shadowOf(login).getNextStartedActivity();
        SignupActivity screen = Robolectric.buildActivity(SignupActivity.class, signup).setup().get();
        // The gender chosen here is checked at the end, where the cached user's gender must be 0.
        screen.findViewById(R.id.gender_female).performClick();
        type(screen, R.id.signup_name, "Dora");
        type(screen, R.id.signup_email, email);
        type(screen, R.id.signup_password, "secret7");
        screen.findViewById(R.id.signup_btn).performClick();
        // The confirmation form becomes visible only after the sign-up request has been answered.
        waitFor(() -> screen.findViewById(R.id.signup_confirm_form).getVisibility() == View.VISIBLE);

        // TestServer.lastCode gives the latest confirmation code issued for this email.
        type(screen, R.id.signup_confirm_code, TestServer.lastCode(email));
        screen.findViewById(R.id.signup_confirm_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(YMSdk.isLoggedIn());
        assertEquals(email, YMAccessToken.currentToken().email);
        long id = Long.parseLong(YMAccessToken.currentToken().userId);
        assertEquals(0, DataRepositoryImpl.getInstance().getUserFromCache(id).toBlocking().first().gender);
        // Only once the sign-up result reaches the login screen does it start MainActivity.
        shadowOf(login).receiveResult(signup, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j8_restoreAForgottenPassword() {
        // A freshly confirmed account of its own, so changing its password affects no other test.
        String email = newUser("secret8");
        LoginByPassword byPassword = Robolectric.buildActivity(LoginByPassword.class).setup().get();
        byPassword.findViewById(R.id.auth_forgot).performClick();
        RestoreActivity screen = Robolectric.buildActivity(RestoreActivity.class, shadowOf(byPassword).getNextStartedActivity()).setup().get();
        // The restore screen's first field takes the email; the next menu item requests a code for
        // it.
        type(screen, R.id.signup_pass_edit, email);
        shadowOf(screen).clickMenuItem(R.id.next);
        // The wait ends when the step for entering the new password is shown.
        waitFor(() -> shown(screen) instanceof EnterNewPassCodeFragment);
        // Back shows the code step, which mails a new code; next goes on with it.
        String first = TestServer.lastCode(email);
        screen.onBackPressed();
        // Requiring a code different from the first ensures the back step really mailed a new one
        // before it is read.
        waitFor(() -> shown(screen) instanceof RestorePassCodeFragment && !first.equals(TestServer.lastCode(email)));
        String code = TestServer.lastCode(email);
        type(screen, R.id.signup_edit_code, code);
        shadowOf(screen).clickMenuItem(R.id.next);
        waitFor(() -> shown(screen) instanceof EnterNewPassCodeFragment);

        // The same code is entered again in the new-password step, with the new password typed
        // twice.
        type(screen, R.id.confirmation_code, code);
        type(screen, R.id.new_pass, "newpass8");
        type(screen, R.id.re_new_pass, "newpass8");
        shadowOf(screen).clickMenuItem(R.id.next);
        waitFor(() -> shown(screen) instanceof NewPassDoneCodeFragment);
        // The last step's button leads back to LoginByPassword and finishes the restore screen.
        screen.findViewById(R.id.signup_call_me).performClick();
        assertEquals(LoginByPassword.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Signing in with the new password is the final check that the change reached the server.
        TestServer.signIn(email, "newpass8");
    }

    @Test
    public void j9_verifyThePhoneNumberWithACode() {
        String email = newUser("secret9");
        TestServer.signIn(email, "secret9");
        long id = Long.parseLong(YMAccessToken.currentToken().userId);
        // turned on either step, the step the system rebuilds takes the screen's presenter
        ActivityController<PhoneConfirmationActivity> turned = Robolectric.buildActivity(PhoneConfirmationActivity.class).setup();
        // Each recreate acts out a configuration change; idling the main looper runs the pending
        // fragment work before the next recreate.
        turned.recreate();
        turned.get().showCodeScreen();
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After both recreates the phone-entry fragment is the one shown in the wrapper.
        assertTrue(shown(turned.get()) instanceof PhoneConfirmationFragment);

        PhoneConfirmationActivity screen = Robolectric.buildActivity(PhoneConfirmationActivity.class).setup().get();
        // Adding a random 0..9999999 keeps the number unique between runs; for example, nextInt
        // returning 42 types 1700000042.
        type(screen, R.id.input_phone_number, String.valueOf(1700000000 + new Random().nextInt(10000000)));
        screen.findViewById(R.id.btn_next).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shown(screen) instanceof ConfirmationCodeFragment);

        // The code screen shows the number in the form that lastCode is keyed by, so it is read
        // back from the view instead of reusing the typed text.
        String phone = ((TextView) screen.findViewById(R.id.signup_code_number)).getText().toString();
        type(screen, R.id.signup_edit_code, TestServer.lastCode(phone));
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        YMApiUser me = DataRepositoryImpl.getInstance().getUserFromCache(id).toBlocking().first();
        // The user's verifies list must hold a phone entry marked as verified.
        assertTrue(me.verifies.stream().anyMatch(v -> v.getType().equals("phone") && v.isVerify()));
    }

    @Test
    public void signInShowsTheServersRefusalOrAsksToConfirmFirst() {
        String email = "fay-" + UUID.randomUUID() + "@telvador.example";
        // Signed up through the API but not confirmed, so the account exists and still awaits its
        // code.
        YMApi.users().signup(YMParameters.from("name", "Fay", "email", email, "password", "secret5")).asObservable().toBlocking().first();
        LoginByPassword screen = Robolectric.buildActivity(LoginByPassword.class).setup().get();
        type(screen, R.id.auth_login, email);
        // A wrong password first: the error dialog must show the server's refusal text.
        type(screen, R.id.auth_pass, "secret6");
        screen.findViewById(R.id.auth_login_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Wrong email or password", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // With the right password, the unconfirmed account is sent to SignupActivity with its
        // email, to enter the code.
        type(screen, R.id.auth_pass, "secret5");
        screen.findViewById(R.id.auth_login_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(email, confirm.getStringExtra("email"));
        SignupActivity code = Robolectric.buildActivity(SignupActivity.class, confirm).setup().get();
        type(code, R.id.signup_confirm_code, TestServer.lastCode(email));
        code.findViewById(R.id.signup_confirm_btn).performClick();
        waitFor(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // Once the account is confirmed, the same login succeeds and the screen finishes with
        // RESULT_OK.
        screen.findViewById(R.id.auth_login_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void eachScreenStopsAHarmlessMistake() {
        LoginByPassword byPassword = Robolectric.buildActivity(LoginByPassword.class).setup().get();
        // An email without a domain is refused before any request; assertAlert runs at once with
        // no waitFor, so the alert must appear synchronously.
        type(byPassword, R.id.auth_login, "anna@");
        type(byPassword, R.id.auth_pass, "secret1");
        byPassword.findViewById(R.id.auth_login_btn).performClick();
        assertAlert(R.string.signup_invalid_email);

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.signup_name, "Eve");
        type(signup, R.id.signup_email, "eve@telvador.example");
        // A five-character password must be refused as too short.
        type(signup, R.id.signup_password, "12345");
        signup.findViewById(R.id.signup_btn).performClick();
        assertAlert(R.string.signup_pass_too_short);

        // only_confirm opens SignupActivity on its code form for the given email; confirming with
        // an empty code must raise fields_empty.
        Intent confirm = new Intent(app, SignupActivity.class).putExtra("only_confirm", true).putExtra("email", ANNA);
        SignupActivity code = Robolectric.buildActivity(SignupActivity.class, confirm).setup().get();
        code.findViewById(R.id.signup_confirm_btn).performClick();
        assertAlert(R.string.fields_empty);
    }

    /** Google's token service, a host here: it hands out a token for the account it is asked for. */
    @Implements(GoogleAuthUtil.class)
    public static class GoogleTokenHost {
        /**
         * Returns a token built from the account name, so each account gets a distinct,
         * predictable token; context and scope are ignored.
         */
        @Implementation
        protected static String getToken(Context context, Account account, String scope) {
            return "google-token-of-" + account.name;
        }
    }

    /** A confirmed user of its own, made through the SDK's sign-up and confirmation. */
    private String newUser(String password) {
        String email = "user-" + UUID.randomUUID() + "@telvador.example";
        // Both calls block on first(), so the account is confirmed before its email is returned.
        YMApi.users().signup(YMParameters.from("name", "Test", "email", email, "password", password)).asObservable().toBlocking().first();
        YMApi.users().confirm(YMParameters.from("email", email, "code", TestServer.lastCode(email))).asObservable().toBlocking().first();
        return email;
    }

    /**
     * Compares the text form of each cached dialog id with peer; returns false when no dialog
     * matches or the cache is empty.
     */
    private static boolean cachedDialogWith(String peer) {
        for (YMApiDialog dialog : DataRepositoryImpl.getInstance().getCachedDialogs().toBlocking().first()) {
            if (String.valueOf(dialog.id).equals(peer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the fragment now in R.id.fragment_wrapper, or null; callers test it with instanceof,
     * which is false for null.
     */
    private static Object shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
    }

    /**
     * Sets the text directly without key events; the view must be an EditText, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Needs a dialog to have been shown already; it checks that the newest dialog is still showing
     * and that its message view holds the given string resource.
     */
    private void assertAlert(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Idles the main looper, its clock running on, until the condition holds (20 s at most). */
    private static void waitFor(BooleanSupplier done) {
        // Each round first checks the 20 s wall-clock limit, then advances the main looper's clock
        // by 50 ms to run due tasks, then sleeps 10 ms of real time so other threads can progress.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turning the interruption into an unchecked exception lets callers use waitFor
                // without a throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
