/*
 * Edits an employee's name. The screen opens with the record id and the current name taken from
 * the intent extras. Save posts the id, the edited name and the stored user id as JSON. The reply
 * is parsed on the OkHttp callback thread into the shared response field, and a message to a
 * main-looper handler then acts on it on the UI thread. The Save button is disabled while a
 * request is pending and enabled again when the handler runs or the request fails.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.handlers.EditTextChecker;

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
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;

/**
 * Редактирование сотрудника (из отчёта по зарплатам): имя сотрудника RId.
 */
public class ReductRabotnikActivity extends AppCompatActivity {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public String saveUrl = "https://corp-portal.example/ajax/android_rabotnik_reduct/";
    public String language, userId, recordId;
    public EditText nameInput;
    public Button saveButton;
    public JSONObject response;
    public Handler handler;

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so userId and language are already set when the views are built;
        // the defaults are "0" for the user and "ru" for the language.
        SharedPreferences prefs = PrefsProvider.get(newBase);
        userId = prefs.getString("userid", "0");
        language = prefs.getString("mylng", "ru");
        // The locale has to be applied to the base context here, because this activity resolves
        // its resources and strings through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reduct_rabotnik);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Сотрудник");

        Bundle extras = getIntent().getExtras();
        // Both the RId and rab_name extras must be present; get() returns null for a missing key,
        // and toString() on that would throw.
        recordId = extras.get("RId").toString();
        nameInput = findViewById(R.id.et_name);
        nameInput.setText(extras.get("rab_name").toString());
        saveButton = findViewById(R.id.btnSave);

        // Created before any click can send a request, so the network callback always finds a
        // handler to post to; it runs on the main thread because it touches views.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Enabled again before either branch, so the user can retry after an error.
                saveButton.setEnabled(true);
                if (response.optString("error").equals("no")) {
                    nameInput.setError("Ошибка на сервере!");
                } else {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.right_out);
                }
                return true;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sends nothing: the field gets focus with the cursor at the start,
                // and the button stays enabled.
                if (EditTextChecker.isTextEmpty(nameInput)) {
                    nameInput.setFocusable(true);
                    nameInput.setSelection(0);
                    return;
                }
                // Disabled before the request so that a second tap cannot post the same edit
                // twice.
                saveButton.setEnabled(false);
                JSONObject json = new JSONObject();
                try {
                    json.put("RId", recordId);
                    json.put("rab_name", nameInput.getText().toString());
                    json.put("userid", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postJson(saveUrl, json.toString());
            }
        });
    }

    public final void postJson(String url, String json) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(json, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Moved to the UI thread with runOnUiThread because OkHttp calls back on a
                // background thread and the button and field are views.
                call.cancel();
                runOnUiThread(() -> { saveButton.setEnabled(true); nameInput.setError("Ошибка на сервере!"); });
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                try {
                    // The reply must be stored in the field before the message is sent, because
                    // the handler reads response and not the message.
                    response = new JSONObject(httpResponse.body().string());
                    handler.sendMessage(new Message());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
