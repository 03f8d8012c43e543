/*
 * Drives the profile, calendar, premium, edit, skills, education, certificate, review and image
 * screens in Robolectric against TestServer, with anna signed in before each test. Each test
 * builds an activity, clicks its views, and then checks either the view state or the user record
 * read back from the server through user(me()). The await helper runs the main looper until a
 * condition holds or ten seconds pass. The started helper takes the next intent an activity
 * launched, and that intent is fed to buildActivity so the test follows the app's own navigation.
 * The image flows build one-colour PNGs, push them through the crop screen and compare the colours
 * the server stores.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alamkanak.weekview.WeekView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.presentation.ui.activity.AddCertificationActivity;
import de.telvador.presentation.ui.activity.AddEducationsActivity;
import de.telvador.presentation.ui.activity.ImageViewActivity;
import de.telvador.presentation.ui.activity.InternalImagePickerActivity;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.activity.MyselfEditActivity;
import de.telvador.presentation.ui.activity.ProfileViewActivity;
import de.telvador.presentation.ui.activity.SetUpSkillsActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.activity.UserCalendarActivity;
import de.telvador.presentation.ui.utils.BillingUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs J24-J32: profiles, calendar, premium, profile edit, skills, education, certificates,
 * reviews, images. Each runs against the backend stand-in, signed in as anna (the client).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** The seed's second user, ben@telvador.example (anna is the first). */
    private static final long BEN = 2;

    /**
     * Runs before every test, so each one starts with anna's token; j31 switches to ben for one
     * request and switches back before touching any screen.
     */
    @Before
    public void signIn() {
        TestServer.signIn("anna@telvador.example", "secret1");
    }

    // ---- J24-J32

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j24_myProfileAndAnotherUsersProfile() {
        // The "userID" extra opens that user's profile; shown returns only once the username text
        // is filled, that is, once the profile has loaded.
        ProfileViewActivity other = shown(Robolectric.buildActivity(ProfileViewActivity.class,
                new Intent().putExtra("userID", BEN)).setup().get());
        assertEquals("Ben", text(other, R.id.profileUsernameTv));
        // Another user's profile must show no visible toolbar actions at all.
        assertFalse(((Toolbar) other.findViewById(R.id.toolbar)).getMenu().hasVisibleItems());

        // Without a "userID" extra the profile is the signed-in user's own.
        ProfileViewActivity a = myProfile();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals("anna@telvador.example", text(a, R.id.tvProfileMail));
        // The own profile starts with three pages; the client button drops this to two and the
        // user button brings it back to three.
        assertEquals(3, pager.getAdapter().getCount());
        a.findViewById(R.id.profileSetClientBtn).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        // the selected and the unselected role show in their own colours
        assertNotEquals(pixel(a.findViewById(R.id.profileSetClientBtn)), pixel(a.findViewById(R.id.profileSetUserBtn)));
        a.findViewById(R.id.profileSetUserBtn).performClick();
        assertEquals(3, pager.getAdapter().getCount());

        Toolbar bar = a.findViewById(R.id.toolbar);
        // The current check state is read first, so the expected server value is its opposite:
        // checked expects "NO", unchecked expects "YES".
        boolean sendEmail = bar.getMenu().findItem(R.id.email_notifications).isChecked();
        bar.getMenu().performIdentifierAction(R.id.email_notifications, 0);
        // Polls the server on every loop until the toggle's request has landed.
        await(() -> user(me()).optString("send_email").equals(sendEmail ? "NO" : "YES"));

        // Logout must finish the profile, start the login screen and clear the stored token.
        bar.getMenu().performIdentifierAction(R.id.logout, 0);
        await(a::isFinishing);
        // replaceAll strips everything up to the last dot, so the check compares only the simple
        // class name, whatever package prefix the component carries.
        assertEquals("LoginActivity", started(a).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertNull(YMAccessToken.currentToken());
    }

    @Test
    public void j25_calendarOfMyJobs() throws Exception {
        // Neither the calendar button nor the add-skills button may show on another user's
        // profile.
        ProfileViewActivity other = Robolectric.buildActivity(ProfileViewActivity.class,
                new Intent().putExtra("userID", BEN)).setup().get();
        assertFalse(other.findViewById(R.id.btn_calendar).isShown() || other.findViewById(R.id.btn_add_skills_fab).isShown());

        // The task starts one day from now, because task(1) adds 86400 seconds to the current
        // time.
        long taskId = task(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile tab starts the profile activity; its intent is reused so the profile is
        // built exactly as the app launched it.
        main.findViewById(R.id.tab_profile).performClick();
        ProfileViewActivity a = shown(Robolectric.buildActivity(ProfileViewActivity.class, started(main)).setup().get());
        assertTrue(a.findViewById(R.id.btn_calendar).isShown());
        a.findViewById(R.id.btn_calendar).performClick();
        Intent calendar = started(a);
        assertEquals(UserCalendarActivity.class.getName(), calendar.getComponent().getClassName());

        UserCalendarActivity c = Robolectric.buildActivity(UserCalendarActivity.class, calendar).setup().get();
        // Lets the calendar's pending loads run before the week view is read.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Calendar day = java.util.Calendar.getInstance();
        assertEquals(day.get(java.util.Calendar.DAY_OF_YEAR),
                ((WeekView) c.findViewById(R.id.weekView)).getFirstVisibleDay().get(java.util.Calendar.DAY_OF_YEAR));
        // Tomorrow is the task's day; Calendar.MONTH is zero-based while fillDataCalendar takes a
        // one-based month, hence the +1.
        day.add(java.util.Calendar.DATE, 1);
        boolean shown = c.fillDataCalendar(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1)
                .stream().anyMatch(e -> e.getTaskID() == taskId && e.getName().startsWith("Cleaning"));
        assertTrue(shown);
    }

    @Test
    public void j26_premium() {
        ProfileViewActivity a = myProfile();
        a.findViewById(R.id.btGetPremium).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        // The chosen plan gets a background and the other plan has none; this is how the dialog
        // marks the selection.
        premium.findViewById(R.id.subscribe_6).performClick();
        assertNotNull(premium.findViewById(R.id.subscribe_6).getBackground());
        assertNull(premium.findViewById(R.id.subscribe_12).getBackground());
        // Play billing is a host that is not there: nothing is bought.
        premium.findViewById(R.id.btn_ok).performClick();
        // Runs any billing callbacks; with nothing bought, the server's premium value must stay 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, user(me()).optInt("premium"));

        // Play reports six months bought now; the app sends it to the server.
        long bought = System.currentTimeMillis() / 1000 * 1000;
        // PaidOnPlay reports only "subscription_m6" as subscribed, with this purchase time.
        BillingUtils.syncPremiumWithServer(new PaidOnPlay(a, "subscription_m6", bought));
        await(() -> user(me()).optInt("premium") == 2);
        // The finish date is the purchase plus 183 days in milliseconds: 183 × 24 × 3600 × 1000 =
        // 15 811 200 000.
        assertEquals(bought + 183L * 24 * 3600 * 1000, user(me()).optLong("premium_finish_date"));

        // Play answers that nothing is bought: the server hears premium 0.
        BillingUtils.syncPremiumWithServer(BillingProcessor.newBillingProcessor(a, a.getString(R.string.google_play_license_key), null));
        await(() -> user(me()).optInt("premium") == 0);
    }

    @Test
    public void j27_editMyProfile() throws Exception {
        ProfileViewActivity profile = myProfile();
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_edit, 0);
        MyselfEditActivity a = Robolectric.buildActivity(MyselfEditActivity.class, started(profile)).setup().get();
        // Waits until the form is filled from the server before anything is changed.
        await(() -> text(a, R.id.input_full_name).equals("Anna"));
        // The gallery path of the image sheet is taken with this permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // The send button stays hidden until something changes; pickImage waits for it to appear.
        assertEquals(View.GONE, a.findViewById(R.id.send_change).getVisibility());
        // The passport photo is blue and the profile photo red, so the colour checks below can
        // tell the two apart.
        pickImage(a, R.id.add_foto_passport, Color.BLUE.getRGB());
        pickImage(a, R.id.signup_photo_wrap_edit, Color.RED.getRGB());
        // nanoTime makes the text unique per run, so the await below cannot be met by a value
        // saved on an earlier run.
        String info = "Posts small jobs around Mitte and Wedding, " + System.nanoTime();
        ((TextView) a.findViewById(R.id.input_info_edit)).setText(info);
        a.findViewById(R.id.send_change).performClick();

        await(() -> user(me()).optString("info").equals(info));
        JSONObject saved = user(me());
        assertEquals("Anna", saved.optString("name"));
        // The channels are checked as above 200 of 255, not as exact values; the name must be
        // unchanged by the save.
        assertTrue(colour(saved.optJSONArray("images").optJSONObject(0)).getRed() > 200);
        assertTrue(colour(saved.optJSONObject("passport")).getBlue() > 200);
    }

    @Test
    public void j28_setUpMySkillsWithPrices() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ProfileViewActivity profile = myProfile();
        profile.findViewById(R.id.btn_add_skills_fab).performClick();
        SetUpSkillsActivity a = Robolectric.buildActivity(SetUpSkillsActivity.class, started(profile)).setup().get();
        ExpandableListView tree = a.findViewById(R.id.expListView);
        // The adapter is set only once the category tree has loaded.
        await(() -> tree.getExpandableListAdapter() != null);
        // Delivery (the third group) / Parcels (its third child)
        View child = tree.getExpandableListAdapter().getChildView(2, 2, false, null, tree);
        // Ticks every CheckBox inside the chosen child row.
        click(child, android.widget.CheckBox.class);
        a.findViewById(R.id.btn_next_skills).performClick();

        RecyclerView prices = a.findViewById(R.id.recyclerPrice);
        // The price list shows one row for the one chosen skill.
        await(() -> prices.getChildCount() == 1);
        // With the price still empty, Next shows the not_null_price toast and does not leave the
        // screen.
        a.findViewById(R.id.btn_next_skills).performClick();
        assertEquals(a.getString(R.string.not_null_price), ShadowToast.getTextOfLatestToast());
        ((TextView) prices.getChildAt(0).findViewById(R.id.price_child)).setText("25");
        // With a price of 25 entered, Next saves the skills and finishes with RESULT_OK.
        a.findViewById(R.id.btn_next_skills).performClick();

        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONArray skills = user(me()).optJSONArray("skills");
        // The newest skill sits last in the server's array; its category and price are checked.
        assertEquals(45, skills.optJSONObject(skills.length() - 1).optInt("category_id"));
        assertEquals(25.0, skills.optJSONObject(skills.length() - 1).optDouble("price"), 0);
    }

    @Test
    public void j29_addAndEditAnEducationEntry() {
        MyselfEditActivity edit = editScreen();
        edit.findViewById(R.id.btn_add_educ_more).performClick();
        Intent adding = started(edit);
        AddEducationsActivity add = Robolectric.buildActivity(AddEducationsActivity.class, adding).setup().get();
        // Everything except the name is filled; saving must then show a toast and keep the screen
        // open.
        fill(add, R.id.degree, "Bachelor", R.id.info_descript_education, "Business studies",
                R.id.date_from, "01092010", R.id.date_to, "30062014");
        add.findViewById(R.id.send_educ).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(add.isFinishing());
        // A unique name lets reopen find exactly this entry in the list.
        String name = "Berlin School of Economics " + System.nanoTime();
        fill(add, R.id.name_education, name);
        add.findViewById(R.id.send_educ).performClick();
        await(add::isFinishing);
        // The new entry is the last one in the server's array.
        JSONObject entry = last(user(me()).optJSONArray("educations"));
        assertEquals(name, entry.optString("name"));
        assertEquals(1283299200L, entry.optLong("dateFrom"));

        // reopen hands the add screen's result to the edit screen, which shows the new entry;
        // tapping that row opens the same add screen for editing it.
        AddEducationsActivity change = Robolectric.buildActivity(AddEducationsActivity.class,
                reopen(edit, adding, add, R.id.rvProfileEducation_edit, name)).setup().get();
        // Waits until the saved name has filled the form, so the degree change applies to the
        // loaded entry.
        await(() -> text(change, R.id.name_education).equals(name));
        fill(change, R.id.degree, "Master");
        change.findViewById(R.id.send_educ).performClick();
        await(change::isFinishing);
        assertEquals("Master", last(user(me()).optJSONArray("educations")).optString("degree"));
    }

    @Test
    public void j30_addAndEditACertificate() {
        MyselfEditActivity edit = editScreen();
        edit.findViewById(R.id.btn_add_certif_more).performClick();
        Intent adding = started(edit);
        AddCertificationActivity add = Robolectric.buildActivity(AddCertificationActivity.class, adding).setup().get();
        String title = "Forklift licence " + System.nanoTime();
        // The unique title lets reopen find this certificate in the list.
        fill(add, R.id.name_certificate, title, R.id.number_certificate, "FL-7", R.id.date_certificate, "15032019");
        add.findViewById(R.id.send_certificate).performClick();
        await(add::isFinishing);
        JSONObject entry = last(user(me()).optJSONArray("certificates"));
        assertEquals(title, entry.optString("title"));
        assertEquals(1552608000L, entry.optLong("certificateDate"));

        AddCertificationActivity change = Robolectric.buildActivity(AddCertificationActivity.class,
                reopen(edit, adding, add, R.id.rvProfileCertif_edit, title)).setup().get();
        // The filled number field shows that the entry has loaded into the form.
        await(() -> text(change, R.id.number_certificate).equals("FL-7"));
        fill(change, R.id.name_certificate, "First aid", R.id.number_certificate, "FA-1");
        change.findViewById(R.id.send_certificate).performClick();
        await(change::isFinishing);
        entry = last(user(me()).optJSONArray("certificates"));
        assertEquals("First aid", entry.optString("title"));
        assertEquals("FA-1", entry.optString("number"));

        // a screen the system closes stops checking its form
        Robolectric.buildActivity(AddCertificationActivity.class, adding).setup().pause().stop().destroy();
        // Runs a second of delayed tasks, so anything the destroyed screen posted gets its chance
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A next-task time of Duration.ZERO means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void j31_reviewsAndSkillRatingsOfAUser() {
        long ben = BEN;
        // anna creates the task, ben offers himself for it and anna approves him; only then are
        // the review and skill ratings for ben sent.
        long taskId = task(1);
        TestServer.signIn("ben@telvador.example", "secret2");
        // data blocks until each request has answered, so the steps reach the server in order.
        data(YMApi.tasks().suggest(YMParameters.from("taskId", taskId)));
        TestServer.signIn("anna@telvador.example", "secret1");
        data(YMApi.tasks().approve(YMParameters.from("taskId", taskId, "userId", ben)));
        String review = "Spotless flat, task " + taskId;
        data(YMApi.feedbacks().addReview(YMParameters.from("taskId", taskId, "userId", ben,
                "task_rating", 5, "communication_rating", 4, "description", review)));
        data(YMApi.feedbacks().reviewRatingSkills(YMParameters.from("taskId", taskId, "userId", ben,
                "ratings", "[{\"id\":1,\"rating\":80}]")));

        ProfileViewActivity a = shown(Robolectric.buildActivity(ProfileViewActivity.class,
                new Intent().putExtra("userID", ben)).setup().get());
        View root = a.findViewById(R.id.pager);
        // Each text is polled because the pager's pages fill asynchronously.
        await(() -> find(root, review) != null);
        await(() -> find(root, "House cleaning") != null);
        await(() -> find(root, "80%") != null);
        View reviews = a.findViewById(R.id.rv_list_review);
        // row climbs from the review text to its list item; the avatar opens the reviewer's
        // profile, anna's, whose id is 1 as the first seed user.
        row(reviews, find(reviews, review)).findViewById(R.id.avatar_item_review).performClick();
        assertEquals(1, started(a).getLongExtra("userID", 0));
    }

    @Test
    public void j32_imageViewerPickerAndCrop() throws Exception {
        // A green PNG is uploaded and a task is created that refers to the photo's id; the task's
        // date is given in seconds, one day ahead.
        long photo = data(YMApi.photos().upload(png(Color.GREEN.getRGB()))).optLong("id");
        long taskId = data(YMApi.tasks().create(YMParameters.from("categoryId", 1, "subcategoryId", 3, "price", 30,
                "price_type", "complete", "hours", 1, "date", System.currentTimeMillis() / 1000 + 86400,
                "lat", 52.52, "lon", 13.40, "description", "Windows, see the photo", "images", photo))).optLong("id");
        TaskViewActivity task = Robolectric.buildActivity(TaskViewActivity.class, new Intent().putExtra("task_id", taskId)).setup().get();
        ViewPager photos = task.findViewById(R.id.view_pager);
        // The pager holds one page for the one photo; tapping it opens the viewer with the intent
        // the task screen launched.
        await(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started(task)).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        // The gallery holds one blue picture; it goes through the picker and the crop onto an education.
        File picture = png(Color.BLUE.getRGB());
        // Every query returns one row pointing at the blue PNG; MatrixCursor.addRow needs exactly
        // one value per column, so the projection asked for must have six columns.
        ContentProvider gallery = new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{1, 7, "Camera", picture.getPath(), System.currentTimeMillis(), 0});
                return cursor;
            }
            // @formatter:off
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
            // @formatter:on
        };
        // Registered under MediaStore's authority, so gallery queries through the content resolver
        // reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        // The system creates the manifest's providers when the process starts; Robolectric only on first use.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "de.telvador.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddEducationsActivity education = Robolectric.buildActivity(AddEducationsActivity.class).setup().get();
        RecyclerView tiles = education.findViewById(R.id.recyclerPhoto);
        // One tile at first; the picked picture must add a second.
        await(() -> tiles.getChildCount() == 1);
        tiles.getChildAt(0).performClick();
        // The tile opens an image sheet, and its gallery option starts the internal picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery_certificate).performClick();
        Intent pick = started(education);
        InternalImagePickerActivity picker = Robolectric.buildActivity(InternalImagePickerActivity.class, pick).setup().get();
        await(() -> picker.findViewById(R.id.gv_images) != null
                && ((RecyclerView) picker.findViewById(R.id.gv_images)).getChildCount() == 1);
        ((RecyclerView) picker.findViewById(R.id.gv_images)).getChildAt(0).performClick();
        Intent cropIntent = started(picker);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop button is found by its label text, and pressing it sets the crop screen's
        // result.
        find(crop.findViewById(android.R.id.content), picker.getString(R.string.crop_button)).performClick();
        // Robolectric does not pass results between the activities it builds, so each screen is
        // handed its child's result by hand: crop to picker, then picker to education.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The picker must finish as soon as it has the crop.
        assertTrue(picker.isFinishing());
        shadowOf(education).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> tiles.getChildCount() == 2);
    }

    // ---- helpers

    /** Play's answer for a subscription bought at the given time (test-only: no purchase is made). */
    private static final class PaidOnPlay extends BillingProcessor {
        /**
         * The only product id isSubscribed reports as bought.
         */
        private final String sku;
        /**
         * Purchase time in milliseconds, written into the receipt JSON.
         */
        private final long time;

        PaidOnPlay(Context context, String sku, long time) {
            // No license key and no handler are passed; only the two overridden lookups are used
            // by the sync.
            super(context, null, null);
            this.sku = sku;
            this.time = time;
        }

        @Override
        public boolean isSubscribed(String productId) {
            return productId.equals(sku);
        }

        @Override
        public TransactionDetails getSubscriptionTransactionDetails(String productId) {
            // Builds the receipt JSON Play would return: product id, purchase time, purchase state
            // 0 and a token made from the time; the signature is empty.
            return new TransactionDetails(new PurchaseInfo("{\"productId\":\"" + productId + "\",\"purchaseTime\":" + time + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + time + "\"}", ""));
        }
    }

    /**
     * Fails after ten seconds by wall clock, not looper time.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        // The condition is checked before each idle, so one that already holds returns at once; ok
        // keeps the last result, so a condition met on the final check passes.
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    private static JSONObject data(YMRequest request) {
        // Blocks on the request's Observable, which must emit exactly one response, and returns
        // the response's "data" object, or null when it is absent.
        return request.asObservable().toBlocking().single().json.optJSONObject("data");
    }

    /** The server's user, read with user/get as the app reads it. */
    private static JSONObject user(long id) {
        // The same users/get request the app sends, so assertions see the record as the app does.
        return data(YMApi.users().get(YMParameters.from("id", id)));
    }

    private static long me() {
        // The token holds the user id as a string.
        return Long.parseLong(YMAccessToken.currentToken().userId);
    }

    /** A task of anna's (House cleaning) that starts in the given days. */
    private static long task(int days) {
        // The date is the current Unix time in seconds plus days × 86400; the L suffix keeps that
        // product in long arithmetic.
        return data(YMApi.tasks().create(YMParameters.from("categoryId", 1, "subcategoryId", 2, "price", 20,
                "price_type", "per_hour", "hours", 2, "date", System.currentTimeMillis() / 1000 + days * 86400L,
                "lat", 52.52, "lon", 13.40, "description", "Clean the stairs"))).optLong("id");
    }

    private static <T extends Activity> T shown(T a) {
        // A screen counts as shown once its username text is non-empty.
        await(() -> text(a, R.id.profileUsernameTv).length() > 0);
        return a;
    }

    private static ProfileViewActivity myProfile() {
        return shown(Robolectric.buildActivity(ProfileViewActivity.class).setup().get());
    }

    private static MyselfEditActivity editScreen() {
        MyselfEditActivity a = Robolectric.buildActivity(MyselfEditActivity.class).setup().get();
        await(() -> text(a, R.id.input_full_name).length() > 0);
        return a;
    }

    private static Intent started(Activity a) {
        // The one-element array lets the lambda hand out the intent it found;
        // getNextStartedActivity consumes each intent, so successive calls return successive
        // launches.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The colour the view shows a tenth of its width in, halfway down. */
    private static int pixel(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // For a 200 × 48 view the sampled pixel is (20, 24).
        return bitmap.getPixel(v.getWidth() / 10, v.getHeight() / 2);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets texts by pairs of view id and text. */
    private static void fill(Activity a, Object... idsAndTexts) {
        // Even positions hold view ids and odd positions the texts; an odd count runs past the
        // end, and wrong types throw ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        // Runs a second of delayed main-looper tasks so the work that typing schedules is done
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Hands the edit screen the result of the add screen it started, then taps the new entry in
     * its list; returns the edit screen's intent for that entry.
     */
    private static Intent reopen(Activity edit, Intent adding, Activity add, int list, String text) {
        // Only the result code is passed; the data intent is null.
        shadowOf(edit).receiveResult(adding, shadowOf(add).getResultCode(), null);
        View root = edit.findViewById(list);
        await(() -> find(root, text) != null);
        row(root, find(root, text)).performClick();
        return started(edit);
    }

    /** The item of the list that holds the view. */
    private static View row(View list, View inside) {
        // inside must lie under list; the loop stops at the ancestor that is list's direct child.
        while (inside.getParent() != list) {
            inside = (View) inside.getParent();
        }
        return inside;
    }

    private static JSONObject last(JSONArray a) {
        // An empty array gives index -1, and optJSONObject then returns null.
        return a.optJSONObject(a.length() - 1);
    }

    /** The view under root that shows the text, or null. */
    private static View find(View root, String text) {
        // Matches by contains, so a short text such as "80%" is found inside a longer label; the
        // search is depth-first and returns the first match in child order.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, Class<? extends View> type) {
        // Clicks the root itself and then every matching descendant, nested matches included.
        if (type.isInstance(root)) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), type);
        }
    }

    /** A small PNG file, one colour, as a camera or gallery would hold it. */
    private static File png(int rgb) throws Exception {
        // 40 × 30 pixels, every one set to the same colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // The temp file is left in place; its path is later handed to the gallery provider or the
        // crop screen.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Opens the image sheet with the source view, picks the gallery, and hands the screen what the
     * picker returns there: the crop of a picture of one colour.
     */
    private static void pickImage(Activity a, int source, int rgb) throws Exception {
        a.findViewById(source).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        Intent picker = started(a);
        // Instead of driving the picker, the crop screen is started directly on a fresh PNG; the
        // picker's intent was taken first, so started(a) below returns the crop intent.
        CropImage.activity(Uri.fromFile(png(rgb))).start(a);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started(a)).setup().get();
        find(crop.findViewById(android.R.id.content), a.getString(R.string.crop_button)).performClick();
        // The crop's result is delivered as the answer to the picker's request.
        shadowOf(a).receiveResult(picker, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        await(() -> a.findViewById(R.id.send_change).getVisibility() == View.VISIBLE);
    }

    /** The colour in the middle of the picture the server keeps under the photo's URL. */
    private static Color colour(JSONObject photo) throws Exception {
        // Loads the picture from its URL and samples the pixel at its centre.
        BufferedImage image = ImageIO.read(new java.net.URL(photo.optString("url")));
        return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
    }
}
