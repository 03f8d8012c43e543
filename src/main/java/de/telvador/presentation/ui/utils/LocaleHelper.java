package de.telvador.presentation.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language chosen in the profile's language dialog and applies it to a base context.
 * Until a language is chosen the context keeps the device language.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "locale_helper_selected_language";

    private LocaleHelper() {
    }

    /**
     * Wraps the base context of the application or an activity with the stored language.
     */
    public static Context onAttach(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, null);
        if (language == null) {
            return context;
        }
        return updateResources(context, language);
    }

    /**
     * Stores the language code ("en", "de", ...) and returns the context wrapped with it. Screens
     * opened from then on, and the app after a restart, show that language.
     */
    public static Context setLocale(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // commit, not apply: CheckLanguageActivity.refresh ends the process right after this.
        editor.putString(SELECTED_LANGUAGE, language).commit();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // The default locale also sets the Accept-Language header and the date formats.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
