/*
 * Switch listener that saves the retail-mode choice and announces it to the app. Checked stores
 * self_roznica true and self_svoy "2"; unchecked stores false and "1". Each case then broadcasts
 * action ChenchRoznica carrying the same self_svoy value.
 */
package app.ui;

import android.content.Intent;
import android.widget.CompoundButton;

public final class SelfRoznicaToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // The editor is kept in the fragment's editor field. apply saves it in the background
            // without blocking the switch.
            this.owner.editor = this.owner.prefs.edit();
            this.owner.editor.putBoolean("self_roznica", true);
            this.owner.editor.putString("self_svoy", "2");
            this.owner.editor.apply();
            Intent intent = new Intent("belneno.MainActivity");
            intent.putExtra("action", "ChenchRoznica");
            intent.putExtra("self_svoy", "2");
            this.owner.getActivity().sendBroadcast(intent);
        } else {
            this.owner.editor = this.owner.prefs.edit();
            this.owner.editor.putBoolean("self_roznica", false);
            this.owner.editor.putString("self_svoy", "1");
            this.owner.editor.apply();
            Intent intent = new Intent("belneno.MainActivity");
            intent.putExtra("action", "ChenchRoznica");
            intent.putExtra("self_svoy", "1");
            this.owner.getActivity().sendBroadcast(intent);
        }
    }

    
    public SelfRoznicaToggleListener(SettingsFragment fragment) {
        this.owner = fragment;
    }
}
