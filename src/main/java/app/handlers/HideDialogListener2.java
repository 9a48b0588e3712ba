package app.handlers;

import android.view.View;

import androidx.appcompat.app.b_2;

public final class HideDialogListener2 implements View.OnClickListener {

    public final b_2 dialog;

    public HideDialogListener2(b_2 dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.hide();
    }
}
