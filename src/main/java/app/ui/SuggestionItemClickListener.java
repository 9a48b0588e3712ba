/*
 * When a suggestion is tapped, it is recorded in the search history and copied into the search
 * box. The suggestion list and dialog are then hidden, and the products screen is opened for that
 * title.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import org.belneno.HomeFragments.ProductsActivity;
import search.SearchHistory;

// Handle suggestion item click
public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    public final ProductsActivity activity;

    public SuggestionItemClickListener(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = String.valueOf(parent.getItemAtPosition(position));
        SearchHistory.add(activity, title);
        activity.edt_tool_search.setText(title);
        activity.mListView.setVisibility(View.GONE);
        activity.mDialog.dismiss();
        // Reading the text back from the field makes the extra match exactly what the box now
        // shows.
        String suggest = activity.edt_tool_search.getText().toString();
        // CLEAR_TOP closes any activities above an existing ProductsActivity in the task.
        // "from_btn" marks the search as the origin, and "myTitle" carries the chosen term.
        activity.startActivity(new Intent(activity, ProductsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from_btn", "srch_frm").putExtra("myTitle", suggest));
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view_ = new View(activity);
        imm.hideSoftInputFromWindow(view_.getWindowToken(), 0);
    }

}
