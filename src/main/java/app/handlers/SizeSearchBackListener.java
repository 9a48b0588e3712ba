/*
 * Click handler for the back control of the size search dialog; it only dismisses
 * SizeChengeActivity's searchDialog.
 */
package app.handlers;

import android.view.View;

import org.belneno.Admin_frm.SizeChengeActivity;

public final class SizeSearchBackListener implements View.OnClickListener {

    public final SizeChengeActivity activity;

    public SizeSearchBackListener(SizeChengeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.searchDialog.dismiss();
    }
}
