/*
 * Animator callback for a LoginSheet that, when the animation ends, makes the sheet's sign-up form
 * VISIBLE, because the constructor always sets showHide to true.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class SignUpFormShower extends AnimatorListenerAdapter {
	public final LoginSheet owner;
	public final boolean showHide;

	public SignUpFormShower(LoginSheet owner) {

		this.owner = owner;
        showHide = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        owner.signUpForm.setVisibility(showHide ? View.VISIBLE : View.GONE);
    }
}
