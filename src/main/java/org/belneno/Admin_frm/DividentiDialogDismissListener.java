/*
 * Hides the given AlertDialog when the clicked view is tapped; hide() keeps the dialog object
 * rather than dismissing it.
 */
package org.belneno.Admin_frm;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DividentiDialogDismissListener implements View.OnClickListener {
    public final AlertDialog dlg;

    public DividentiDialogDismissListener(final AlertDialog
                                                  dialog) {
        dlg = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dlg.hide();
    }
}
