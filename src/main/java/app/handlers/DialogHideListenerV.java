package app.handlers;

import android.view.View;

public final class DialogHideListenerV implements View.OnClickListener {
    public final androidx.appcompat.app.b_2 dialog;

    public DialogHideListenerV(androidx.appcompat.app.b_2 dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
