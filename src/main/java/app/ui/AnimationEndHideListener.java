package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the view after the animation ends.
 */
public final class AnimationEndHideListener extends AnimatorListenerAdapter {
    public final LoginSheet view;
    public final boolean hide = true;

    public AnimationEndHideListener(LoginSheet view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.view.signUpForm.setVisibility(this.hide ? View.GONE : View.VISIBLE);
    }
}
