/*
 * On click, hides the dialog and broadcasts the activity's amount text, name and id under the
 * action "oligarch_save_rashod", then clears the amount and note inputs.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import org.belneno.Admin_frm.DopRashodActivity;
import androidx.appcompat.app.AlertDialog;

public final class RashodSaveClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final DopRashodActivity activity;

    public RashodSaveClickListener(DopRashodActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
        // Receivers filter on the belneno.MainActivity action, and the "action" extra tells them
        // this is a rashod save.
        Intent broadcast = new Intent("belneno.MainActivity");
        broadcast.putExtra("action", "oligarch_save_rashod");
        broadcast.putExtra("summ", activity.summText);
        broadcast.putExtra("RashName", activity.rashodName);
        broadcast.putExtra("RashId", activity.rashodId);
        activity.sendBroadcast(broadcast);
        // These are cleared after sending, so the intent already holds the values read from the
        // activity.
        activity.summInput.setText("");
        activity.noteInput.setText("");
    }
}
