/*
 * Click listener that hides its AlertDialog. hide() keeps the dialog object, so it can be shown
 * again.
 */
package org.belneno.Admin_frm;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public class DopDohodDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public DopDohodDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
    }
}
