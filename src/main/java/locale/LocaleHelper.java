package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import prefs.PrefsProvider;

/** Gives a context the app's language: en, ru or zh, kept in the pref "mylng". */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the JVM default locale, so formatting elsewhere in the process follows this
        // language too.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static Context wrap(Context context) {
        // With no saved choice the language is English.
        return setLocale(context, PrefsProvider.get(context).getString("mylng", "en"));
    }
}
