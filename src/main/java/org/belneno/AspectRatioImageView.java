package org.belneno;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** Картинка товара (Fresco: грузит https-адреса из setImageURI), высота по ширине в пропорции 4:3. */
public class AspectRatioImageView extends SimpleDraweeView {
    public float ratio = 4f / 3f;

    public AspectRatioImageView(Context context) {
        super(context);
        setAspectRatio(1f / ratio);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAspectRatio(1f / ratio);
    }
}
