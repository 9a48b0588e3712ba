/*
 * Drives the sign-in form. Mode 0 only swaps the visible forms through the sheet. Any other mode
 * validates email and password, wipes the stored session, and posts the credentials to the login
 * URL. All state lives on the LoginSheet passed in; this class only reads and sets its fields and
 * calls postJson.
 */
package app.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;

import org.belneno.R;
import org.json.JSONException;

public final class LoginClickListener implements View.OnClickListener{

    // 0 switches the visible form, any other value sends the login request
    public final int mode;
    public final LoginSheet auth;

    public LoginClickListener(LoginSheet auth, int mode) {
        this.mode = mode;
        this.auth = auth;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                auth.crossFadeForms();
                return;
            }
            default: {
                auth.errorText.setText("");
                boolean valid = false;
                // While loginTask is set, the click only clears the error text and sends nothing.
                if (auth.loginTask == null) {
                    View focusView = null;
                    auth.emailField.setError(null);
                    auth.passwordField.setError(null);
                    String email = auth.emailField.getText().toString();
                    String password = auth.passwordField.getText().toString();
                    boolean cancel = false;
                    // The password needs at least six characters, so "abc12" fails and "abc123"
                    // passes.
                    if (TextUtils.isEmpty(password) || password.length() <= 5) {
                        auth.passwordField.setError(auth.host.getString(R.string.error_invalid_password));
                        focusView = auth.passwordField;
                        cancel = true;
                    }
                    // Email is checked after the password, so when both fail it overwrites
                    // focusView and focus lands on the email field.
                    if (TextUtils.isEmpty(email) || !email.contains("@")) {
                        auth.emailField.setError(auth.host.getString(R.string.error_field_required));
                        focusView = auth.emailField;
                        cancel = true;
                    }
                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        valid = true;
                    }
                }
                if (valid) {
                    // forget the previous session before logging in again
                    SharedPreferences.Editor editor = auth.prefs.edit();
                    editor.remove("email");
                    editor.remove("password");
                    editor.remove("userid");
                    editor.remove("cart_cnt");
                    editor.remove("svoy");
                    editor.remove("selfAdmin");
                    editor.remove("gold");
                    editor.remove("fullname");
                    editor.remove("jwt");
                    // apply writes in the background, but the in-memory fields below are reset at
                    // once so the sheet matches the cleared store.
                    editor.apply();
                    auth.savedEmail = "";
                    auth.savedPassword = "";
                    auth.userId = "0";
                    auth.cartCount = "0";
                    // svoyStatus resets to "2", while the other counters and flags reset to "0".
                    auth.svoyStatus = "2";
                    auth.selfAdmin = "0";
                    auth.gold = "0";
                    try {
                        auth.requestJson.put("email", auth.emailField.getText().toString());
                        auth.requestJson.put("password", auth.passwordField.getText().toString());
                        auth.requestBody = auth.requestJson.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // On IOException the catch only prints the stack trace.
                        auth.postJson(auth.loginUrl, auth.requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }
}
