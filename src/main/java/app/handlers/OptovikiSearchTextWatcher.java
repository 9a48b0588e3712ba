/*
 * Text watcher for the Optoviki search field. On every text change it stores the new text on the
 * activity and starts a separate thread running TitleSendRunnable with that text. The before and
 * after callbacks do nothing.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.belneno.Admin_frm.OptovikiActivity;
import org.belneno.Admin_frm.TitleSendRunnable;

public final class OptovikiSearchTextWatcher implements TextWatcher {
    public final OptovikiActivity activity;

    public OptovikiSearchTextWatcher(OptovikiActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Saved before the thread starts, so activity.query always holds the latest typed text.
        this.activity.query = charSequence.toString();
        OptovikiActivity activity = this.activity;
        // One new thread per change, so several may run at once while the user types.
        new Thread(new TitleSendRunnable(activity, charSequence.toString())).start();
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {}

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
}
