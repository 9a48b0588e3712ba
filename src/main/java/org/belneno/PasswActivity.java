/*
 * Lets the user change their password by checking three input fields locally and, only if every
 * check passes, posting a JSON body to saveUrl with OkHttp. The local checks compare the first
 * field with the password read from SharedPreferences, the new password with its confirmation, and
 * the new password's length. The network callback runs off the main thread, so it stores the reply
 * in responseJson and then posts a message to handlerUi, which passes it to PasswResponseHandler
 * on the main looper. The shared-element enter transition is postponed in onCreate and started in
 * onResume.
 */
package org.belneno;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import okhttp3.Request;
import java.util.Arrays;

import com.google.android.material.textfield.TextInputEditText;

import app.handlers.PasswResponseHandler;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Objects;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import locale.LocaleHelper;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

import prefs.PrefsProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PasswActivity extends AppCompatActivity {
	public SharedPreferences prefs;
	/**
	 * The JSON media type with an explicit UTF-8 charset is attached to every request body built
	 * in postJson.
	 */
	public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
	public Toolbar toolbar;
	// vars
	public JSONObject requestJson = new JSONObject();
	/**
	 * Assigned on the OkHttp callback thread just before a message is posted to handlerUi, so code
	 * running from that message sees the new reply.
	 */
	public JSONObject responseJson;
	public String saveUrl = "https://store.example/ajax/android_save_psw/";
	public String requestBody;
	
	public String userId;
	
	/**
	 * Refreshed from the input fields on each click of the save button; savedPsw is loaded once in
	 * onCreate.
	 */
	public String currentPsw, newPsw, savedPsw, confirmPsw;

	/* Router */
	public Handler handlerUi;

	public TextInputEditText currentPswInput, newPswInput, confirmPswInput;
	/** LIFECYCLE METHODS ****************************************/
	
	@Override
	public final void attachBaseContext(Context context) 
	{
		// The wrapped context becomes the activity's base, so later getString calls resolve
		// through it.
		super.attachBaseContext(LocaleHelper.wrap(context));
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{

        // Window features have to be requested before content is set, which is why this comes
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_passw);
        // The enter transition stays on hold until startPostponedEnterTransition runs in onResume.
        postponeEnterTransition();
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
		// Инициализируем Actionbar
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_close);
	    setSupportActionBar(toolbar);
		setTitle(getString(R.string.str_pswchench));


		prefs = PrefsProvider.get(this);
		// Missing keys fall back to "0" for the user id and "" for the password; with no stored
		// password, only an empty current-password field passes the first check.
		userId = prefs.getString("userid", "0");
		savedPsw = prefs.getString("password", "");
		
		currentPswInput = findViewById(R.id.psw);
		newPswInput = findViewById(R.id.new_psw);
		confirmPswInput = findViewById(R.id.confirm);
		TextView save = findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentPsw = String.valueOf(currentPswInput.getText());
				newPsw = String.valueOf(newPswInput.getText());
				confirmPsw = String.valueOf(confirmPswInput.getText());
				// The checks run in a fixed order: current password, then confirmation, then
				// length. The first failure shows an error dialog, focuses the related field and
				// sends nothing.
				if (!String.valueOf(savedPsw).equals(currentPsw)) {
					SweetAlertDialog dialog = new SweetAlertDialog(PasswActivity.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("Oops...");
					dialog.setContentText(getString(R.string.error_incorrect_password)); 
					dialog.show();
					currentPswInput.requestFocus();
				} else if (!String.valueOf(newPsw).equals(confirmPsw)) {
					SweetAlertDialog dialog = new SweetAlertDialog(PasswActivity.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("Oops...");
					dialog.setContentText(getString(R.string.str_pswnotconfirm)); 
					dialog.show();
					newPswInput.requestFocus();
				} else if (!(newPsw.length() > 5)) {
					SweetAlertDialog dialog = new SweetAlertDialog(PasswActivity.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("Oops...");
					dialog.setContentText(getString(R.string.error_invalid_password)); 
					dialog.show();
					newPswInput.requestFocus();
				} else {
					try {
						// requestJson is the same object on every click, so these puts overwrite
						// the four keys instead of adding new ones.
						requestJson.put("userid", userId);
						requestJson.put("psw", currentPsw);
						requestJson.put("new_psw", newPsw);
						requestJson.put("confirm", confirmPsw);
						requestBody = requestJson.toString();	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						// Returns as soon as the call is queued; the result arrives later through
						// handlerUi.
						postJson(saveUrl, requestBody);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Инициализируем обработчик ответов в UiThread
		handlerUi = new Handler(Looper.getMainLooper(), new PasswResponseHandler(this));
	}
	
	public final void postJson(String url, String json) throws IOException 
	{
		// Строим клиента
		OkHttpClient.Builder opts = new OkHttpClient.Builder();
		// A new client is built on each call, limited to the MODERN_TLS and COMPATIBLE_TLS specs,
		// so plain-text HTTP URLs are refused.
		final OkHttpClient client = opts.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
		// Строим запрос
		final RequestBody body = RequestBody.Companion.create(json, jsonMediaType);
			
		// запуск
		Call call = client.newCall(new Request.Builder().url(url).post(body).build());
		call.enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) 
				{
					call.cancel();
					// no answer: the handler shows its server error, and the password stays as it was
					responseJson = new JSONObject();
					// Unlike the message from onResponse, this one carries no obj.
					handlerUi.sendEmptyMessage(0);
				}

				@Override
				public void onResponse(final Call call, final Response response) throws IOException 
				{ 
					try {
						final ResponseBody entity = response.body();
						// requireNonNull throws if the body is null. If the body is not valid
						// JSON, the exception is only printed and no message reaches handlerUi.
						final String data = Objects.requireNonNull(entity).string();
						responseJson = new JSONObject(data);
						Message msg = new Message();
						msg.obj = "aa";
						handlerUi.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		});
	}
	@Override
	public final void onResume() 
	{
		super.onResume();
		startPostponedEnterTransition();
	}
	/** MENU ACTIONS ***********************************************/
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Returning true shows the options menu, although nothing is inflated into it here.
		return true;
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		// The toolbar's close icon is reported as android.R.id.home, and finishAfterTransition
		// plays the shared-element return transition before closing.
		if (id == android.R.id.home) {  finishAfterTransition(); }	
		return super.onOptionsItemSelected(item); 
	}

}
