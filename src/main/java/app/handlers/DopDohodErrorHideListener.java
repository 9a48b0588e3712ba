package app.handlers;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public final class DopDohodErrorHideListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DopDohodErrorHideListener(AlertDialog dialog) { this.dialog = dialog; }

    /**
     * hide() keeps the dialog for reuse and fires no dismiss listener.
     */
    @Override
    public void onClick(View v) { dialog.hide(); }
}
