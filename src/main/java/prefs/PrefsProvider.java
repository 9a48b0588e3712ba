package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The app's one settings file: the default SharedPreferences */
public final class PrefsProvider {

    private PrefsProvider() {
    }

    /**
     * This is the same default file MyApplication.prefs reads, so edits made here reach its change
     * listener.
     */
    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
