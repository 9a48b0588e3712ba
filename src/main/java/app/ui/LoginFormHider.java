package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class LoginFormHider extends AnimatorListenerAdapter {
    public final boolean shown;
    public final LoginSheet loginSheet;

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.loginSheet.loginForm.setVisibility(this.shown ? 8 : 0);
    }
    
    public LoginFormHider(LoginSheet sheet) {
        this.loginSheet = sheet;
        this.shown = true;
    }
}
