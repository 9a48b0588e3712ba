/*
 * Runs when a search suggestion is picked. The text is saved to history and put in the search box,
 * and the list and dialog close. A report request with the selected date and the query is then
 * posted to the report URL, and the keyboard is hidden.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.IOException;

import org.belneno.Admin_frm.ReportZarplataActivity;
import org.json.JSONException;

import search.SearchHistory;

public final class ZarplataItemClickListener implements AdapterView.OnItemClickListener {
    public final ReportZarplataActivity activity;

    public ZarplataItemClickListener(ReportZarplataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // String.valueOf turns the adapter item into text, so a null item becomes "null".
        String selected = String.valueOf(parent.getItemAtPosition(position));
        SearchHistory.add(activity, selected);
        activity.searchEdit.setText(selected);
        activity.searchList.setVisibility(View.GONE);
        activity.searchDialog.dismiss();
        String query = activity.searchEdit.getText().toString();
        try {
            // activity.json is reused between searches: put replaces mydate and query, and any
            // other keys from earlier requests stay.
            activity.json.put("mydate", activity.selectedDate);
            activity.json.put("query", query);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        activity.requestBody = activity.json.toString();
        try {
            activity.postJson(activity.reportUrl, activity.requestBody);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Activity ctx = activity;
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's window token hides the keyboard whichever view has focus; flag 0
        // sets no extra hide conditions.
        imm.hideSoftInputFromWindow(ctx.getWindow().getDecorView().getWindowToken(), 0);
    }
}
