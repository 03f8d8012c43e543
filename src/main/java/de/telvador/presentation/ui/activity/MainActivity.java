package de.telvador.presentation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.telvador.MessageBroadcastReceiver;
import de.telvador.R;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.domain.CategoriesManager;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.fcm.FCMEventService;
import de.telvador.domain.fcm.TokenManager;
import de.telvador.domain.interactor.GetLocalDialogs;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.fragments.DialogsFragment;
import de.telvador.presentation.ui.fragments.MapFragment;
import de.telvador.presentation.ui.fragments.TaskListFragmentNew;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.widget.BottomNavigationViewHelper;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.Subscription;

/**
 * Host screen with bottom navigation. The map, task list and dialogs tabs are fragments that stay
 * added and are switched by show/hide, so their state survives. The profile tab opens a separate
 * activity.
 */
public class MainActivity extends CheckLanguageActivity {

    MessageBroadcastReceiver br;
    String tempToken = null;

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.bottom_navigation)
    BottomNavigationViewEx bottomNavigation;
    @BindView(R.id.activity_main)
    ScrimInsetsFrameLayout activityMain;

    IntentFilter intFilt;

    /**
     * Id of the tab the listener last handled. It starts at -1, so the first selection always
     * runs.
     */
    private int currentTabId = -1;
    /**
     * Holds the map tab id only while the map is the current tab; otherwise -1.
     */
    private int currentTabMap = -1;

    MapFragment fragmentmap;
    DialogsFragment fragmentDialog;
    TaskListFragmentNew fragmentTask;
    /**
     * Static so the static badge methods can reach it. It is set in initTabs, so
     * updateDialogsCounter needs onCreate to have run first.
     */
    static Badge dialogBadge;

    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YesmanApplication.instance.onActivityCreated(this, savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Feedback ratings, the FCM service and token handling run only for a logged-in user.
        if (YMSdk.isLoggedIn()) {
            YesmanLogger.v("Kira", "MainActivity create: logged in");
            CategoriesManager.getInstance().loadFeedbackSkillsRating();

            // checkPlayServices may show a resolution dialog or finish this activity. The service
            // starts only when Play services report SUCCESS.
            if (checkPlayServices()) {
                Intent mServiceIntent = new Intent(this, FCMEventService.class);
                startService(mServiceIntent);
            }
            TokenManager.managerToken("main create");
        }
        // The "isDialogs" extra opens on the dialogs tab instead of the map.
        initTabs(getIntent().getBooleanExtra("isDialogs", false));
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // "next_activity" defaults to "main", and only "create_task" has an effect. Its
            // request code 444 falls into the final branch of onActivityResult, which selects the
            // map tab.
            switch (data.getString("next_activity", "main")) {
                case "create_task":
                    Intent intent = new Intent(this, TaskCategoryActivity.class);
                    startActivityForResult(intent, 444);
            }
        }

        // Creates br and intFilt. onResume reuses intFilt, so this has to run in onCreate first.
        registerBroadcastReceiver();
        CategoriesManager.getInstance().loadSkill();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        YesmanApplication.instance.onActivityDestroyed(this);

        // loadSubscription may never have been assigned.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        YesmanApplication.instance.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(br, intFilt);
        recalculateDialogBadge();
        YesmanApplication.instance.onActivityResumed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 321 is the profile screen's request code. Result 123 sends the user to login and closes
        // this screen.
        if (requestCode == 321 && resultCode == 123) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (requestCode == 321 && resultCode == Activity.RESULT_CANCELED) {
            TokenManager.managerToken("REQUEST_LOGOUT");
            DataManager.getInstance().boolToPreferences("startLogIn", true);
            bottomNavigation.setSelectedItemId(R.id.tab_map);
            // The listener returns false when the map is already current, which leaves the item
            // unchecked. The check mark is therefore set explicitly.
            bottomNavigation.getMenu().findItem(R.id.tab_map).setChecked(true);
        } else {
            bottomNavigation.setSelectedItemId(R.id.tab_map);
            bottomNavigation.getMenu().findItem(R.id.tab_map).setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the map's bottom sheet first, then clears the dialog selection, and only
        // then leaves the activity.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("map");

        if (mapFragment != null && mapFragment.isSheetVisible()) {
            mapFragment.hideBottomSheet();
        } else if (fragmentDialog != null && fragmentDialog.isVisible() && fragmentDialog.isDialogSelected()) {
            fragmentDialog.unselectDialogs();
        } else {
            super.onBackPressed();
        }
    }

    void registerBroadcastReceiver() {
        br = new MessageBroadcastReceiver();
        intFilt = new IntentFilter();
        intFilt.addAction(Global.BROADCAST_ACTION_update_dialog_badge);
        registerReceiver(br, intFilt);
    }

    private void initTabs(boolean isDialogs) {

        BottomNavigationViewHelper.manageBottomNavigationView(bottomNavigation);

        //index of the dialogs tab in the view
        int ORDER_DIALOGS_TAB = 2;

        // нажатие на кнопку снизу на экране
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            // Reselecting the current tab returns false, so nothing is rebuilt. For a logged-out
            // user the tasks, dialogs and profile tabs open login without changing currentTabId.
            if (item.getItemId() != currentTabId) {
                switch (item.getItemId()) {
                    case R.id.tab_map:
                        currentTabId = item.getItemId();
                        currentTabMap = item.getItemId();
                        displayFragmentMap();
                        return true;

                    case R.id.tab_tasks:
                        if (YMSdk.isLoggedIn()) {
                            currentTabId = item.getItemId();
                            currentTabMap = -1;
                            displayFragmentTask();
                        } else {
                            openLoginScreen();
                        }
                        return true;

                    case R.id.tab_dialogs:
                        if (YMSdk.isLoggedIn()) {
                            TokenManager.managerToken("dialog");
                            currentTabMap = -1;
                            currentTabId = item.getItemId();
                            displayFragmentDialog();
                        } else {
                            openLoginScreen();
                        }
                        return true;

                    case R.id.tab_profile:
                        if (YMSdk.isLoggedIn()) {
                            currentTabMap = -1;
                            currentTabId = item.getItemId();
                            // Profile is an activity, not a fragment. Its result under 321 is
                            // handled in onActivityResult.
                            startActivityForResult(new Intent(MainActivity.this, ProfileViewActivity.class), 321);
                        } else {
                            openLoginScreen();
                        }
                        return true;
                }
            }
            return false;
        });

        // Selecting an item runs the listener above, which adds the first fragment. The listener
        // must therefore be set before this call.
        if (isDialogs) {
            bottomNavigation.setSelectedItemId(R.id.tab_dialogs);
        } else {
            bottomNavigation.setSelectedItemId(R.id.tab_map);
        }

        // Badge on the item view at index 2, the dialogs tab. It stays hidden until a nonzero
        // count arrives.
        dialogBadge = addBadgeAt(ORDER_DIALOGS_TAB, 0);
        dialogBadge.hide(false);

        recalculateDialogBadge();
    }

    /**
     * Creates the map fragment on first use under the tag "map", which onBackPressed looks up. The
     * other fragments are hidden, not removed.
     */
    protected void displayFragmentMap() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragmentmap != null && fragmentmap.isAdded()) {
            ft.show(fragmentmap);
            fragmentmap.setupStatusBarColor();
            fragmentmap.onTasksUpdated();
        } else {
            fragmentmap = MapFragment.newInstance();
            ft.add(R.id.fragment_container, fragmentmap, "map");
        }
        if (fragmentDialog != null && fragmentDialog.isAdded()) {
            // Leaving the dialogs tab clears "openDialog"; displayFragmentDialog sets it back to
            // true.
            DataManager.getInstance().boolToPreferences("openDialog", false);
            ft.hide(fragmentDialog);
        }
        if (fragmentTask != null && fragmentTask.isAdded()) {
            ft.hide(fragmentTask);
        }
        ft.commit();
    }

    protected void displayFragmentTask() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragmentTask != null && fragmentTask != null && fragmentTask.isAdded()) {
            ft.show(fragmentTask);
            fragmentTask.setupStatusBarColor();
        } else {
            fragmentTask = TaskListFragmentNew.newInstance();
            ft.add(R.id.fragment_container, fragmentTask, "tasks_list");
        }
        if (fragmentDialog != null && fragmentDialog.isAdded()) {
            DataManager.getInstance().boolToPreferences("openDialog", false);
            ft.hide(fragmentDialog);
        }
        if (fragmentmap != null && fragmentmap.isAdded()) {
            ft.hide(fragmentmap);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    protected void displayFragmentDialog() {
        DataManager.getInstance().boolToPreferences("openDialog", true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragmentDialog != null && fragmentDialog.isAdded()) {
            ft.show(fragmentDialog);
            fragmentDialog.setupStatusBarColor();
            // An existing dialogs fragment reloads its list every time the tab is shown again.
            fragmentDialog.loadDialogs();
        } else {
            // The first creation of the dialogs list clears the "firstStart" flag.
            if (DataManager.getInstance().getFromPreferences("firstStart", false)) {
                DataManager.getInstance().boolToPreferences("firstStart", false);
            }
            fragmentDialog = DialogsFragment.newInstance();
            ft.add(R.id.fragment_container, fragmentDialog, "dialogs_list");
        }
        if (fragmentTask != null && fragmentTask.isAdded()) {
            ft.hide(fragmentTask);
        }
        if (fragmentmap != null && fragmentmap.isAdded()) {
            ft.hide(fragmentmap);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }
    /**
     * Binds a badge showing number to the bottom navigation item at the zero-based position.
     */
    private Badge addBadgeAt(int position, int number) {
        return new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(12, 2, true)
                .bindTarget(bottomNavigation.getBottomNavigationItemView(position));
    }

    private void openLoginScreen(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 122 has no branch of its own in onActivityResult, so returning selects the
        // map tab.
        startActivityForResult(intent, 122);
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable problem shows the platform dialog (request
     * 9000); any other problem finishes this activity. Both cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            } else {
                finish();
            }

            return false;
        }
        return true;
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    /**
     * Counts dialogs with any unread messages, not the messages themselves. For example, dialogs
     * with 5, 0 and 2 unread give a badge of 2. Errors are only printed.
     */
    public static void recalculateDialogBadge() {
        GetLocalDialogs dialogs = new GetLocalDialogs(false);
        dialogs.execute().subscribe(list -> {
            int count = 0;
            if (list.size() > 0) {
                for (YMApiDialog dialog : list) {
                    if (dialog.unreadCount > 0)
                        count++;
                }
                updateDialogsCounter(count);
            } else {
                updateDialogsCounter(0);
            }
        }, Throwable::printStackTrace);
    }

    public static void updateDialogsCounter(int count) {
        // Zero hides the badge instead of showing "0".
        if (count == 0) {
            dialogBadge.hide(false);
        } else {
            dialogBadge.setBadgeNumber(count);
        }
    }
}
