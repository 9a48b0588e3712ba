/*
 * Animator listener that crossFadeForms attaches to the login form's fade-in. When the fade ends,
 * it makes the form VISIBLE.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class LoginFormShower extends AnimatorListenerAdapter {
    public final boolean shown;
    public final LoginSheet loginSheet;

    @Override
    public final void onAnimationEnd(Animator animator) {
        // shown is final and the constructor sets it to true, so this call always sets VISIBLE.
        this.loginSheet.loginForm.setVisibility(this.shown ? View.VISIBLE : View.GONE);
    }
    
    public LoginFormShower(LoginSheet sheet) {
        this.loginSheet = sheet;
        this.shown = true;
    }
}
