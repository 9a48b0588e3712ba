/*
 * On click, hides the dialog and broadcasts the activity's sum, name and id under the action
 * "oligarch_save_dohod", then clears the sum and note inputs.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import org.belneno.Admin_frm.DopDohodActivity;
import androidx.appcompat.app.AlertDialog;

public final class DohodSaveClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final DopDohodActivity activity;

    public DohodSaveClickListener(DopDohodActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
        // Receivers filter on this intent action string, and the "action" extra tells them which
        // operation to run.
        Intent broadcast = new Intent("belneno.MainActivity");
        broadcast.putExtra("action", "oligarch_save_dohod");
        broadcast.putExtra("summ", activity.sum);
        broadcast.putExtra("DohName", activity.dohodName);
        broadcast.putExtra("DohId", activity.dohodId);
        activity.sendBroadcast(broadcast);
        // Inputs are cleared only after the extras are copied into the intent, so the broadcast
        // carries the values read from the activity fields.
        activity.sumInput.setText("");
        activity.noteInput.setText("");
    }
}
