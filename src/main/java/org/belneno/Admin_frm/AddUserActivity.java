/*
 * Collects a new user's name, e-mail, phone, password and a 0/1 type flag, posts them as JSON, and
 * reports the outcome. Submitting checks the fields on the UI thread, disables the register button
 * and enqueues an OkHttp call. The network callback stores the parsed reply in the shared response
 * field and wakes the main-thread handler. The handler re-enables the button, then either shows an
 * error dialog or broadcasts the reply within this app's package and closes the screen. The
 * language is read from preferences in attachBaseContext, before onCreate, so both use the same
 * value.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.handlers.EditTextChecker;
import app.handlers.AddUserErrorHideListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import locale.LocaleHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;

public class AddUserActivity extends AppCompatActivity {
    /**
     * Created once per activity and reused on every submit; each put overwrites the same six keys,
     * so a resubmit sends the current field values.
     */
    public JSONObject userJson;
    public String saveUrl;
    public String requestBody;
    /**
     * Written on the OkHttp worker thread and read by the handler on the main thread; the message
     * that wakes the handler is sent only after this is assigned.
     */
    public JSONObject response;
    /**
     * Assigned twice from the same reply: once in the network callback and again in the handler.
     */
    public JSONArray respDetails;
    public static final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");
    /**
     * Main-looper handler that turns a parsed reply into UI changes. It is created at the end of
     * onCreate, and a request can only start from a button click after that.
     */
    public Handler handler;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText passwordField;
    /**
     * Flag sent under the optovik key: "1" after rb_opt is clicked, "0" after rb_rozn, and "0" by
     * default from onCreate.
     */
    public String optovikType;
    /**
     * Language code from preferences, default "ru". It is set in attachBaseContext and reused in
     * onCreate.
     */
    public String language;
    public SharedPreferences prefs;

    /**
     * Runs at instantiation, before any lifecycle callback, so the endpoint and the JSON object
     * already exist when the button can first be clicked.
     */
    public AddUserActivity() {
        userJson = new JSONObject();
        saveUrl = "https://brand-house.org/ajax/android_save_newuser/";
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Preferences are read here rather than in onCreate because the locale must be applied to
        // the base context before super.attachBaseContext wraps it.
        prefs = PrefsProvider.get(newBase);
        prefs.getString("userid", "0");
        language = prefs.getString("mylng", "ru");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        //activityAnimate
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Builds a context for the stored language and copies its configuration and display
        // metrics into this activity's resources, so later resource lookups use that language.
        Context context = LocaleHelper.setLocale(AddUserActivity.this, language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        getResources().updateConfiguration(configuration, metrics);
        @SuppressLint("ResourceType") Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        // Включаем кнопку для возвращения в основное Activity
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        firstNameField = findViewById(R.id.et_firstname);
        lastNameField = findViewById(R.id.et_lastname);
        emailField = findViewById(R.id.et_email);
        phoneField = findViewById(R.id.et_phone);
        passwordField = findViewById(R.id.password);
        RadioButton optovikButton = findViewById(R.id.rb_opt);
        optovikButton.setOnClickListener(optovikClickListener);
        RadioButton roznButton = findViewById(R.id.rb_rozn);
        roznButton.setOnClickListener(optovikClickListener);
        // If neither radio button is tapped, the user is sent with "0".
        optovikType = "0";
        @SuppressLint("ResourceType") Button registerButton = findViewById(R.id.btnRegUser);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the fields in a fixed order and stops at the first empty one, moving its
                // cursor to position 0; nothing is sent until all five are filled. Example: with
                // both names filled but e-mail empty, the cursor goes to the e-mail field and
                // phone and password are not checked.
                if (EditTextChecker.isTextEmpty(firstNameField)) {
                    firstNameField.setFocusable(true);
                    firstNameField.setSelection(0);
                } else if (EditTextChecker.isTextEmpty(lastNameField)) {
                    lastNameField.setFocusable(true);
                    lastNameField.setSelection(0);
                } else if (EditTextChecker.isTextEmpty(emailField)) {
                    emailField.setFocusable(true);
                    emailField.setSelection(0);
                } else if (EditTextChecker.isTextEmpty(phoneField)) {
                    phoneField.setFocusable(true);
                    phoneField.setSelection(0);
                } else if (EditTextChecker.isTextEmpty(passwordField)) {
                    passwordField.setFocusable(true);
                    passwordField.setSelection(0);
                } else {
                    // Disabled before sending so a second tap cannot post the same user twice; the
                    // handler or onFailure turns it back on.
                    registerButton.setEnabled(false);
                    try {
                        userJson.put("firstname", firstNameField.getText());
                        userJson.put("lastname", lastNameField.getText());
                        userJson.put("email", emailField.getText());
                        userJson.put("phone", phoneField.getText());
                        userJson.put("password", passwordField.getText());
                        userJson.put("optovik", optovikType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestBody = userJson.toString();
                    try {
                        // Returns at once; the reply arrives later through the callback set up in
                        // postRequest.
                        postRequest(saveUrl, requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Bound to the main looper so it may touch views even though messages come from OkHttp's
        // worker thread. It reads the shared response field, not the message contents.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint({"SetTextI18n", "ResourceType", "UseCompatLoadingForDrawables"})
            @Override
            public boolean handleMessage(Message message) {
                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-enabled for every reply before any branch, so the user can retry after an
                // error dialog.
                registerButton.setEnabled(true);
                if (action == null) return true; // a reply without an action is no answer to the save
                //******************************
                if(action.equals("save_newuser")) {
                    String err = null;
                    try {
                        err = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An error value of "no" opens the server-error dialog and keeps the screen
                    // open.
                    if(err.equals("no")) {
                        showErrorDialog("Ошибка на сервере!");
                        return false;
                    }
                    try {
                        respDetails = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty resp_det array opens a different error dialog; only a non-empty
                    // array leads on to the broadcast.
                    if(respDetails.length() < 1) {
                        showErrorDialog("Возможно с таким логином есть покупатель!");
                        return false;
                    }
                        // If new_id is absent, the exception is caught and null goes into the
                        // broadcast extra.
                        String newid = null;
                        try {
                            newid = response.getString("new_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    String str_resp = respDetails.toString();
                    // AddedActivity registers a receiver for this same action string, and
                    // setPackage keeps the broadcast inside this app. On save_newuser that
                    // receiver closes AddedActivity too, so both screens go.
                    Intent receiverIntent = new Intent("belneno.MainActivity");
                    receiverIntent.setPackage(getPackageName());
                    receiverIntent.putExtra("resp_det", str_resp.toString());
                    receiverIntent.putExtra("action", "save_newuser");
                    receiverIntent.putExtra("new_id", newid);
                    sendBroadcast(receiverIntent);
                    // Closes with the reverse slide, mirroring the entry animation set in
                    // onCreate.
                    finish();
                    //activityAnimate
                    overridePendingTransition(R.anim.stay, R.anim.right_out);
                }
                return true;
            }
        });
    }

    /**
     * Shared by both radio buttons; the clicked view's id picks the flag, and any other id leaves
     * it unchanged.
     */
    public View.OnClickListener optovikClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Check which radio button was clicked
            switch (((RadioButton) view).getId()) {
                case R.id.rb_opt:
                    optovikType = "1";
                    break;
                case R.id.rb_rozn:
                    optovikType =  "0";
                    break;
            }
        }
    };
    // Posts the new user's JSON and passes the parsed reply to the handler
    public void postRequest(String postUrl, String postBody) throws IOException {
        // Builds a new client on every call. Listing only the two TLS specs leaves cleartext out,
        // so the request can only go over TLS.
        OkHttpClient.Builder opt = new OkHttpClient.Builder();
        OkHttpClient client = opt
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .build();
        RequestBody body = RequestBody.create(postBody, jsonMediaType);
        Request request = new Request.Builder()
                .url(postUrl)
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so UI work is handed to the
        // handler or to runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = null;
                try {
                    // If the body is not a JSON object or has no resp_det array, the JSONException
                    // is caught and no message is sent, so the handler never runs for that reply.
                    responseStr = response.body().string();
                    AddUserActivity.this.response = new JSONObject(responseStr);
                    respDetails = AddUserActivity.this.response.getJSONArray("resp_det");
                    // Only the arrival of the message matters; the handler never reads its obj
                    // value.
                    Message msg = new Message();
                    msg.obj = 'a' + "" + 'a';
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e){
                // Runs on the worker thread, so the button is looked up again and re-enabled on
                // the UI thread together with showing the error dialog.
                call.cancel();
                runOnUiThread(() -> { findViewById(R.id.btnRegUser).setEnabled(true); showErrorDialog("Ошибка на сервере!"); });
            }
        });
    }
    /**
     * Shows a custom modal inflated from modal_error, with the given text as its message. Back and
     * outside taps cannot dismiss it; only the OK button's AddUserErrorHideListener, which is
     * handed the dialog, can close it.
     */
    public void showErrorDialog(String title) {
        View optionsView = LayoutInflater.from(AddUserActivity.this).inflate(R.layout.modal_error, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(AddUserActivity.this);
        builder.setView(optionsView);
        @SuppressLint("ResourceType") Button btnOk = optionsView.findViewById(R.id.btnOk);
        TextView msgText = optionsView.findViewById(R.id.msgText);
        msgText.setText(title);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // The window is changed after create() and before show(), so the custom animation and
        // transparent background already apply on first display.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnOk.setOnClickListener(new AddUserErrorHideListener(alertDialog));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home closes this screen with the exit animation, and the item is still passed to the
        // superclass afterwards.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                //activityAnimate
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
