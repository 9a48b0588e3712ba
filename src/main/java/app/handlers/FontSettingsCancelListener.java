/*
 * Hides the given AlertDialog when the view it is set on is clicked; unlike dismiss, hide keeps
 * the dialog for a later show.
 */
package app.handlers;

import android.view.View;

public final class FontSettingsCancelListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public FontSettingsCancelListener(androidx.appcompat.app.AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View v) { dialog.hide(); }
}
