/*
 * Shows the user's name, last name, email and phone for editing. On create it fills the fields
 * from SharedPreferences, or posts the user id to saveUrl when no first name is stored. The reply
 * is parsed into loginResponse on the OkHttp thread and handed to ResponseHandler through a
 * main-looper Handler. When the screen pauses with any field changed, the cached values are
 * updated and broadcast, restricted to this app's package, with the action "SaveProfile".
 */
package org.belneno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import okhttp3.Request;
import java.util.Arrays;

import com.google.android.material.textfield.TextInputEditText;

import app.handlers.ResponseHandler;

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

public class ProfileActivity extends AppCompatActivity {
	public SharedPreferences prefs;
	public TextInputEditText userNameInput, userLastNameInput, emailInput, phoneInput;
	public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
	public Toolbar toolbar;
	// vars
	public JSONObject requestJson = new JSONObject();
	/**
	 * Written on the OkHttp callback thread right before the message is posted to handler.
	 */
	public JSONObject loginResponse;
	public String saveUrl = "https://store.example/ajax/android_self_data/";
	public String requestBody;
	
	public String userId;
	/**
	 * These values are cached from preferences in onCreate and replaced in onPause, so a later
	 * pause broadcasts only if a field has changed since then.
	 */
	public String userName, userLastName, email, phone;
	public Handler handler;
	/** LIFECYCLE METHODS ****************************************/
	
	@Override
	public final void attachBaseContext(Context context) 
	{
		super.attachBaseContext(LocaleHelper.wrap(context));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{

        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        
       
		setContentView(R.layout.activity_profile);
        postponeEnterTransition();
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
		// Инициализируем Actionbar
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_close);
	    setSupportActionBar(toolbar);
		setTitle(getString(R.string.str_profile));


		prefs = PrefsProvider.get(this);
		userId = prefs.getString("userid", "0");
		userName = prefs.getString("my_userName", "");
		userLastName = prefs.getString("my_userLastName", "");
		email = prefs.getString("my_email", "");
		phone = prefs.getString("my_phone", "");
		
		userNameInput = findViewById(R.id.userName);
		userLastNameInput = findViewById(R.id.userLastName);
		emailInput = findViewById(R.id.email);
		phoneInput = findViewById(R.id.phone);
		// Only the first name decides this branch: if it is empty, the other stored values are not
		// shown, even when they exist, and the server is asked instead.
		if (!userName.equals("")) {
			userNameInput.setText(userName);
			userLastNameInput.setText(userLastName);
			emailInput.setText(email);
			phoneInput.setText(phone);
		} else {
			try {
				// The request body carries nothing but the user id.
				requestJson.put("userid", userId);
				requestBody = requestJson.toString();	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				postJson(saveUrl, requestBody);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs on the main looper, so ResponseHandler receives the parsed reply on the UI thread.
		handler = new Handler(Looper.getMainLooper(), new ResponseHandler(6, this));		
	}
	
	public final void postJson(String url, String json) throws IOException 
	{
		OkHttpClient.Builder opts = new OkHttpClient.Builder();
		// Uses the same TLS-only connection specs as the password screen, with a new client for
		// each call.
		final OkHttpClient client = opts.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
		final RequestBody body = RequestBody.Companion.create(json, jsonMediaType);
		Call call = client.newCall(new Request.Builder().url(url).post(body).build());
		call.enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) 
				{
					// On failure nothing is posted to handler, so the fields keep whatever
					// onCreate put in them.
					call.cancel();
				}

				@Override
			    public void onResponse(final Call call, final Response response) throws IOException 
				{ 
					try {
						final ResponseBody entity = response.body();
						// If the reply is not JSON, the exception is only printed and handler gets
						// no message.
						final String data = Objects.requireNonNull(entity).string();
						loginResponse = new JSONObject(data);
						Message msg = new Message();
						msg.obj = "aa";
						handler.sendMessage(msg);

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
		return true;
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		if (id == android.R.id.home) {  finishAfterTransition(); }
		return super.onOptionsItemSelected(item); 
	}
	
	@Override
	public final void onPause() 
	{
		// Any single field that differs triggers the update. For example, changing only the phone
		// from "123" to "124" still broadcasts all four values.
		if (!String.valueOf(userNameInput.getText()).equals(userName) || !String.valueOf(userLastNameInput.getText()).equals(userLastName) || !String.valueOf(emailInput.getText()).equals(email) || !String.valueOf(phoneInput.getText()).equals(phone)) {
			userName = String.valueOf(userNameInput.getText());
			userLastName = String.valueOf(userLastNameInput.getText());
			email = String.valueOf(emailInput.getText());
			phone = String.valueOf(phoneInput.getText());
			// MAIL TO MAIN
			Intent intent = new Intent("belneno.MainActivity");
			intent.putExtra("action", "SaveProfile");
			intent.putExtra("my_userName", userName);
			intent.putExtra("my_userLastName", userLastName);
			intent.putExtra("my_email", email);
			intent.putExtra("my_phone", phone);
			intent.setPackage(getPackageName());
			getApplicationContext().sendBroadcast(intent);
		}
		super.onPause();
	}
}
