/*
 * Animator listener that crossFadeForms attaches to the reminder form's fade-out. When the fade
 * ends it sets the form to GONE, so the invisible form stops taking layout space.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class RemindFormHider extends AnimatorListenerAdapter {
    public final boolean shown;
    public final LoginSheet loginSheet;

    public RemindFormHider(LoginSheet sheet) {
        this.loginSheet = sheet;
        this.shown = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // shown is final and always true, so the form always ends GONE.
        loginSheet.remindForm.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
