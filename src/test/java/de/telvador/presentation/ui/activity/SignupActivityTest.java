package de.telvador.presentation.ui.activity;

import static de.telvador.presentation.ui.activity.TaskViewActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * Sign up with a new email, confirm it with the code the server mailed, and come back signed
     * in with RESULT_OK.
     */
    @Test
    public void j7_signUpAndConfirmTheAccount() throws Exception {
        TestServer.get();
        String email = "new" + System.nanoTime() + "@telvador.example";
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.signup_name)).setText("Nina");
        ((EditText) activity.findViewById(R.id.signup_email)).setText(email);
        ((EditText) activity.findViewById(R.id.signup_password)).setText("secret9");
        activity.findViewById(R.id.signup_btn).performClick();
        await(() -> activity.findViewById(R.id.signup_confirm_form).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.signup_confirm_code)).setText(TestServer.lastCode(email));
        activity.findViewById(R.id.signup_confirm_btn).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(YMSdk.isLoggedIn());
    }
}
