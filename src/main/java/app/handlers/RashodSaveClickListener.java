package app.handlers;

import android.content.Intent;
import android.view.View;

import org.belneno.Admin_frm.DopRashodActivity;

public final class RashodSaveClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.b_2 dialog;
    public final DopRashodActivity activity;

    public RashodSaveClickListener(DopRashodActivity activity, androidx.appcompat.app.b_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
        Intent broadcast = new Intent("belneno.MainActivity");
        broadcast.putExtra("action", "oligarch_save_rashod");
        broadcast.putExtra("summ", activity.sum);
        broadcast.putExtra("RashName", activity.rashodName);
        broadcast.putExtra("RashId", activity.rashodId);
        activity.sendBroadcast(broadcast);
        activity.sumInput.setText("");
        activity.noteInput.setText("");
    }
}
