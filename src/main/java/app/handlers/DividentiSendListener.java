/*
 * Click handler that confirms a dividend save: it hides the dialog and sends a broadcast carrying
 * the amount and the chosen dividend's name and id. It then clears the activity's amount and note
 * inputs.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.belneno.Admin_frm.DividentiActivity;

public final class DividentiSendListener implements View.OnClickListener {

    public final DividentiActivity activity;

    public final AlertDialog dialog;

    public DividentiSendListener(DividentiActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.hide();
        // The extras come from activity fields rather than from the input views, so clearing the
        // inputs afterwards does not change what was sent.
        Intent intent = new Intent("belneno.MainActivity");
        // The "action" extra tells the receiver which operation this broadcast asks for.
        intent.putExtra("action", "oligarch_save_dividenti");
        intent.putExtra("summ", this.activity.summText);
        intent.putExtra("DName", this.activity.selectedDividentName);
        intent.putExtra("DId", this.activity.selectedDividentId);
        this.activity.sendBroadcast(intent);
        this.activity.summInput.setText("");
        this.activity.noteInput.setText("");
    }
}
