/*
 * Click handler that opens a material date picker on today's date, styled with the app's orange
 * accent, with ScetaActivity receiving the chosen date.
 */
package app.handlers;

import android.view.View;

import java.util.Calendar;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;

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
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so the picker opens on the
        // current date with a zero-based month. The activity is passed as the date-set listener.
        DatePickerDialog dialog = DatePickerDialog.newInstance(this.activity, calendar.get(1), calendar.get(2), calendar.get(5));

        dialog.setAutoHighlight(true);
        dialog.setAccentColor(this.activity.getColor(R.color.orange_700));
        // The tag names this dialog inside the activity's fragment manager.
        dialog.show(this.activity.getFragmentManager(), "Datepickerdialog");
    }

}
