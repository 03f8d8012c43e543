/*
 * Activity base that applies the app locale to each activity's context and can switch the language
 * by restarting the process. updateLocale passes the new locale to LocaleHelper.setLocale, then
 * refresh schedules MainActivity to launch and ends the process.
 */
package de.telvador.presentation.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.arellomobile.mvp.MvpAppCompatActivity;

import de.telvador.presentation.ui.utils.LocaleHelper;

public class CheckLanguageActivity extends MvpAppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {

        // The base context is wrapped before the activity is built, so resources resolve in the
        // locale that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void updateLocale(final Activity act, String locale) {
        Context ctx = LocaleHelper.setLocale(act, locale);
        refresh(ctx);
    }

    // Restarts the app through a delayed alarm so the new locale takes effect
    public void refresh(final Context context) {
        final int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, new Intent(context, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent);
        // System.exit ends the process right after the alarm is set, so code after a refresh call
        // never runs.
        System.exit(0);
    }
}
