package app.ui;

import android.content.Intent;
import android.view.View;

import org.belneno.HomeFragments.ProductsActivity;

/** A "see all" button of the home page opens the product list of its section (from_btn) under the section's title. */
public final class SeeAllClickListener implements View.OnClickListener {

    public final MainFragment fragment;
    public final String fromBtn;
    public final int titleId;

    public SeeAllClickListener(MainFragment fragment, String fromBtn, int titleId) {
        this.fragment = fragment;
        this.fromBtn = fromBtn;
        this.titleId = titleId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.requireActivity(), ProductsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_btn", fromBtn);
        intent.putExtra("myTitle", fragment.getString(titleId));
        fragment.startActivity(intent);
    }
}
