/*
 * Covers start-up at a fixed 360 × 640 dp hdpi screen: application set-up, the launcher's location
 * permission flow, and the main screen's tabs for a signed-out user. j1 runs the app against
 * TestServer, waits for the skill list fetched from the server and renders the main screen to a
 * PNG. Permission answers are simulated by replying to the permission-request intent the activity
 * launched, with one result per requested name.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMUIHelper;
import de.telvador.domain.CategoriesManager;
import de.telvador.domain.DataManager;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.activity.StartActivity;
import de.telvador.presentation.ui.utils.Global;

import io.realm.Realm;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * J0-J2: the application starts, the launcher asks for the location permission and hands on to
 * the main screen, whose tabs send a signed-out user to sign in. j1 is also the README's start
 * run: it uses telvador.server when that is set and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartJobsTest {

    /**
     * answerPermissionRequest replies with these names and one result per name in the same order,
     * and the request itself is asserted to equal this array.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void j0_applicationStartsAndIsSetUp() {
        YesmanApplication app = (YesmanApplication) RuntimeEnvironment.getApplication();
        // The application is expected to register itself in both static holders when it is
        // created.
        assertSame(app, YesmanApplication.getInstance());
        assertSame(app, YMUIHelper.getApplicationContext());
        // A non-empty category list shows the categories were loaded at start.
        assertTrue(CategoriesManager.getInstance().getCategories().size() > 0);
        assertEquals(app.getString(R.string.project_id), FirebaseApp.getInstance().getOptions().getProjectId());
        // Opening and closing the default instance checks that a default Realm configuration was
        // set.
        Realm.getDefaultInstance().close();
        // createClient throws if Places was never initialized, so this line passing is the check.
        Places.createClient(app);
        // sendBroadcast returns true only when some receiver is registered for the action.
        assertTrue(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION")));
        // Handling that action must broadcast the dialog-badge update, which the shadow records.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Global.BROADCAST_ACTION_update_dialog_badge.equals(i.getAction())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j1_launchWithLocationPermissionOpensMainScreen() throws Exception {
        TestServer.get();
        // With both permissions already granted the launcher goes straight on and finishes during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the main screen fetches the category tree from the server
        long end = System.currentTimeMillis() + 10000;
        // Sleeps between idles so work on other threads can progress while the main looper is
        // drained.
        while (DataManager.readSkillsList() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(DataManager.readSkillsList());
        // The path is relative to the working directory of the test run.
        writeScreen(main.getWindow().getDecorView(), "target/screen.png");
    }

    @Test
    public void j1_launchWithoutPermissionAsksUntilGranted() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Without the permissions the launcher requests both location permissions at once with
        // request code 1.
        assertEquals(1, shadowOf(start).getLastRequestedPermission().requestCode);
        assertArrayEquals(LOCATION, shadowOf(start).getLastRequestedPermission().requestedPermissions);

        // a denial asks again; a grant goes on to the main screen
        answerPermissionRequest(start, PackageManager.PERMISSION_DENIED);
        // After a denial the launcher stays open.
        assertFalse(start.isFinishing());
        // The grant is also recorded on the application, so any later permission check by the
        // launcher succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        answerPermissionRequest(start, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void j2_tabsSendSignedOutUserToSignIn() {
        TestServer.get();
        // A null token leaves the app signed out.
        YMAccessToken.replaceToken(RuntimeEnvironment.getApplication(), null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationViewEx tabs = main.findViewById(R.id.bottom_navigation);
        Menu menu = tabs.getMenu();
        // The bar holds four tabs and opens on the map.
        assertEquals(4, menu.size());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("map").isVisible());

        // Every tab but the map needs a signed-in user.
        for (int tab : new int[]{R.id.tab_tasks, R.id.tab_dialogs, R.id.tab_profile}) {
            tabs.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(122, login.requestCode);
            // back from the sign-in screen without signing in: the map tab again
            shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
            // The cancelled sign-in result must return the selection to the map tab.
            assertTrue(menu.findItem(R.id.tab_map).isChecked());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("map").isVisible());
    }

    /** Answers the activity's pending location request as the system's permission dialog does. */
    private static void answerPermissionRequest(Activity activity, int result) {
        // Robolectric records requestPermissions as a started intent with this action.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The results array holds one entry per name, both set to the same answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, LOCATION)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    /** Lays the view out at the screen's size and draws it into a PNG. */
    private static void writeScreen(View view, String file) throws Exception {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // EXACTLY specs force the full screen size; at hdpi's scale of 1.5, 360 × 640 dp gives 540
        // × 960 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
