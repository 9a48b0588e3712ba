package app.handlers;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public final class DialogHideListenerM0 implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogHideListenerM0(AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
