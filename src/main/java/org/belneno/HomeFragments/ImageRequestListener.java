package org.belneno.HomeFragments;

import android.graphics.drawable.Animatable;

import fa.e_2;

import ya.i_2;

public final class ImageRequestListener implements e_2 {

    @Override
    public final void c(Object callerContext, String id) {
        final i_2 imageInfo = (i_2) callerContext;
    }

    @Override
    public final void d(String id, Object imageInfo, Animatable animatable) {
        final i_2 info = (i_2) imageInfo;
    }

    @Override
    public final void e(String id, Throwable throwable) {

    }

    @Override
    public final void f(Object callerContext, String id) {

    }

    @Override
    public final void g(String id) {

    }

    @Override
    public final void h(String id, Throwable throwable) {

    }
}
