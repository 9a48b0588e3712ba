/*
 * Animator listener that crossFadeForms attaches to the sign-up form's fade-out. When the fade
 * ends, it sets the form to GONE.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class SignUpFormHider extends AnimatorListenerAdapter {
    public final boolean shown;
    public final LoginSheet loginSheet;

    @Override
    public final void onAnimationEnd(Animator animator) {
        // shown is final and the constructor sets it to true, so this call always hides the form.
        this.loginSheet.signUpForm.setVisibility(this.shown ? View.GONE : View.VISIBLE);
    }
    
    public SignUpFormHider(LoginSheet sheet) {
        this.loginSheet = sheet;
        this.shown = true;
    }
}
