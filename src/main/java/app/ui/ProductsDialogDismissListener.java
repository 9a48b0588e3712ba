package app.ui;

import android.view.View;

import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsDialogDismissListener implements View.OnClickListener {

    public final ProductsActivity activity;

    public ProductsDialogDismissListener(ProductsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        activity.mDialog.dismiss();
    }
}
