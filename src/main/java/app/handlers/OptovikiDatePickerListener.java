package app.handlers;

import android.view.View;

import java.util.Calendar;

import datepicker.DateDialog;
import org.belneno.Admin_frm.OptovikiActivity;
import org.belneno.R;

public final class OptovikiDatePickerListener implements View.OnClickListener {
    public final OptovikiActivity activity;

    public OptovikiDatePickerListener(OptovikiActivity activity) {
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
