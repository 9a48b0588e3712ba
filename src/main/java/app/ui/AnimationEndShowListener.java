package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the view after the animation ends.
 */
public final class AnimationEndShowListener extends AnimatorListenerAdapter {
    public final LoginSheet view;
    public final boolean show = true;

    public AnimationEndShowListener(LoginSheet view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.view.remindForm.setVisibility(this.show ? View.VISIBLE : View.GONE);
    }
}
