/*
 * A LinearLayout overlay for goods details that removes itself when a touch lands outside its
 * first child. While animatorSet runs, every touch is intercepted and consumed. Otherwise a touch
 * at or past the first child's top or bottom edge removes the view from its parent. The
 * constructor loads animIn and attaches a GoodsDetailAnimationListener, and resetChildTransform
 * puts the child back to full scale at startX and startY.
 */
package org.belneno.HomeFragments;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.ui.GoodsDetailAnimationListener;

import org.belneno.R;

public class GoodsDetailView extends LinearLayout {
    public Animation animIn;
    public float startX;
    public float startY;
    public int[] shopBagCoordinate;
    public AnimatorSet animatorSet = new AnimatorSet();

    public void setShopBagCoordinate(int[] shopBagCoordinate) {
        this.shopBagCoordinate = shopBagCoordinate;
    }

    public GoodsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
        animIn.setAnimationListener(new GoodsDetailAnimationListener(this));
    }

    // Restores the first child to full size at the stored offset.
    public static void resetChildTransform(GoodsDetailView view) {
        // Assumes the view has a first child; getChildAt(0) returns null on an empty layout.
        view.getChildAt(0).setScaleX(1.0F);
        view.getChildAt(0).setScaleY(1.0F);
        view.getChildAt(0).setTranslationX(view.startX);
        view.getChildAt(0).setTranslationY(view.startY);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!animatorSet.isRunning()) {
            View child = getChildAt(0);
            if (child != null) {
                float y = event.getY();
                int top = child.getTop();
                int bottom = child.getBottom();
                // A touch above or below the content closes the view.
                if (y <= top || y >= bottom) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(this);
                    }
                    return true;
                }
            }
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the view itself, so touches do not pass through to
        // views behind the overlay.
        return true;
    }
}
