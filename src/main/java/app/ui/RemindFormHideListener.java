/*
 * Animator listener that sets the login sheet's reminder form to GONE once an animation ends.
 * shown is final and set to true in the constructor, so it never chooses VISIBLE.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class RemindFormHideListener extends AnimatorListenerAdapter {
    public final boolean shown;
    public final LoginSheet loginSheet;

    @Override
    public final void onAnimationEnd(Animator animator) {
        loginSheet.remindForm.setVisibility(this.shown ? View.GONE : View.VISIBLE);
    }
    
    public RemindFormHideListener(LoginSheet loginSheet) {
        this.loginSheet = loginSheet;
        this.shown = true;
    }
}
