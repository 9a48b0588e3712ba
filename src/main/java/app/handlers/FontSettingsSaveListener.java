/*
 * Applies the font dialog's color and size to the activity's name and count views and sets the
 * count label text. It then saves the color and size to SharedPreferences and hides the dialog.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.belneno.Admin_frm.ImageFastActivity;

public final class FontSettingsSaveListener implements View.OnClickListener {
    public final ImageFastActivity activity;
    public final EditText sizeField;
    public final EditText nameField;
    public final androidx.appcompat.app.AlertDialog dialog;

    public FontSettingsSaveListener(ImageFastActivity activity, EditText sizeField, EditText nameField, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.sizeField = sizeField;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String size = sizeField.getText().toString();
        // An empty size field does nothing and leaves the dialog open, and so does a size of
        // exactly "0".
        if (!size.equals("")) {
            if (sizeField.getText().toString().equals("0")) return;
            // color is an Integer whose decimal string is what gets stored; for example, opaque
            // red 0xFFFF0000 becomes "-65536".
            activity.fontColor = String.valueOf(activity.color);
            activity.nameView.setTextColor(activity.color.intValue());
            activity.countView.setTextColor(activity.color.intValue());
            // setTextSize with a float uses scaled pixels, so "14" means 14sp.
            activity.nameView.setTextSize(Float.parseFloat(sizeField.getText().toString()));
            activity.countView.setTextSize(Float.parseFloat(sizeField.getText().toString()));
            activity.countView.setText(nameField.getText());
            // Only color and size are written to preferences, while the label text is kept in
            // countText.
            activity.countText = nameField.getText().toString();
            SharedPreferences.Editor edit = activity.prefs.edit();
            edit.putString("font_color", String.valueOf(activity.color));
            edit.putString("font_size", sizeField.getText().toString());
            // apply writes the preferences in the background without blocking the click.
            edit.apply();
            dialog.hide();
        }
    }
}
