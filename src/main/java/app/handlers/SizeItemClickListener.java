/*
 * Handles a tap on a size search suggestion. It records the text in search history, fills the
 * search field, and hides the results list and search dialog. It stores the text as querySize and
 * in the "query_size" preference, swaps in a new SizesFragment and hides the keyboard.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import org.belneno.Admin_frm.SizeChengeActivity;

import search.SearchHistory;

public final class SizeItemClickListener implements AdapterView.OnItemClickListener {
    public final SizeChengeActivity activity;

    public SizeItemClickListener(SizeChengeActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String query = String.valueOf(adapterView.getItemAtPosition(position));
        SearchHistory.add(this.activity, query);
        this.activity.searchEdit.setText(query);
        this.activity.resultsList.setVisibility(View.GONE);
        this.activity.searchDialog.dismiss();
        SizeChengeActivity sizeActivity = this.activity;
        sizeActivity.querySize = sizeActivity.searchEdit.getText().toString();
        SharedPreferences.Editor editor = this.activity.preferences.edit();
        // Written before replaceFragment, because the new SizesFragment reads "query_size" from
        // preferences when it builds its view.
        editor.putString("query_size", sizeActivity.querySize);
        editor.apply();
        // A fresh fragment instance, so it posts the new query instead of reusing earlier results.
        this.activity.replaceFragment(new SizesFragment());
        View v = new View(sizeActivity);
        ((InputMethodManager) sizeActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
