/*
 * Implements Fresco's ControllerListener with each of its six callbacks empty, so attaching it
 * meets the interface without changing how images load or fail.
 */
package org.belneno.HomeFragments;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;

import com.facebook.imagepipeline.image.ImageInfo;

public final class ImageRequestListener implements ControllerListener<ImageInfo> {

    @Override
    public final void onIntermediateImageSet(String id, ImageInfo imageInfo) {
    }

    @Override
    public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
    }

    @Override
    public final void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public final void onSubmit(String id, Object callerContext) {

    }

    @Override
    public final void onRelease(String id) {

    }

    /**
     * Failures are ignored here, like every other event.
     */
    @Override
    public final void onFailure(String id, Throwable throwable) {

    }
}
