package app.handlers;

import android.view.View;

import org.belneno.Admin_frm.ImageFastActivity;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final ImageFastActivity activity;

    public ColorPickerClickListener(ImageFastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.jaredrummler.android.colorpicker.d_2.j_2 builder = new com.jaredrummler.android.colorpicker.d_2.j_2();
        builder.d = activity.color;
        builder.b = 1;
        builder.h = true;
        builder.g = true;
        builder.j = 0;
        builder.e = 1;
        com.jaredrummler.android.colorpicker.d_2 dialog = builder.a();
        dialog.i0(activity.C(), "color-picker-dialog");
    }
}
