package app.ui;

import android.widget.ImageView;

/**
 * Arguments must be an ImageView and a String URL; other types throw ClassCastException.
 */
public final class ImageViewLoader implements kotlin.jvm.functions.Function2 {
    // Loads the image at the given URL into the view
    @Override
    public final Object invoke(Object view, Object url) {
        ImageView imageView = (ImageView) view;
        com.squareup.picasso.Picasso.get().load((String) url).into(imageView, null);
        return kotlin.Unit.INSTANCE;
    }
}
