/*
 * Each change of the search text posts a JSON body (the text as myTitle and the activity's
 * language as mylng) to the activity's suggestionsUrl through postRequest, so an emptied box posts
 * an empty title.
 */
package searchlisteners;

import android.text.Editable;
import android.text.TextWatcher;

import org.belneno.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The toolbar search of MainActivity: each change of the text asks the server for suggestions. */
public final class SearchTextWatcher implements TextWatcher {

    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        JSONObject query = new JSONObject();
        try {
            query.put("myTitle", s.toString());
            query.put("mylng", activity.language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Runs even if a put failed, and then posts the body without that key; an IOException
            // is only printed.
            activity.postRequest(activity.suggestionsUrl, query.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
