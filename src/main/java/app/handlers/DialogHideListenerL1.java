package app.handlers;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public final class DialogHideListenerL1 implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogHideListenerL1(AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
