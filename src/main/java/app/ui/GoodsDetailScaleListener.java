/*
 * Applies each animated value, going from 1.0 down to 0.05, as both the X and Y scale of the
 * view's first child.
 */
package app.ui;

import android.animation.ValueAnimator;

import org.belneno.HomeFragments.GoodsDetailView;

public final class GoodsDetailScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final GoodsDetailView view;

    public GoodsDetailScaleListener(GoodsDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float scale = (float)animation.getAnimatedValue();
        this.view.getChildAt(0).setScaleX(scale);
        this.view.getChildAt(0).setScaleY(scale);
    }
}
