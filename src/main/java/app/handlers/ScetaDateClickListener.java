package app.handlers;

import android.view.View;

import java.util.Calendar;

import datepicker.DateDialog;
import org.belneno.Admin_frm.ScetaActivity;
import org.belneno.R;

public final class ScetaDateClickListener implements View.OnClickListener {
    public final ScetaActivity activity;

    public ScetaDateClickListener(ScetaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        DateDialog dialog = DateDialog.newInstance(activity, now.get(1), now.get(2), now.get(5));
        dialog.applyTheme();
        dialog.accentColor = activity.getColor(R.color.orange_700);
        dialog.show(activity.getFragmentManager(), "Datepickerdialog");
    }
}
