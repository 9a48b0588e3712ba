package app.ui;

import android.widget.ImageView;

public final class ImageViewLoader implements kr.p_2 {
    // Loads the image at the given URL into the view
    @Override
    public final Object invoke(Object view, Object url) {
        ImageView imageView = (ImageView) view;
        uh.s_2.d().e((String) url).a(imageView, null);
        return xq.r_2.a;
    }
}
