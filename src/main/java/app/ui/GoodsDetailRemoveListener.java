/*
 * Ends the fly-to-bag animation: the view's background is cleared when the animation starts, and
 * once it ends or is cancelled the view is detached and its child's transform is reset.
 */
package app.ui;

import android.animation.Animator;
import android.view.ViewGroup;

import org.belneno.HomeFragments.GoodsDetailView;

public final class GoodsDetailRemoveListener implements Animator.AnimatorListener {
    public final GoodsDetailView view;

    public GoodsDetailRemoveListener(GoodsDetailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // 0 is a fully transparent colour, so only the flying child stays visible.
        this.view.setBackgroundColor(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The parent null check skips removal when the view is already detached; the child
        // transform is reset in either case.
        final ViewGroup parent = (ViewGroup)this.view.getParent();
        if (parent != null) {
            parent.removeView(this.view);
        }
        GoodsDetailView.resetChildTransform(this.view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        final ViewGroup parent = (ViewGroup)this.view.getParent();
        if (parent != null) {
            parent.removeView(this.view);
        }
        GoodsDetailView.resetChildTransform(this.view);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
