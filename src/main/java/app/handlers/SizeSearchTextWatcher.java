/*
 * Text watcher for the size search field. On every text change it starts a separate thread running
 * SizeChangeTitleRunnable with the new text. The before and after callbacks do nothing.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.belneno.Admin_frm.SizeChangeTitleRunnable;
import org.belneno.Admin_frm.SizeChengeActivity;

public final class SizeSearchTextWatcher implements TextWatcher {
    public final SizeChengeActivity activity;

    public SizeSearchTextWatcher(SizeChengeActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        charSequence.toString();
        SizeChengeActivity activity = this.activity;
        // Each keystroke starts its own thread, so several may run at once.
        new Thread(new SizeChangeTitleRunnable(activity, charSequence.toString())).start();
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {}

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
}
