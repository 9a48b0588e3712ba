package app.handlers;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public final class DialogHideListenerS implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogHideListenerS(AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
