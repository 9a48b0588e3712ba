package app.handlers;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public final class DialogHideListenerW implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogHideListenerW(AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
