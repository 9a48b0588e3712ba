/*
 * Interprets the sheet's loginResponse after a request returns and dispatches on its "action"
 * value. A reminder reply shows a success or error message. A sign-up reply either shows the
 * server's error or stores the new account, refreshes the push token if it changed, broadcasts the
 * login within the app and closes the sheet. Any other action, including a missing one, goes to
 * the sheet's submitLogin. The method always returns true.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;
import tasks.ErrorToastTask;

public final class ResponseHandler implements Handler.Callback {

    public final LoginSheet fragment;
    public ResponseHandler(LoginSheet fragment) {
        this.fragment = fragment;

    }

    @Override
    public boolean handleMessage(Message inputMessage) {
        String action;
        String error;
        String token = "";
        // A missing or non-string "action" becomes "", which falls through to submitLogin.
        try {
            action = fragment.loginResponse.getString("action");
        } catch (JSONException e) {
            e.printStackTrace();
            action = "";
        }
        if (action.equals("remind_psw")) {
            try {
                // A reply without an "error" key is treated the same as an empty error, that is,
                // as success.
                error = fragment.loginResponse.getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
                error = "";
            }
            if (error.equals("")) {
                fragment.remindEmailField.setError(null);
                fragment.remindEmailField.setText("");
                new ErrorToastTask(
                        fragment.errorText, fragment.host.getString(R.string.str_remindok)
                ).execute();
            } else {
                // Only these three codes map to messages, and any other code shows nothing.
                switch (error) {
                    case "serv_error":
                        new ErrorToastTask(
                                fragment.errorText, fragment.host.getString(R.string.str_erroronserv)
                        ).execute();
                        break;
                    case "not_account":
                        new ErrorToastTask(
                                fragment.errorText, fragment.host.getString(R.string.str_notregister)
                        ).execute();
                        break;
                    case "not_mail":
                        new ErrorToastTask(
                                fragment.errorText, fragment.host.getString(R.string.str_nevernemail)
                        ).execute();
                        break;
                }
            }
        } else {
            if (action.equals("signup")) {
                try {
                    // If "signup" is missing, signupArray keeps whatever it held before.
                    fragment.signupArray = fragment
                            .loginResponse.getJSONArray("signup");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject dataObj;
                String login = "";
                error = "";
                try {
                    // Only the first element is read. The lookups run in order, and a missing key
                    // stops them there, so later values keep their defaults or earlier contents.
                    dataObj = fragment.signupArray.getJSONObject(0);
                    error = dataObj.getString("error");
                    login = dataObj.getString("login");
                    token = dataObj.getString("token");
                    fragment.userId = dataObj.getString("userid");
                    fragment.svoyStatus = dataObj.getString("svoy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!error.isEmpty()) {
                    // The server's error text is shown as received rather than mapped to a string
                    // resource.
                    new ErrorToastTask(
                            fragment.errorText, error
                    ).execute();
                } else {
                    SharedPreferences.Editor ed = fragment.prefs.edit();
                    ed.putString("userid", fragment.userId);
                    ed.putString("svoy", fragment.svoyStatus);
                    // The stored email and password are the ones typed into the registration form,
                    // not values from the reply.
                    ed.putString("email", fragment.regEmailField.getText().toString());
                    ed.putString("cart_cnt", "0");
                    ed.putString("password", fragment.regPasswordField.getText().toString()
                    );
                    // A svoy value of "2" also sets self_roznica, and any other value leaves that
                    // key untouched.
                    if (fragment.svoyStatus.equals("2")) {
                        ed.putBoolean("self_roznica", true);
                    }
                    ed.apply();

                    // push token saved by the messaging service
                    fragment.pushToken = fragment.host.getSharedPreferences(
                            "_", Context.MODE_PRIVATE)
                            .getString("fb", "empty");
                    // "empty" is the default when no token has been saved, so only a real saved
                    // token is sent.
                    if ((fragment.pushToken != null) && (
                            !fragment.pushToken.isEmpty()) && (
                            !fragment.pushToken.equals("empty")
                    )) {
                        // The refresh is posted only when the token the server returned differs
                        // from the device's. An unparsed server token stays "", so any saved token
                        // then counts as different.
                        if (!token.equals(fragment.pushToken)) {
                            try {
                                fragment.requestJson.put("email", login);
                                fragment.requestJson.put("token", fragment.pushToken);
                                fragment.tokenRefreshBody = fragment.requestJson.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                fragment.postJson(fragment.tokenRefreshUrl, fragment.tokenRefreshBody);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Intent intent = new Intent("belneno.MainActivity");
                    intent.putExtra("action", "Logined");
                    intent.putExtra("cartCnt", "0");
                    intent.putExtra("userid", fragment.userId);
                    intent.putExtra("svoy", fragment.svoyStatus);
                    intent.putExtra("selfAdmin", "0");
                    // setPackage limits the broadcast to this app. The extras report a new account
                    // with an empty cart and selfAdmin "0".
                    intent.setPackage(fragment.host.getPackageName());
                    fragment.requireActivity().getApplicationContext().sendBroadcast(intent);
                        // The sheet is dismissed only after a sign-up without error, and on error
                        // it stays open.
                        fragment.dismiss();
                }

            } else {
                try {
                    // Any action other than the two above is treated as a login reply.
                    fragment.submitLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning true tells the Handler the message was consumed.
        return true;
    }
}
