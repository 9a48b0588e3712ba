/*
 * On click, opens a date-range picker set to today's date with an orange accent, and the activity
 * receives the chosen dates.
 */
package app.handlers;

import android.view.View;

import java.util.Calendar;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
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
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, and MONTH is zero-based.
        DatePickerDialog dialog = DatePickerDialog.newInstance(activity, now.get(1), now.get(2), now.get(5));
        dialog.setAutoHighlight(true);
        dialog.setAccentColor(activity.getColor(R.color.orange_700));
        // The fragment manager can find this dialog again by this tag.
        dialog.show(activity.getFragmentManager(), "Datepickerdialog");
    }
}
