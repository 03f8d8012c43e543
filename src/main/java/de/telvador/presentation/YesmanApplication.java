/*
 * Application that sets up libraries at process start and tracks which activity is in front.
 * onCreate stores the static instance and context, then initializes crash reporting, the SDK,
 * Firebase, Realm and Places, registers an in-process deep-link receiver and sends one badge
 * broadcast. The lifecycle callbacks keep currentActivity and isActivityPaused in step, which
 * getCurrentActivity, isActivityResumed and isChatActivity read. The same callbacks create the
 * billing processor when an activity whose name contains MainActivity is created, and release it
 * when such an activity is destroyed.
 */
package de.telvador.presentation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;

import de.telvador.DeepLinkReceiver;
import de.telvador.R;
import de.telvador.data.cache.Migration;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.domain.CategoriesManager;
import de.telvador.presentation.ui.activity.SingleChatActivity;
import de.telvador.presentation.ui.utils.BillingUtils;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.LocaleHelper;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class YesmanApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate assigns it, so a static caller that runs earlier gets null from
     * getAppContext.
     */
    public static Context context;
    public static YesmanApplication instance;

    /**
     * Created in onActivityCreated for a MainActivity. It stays null if the billing service is
     * unavailable, so getBillingProcessor may return null.
     */
    BillingProcessor billingProcessor;

    /**
     * The callbacks compare activities by local class name, not by identity, so two instances of
     * one class count as the same activity.
     */
    private Activity currentActivity;

    /**
     * Starts true, so isActivityResumed reports false until some activity is resumed.
     */
    private boolean isActivityPaused = true;

    public static YesmanApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Builds a multi-line description from Build fields and logs it at info level; any exception
     * is swallowed so startup carries on.
     */
    public static void getDeviceSuperInfo() {
        try {
            String info = "Debug-infos:";
            info += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
            info += "\n OS API Level: " + Build.VERSION.SDK_INT;
            info += "\n Device: " + Build.DEVICE;
            info += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
            info += "\n RELEASE: " + Build.VERSION.RELEASE;
            info += "\n BRAND: " + Build.BRAND;
            info += "\n DISPLAY: " + Build.DISPLAY;
            info += "\n UNKNOWN: unknown";
            info += "\n HARDWARE: " + Build.HARDWARE;
            info += "\n Build ID: " + Build.ID;
            info += "\n MANUFACTURER: " + Build.MANUFACTURER;
            info += "\n USER: " + Build.USER;
            info += "\n HOST: " + Build.HOST;

            Log.i("YesmanApp | Device Info > ", info);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is first passed through LocaleHelper.onAttach, so resources resolve
        // through the context it returns. MultiDex.install needs an attached base context, so it
        // must come after super.attachBaseContext.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Runs before the static context is set, so it is given resources directly rather than
        // reading getAppContext.
        CategoriesManager.getInstance().init(getResources());

        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();

        Fabric.with(this, new Crashlytics.Builder().core(core).build());

        // Code above this line cannot rely on getAppContext.
        context = getApplicationContext();

        getDeviceSuperInfo();

        Global.setApplicationContext(context);

        YMSdk.initialize(context);

        FirebaseApp.initializeApp(getApplicationContext());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Realm.init must run before the RealmConfiguration below is built and set as the default.
        Realm.init(context);

        Places.initialize(getApplicationContext(), getString(R.string.google_api_key));

        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(4)
                .migration(new Migration())
                .deleteRealmIfMigrationNeeded()
                .build();
        // Later default Realm instances in the process use this configuration with schema version
        // 4.
        Realm.setDefaultConfiguration(config);

        IntentFilter intentFilter = new IntentFilter("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
        // Registered with LocalBroadcastManager, so it only receives in-process broadcasts
        // carrying this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(new DeepLinkReceiver(), intentFilter);

        startBroadcastReceiver();
    }

    /**
     * Sends the badge-update action once through Context.sendBroadcast, a global broadcast, so
     * receivers registered only with LocalBroadcastManager do not get it.
     */
    void startBroadcastReceiver() {
        Log.d("YesmanApp", "startBroadcastReceiver");

        Intent intent = new Intent();
        intent.setAction(Global.BROADCAST_ACTION_update_dialog_badge);
        sendBroadcast(intent);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Every created activity becomes the current one before the billing check.
        currentActivity = activity;

        // Matches by substring, so any activity whose local class name contains MainActivity sets
        // up billing.
        if (currentActivity.getLocalClassName().contains("MainActivity")) {
            // On the first match the processor is built only if the billing service exists, and it
            // syncs premium state both when billing is initialized and after each purchase. On
            // later matches it only resyncs.
            if (billingProcessor == null) {
                if (BillingProcessor.isIabServiceAvailable(context)) {
                    billingProcessor = BillingProcessor.newBillingProcessor(context, context.getResources().getString(R.string.google_play_license_key), new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(String productId, TransactionDetails details) {
                            BillingUtils.syncPremiumWithServer(billingProcessor);
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {
                        }

                        @Override
                        public void onBillingError(int errorCode, Throwable error) {
                            Log.e("YesmanApp", "App onBillingError");
                        }

                        @Override
                        public void onBillingInitialized() {
                            BillingUtils.syncPremiumWithServer(billingProcessor);
                        }
                    });

                    // newBillingProcessor only constructs the processor; initialize() starts it,
                    // and onBillingInitialized follows later.
                    billingProcessor.initialize();
                }
            } else {
                BillingUtils.syncPremiumWithServer(billingProcessor);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaces currentActivity only when none is set or the class name differs; the paused
        // flag is cleared either way.
        if ((currentActivity == null) || (!activity.getLocalClassName().equals(currentActivity.getLocalClassName())))
            currentActivity = activity;

        isActivityPaused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Counts only when the paused activity has the current one's class name. If A is paused
        // after B has started, currentActivity is B, so the flag stays false.
        if (activity != null && currentActivity != null && activity.getLocalClassName().equals(currentActivity.getLocalClassName()))
            isActivityPaused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Same class-name rule as onActivityPaused, so stopping an older, different activity
        // leaves the flag alone.
        if (currentActivity != null && activity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
            isActivityPaused = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity whose name contains MainActivity releases the processor, even if
        // it is not the current activity.
        if (activity.getLocalClassName().contains("MainActivity")) {
            if (billingProcessor != null) {
                billingProcessor.release();
            }
        }

        // currentActivity is cleared only when the destroyed activity matches it by class name.
        if (activity != null && currentActivity != null && activity.getLocalClassName().equals(currentActivity.getLocalClassName()))
            currentActivity = null;
    }

    public boolean isChatActivity(long chat_id) {
        // True only when the current activity is a SingleChatActivity that owns this chat id; a
        // null or different current activity gives false.
        if (currentActivity instanceof SingleChatActivity && ((SingleChatActivity) currentActivity).isOwnerOfChat(chat_id)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * True between a resume and the next pause or stop of an activity with the current activity's
     * class name.
     */
    public boolean isActivityResumed() {
        return !isActivityPaused;
    }
}
