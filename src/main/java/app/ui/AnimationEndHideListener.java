/*
 * When the attached animation ends, sets the login sheet's signUpForm to GONE; hide is always
 * true, so the VISIBLE branch is not reached.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the view after the animation ends.
 */
public final class AnimationEndHideListener extends AnimatorListenerAdapter {
    public final LoginSheet loginSheet;
    public final boolean hide = true;

    public AnimationEndHideListener(LoginSheet loginSheet) {
        this.loginSheet = loginSheet;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        this.loginSheet.signUpForm.setVisibility(this.hide ? View.GONE : View.VISIBLE);
    }
}
