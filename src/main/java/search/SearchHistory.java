/*
 * Keeps the list as a JSON array string in a pref; add loads it, moves the query to the front and
 * writes it back.
 */
package search;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import prefs.PrefsProvider;

/** The searches the user made, newest first, kept in the pref "search_history". */
public final class SearchHistory {

    private SearchHistory() {
    }

    public static ArrayList<String> load(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // If nothing is saved yet, "[]" gives an empty list.
            JSONArray array = new JSONArray(PrefsProvider.get(context).getString("search_history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // If the saved text is not valid JSON, the entries read before the failure are
            // returned; if it fails to parse at all, the list is empty.
            e.printStackTrace();
        }
        return list;
    }

    public static void add(Context context, String query) {
        ArrayList<String> list = load(context);
        // Removing by equality first keeps a repeated query from showing twice: ["a","b"] plus "b"
        // becomes ["b","a"].
        list.remove(query);
        list.add(0, query);
        SharedPreferences.Editor editor = PrefsProvider.get(context).edit();
        editor.putString("search_history", new JSONArray(list).toString());
        // apply() writes the pref in the background, so a load right after this already sees the
        // new list.
        editor.apply();
    }
}
