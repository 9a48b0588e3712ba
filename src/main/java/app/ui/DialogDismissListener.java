/*
 * Closes the products activity's mDialog when the attached view is clicked, and keeps the activity
 * only to reach that dialog.
 */
package app.ui;

import android.view.View;

import org.belneno.HomeFragments.ProductsActivity;

public final class DialogDismissListener implements View.OnClickListener {

    public final ProductsActivity activity;

    public DialogDismissListener(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        activity.mDialog.dismiss();

    }
}
