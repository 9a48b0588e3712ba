/*
 * Closes whichever SweetAlert dialog it is attached to by cancelling it on click.
 */
package app.handlers;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class SweetAlertCancelListener implements SweetAlertDialog.OnSweetClickListener {
    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.cancel();
    }
}
