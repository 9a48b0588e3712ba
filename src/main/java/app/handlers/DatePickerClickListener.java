package app.handlers;

import android.view.View;

import java.util.Calendar;

import org.belneno.Admin_frm.ScetaActivity;
import org.belneno.R;

public final class DatePickerClickListener implements View.OnClickListener {

    public final ScetaActivity activity;

    public DatePickerClickListener(ScetaActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        c8.b_2 dialog = c8.b_2.e(this.activity, calendar.get(1), calendar.get(2), calendar.get(5));

        dialog.f();
        dialog.f0 = this.activity.getColor(R.color.orange_700);
        dialog.show(this.activity.getFragmentManager(), "Datepickerdialog");
    }

}
