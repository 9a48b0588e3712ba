/*
 * On each text change, starts a new background thread that runs ReportZarplataTitleRunnable with
 * the current text, so its work stays off the UI thread.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.belneno.Admin_frm.ReportZarplataActivity;
import org.belneno.Admin_frm.ReportZarplataTitleRunnable;

public final class ZarplataSearchTextWatcher implements TextWatcher {
    public final ReportZarplataActivity activity;

    public ZarplataSearchTextWatcher(ReportZarplataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        s.toString();
        String query = s.toString();
        // A separate thread is started for every change, and this watcher keeps no handle to the
        // earlier ones.
        new Thread(new ReportZarplataTitleRunnable(activity, query)).start();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void afterTextChanged(Editable s) { }
}
