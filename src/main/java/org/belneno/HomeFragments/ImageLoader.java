package org.belneno.HomeFragments;

import android.widget.ImageView;

import uh.s_2;

import ai.a_2;

public final class ImageLoader implements a_2 {

    @Override
    public final void h(final ImageView imageView, Object object) {
        final String path = (String) object;
        s_2.d().e(path).a(imageView, null);
    }
}
