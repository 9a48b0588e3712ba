/*
 * Opens a color picker dialog on click, starting from the activity's current color and shown
 * through the activity's support fragment manager.
 */
package app.handlers;

import android.view.View;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorShape;

import org.belneno.Admin_frm.ImageFastActivity;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final ImageFastActivity activity;

    public ColorPickerClickListener(ImageFastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        // Preselects activity.color, so the dialog opens on whatever color the activity currently
        // holds.
        builder.setColor(activity.color);
        builder.setDialogType(ColorPickerDialog.TYPE_PRESETS);
        builder.setAllowCustom(true);
        builder.setAllowPresets(true);
        builder.setColorShape(ColorShape.SQUARE);
        // Id 1 identifies this dialog in the picker's result callbacks, so a listener can tell it
        // apart from other pickers.
        builder.setDialogId(1);
        ColorPickerDialog dialog = builder.create();
        dialog.show(activity.getSupportFragmentManager(), "color-picker-dialog");
    }
}
