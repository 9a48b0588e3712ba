/*
 * Handles a tap on an Optoviki search suggestion. It records the text in search history, puts it
 * into the search field and closes the suggestion list and dialog. It saves the text under the
 * "query" preference, builds a JSON body with the query and the activity's pokup value, and posts
 * it to adminUrl through the activity's postJson. Finally it asks the input method manager to hide
 * the keyboard.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.IOException;

import org.belneno.Admin_frm.OptovikiActivity;
import org.json.JSONException;
import org.json.JSONObject;

import search.SearchHistory;

public final class OptionItemClickListener implements AdapterView.OnItemClickListener {

    public final OptovikiActivity activity;

    public OptionItemClickListener(OptovikiActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list item is turned into text with String.valueOf, so a null item becomes "null".
        String query = String.valueOf(adapterView.getItemAtPosition(position));
        SearchHistory.add(activity, query);

        this.activity.searchEdit.setText(query);
        this.activity.searchList.setVisibility(View.GONE);
        this.activity.searchDialog.dismiss();

        // Reads back the field just set, so this equals query.
        String searchText = this.activity.searchEdit.getText().toString();

        SharedPreferences.Editor editor = this.activity.prefs.edit();
        editor.putString("query", searchText);
        editor.apply();

        // A new object each time keeps keys from an earlier search out of the request.
        this.activity.queryJson = new JSONObject();

        try {
            this.activity.queryJson.put("query", searchText);
            this.activity.queryJson.put("pokup", this.activity.pokup);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Kept on the activity so its postJson and later code see the exact body that was sent.
        this.activity.requestJson = this.activity.queryJson.toString();

        try {
            this.activity.postJson(this.activity.adminUrl, this.activity.requestJson);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        View v = new View(this.activity);
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
