/*
 * Closes the activity's search dialog on click with dismiss, which also runs any dismiss listener
 * set on it.
 */
package app.handlers;

import android.view.View;

import org.belneno.Admin_frm.ReportZarplataActivity;

public final class ZarplataDismissClickListener implements View.OnClickListener {
    public final ReportZarplataActivity activity;

    public ZarplataDismissClickListener(ReportZarplataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchDialog.dismiss();
    }
}
