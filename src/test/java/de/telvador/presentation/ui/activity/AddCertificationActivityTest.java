package de.telvador.presentation.ui.activity;

import static de.telvador.presentation.ui.activity.TaskViewActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.interactor.GetLocalUser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCertificationActivityTest {

    /**
     * Anna adds a certificate under a name the server does not know yet: the name is created,
     * the certificate added, and the reloaded profile is stored with it.
     */
    @Test
    public void j30_addACertificate() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");

        String number = "FL-" + System.nanoTime();
        AddCertificationActivity activity = Robolectric.buildActivity(AddCertificationActivity.class,
                new Intent().putExtra("actionCertificate", "ADD")).setup().get();
        activity.name.setText("Forklift licence");
        activity.number.setText(number);
        activity.date.setText("01022020");
        // The form is checked every 500 ms; sending waits for a passed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.send.performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        YMApiUser[] stored = new YMApiUser[1];
        new GetLocalUser(false, Long.parseLong(YMAccessToken.currentToken().userId)).execute()
                .subscribe(user -> stored[0] = user);
        await(() -> stored[0] != null);
        boolean found = false;
        for (YMApiCertificate certificate : stored[0].certificates) {
            found |= number.equals(certificate.number) && "Forklift licence".equals(certificate.title);
        }
        assertTrue(found);
    }
}
