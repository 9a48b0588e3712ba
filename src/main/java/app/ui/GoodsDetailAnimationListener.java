/*
 * When the preceding view animation ends, chains a shrink of the GoodsDetailView's first child
 * with a curved flight toward view.shopBagCoordinate, played one after the other on the view's
 * shared animatorSet.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import org.belneno.HomeFragments.GoodsDetailView;

public final class GoodsDetailAnimationListener implements Animation.AnimationListener {
    public final GoodsDetailView view;

    public GoodsDetailAnimationListener(GoodsDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Records the child's current translation on the view before the new animators move it.
        view.startX = view.getChildAt(0).getTranslationX();
        view.startY = view.getChildAt(0).getTranslationY();
        final ValueAnimator viewScaleAnimation = ValueAnimator.ofFloat(1.0f, 0.05f);
        viewScaleAnimation.setDuration(500L);
        viewScaleAnimation.setInterpolator(new LinearInterpolator());
        viewScaleAnimation.addUpdateListener(new GoodsDetailScaleListener(view));
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: view at screen (0, 0), 400 wide and 600 tall, with shopBagCoordinate (900,
        // 100): childX = 190, childY = 285, x = 900 - 190 - 10 = 700, y = 100 - 285 - 9.9 =
        // -194.9.
        final float childX = (float) (location[0] + view.getWidth() * 0.475);
        final float childY = (float) (location[1] + view.getHeight() * 0.475);
        final float x = (float) (view.shopBagCoordinate[0] - childX - view.getWidth() * 0.05 / 2.0);
        final float y = (float) (view.shopBagCoordinate[1] - childY - view.getHeight() * 0.033 / 2.0);
        final Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        // The control point (0, y/2) makes the path leave the start moving along y only, then bend
        // sideways toward (x, y).
        path.quadTo(0.0f, (0.0f + y) / 2.0f, x, y);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        final ValueAnimator pathTrajectoryAnimation = ValueAnimator.ofFloat(0.0f, pathMeasure.getLength());
        pathTrajectoryAnimation.setInterpolator(new AccelerateInterpolator());
        pathTrajectoryAnimation.setDuration(800L);
        pathTrajectoryAnimation.addUpdateListener(new GoodsDetailPathListener(view, pathMeasure));
        pathTrajectoryAnimation.addListener(new GoodsDetailRemoveListener(view));
        // Scaling from 1.0 to 0.05 takes 500 ms, then the path flight takes 800 ms and speeds up
        // as it goes.
        view.animatorSet.playSequentially(viewScaleAnimation, pathTrajectoryAnimation);
        view.animatorSet.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
