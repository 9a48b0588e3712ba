/*
 * Turns each animated distance along the path into a point and uses it as the translation of the
 * view's first child, so the child travels along the curve.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

import org.belneno.HomeFragments.GoodsDetailView;

public final class GoodsDetailPathListener implements ValueAnimator.AnimatorUpdateListener {
    public final GoodsDetailView view;
    public final PathMeasure measure;

    public GoodsDetailPathListener(GoodsDetailView view, PathMeasure measure) {
        this.view = view;
        this.measure = measure;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float distance = (float)animation.getAnimatedValue();
        final float[] pos = new float[2];
        // The path starts at (0, 0), so each point is an offset from the child's untranslated
        // position; the tangent is not needed and passes null.
        measure.getPosTan(distance, pos, null);
        view.getChildAt(0).setTranslationX(pos[0]);
        view.getChildAt(0).setTranslationY(pos[1]);
    }
}
