/*
 * Click listener that hides the given AlertDialog without dismissing it, so the same instance can
 * be reused.
 */
package org.belneno.Admin_frm;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public class DopRashodDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public DopRashodDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
    }
}
