/*
 * Adapts Picasso to the image viewer's loader interface, loading each path into the given
 * ImageView without a callback.
 */
package org.belneno.HomeFragments;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public final class ImageLoader implements com.stfalcon.imageviewer.loader.ImageLoader<String> {

    @Override
    public final void loadImage(final ImageView imageView, String path) {
        Picasso.get().load(path).into(imageView, null);
    }
}
