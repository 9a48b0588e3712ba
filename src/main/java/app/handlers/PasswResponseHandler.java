/*
 * Runs on the message that follows the password-save reply and reads the error field of the
 * activity's responseJson, where an empty error means success. On success the new password is
 * written to prefs under "password" and copied to savedPsw, then a success dialog shows. Otherwise
 * an error dialog names a wrong password, an unconfirmed one, or a server error.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.belneno.PasswActivity;
import org.belneno.R;

/** The answer of android_save_psw: tells the user, and on success keeps the new password for the next sign-in. */
public final class PasswResponseHandler implements Handler.Callback {
    public final PasswActivity activity;

    public PasswResponseHandler(PasswActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // A reply with no error key counts as a server error through the "serv_error" default.
        String error = activity.responseJson.optString("error", "serv_error");
        if (error.isEmpty()) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("password", activity.newPsw);
            editor.apply();
            activity.savedPsw = activity.newPsw;
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText("Good job!");
            dialog.setContentText(activity.getString(R.string.str_pswsaved));
            dialog.show();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Oops...");
            if (error.equals("wrong_psw")) {
                dialog.setContentText(activity.getString(R.string.error_incorrect_password));
            } else if (error.equals("not_confirm")) {
                dialog.setContentText(activity.getString(R.string.str_pswnotconfirm));
            } else {
                dialog.setContentText(activity.getString(R.string.str_servererror));
            }
            dialog.show();
        }
        // Returning true marks the message as handled.
        return true;
    }
}
