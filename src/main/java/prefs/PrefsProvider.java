package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The app's one settings file: the default SharedPreferences, under the names its callers use. */
public final class PrefsProvider {

    private PrefsProvider() {
    }

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return get(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return get(context);
    }

    public static SharedPreferences getDefault(Context context) {
        return get(context);
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return get(context);
    }
}
