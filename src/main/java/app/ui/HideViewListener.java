/*
 * Animator callback for a LoginSheet that, when the animation ends, sets the sheet's login form to
 * GONE, because the constructor always sets showHide to true.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideViewListener extends AnimatorListenerAdapter {
    public final LoginSheet owner;
	public final boolean showHide;

    public HideViewListener(LoginSheet owner) {

        this.owner = owner;
        this.showHide = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
		owner.loginForm.setVisibility(showHide ? View.GONE : View.VISIBLE);
    }
}
