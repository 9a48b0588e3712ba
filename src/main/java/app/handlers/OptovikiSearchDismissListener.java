/*
 * On click, dismisses OptovikiActivity's searchDialog, read from the field at that moment, so
 * whichever dialog is stored there last is the one closed.
 */
package app.handlers;

import android.view.View;

import org.belneno.Admin_frm.OptovikiActivity;

public final class OptovikiSearchDismissListener implements View.OnClickListener {

    public final OptovikiActivity activity;

    public OptovikiSearchDismissListener(OptovikiActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.searchDialog.dismiss();
    }
}
