/*
 * Carries Play subscription state from the BillingProcessor to the app's server.
 * syncPremiumWithServer takes the first active plan among the one-, six- and twelve-month
 * products, derives a level and an end time, and posts both through sendPremiumToServer.
 * TryToSubscribe maps a plan choice to a product id and either buys it or switches to it from the
 * active plan. Server calls run on the Rx io scheduler and deliver results on the main thread.
 */
package de.telvador.presentation.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.domain.DataManager;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.LoginActivity;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BillingUtils {

    /**
     * Both methods check these in this order, so if more than one plan is active the shorter one
     * wins.
     */
    private static final String SUBSCRIBE_M1_ID = "subscription_m1";
    private static final String SUBSCRIBE_M6_ID = "subscription_m6";
    private static final String SUBSCRIBE_M12_ID = "subscription_m12";

    static Context context = YesmanApplication.context;

    public static void syncPremiumWithServer(final BillingProcessor billingProcessor){
        Date date = new Date(0);
        // With no active plan these defaults stay, so level 0 and an end time of 0 ms are sent.
        int lvl = 0;
        long dMillis = 0;

        if (billingProcessor.isSubscribed(SUBSCRIBE_M1_ID)) {
            lvl = 1;
            // The L suffix makes the multiplication long, because the 365-day value of
            // 31,536,000,000 ms would not fit in an int.
            dMillis = 30L * 24 * 60 * 60 * 1000;
            date = billingProcessor.getSubscriptionTransactionDetails(SUBSCRIBE_M1_ID).purchaseInfo.purchaseData.purchaseTime;
        } else if (billingProcessor.isSubscribed(SUBSCRIBE_M6_ID)) {
            lvl = 2;
            dMillis = 183L * 24 * 60 * 60 * 1000;
            date = billingProcessor.getSubscriptionTransactionDetails(SUBSCRIBE_M6_ID).purchaseInfo.purchaseData.purchaseTime;
        } else if (billingProcessor.isSubscribed(SUBSCRIBE_M12_ID)) {
            lvl = 3;
            dMillis = 365L * 24 * 60 * 60 * 1000;
            date = billingProcessor.getSubscriptionTransactionDetails(SUBSCRIBE_M12_ID).purchaseInfo.purchaseData.purchaseTime;
        }

        // End time is purchase time plus the plan length. For example, a six-month plan bought at
        // t gives t + 183 × 86,400,000 = t + 15,811,200,000 ms.
        date.setTime(date.getTime() + dMillis);
        sendPremiumToServer(lvl, date.getTime());
    }

    public static void TryToSubscribe(Activity activity, BillingProcessor billingProcessor, int monthCount) {
        // No billing processor without Play billing on the device (see YesmanApplication).
        if (billingProcessor == null) return;
        // Refreshes the purchase cache so the isSubscribed checks below see the account's current
        // plans.
        billingProcessor.loadOwnedPurchasesFromGoogle();

        String subscription2Buy = "";
        String currentSubscription = null;
        // Only 1, 2 and 4 map to the one-, six- and twelve-month products. Any other value leaves
        // subscription2Buy empty.
        switch (monthCount) {
            case 1:
                subscription2Buy = SUBSCRIBE_M1_ID;
                break;
            case 2:
                subscription2Buy = SUBSCRIBE_M6_ID;
                break;
            case 4:
                subscription2Buy = SUBSCRIBE_M12_ID;
                break;
        }

        if (billingProcessor.isSubscribed(SUBSCRIBE_M1_ID)) {
            currentSubscription = SUBSCRIBE_M1_ID;
        } else if (billingProcessor.isSubscribed(SUBSCRIBE_M6_ID)) {
            currentSubscription = SUBSCRIBE_M6_ID;
        } else if (billingProcessor.isSubscribed(SUBSCRIBE_M12_ID)) {
            currentSubscription = SUBSCRIBE_M12_ID;
        }

        if (currentSubscription == null) {
            //if there is no current subscription
            billingProcessor.subscribe(activity, subscription2Buy);
        } else if (!subscription2Buy.equals(currentSubscription)) {
            //switch from the current subscription to the requested one
            billingProcessor.updateSubscription(activity, currentSubscription, subscription2Buy);
        } else {
            Toast.makeText(activity, R.string.premium_already_subscribed, Toast.LENGTH_LONG).show();
        }
    }

    private static void sendPremiumToServer(int premiumLvl, long millis) {
        // Posts the level and end time. The success handler only reads status and does nothing
        // further with it.
        YMApi.users().sendPremium(YMParameters
                .from("premium", premiumLvl,
                        "premium_finish_date", millis))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(yMResponse -> yMResponse.json.optBoolean("status"), throwable -> {
                    String message = throwable.getMessage();
                    final String[] parts = message.split(" | ");
                    if (parts[0] != null) switch (parts[0]) {
                        case "USER_HAS_NOT_PERMISSION":
                            //no permission
                            break;
                    }
                });
    }

    private static void logout() {
        // With a token, the server logout runs first, with removeFromAll false and the FCM token.
        // Success and failure both end in the same local logout and login screen. Without a token,
        // the local steps run at once.
        if (YMAccessToken.currentToken() != null) {
            YMApi.users()
                    .logout(YMParameters.from("removeFromAll", false, "deviceToken",
                            DataManager.getInstance().getFcmToken()))
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<YMResponse>() {
                        @Override
                        public void call(YMResponse ymResponse) {
                            YMSdk.logout();
                            onLogin();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            YMSdk.logout();
                            onLogin();
                        }
                    });
        } else {
            YMSdk.logout();
            onLogin();
        }
    }

    private static void onLogin() {
        final Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
