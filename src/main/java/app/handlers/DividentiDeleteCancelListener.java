/*
 * Click handler that cancels a delete prompt by hiding its AlertDialog, keeping the dialog
 * instance reusable for a later show.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DividentiDeleteCancelListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DividentiDeleteCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.hide();
    }
}
