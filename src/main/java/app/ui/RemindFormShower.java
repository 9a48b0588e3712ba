/*
 * When the attached animation ends, makes the login sheet's remindForm VISIBLE; show is always
 * true, so the GONE branch is not reached.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the view after the animation ends.
 */
public final class RemindFormShower extends AnimatorListenerAdapter {
    public final LoginSheet loginSheet;
    public final boolean show = true;

    public RemindFormShower(LoginSheet loginSheet) {
        this.loginSheet = loginSheet;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        this.loginSheet.remindForm.setVisibility(this.show ? View.VISIBLE : View.GONE);
    }
}
