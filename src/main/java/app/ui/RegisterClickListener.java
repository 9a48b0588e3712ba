/*
 * Drives the registration form in two modes fixed at construction. Mode 0 fades out the sign-in
 * and sign-up forms and fades in the reminder form. Any other mode validates email, password and
 * confirmation, then posts them with the language to the sign-up URL. The reply is handled
 * elsewhere by the sheet.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import java.io.IOException;

import org.belneno.R;
import org.json.JSONException;

public final class RegisterClickListener implements View.OnClickListener{

    // 0 switches the visible form, any other value sends the sign-up request
    public final int mode;
    public final LoginSheet auth;

    public RegisterClickListener(LoginSheet auth, int mode) {
        this.mode = mode;
        this.auth = auth;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // The platform's long duration is shared so that the three fades end together.
                int shortAnimTime = auth.getResources().getInteger(android.R.integer.config_longAnimTime);

                auth.loginForm.animate().setDuration(shortAnimTime).alpha(
                        0).setListener(new HideViewListener(auth));
                auth.signUpForm.animate().setDuration(shortAnimTime).alpha(
                        0).setListener(new AnimationEndHideListener(auth));

                auth.remindForm.animate().setDuration(shortAnimTime).alpha(
                        1).setListener(new RemindFormShower(auth));
                return;
            }
            default: {
                auth.errorText.setText("");
                boolean valid = false;
                if (auth.loginTask == null) {
                    View focusView = null;
                    auth.regEmailField.setError(null);
                    auth.regPasswordField.setError(null);
                    auth.regConfirmField.setError(null);
                    String email = auth.regEmailField.getText().toString();
                    String password = auth.regPasswordField.getText().toString();
                    String confirm = auth.regConfirmField.getText().toString();
                    boolean cancel = false;
                    // The same six-character minimum applies as on the sign-in form.
                    if (TextUtils.isEmpty(password) || password.length() <= 5) {
                        auth.regPasswordField.setError(auth.host.getString(R.string.error_invalid_password));
                        focusView = auth.regPasswordField;
                        cancel = true;
                    }
                    // The confirmation must also reach six characters and equal the password
                    // exactly, so "secret1" with "Secret1" fails. Its message goes on the password
                    // field and replaces any length error set just above.
                    if (TextUtils.isEmpty(confirm) || confirm.length() <= 5 || !password.equals(confirm)) {
                        auth.regPasswordField.setError(auth.host.getString(R.string.str_pswnotconfirm));
                        focusView = auth.regPasswordField;
                        cancel = true;
                    }
                    // Email is checked last, so when several checks fail, focus goes to the email
                    // field.
                    if (TextUtils.isEmpty(email) || !email.contains("@")) {
                        auth.regEmailField.setError(auth.host.getString(R.string.error_field_required));
                        focusView = auth.regEmailField;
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
                        auth.requestJson.put("email", auth.regEmailField.getText().toString());
                        auth.requestJson.put("password", auth.regPasswordField.getText().toString());
                        // The confirmation is sent as well, alongside the password already checked
                        // against it.
                        auth.requestJson.put("confirm", auth.regConfirmField.getText().toString());
                        auth.requestJson.put("mylng", auth.language);
                        auth.requestBody = auth.requestJson.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // On IOException the catch only prints the stack trace.
                        auth.postJson(auth.signUpUrl, auth.requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }
}
