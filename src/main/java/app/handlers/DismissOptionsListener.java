package app.handlers;

import android.view.View;

import org.belneno.Admin_frm.OptovikiActivity;

public final class DismissOptionsListener implements View.OnClickListener {

    public final OptovikiActivity activity;

    public DismissOptionsListener(OptovikiActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.searchDialog.dismiss();
    }
}
