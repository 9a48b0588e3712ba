package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import org.belneno.HomeFragments.ProductsActivity;
import search.SearchQueries;

// Handle suggestion item click
public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    public final ProductsActivity activity;

    public SuggestionItemClickListener(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = String.valueOf(parent.getItemAtPosition(position));
        SearchQueries.record(activity, title);
        activity.searchEditText.setText(title);
        activity.searchListView.setVisibility(View.GONE);
        activity.searchDialog.dismiss();
        String suggest = activity.searchEditText.getText().toString();
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view_ = new View(activity);
        imm.hideSoftInputFromWindow(view_.getWindowToken(), 0);
    }

}
