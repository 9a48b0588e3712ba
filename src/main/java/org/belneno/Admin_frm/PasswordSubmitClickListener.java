/*
 * Handles the confirm button of a new-password dialog. An empty field keeps the dialog open and
 * moves the cursor to its start. Otherwise a JSON body with the activity's current klientId and
 * the typed text is posted to the activity's newPswUrl, and the dialog is hidden. The body and
 * request string go into the activity's shared queryJson and requestJson fields, so those fields
 * hold whichever request was built last.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;

import app.handlers.EditTextChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordSubmitClickListener implements View.OnClickListener{
	public final AlertDialog dialog;
	public final OptovikiActivity activity;
	public final EditText inputField;
	
	public PasswordSubmitClickListener(OptovikiActivity activity, EditText et, AlertDialog dialog){
		this.activity = activity;
		this.inputField = et;
		this.dialog = dialog;
	}
	
	@Override
    public void onClick(View v) {
		if (EditTextChecker.isTextEmpty(inputField)) {
			inputField.setFocusable(true);//установка фокуса на edittext
			inputField.setSelection(0);
            return;
        }
		
		// The thread only hands the work back through runOnUiThread. The JSON build and the
		// postJson call therefore run on the UI thread, after this onClick has hidden the dialog.
		new Thread(new Runnable() {
			@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							activity.queryJson = new JSONObject();
							try {
								activity.queryJson.put("klientId", activity.klientId);
								// getText() returns an Editable; JSONObject serialises it through
								// its toString, so the typed text goes into the body.
								activity.queryJson.put("new_passw", inputField.getText());

							} catch (JSONException e) {
								e.printStackTrace();
							}
							activity.requestJson = activity.queryJson.toString();
							try {
								activity.postJson(activity.newPswUrl, activity.requestJson);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				}
		}).start();
		dialog.hide();
	}
}
