/*
 * Hides the given dialog on click, keeping the dialog object so a later show can reuse it.
 */
package app.handlers;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

public final class ReportZarplataPayCloseListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public ReportZarplataPayCloseListener(AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
