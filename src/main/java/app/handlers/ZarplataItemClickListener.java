package app.handlers;

import android.app.Activity;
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
        String selected = String.valueOf(parent.getItemAtPosition(position));
        SearchHistory.add(activity, selected);
        activity.searchInput.setText(selected);
        activity.suggestionView.setVisibility(8);
        activity.searchPopup.dismiss();
        String query = activity.searchInput.getText().toString();
        try {
            activity.requestJson.put("mydate", activity.selectedDate);
            activity.requestJson.put("query", query);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        activity.requestBody = activity.requestJson.toString();
        try {
            activity.postRequest(activity.requestUrl, activity.requestBody);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Activity ctx = activity;
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
        imm.hideSoftInputFromWindow(new View(ctx).getWindowToken(), 0);
    }
}
