/*
 * Runs a product-title lookup on each change to the search text. Every onTextChanged call starts
 * its own thread with a ProductsTitleTask for the whole current text, and the before and after
 * callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.HomeFragments.ProductsTitleTask;

public final class SearchTextWatcher implements TextWatcher {

    public final ProductsActivity activity;

    public SearchTextWatcher(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the full text after the change, not just the inserted part.
        String term = s.toString();
        new Thread(
                new ProductsTitleTask(activity, term)
        ).start();
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {

    }
}
