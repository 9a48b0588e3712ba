/*
 * Handles clicks on the sign-in sheet in one of two modes fixed at construction. Mode 0
 * cross-fades the forms so that the sign-up form shows. Any other mode checks the reminder email
 * and posts it to the reminder URL. The request is built in the sheet's shared requestJson and
 * requestBody, and the reply is handled elsewhere after postJson.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import java.io.IOException;

import org.belneno.R;
import org.json.JSONException;

public final class ForgotClickListener implements View.OnClickListener {

    // 0 switches the visible form, any other value sends the password reminder
    public final int mode;
    public final LoginSheet auth;

    public ForgotClickListener(LoginSheet auth, int mode) {
        this.mode = mode;
        this.auth = auth;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // Despite the local's name, this reads the platform's long animation duration. All
                // three fades share it, so they finish together.
                int shortAnimTime = auth.getResources().getInteger(android.R.integer.config_longAnimTime);

                // The listeners attached here run when each fade ends, and that is where each
                // form's visibility is switched.
                auth.loginForm.animate().setDuration(shortAnimTime).alpha(
                        0).setListener(new LoginFormHider(auth));
                auth.remindForm.animate().setDuration(shortAnimTime).alpha(
                        0).setListener(new RemindFormHideListener(auth));

                auth.signUpForm.animate().setDuration(shortAnimTime).alpha(
                        1).setListener(new SignUpFormShower(auth));
                return;
            }
            default: {
                auth.errorText.setText("");
                boolean valid = false;
                // While a request is still in flight (loginTask not null), the click does nothing
                // beyond clearing the error text.
                if (auth.loginTask == null) {
                    View focusView = null;
                    auth.remindEmailField.setError(null);
                    String email = auth.remindEmailField.getText().toString();
                    boolean cancel = false;
                    // An address passes only if it is non-empty and contains an "@", so "a@" is
                    // accepted and "mail.com" is rejected.
                    if (TextUtils.isEmpty(email) || !email.contains("@")) {
                        auth.remindEmailField.setError(auth.host.getString(R.string.error_field_required));
                        focusView = auth.remindEmailField;
                        cancel = true;
                    }
                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        valid = true;
                    }
                }
                if (valid) {
                    try {
                        auth.requestJson.put("email", auth.remindEmailField.getText().toString());
                        // "mylng" sends the sheet's language along with the email.
                        auth.requestJson.put("mylng", auth.language);
                        auth.requestBody = auth.requestJson.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // On IOException the catch only prints the stack trace, so nothing here
                        // tells the user.
                        auth.postJson(auth.remindUrl, auth.requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }
}
