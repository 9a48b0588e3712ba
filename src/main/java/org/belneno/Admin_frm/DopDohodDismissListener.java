package org.belneno.Admin_frm;

import android.view.View;

public class DopDohodDismissListener implements View.OnClickListener {
    public final androidx.appcompat.app.b_2 dialog;
    public DopDohodDismissListener(androidx.appcompat.app.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
    }
}
