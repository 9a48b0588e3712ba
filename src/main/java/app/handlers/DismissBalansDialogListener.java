/*
 * Click handler that hides BalansActivity's banksDialog, which stays attached to the activity so
 * it can be shown again.
 */
package app.handlers;

import android.view.View;

import org.belneno.Admin_frm.BalansActivity;

public final class DismissBalansDialogListener implements View.OnClickListener {

    public final BalansActivity activity;

    public DismissBalansDialogListener(BalansActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.banksDialog.hide();
    }
}
