/*
 * Builds the checkout screen. onCreate reads the user's saved name, address and ids from
 * preferences and shows the user or admin layout depending on the selfAdmin flag. It wires the
 * address, user and send-order clicks, then posts userid and filial_id as JSON to checkoutUrl. The
 * OkHttp reply arrives on a background thread and is stored in responseJson; a message to handler
 * then makes BagMessageHandler run on the main looper, so handler must exist before the request is
 * sent. A receiver for the "belneno.MainActivity" action updates the address, name and chosen
 * optovik while the screen is open, and onDestroy unregisters it.
 */
package org.belneno.HomeFragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;


import prefs.PrefsProvider;

import app.ui.BagMessageHandler;

import locale.LocaleHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.ProfileActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import click.AddressCardClick;
import click.SendOrderClick;
import click.UserCardClick;

public class CheckOutActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public String userId;
    public String filialId;
    public String userName, userLastName, selfAdmin;
    public String requisitesId;
    /**
     * Filled from preferences in onCreate; optovikUsername and optovikId stay null until an
     * AddedOptovik or save_newuser broadcast sets them.
     */
    public String address, kargo, persCode,optovikUsername,optovikId;
    public TextView modelCount, allCount, allSum, userNameView, addressView, kargoNumView, addUsernameView, persCodeView;
    /**
     * Holds only userid and filial_id; its text form is kept in requestBody for the checkout
     * request.
     */
    public JSONObject requestJson = new JSONObject();
    public String requestBody;
    public CardView addressCard;
    public LinearLayout noAddressLayout, hasAddressLayout, userLayout, adminLayout;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Written on the OkHttp callback thread just before the handler message is sent, so the
     * main-thread handler sees the latest reply.
     */
    public JSONObject responseJson;
    public String checkoutUrl = "https://shop.example/ajax/dragon_get_checkout/";
    public Handler handler;
    public Menu menu;
    public BroadcastReceiver receiver;
    /**
     * Turned into a one-character currency string with Character.toChars in onCreate and passed to
     * BagMessageHandler.
     */
    public int codePoint = 165;
    public MenuItem profileItem;
    public String saveUrl = "https://shop.example/ajax/dragon_success_save/";
    public String saveOptUrl = "https://shop.example/ajax/dragon_success_save_opt/";
    public JSONArray newUsersArray;
    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper before any resources of this activity are
        // resolved.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    // Posts the JSON body; the parsed reply is handed to the handler.
    public final void requestCheckout(String requestUrl,String json) throws IOException {
        // Builds a new client for each call and allows only the MODERN_TLS and COMPATIBLE_TLS
        // specs, so plain-http URLs are refused.
        OkHttpClient.Builder options = new OkHttpClient.Builder();
        OkHttpClient client = options
                        .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS)).build();
        // enqueue runs the call off the main thread, so neither callback may touch views directly
        // and the reply is handed on through handler.
        client.newCall(new Request.Builder().url(requestUrl).post(
                RequestBody.create(json, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override public final void onFailure(Call call, IOException e) {
                // On a network failure no message is sent, so the screen keeps whatever it already
                // showed.
                call.cancel();
            }

            @Override
            public final void onResponse(Call call, final Response response) throws IOException {
                try {
                    // A missing body throws NullPointerException here; only JSONException is
                    // caught below.
                    Objects.requireNonNull(response.body());
                    String responseText = response.body().string();
                    responseJson = new JSONObject(responseText);

                    // The message only signals that responseJson is ready; its obj is a fixed
                    // string and carries no reply data.
                    final Message message = new Message();
                    message.obj = "aa";
                    handler.sendMessage(message);
                } catch (JSONException e){
                    // Malformed reply text is logged, responseJson keeps its old value and the
                    // handler is not called.
                    e.printStackTrace();
                }
            }

        });

    }

    @Override public final void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade-out exit as the toolbar home button in onOptionsItemSelected.
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }
    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_out);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if no action bar exists after setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle(getString(R.string.str_oformlenie));
        String currencySign = new String(Character.toChars(codePoint));
        prefs = PrefsProvider.get(this);
        // A missing key falls back to "0", and that value is still sent in the checkout request.
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        userName = prefs.getString("my_userName", "");
        userLastName = prefs.getString("my_userLastName", "");
        prefs.getString("my_email", "");
        prefs.getString("my_phone", "");
        selfAdmin = prefs.getString("selfAdmin", "0");
        requisitesId = prefs.getString("requisites_id", "0");
        address = prefs.getString("address", "");
        kargo = prefs.getString("my_kargo", "");
        persCode = prefs.getString("my_persCode", "");

        modelCount = findViewById(R.id.model_cnt);
        allCount = findViewById(R.id.all_cnt);
        allSum = findViewById(R.id.all_sum);

        userNameView = findViewById(R.id.user_name);
        addressView = findViewById(R.id.address);
        kargoNumView = findViewById(R.id.kargo_nom);
        persCodeView = findViewById(R.id.pers_code);
        addUsernameView = findViewById(R.id.add_username);
        userLayout = findViewById(R.id.ll_user);
        adminLayout = findViewById(R.id.ll_admin);
        // Only the stored value "0" shows the user layout; any other selfAdmin value shows the
        // admin layout.
        if (selfAdmin.equals("0")){
            userLayout.setVisibility(View.VISIBLE);
            adminLayout.setVisibility(View.GONE);
        } else {
            userLayout.setVisibility(View.GONE);
            adminLayout.setVisibility(View.VISIBLE);
        }
        addressCard = findViewById(R.id.cv_address);
        // Each click handler gets this activity, so it can reach the public fields and views set
        // up here.
        addressCard.setOnClickListener(new AddressCardClick(this));
        CardView cvUser=findViewById(R.id.cv_user);
        cvUser.setOnClickListener(new UserCardClick(this));
        TextView tvSendOrder = findViewById(R.id.tv_sendOrder);
        tvSendOrder.setOnClickListener(new SendOrderClick(this));

        noAddressLayout = findViewById(R.id.ll_NoAddress);
        hasAddressLayout = findViewById(R.id.ll_havAddress);

        // Example: userid "12" and filial_id "0" give the body {"userid":"12","filial_id":"0"}.
        try {
            requestJson.put("userid", userId);
            requestJson.put("filial_id", filialId);
            requestBody = requestJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created before requestCheckout, so the callback always finds a handler; binding it to
        // the main looper makes BagMessageHandler run on the UI thread.
        handler = new Handler(Looper.getMainLooper(), new BagMessageHandler(this,currencySign,1));
        try {
            requestCheckout(checkoutUrl,requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Dispatches on the "action" extra; an intent without it, or with an unknown action,
        // changes nothing.
        receiver = new BroadcastReceiver() {
            @SuppressLint({"RestrictedApi", "NotifyDataSetChanged", "SetTextI18n"})
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    // SaveAddress takes address, kargo_nom and pers_code from the intent extras,
                    // not from preferences, and stores requisites_id as the address card's tag.
                    if (action.equals("SaveAddress")) {
                        userNameView.setText(userName + " " + userLastName);
                        addressView.setText(intent.getStringExtra("address"));
                        kargoNumView.setText(intent.getStringExtra("kargo_nom"));
                        persCodeView.setText(intent.getStringExtra("pers_code"));
                        addressCard.setTag(intent.getStringExtra("requisites_id"));
                        noAddressLayout.setVisibility(View.GONE);
                        hasAddressLayout.setVisibility(View.VISIBLE);
                    }else if (action.equals("SaveProfile")) {
                        // The broadcast carries no name extras, so the name is read again from
                        // preferences.
                        prefs = PrefsProvider.get(CheckOutActivity.this);
                        userName = prefs.getString("my_userName", "");
                        userLastName = prefs.getString("my_userLastName", "");
                        userNameView.setText(userName + " " + userLastName);
                    }  else if (action.equals("AddedOptovik")) {
                        optovikUsername = intent.getStringExtra("username");
                        optovikId = intent.getStringExtra("mId");
                        addUsernameView.setText(optovikUsername);
                    }  else if (action.equals("save_newuser")) {
                        // resp_det is JSON array text; only its first object is used, with userid
                        // going to optovikId and username shown in addUsernameView. An empty array
                        // changes nothing.
                        String detailStr = intent.getStringExtra("resp_det");
                        try {
                            newUsersArray = new JSONArray(detailStr);
                        }catch (JSONException e ) {
                            e.printStackTrace();
                        }
                        if (newUsersArray.length() > 0){
                            JSONObject userData = null;
                            try {
                                userData = newUsersArray.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                optovikId = userData.getString("userid");
                                optovikUsername = userData.getString("username");
                                addUsernameView.setText(optovikUsername);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        // Matches the action string that FilialActivity uses for its ChenchFilial broadcast.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From API 33 the receiver is registered as not exported; on older versions senders must
        // hold MyApplication.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_checkout, menu);
        profileItem = menu.findItem(R.id.action_red_profile);
        return true;
    }
    @Override public final void onDestroy() {
        try {
            // The try guards unregisterReceiver, which throws IllegalArgumentException for a
            // receiver that is not registered.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @SuppressLint("NonConstantResourceId")
    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button finishes with the same fade-out as the back key.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.fade_out);
                break;
            case R.id.action_red_profile:
                Intent profileIntent = new Intent(this, ProfileActivity.class);
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(profileIntent);
                break;
        }
        // Both handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }
}
