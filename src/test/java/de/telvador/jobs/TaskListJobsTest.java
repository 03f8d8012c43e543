/*
 * Runs the app's map, task-list, task-creation and card screens end to end under Robolectric. Each
 * test signs in through TestServer, builds activities, clicks their views and reads the result
 * back through YMApi requests run by sdk. idle, waitFor and item pump the main looper so the
 * screens' asynchronous work settles before each check. HostMap answers the map's delegate calls
 * through dynamic proxies: it records the markers and listeners the app sets, and it fires the
 * camera-idle listener after each move, so code that loads tasks for the visible region runs.
 * newTask, toPaymentStep and confirm are shared steps, and toPaymentStep expects the map step of a
 * CreateTaskBaseActivity to be in fragment_wrapper.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.activity.AddCardActivity;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.adapters.FindWorkListAdapter;
import de.telvador.presentation.ui.fragments.newtask.ChooseNewPriceFragment;
import de.telvador.presentation.ui.fragments.newtask.ChooseProposedCandidateFragment;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J10-J14: the map, the task lists, creating and editing a task, the payment card.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListJobsTest {

    /**
     * Base64 text of the PNG that photo() decodes with java.util.Base64 and writes to a file for
     * the crop screen.
     */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Runs before every test: TestServer.get() first, then the Picasso provider registration the
     * test relies on.
     */
    @Before
    public void setUp() {
        TestServer.get();
        // Android creates the manifest's providers as the process starts: Picasso takes its
        // context there.
        Robolectric.setupContentProvider(PicassoProvider.class, "de.telvador.com.squareup.picasso");
    }

    @Test
    public void j10_mapOfTasks() {
        TestServer.signIn("ben@telvador.example", "secret2");
        // Ben's task goes at this exact point, and markerAt later finds its marker by this same
        // LatLng.
        LatLng place = new LatLng(52.4431, 13.2915);
        long id = newTask(place, "complete");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building HostMap calls onMapReady of the fragment tagged map, so the app sets its
        // listeners and adds its markers on HostMap.
        HostMap host = new HostMap((OnMapReadyCallback) main.getSupportFragmentManager().findFragmentByTag("map"));
        waitFor(() -> host.markers.size() > 0);
        assertTrue(DataManager.getInstance().getStringFromPreferences("map_tasks").contains("\"id\":" + id));

        // At zoom 19 the visible region is place plus or minus 360/2^19, about 0.00069 degrees, so
        // the camera-idle reload is centred on place.
        host.move(place, 19);
        waitFor(() -> host.markers.containsValue(place));
        // Calls the listener the app passed to setOnMarkerClickListener, with the proxy that
        // addMarker returned for place, as a tap would.
        host.fire("MarkerClickListener", host.markerAt(place));
        // getNextStartedActivity takes started intents one at a time in order, so the fab check
        // below reads only what the fab click started.
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskViewActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(id, task.getLongExtra("task_id_map", 0));
        main.findViewById(R.id.fab_add_task).performClick();
        assertEquals(TaskCategoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A GPS fix reported while the task-creation screen starts must reach the signed-in user's
     * record on the server.
     */
    @Test
    public void j11_reportingMyLocation() {
        TestServer.signIn("anna@telvador.example", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the app's location request is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5301);
        fix.setLongitude(13.3842);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow LocationManager keeps this fix as the GPS provider's last known location and
        // passes it to registered listeners.
        shadowOf(locations).simulateLocation(fix);
        // The location step of a new task asks for the last location.
        Robolectric.buildActivity(CreateTaskBaseActivity.class, new Intent(app, CreateTaskBaseActivity.class)
                .putExtra("category", 1).putExtra("subcategory", 2)).setup();
        // Reads Anna's own record by the user id in the current token; waitFor polls it until the
        // uploaded latitude equals the fix's.
        YMRequest me = YMApi.users().get(YMParameters.from("id", Long.parseLong(YMAccessToken.currentToken().userId)));
        waitFor(() -> sdk(me).optJSONObject("data").optJSONObject("location").optDouble("lat") == 52.5301);
    }

    @Test
    public void j12_tasksTabWithMyTasksAndMyResponses() {
        // Ben owns bens and other, which lie about 0.001 degrees apart.
        TestServer.signIn("ben@telvador.example", "secret2");
        long bens = newTask(new LatLng(52.4460, 13.5750), "complete");
        long other = newTask(new LatLng(52.4450, 13.5740), "complete");
        // From here on Anna is signed in, so My tasks and Find work are hers.
        TestServer.signIn("anna@telvador.example", "secret1");
        // Anna responds to Ben's task, which is what puts bens in her Find work list.
        sdk(YMApi.tasks().suggest(YMParameters.from("taskId", bens)));
        // annas lies about 0.001 degrees from bens, so a region around bens holds all three tasks.
        long annas = newTask(new LatLng(52.4470, 13.5760), "per_hour");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tasks).performClick();
        idle();
        RecyclerView mine = main.findViewById(R.id.list_my_task);
        RecyclerView work = main.findViewById(R.id.list_find_work);
        // the unselected tab's title ("My work") can be read on the bar
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab bar's fill colour must contrast with the default tab text colour by a ratio of
        // at least 3.
        int bar = ((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(tabs.getTabTextColors().getDefaultColor(), bar) >= 3);
        waitFor(() -> ids(mine).contains(annas) && ids(work).contains(bens));

        // Each load of the map reloads the lists; after one near Ben's tasks My tasks holds only Anna's.
        int[] reloads = {0};
        // Counts onChanged calls on My tasks' adapter, which the waits below take as list reloads.
        mine.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        HostMap host = new HostMap((OnMapReadyCallback) main.getSupportFragmentManager().findFragmentByTag("map"));
        // One reload is expected once the HostMap constructor has made the map ready, and one more
        // after the move below.
        waitFor(() -> reloads[0] == 1);
        // At zoom 12 the region is the centre plus or minus 360/4096, about 0.088 degrees, which
        // covers all three tasks, so other is missing from My tasks because Ben owns it.
        host.move(new LatLng(52.4460, 13.5750), 12);
        waitFor(() -> reloads[0] == 2);
        assertTrue(ids(mine).contains(annas) && !ids(mine).contains(other));

        // Clicking the photo of Ben's task in Find work must open TaskViewActivity for that task
        // with myWork set.
        item(work, ids(work).indexOf(bens)).findViewById(R.id.task_photo).performClick();
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(bens, task.getLongExtra("task_id", 0));
        assertTrue(task.getBooleanExtra("myWork", false));
    }

    /**
     * Creates a task from category to confirmation as Anna, with a gallery photo, then checks what
     * the server stored and the proposed candidates.
     */
    @Test
    public void j13_createTaskThroughItsSteps() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TaskCategoryActivity categories = Robolectric.buildActivity(TaskCategoryActivity.class).setup().get();
        // Picks the first category, and idle lets the subcategory list fill before its first row
        // is clicked.
        item(categories.findViewById(R.id.rv_category), 0).performClick();
        idle();
        item(categories.findViewById(R.id.list), 0).performClick();
        // The subcategory click only records the intent on the shadow, so CreateTaskBaseActivity
        // is built from it here.
        CreateTaskBaseActivity create = Robolectric.buildActivity(CreateTaskBaseActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        LatLng place = new LatLng(52.4702, 13.4412);
        toPaymentStep(create, place, "25");

        // The first cell of the photos list opens a chooser dialog whose gallery button starts the
        // picker, and the picker's result is the intent photo() gets from the crop screen.
        item(create.findViewById(R.id.photos_list), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery_certificate).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, photo(create));
        ((EditText) create.findViewById(R.id.input_description)).setText("Clean the stairs.");
        confirm(create);
        waitFor(() -> fragment(create) instanceof ChooseProposedCandidateFragment);

        // The candidate step's arguments carry the new task's id, which is then read back from the
        // server.
        long id = fragment(create).getArguments().getLong("task_id");
        JSONObject task = sdk(YMApi.tasks().get(YMParameters.from("id", id))).getJSONObject("data");
        assertEquals(place.latitude, task.getJSONObject("location").getDouble("lat"), 1e-9);
        // The fields are joined into one string so a mismatch shows all of them: price 25 reads
        // back as 25.0, and hours is the 2 that toPaymentStep typed.
        assertEquals("25.0 2 per_hour cash Clean the stairs.", task.getDouble("price") + " " + task.getInt("hours")
                + " " + task.getString("price_type") + " " + task.getString("payment_type") + " "
                + task.getString("description"));
        assertEquals(1, task.getJSONArray("images").length());
        // Ben cleans houses near by: he is proposed.
        RecyclerView candidates = create.findViewById(R.id.taskViewCandidatesRecyclerView);
        waitFor(() -> candidates.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < candidates.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(candidates, i).findViewById(R.id.candidate_name)).getText().toString());
        }
        assertTrue(names.contains("Ben"));
        // nobody has confirmed an invitation to the new task
        assertEquals(View.GONE, item(candidates, names.indexOf("Ben")).findViewById(R.id.text_confirm).getVisibility());
    }

    @Test
    public void j13_editTask() {
        TestServer.signIn("anna@telvador.example", "secret1");
        long id = newTask(new LatLng(52.4811, 13.3298), "complete");
        // Opened with edit_mode and task_id, the screen loads the existing task, and waitFor holds
        // until a step fragment is in fragment_wrapper.
        CreateTaskBaseActivity edit = Robolectric.buildActivity(CreateTaskBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskBaseActivity.class)
                        .putExtra("edit_mode", true).putExtra("task_id", id)).setup().get();
        waitFor(() -> fragment(edit) != null);
        toPaymentStep(edit, new LatLng(52.4822, 13.3301), "35");
        // The description step shows the text newTask posted, so the existing task was loaded.
        assertEquals("Walk the dog.", ((EditText) edit.findViewById(R.id.input_description)).getText().toString());
        confirm(edit);
        // After saving, the edit may either show the candidate step or finish, and both count.
        waitFor(() -> fragment(edit) instanceof ChooseProposedCandidateFragment || edit.isFinishing());

        JSONObject task = sdk(YMApi.tasks().get(YMParameters.from("id", id))).optJSONObject("data");
        // The saved task has toPaymentStep's price of 35 and the new place's latitude, and its
        // price type is complete.
        assertEquals("35.0 complete 52.4822", task.optDouble("price") + " " + task.optString("price_type") + " "
                + task.optJSONObject("location").optDouble("lat"));
    }

    @Test
    public void j13_missingPriceIsCaughtByThePriceStep() {
        TestServer.signIn("anna@telvador.example", "secret1");
        CreateTaskBaseActivity create = Robolectric.buildActivity(CreateTaskBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskBaseActivity.class)
                        .putExtra("category", 1).putExtra("subcategory", 2)).setup().get();
        // With an empty price the price step stays current and the latest dialog shows
        // R.string.price_error.
        toPaymentStep(create, new LatLng(52.4900, 13.4000), "");
        assertTrue(fragment(create) instanceof ChooseNewPriceFragment);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(create.getString(R.string.price_error),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void j13_startEarlyNextYearIsAccepted() {
        TestServer.signIn("anna@telvador.example", "secret1");
        CreateTaskBaseActivity create = Robolectric.buildActivity(CreateTaskBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskBaseActivity.class)
                        .putExtra("category", 1).putExtra("subcategory", 2)).setup().get();
        // Only the place step is done here, with the same moves as the first half of
        // toPaymentStep, and btn_next then shows the step holding the date field.
        new HostMap((OnMapReadyCallback) fragment(create)).move(new LatLng(52.4900, 13.4000), 15);
        idle();
        create.findViewById(R.id.btn_next).performClick();
        idle();
        // 1 January of next year at 00:00: a day of the year and an hour below today's
        create.findViewById(R.id.task_date_place).performClick();
        idle();
        // The date and time pickers are found by type anywhere under the latest dialog's decor
        // view.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        ((DatePicker) find(picker, DatePicker.class)).updateDate(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        ((TimePicker) find(picker, TimePicker.class)).setHour(0);
        ((TimePicker) find(picker, TimePicker.class)).setMinute(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The expected text has day, short month and hours:minutes but no year, so the check does
        // not depend on which year the test runs in.
        assertEquals("01 Jan 00:00", ((TextView) create.findViewById(R.id.date_task)).getText() + " "
                + ((TextView) create.findViewById(R.id.hours_task)).getText());
    }

    /**
     * Depth-first search in child order for the first descendant that is an instance of type,
     * subclasses included. group itself is not tested, and null comes back when nothing matches.
     */
    private static View find(ViewGroup group, Class<? extends View> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child
                    : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A card saved on AddCardActivity comes back to the payment step masked to its last four
     * digits, and opening the form again shows the stored expiry.
     */
    @Test
    public void j14_paymentCard() {
        TestServer.signIn("anna@telvador.example", "secret1");
        CreateTaskBaseActivity create = Robolectric.buildActivity(CreateTaskBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskBaseActivity.class)
                        .putExtra("category", 1).putExtra("subcategory", 2)).setup().get();
        toPaymentStep(create, new LatLng(52.4910, 13.4010), "40");
        create.findViewById(R.id.btn_add_card).performClick();
        Intent cardIntent = shadowOf(create).getNextStartedActivity();
        // AddCardActivity is built from the intent that btn_add_card started, and that intent is
        // kept so the result can be delivered.
        AddCardActivity card = Robolectric.buildActivity(AddCardActivity.class, cardIntent).setup().get();
        ((EditText) card.findViewById(R.id.number_card)).setText("4111 1111 1111 1234");
        ((EditText) card.findViewById(R.id.exp_date)).setText("0230");
        ((EditText) card.findViewById(R.id.number_cvv)).setText("123");
        card.findViewById(R.id.btn_save_card).performClick();
        assertTrue(card.isFinishing());
        // Activities built separately by Robolectric are not linked, so the card screen's result
        // code and intent are handed to create directly.
        shadowOf(create).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();
        assertEquals("**** 1234", ((TextView) create.findViewById(R.id.num_card)).getText().toString());

        // The card is kept: the form shows it again.
        card = Robolectric.buildActivity(AddCardActivity.class, cardIntent).setup().get();
        // A second form built from the same intent shows the typed 0230 as 02/30.
        assertEquals("02/30", ((EditText) card.findViewById(R.id.exp_date)).getText().toString());
    }

    /** Creates a task of the signed-in user through the SDK, a day ahead. */
    static long newTask(LatLng place, String priceType) {
        // date is now in epoch seconds plus 86400, which is one day ahead. optLong gives 0 when
        // the answer lacks data.id, and sdk throws an AssertionError on an SDK error.
        return sdk(YMApi.tasks().create(YMParameters.from("categoryId", 33, "subcategoryId", 34, "price", 12,
                "urgency", "immediately", "hours", 1, "payment_type", "cash", "price_type", priceType,
                "description", "Walk the dog.", "date", System.currentTimeMillis() / 1000 + 86400,
                "lat", place.latitude, "lon", place.longitude))).optJSONObject("data").optLong("id");
    }

    /** Steps 2 and 3: the place (the map dragged there) and the price for two hours. */
    static void toPaymentStep(CreateTaskBaseActivity create, LatLng place, String price) {
        // fragment(create) must be the map step, because it is cast to OnMapReadyCallback.
        HostMap host = new HostMap((OnMapReadyCallback) fragment(create));
        // move only posts the camera-idle event, and idle runs it so the place step has the new
        // camera before Next is clicked.
        host.move(place, 15);
        idle();
        create.findViewById(R.id.btn_next).performClick();
        idle();
        ((EditText) create.findViewById(R.id.price_value)).setText(price);
        ((EditText) create.findViewById(R.id.hour_value)).setText("2");
        // Hours are always 2, and btn_complete_layout then finishes the price step.
        create.findViewById(R.id.btn_complete_layout).performClick();
        idle();
    }

    /** Step 4's button and the dialog's YES. */
    static void confirm(CreateTaskBaseActivity create) {
        // The latest dialog must be the MaterialDialog this click opens, and its POSITIVE action
        // confirms.
        create.findViewById(R.id.next_create).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The photo the gallery picker returns: the crop screen's cut of an image file. */
    static Intent photo(Activity from) throws Exception {
        // The decoded PNG goes to photo.png in the activity's cache dir, the file the crop screen
        // opens.
        File image = new File(from.getCacheDir(), "photo.png");
        Files.write(image.toPath(), Base64.getDecoder().decode(PNG));
        // start only records the crop intent on the shadow, and CropImageActivity is then built
        // from that intent.
        CropImage.activity(Uri.fromFile(image)).start(from);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The clicked view is found by position under android.R.id.content, as child 1 of the
        // root's child 1; its click sets the crop result that is returned.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        return shadowOf(crop).getResultIntent();
    }

    static Fragment fragment(FragmentActivity activity) {
        // Idling first lets pending fragment transactions run before the lookup in
        // fragment_wrapper.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
    }

    static View item(RecyclerView list, int position) {
        idle();
        // Measuring and laying out at a fixed 480 by 2000 px makes the list bind holders for the
        // rows that fit. A position outside that area has no holder, so
        // findViewHolderForAdapterPosition returns null and .itemView throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        // A null adapter gives an empty list. FindWorkListAdapter is read through getItem(i).id,
        // and any other adapter through getItemId(i).
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            ids.add(list.getAdapter() instanceof FindWorkListAdapter
                    ? ((FindWorkListAdapter) list.getAdapter()).getItem(i).id : list.getAdapter().getItemId(i));
        }
        return ids;
    }

    static JSONObject sdk(YMRequest request) {
        // The array cell lets the anonymous listener hand back either the response JSON or an
        // AssertionError, and it stays null if neither callback ran.
        Object[] result = new Object[1];
        request.executeSyncWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                result[0] = response.json;
            }

            @Override
            public void onError(YMError error) {
                result[0] = new AssertionError(error.toString());
            }
        });
        // The error is rethrown on the test thread, so the test fails with the SDK error's text.
        if (result[0] instanceof AssertionError) {
            throw (AssertionError) result[0];
        }
        return (JSONObject) result[0];
    }

    static void idle() {
        // Runs every task that is due on the main looper, which is how posted work such as
        // HostMap's camera-idle event gets run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 10 s. Each round idles the main looper and yields so other threads can
        // deliver their results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Google's map as its host drives it: ready for the app's callback, a camera that reports idle
     * after each move, the markers the app adds, and the listeners the app sets, fired as a touch
     * would.
     */
    static final class HostMap implements InvocationHandler {
        /**
         * Keys are the setter names without setOn, so setOnCameraIdleListener gives
         * CameraIdleListener. Each value holds the setter's parameter type and the listener
         * object.
         */
        final Map<String, Object[]> listeners = new HashMap<>();
        /**
         * Maps each marker proxy to its position in the order markers were added. Lookups call the
         * proxy's hashCode and equals, which invoke answers by identity.
         */
        final Map<Object, LatLng> markers = new LinkedHashMap<>();
        /**
         * The camera starts at 0,0 with zoom 2 until the app or a test moves it.
         */
        CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

        HostMap(OnMapReadyCallback app) {
            // Every camera-update factory call returns a wrapped pair of method name and
            // arguments, so an update built from a target and zoom 15 becomes {name, [target,
            // 15f]}, which moveCamera later unpacks.
            InvocationHandler update = (p, m, a) -> ObjectWrapper.wrap(new Object[]{m.getName(), a});
            // The factories are set before onMapReady, so updates the app builds inside its
            // callback already use this handler.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, update));
            BitmapDescriptorFactory.zza(proxy(zze.class, update));
            // GoogleMap wraps a delegate proxy handled by this instance. onMapReady lets the app
            // register listeners and add markers, and idle then runs whatever the app posted.
            app.onMapReady(new GoogleMap(proxy(IGoogleMapDelegate.class, this)));
            idle();
        }

        void move(LatLng target, float zoom) {
            // The idle listener is posted rather than called, so it fires on the next idle of the
            // main looper and reads the camera already set here.
            camera = CameraPosition.fromLatLngZoom(target, zoom);
            new Handler(Looper.getMainLooper()).post(() -> fire("CameraIdleListener"));
        }

        /**
         * Scans in insertion order for the first marker whose stored position equals position
         * exactly, and throws AssertionError when there is none.
         */
        Object markerAt(LatLng position) {
            for (Map.Entry<Object, LatLng> e : markers.entrySet()) {
                if (e.getValue().equals(position)) {
                    return e.getKey();
                }
            }
            throw new AssertionError("no marker at " + position);
        }

        /**
         * Reflectively calls the first declared method of the stored listener type on the stored
         * listener, with args. listener must have been registered through a setOn... call.
         */
        Object fire(String listener, Object... args) {
            Object[] l = listeners.get(listener);
            try {
                return ((Class<?>) l[0]).getDeclaredMethods()[0].invoke(l[1], args);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            // Map, marker, projection and UI-settings proxies all share this handler, so one
            // switch on the method name answers them all, and p tells which proxy was called.
            switch (m.getName()) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera":
                    // a[0] wraps the pair built by the update factory handler, and element 1 is
                    // the factory's argument array. When there is no zoom argument the current
                    // zoom is kept.
                    Object[] args = (Object[]) ((Object[]) ObjectWrapper.unwrap((IObjectWrapper) a[0]))[1];
                    move((LatLng) args[0], args.length > 1 ? (Float) args[1] : camera.zoom);
                    return null;
                // Each new marker is a proxy handled here, so its own getPosition, setPosition and
                // remove calls come back to this switch with p set to the marker.
                case "addMarker":
                    Object marker = proxy(zzt.class, this);
                    markers.put(marker, ((MarkerOptions) a[0]).getPosition());
                    return marker;
                case "getPosition":
                    return markers.get(p);
                case "setPosition":
                    return markers.put(p, (LatLng) a[0]);
                case "remove":
                    return markers.remove(p);
                case "zzj":
                case "equals":
                    // With no arguments the call returns the proxy's identity hash, and with one
                    // argument it compares identities, so a marker key only matches itself.
                    return a == null ? System.identityHashCode(p) : p == a[0];
                case "hashCode":
                    // Needed because the markers map hashes its proxy keys, and the proxy routes
                    // hashCode to this handler.
                    return System.identityHashCode(p);
                case "getProjection":
                    return proxy(IProjectionDelegate.class, this);
                case "getVisibleRegion":
                    // d is the half-width in degrees, 360/2^zoom: zoom 15 gives about 0.011 and
                    // zoom 2 gives 90. The region is the square from target minus d to target plus
                    // d in latitude and longitude.
                    double d = 360 / Math.pow(2, camera.zoom);
                    LatLng sw = new LatLng(camera.target.latitude - d, camera.target.longitude - d);
                    LatLng ne = new LatLng(camera.target.latitude + d, camera.target.longitude + d);
                    return new VisibleRegion(sw, sw, ne, ne, new LatLngBounds(sw, ne));
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, this);
                default:
                    // Any setOn... call stores its listener, replacing an earlier one stored under
                    // the same name.
                    if (m.getName().startsWith("setOn")) {
                        listeners.put(m.getName().substring(5), new Object[]{m.getParameterTypes()[0], a[0]});
                    }
                    // A proxy that returns null for a primitive return type throws
                    // NullPointerException, so boolean, int and float methods get false, 0 and 0f.
                    // Every other method, void included, gets null.
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0
                            : r == float.class ? (Object) 0f : null;
            }
        }

        static <T> T proxy(Class<T> type, InvocationHandler handler) {
            // Builds a dynamic proxy that implements only type, loaded by type's class loader and
            // routed to handler.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }
    }
}
