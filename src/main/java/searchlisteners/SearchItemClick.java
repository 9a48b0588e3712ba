/*
 * Handles a pick from the search list. It saves the picked text in the history, puts it in the
 * search box and closes the list and the dialog. It then opens ProductsActivity in search mode,
 * with the text as the title.
 */
package searchlisteners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.MainActivity;

import search.SearchHistory;

/** A tap on a history or suggestion row of MainActivity's search: remembers it and opens the product list for it. */
public final class SearchItemClick implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public SearchItemClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // valueOf turns a null row into the text "null" instead of throwing.
        String title = String.valueOf(parent.getItemAtPosition(position));
        // Saved before navigating, so the history already starts with this query when it is shown
        // next.
        SearchHistory.add(activity, title);
        activity.searchEdit.setText(title);
        activity.searchList.setVisibility(View.GONE);
        activity.searchDialog.dismiss();
        Intent intent = new Intent(activity, ProductsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // "srch_frm" marks this launch as a search, unlike a category or "see all" launch.
        intent.putExtra("from_btn", "srch_frm");
        intent.putExtra("myTitle", title);
        activity.startActivity(intent);
        // The keyboard is hidden after the new screen has been started.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(new View(activity).getWindowToken(), 0);
    }
}
