/*
 * Click listener for a SweetAlertDialog button that calls cancel on the clicked dialog.
 */
package org.belneno.Admin_frm;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class DismissDialogListener implements SweetAlertDialog.OnSweetClickListener {
    @Override
    public final void onClick(SweetAlertDialog dialog) {
        dialog.cancel();
    }
}
