package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RemindFormHideListener extends AnimatorListenerAdapter {
    public final boolean shown;
    public final LoginSheet loginSheet;

    @Override
    public final void onAnimationEnd(Animator animator) {
        loginSheet.remindForm.setVisibility(this.shown ? 8 : 0);
    }
    
    public RemindFormHideListener(LoginSheet loginSheet) {
        this.loginSheet = loginSheet;
        this.shown = true;
    }
}
