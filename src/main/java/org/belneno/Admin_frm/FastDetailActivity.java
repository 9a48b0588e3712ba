/*
 * Shows the product rows of one supplier within an order and sends that order's actions to the
 * server. onCreate reads the order, supplier and status from the launching intent, posts them to
 * addUrl and attaches the list over bags. postRequest sends each request asynchronously, stores
 * the parsed JSON reply in the shared response field, then posts a message that the main-looper
 * handler passes to FastDetailMessageHandler. The menu actions and RemoveConfirmListener reuse
 * requestJson, requestBody and postRequest, so each new request overwrites the previous request
 * and reply fields.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.handlers.FastDetailMessageHandler;
import model.ProductItem;

import listeners.OnProductClickListener;

import locale.LocaleHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.belneno.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastDetailActivity extends AppCompatActivity {

    public LinearLayout bagLayout;
    /**
     * Rows handed to ProductItemAdapter in onCreate and searched by findIndex; being final, it is
     * always the same list instance.
     */
    public final ArrayList<ProductItem> bags = new ArrayList<>();
    public ProductItemAdapter adapter;
    public RecyclerView bagList;
    public SharedPreferences prefs;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public String addUrl = "https://shop.example/ajax/dragon_ios_fastnom/";
    public String deleteUrl = "https://shop.example/ajax/dragon_ios_fastDelete/";
    public String removeUrl = "https://shop.example/ajax/dragon_ios_fastSnyato/";
    public String shareUrl = "https://shop.example/ajax/dragon_share_fast/";
    public String receivedUrl = "https://shop.example/ajax/dragon_share_received/";
    public String countUrl = "https://shop.example/ajax/dragon_ios_fastCnt/";
    /**
     * requestJson is scratch space rebuilt before every request; response is written on an OkHttp
     * thread in postRequest and read once the handler message arrives.
     */
    public JSONObject requestJson = new JSONObject(), response;
    public JSONArray items;
    /**
     * prodId is not assigned in this class; RemoveConfirmListener sends whatever value it holds
     * when its dialog is confirmed.
     */
    public String requestBody, prodId, orderId, userId, stat, postId, postavName, lang;
    public Menu menu;
    public MenuItem prihodItem, pdfItem;
    public Handler handler;
    /**
     * Hold the confirmation dialogs that started the receive and remove requests, so they stay
     * reachable from the activity after the asynchronous reply.
     */
    public SweetAlertDialog shareDialog, removeDialog;
    public int iconCode = 165;
    public ArrayList<ProductItem> bagsCopy = new ArrayList<>();

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so lang is already set when onCreate applies the locale again; the
        // stored key mylng falls back to en.
        prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        lang = prefs.getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }

    @SuppressLint({"SetTextI18n", "HandlerLeak", "NotifyDataSetChanged"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_detail);
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        // Applies the same language to the activity's own resources, relying on lang read in
        // attachBaseContext.
        Context context = LocaleHelper.setLocale(this, lang);
        getResources().updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Extras identifying the order, supplier and status; stat also decides which menu items
        // are visible.
        orderId = intent.getStringExtra("OrderId");
        postavName = intent.getStringExtra("PostavName");
        postId = intent.getStringExtra("PostId");
        stat = intent.getStringExtra("Stat");
        setTitle(postavName);

        new String(Character.toChars(iconCode));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored user the id defaults to 0, and the bag layout is then hidden below.
        userId = prefs.getString("userid","0");
        String filial_id = prefs.getString("filial_id","0");
        String cart_cnt = prefs.getString("cart_cnt","0");
        String svoy = prefs.getString("svoy","2");
        boolean self_roznica = prefs.getBoolean("self_roznica",false);

        // Bound to the main looper, so replies parsed on the network thread are processed on the
        // UI thread by FastDetailMessageHandler.
        handler = new Handler(Looper.getMainLooper(), new FastDetailMessageHandler(this));
        bagList = findViewById(R.id.rv_bags);
        bagLayout = findViewById(R.id.ll_bag);
        if (userId.equals("0")) { bagLayout.setVisibility(View.GONE); }

        requestJson = new JSONObject();
        // The initial load uses the key orderId in lower case, while the menu actions send
        // OrderId.
        try { requestJson.put("orderId", orderId);
            requestJson.put("stat", stat);
            requestJson.put("PostId", postId);
        } catch (JSONException e) { e.printStackTrace(); }
        requestBody = requestJson.toString();
        try {
            // The call is asynchronous and its message is queued on the busy main thread, so the
            // adapter below is attached before any reply is processed.
            postRequest(addUrl, requestBody);
        } catch (IOException e) { e.printStackTrace(); }

        adapter = new ProductItemAdapter(bags);
        // Taps and long presses on a row go to OnProductClickListener and FastCountListener, each
        // given this activity.
        adapter.itemClickListener = new OnProductClickListener(this);
        adapter.itemLongClickListener = new FastCountListener(this);
        bagList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        bagList.setLayoutManager(layoutManager);
        bagList.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.fast_menu, menu);
        pdfItem = menu.findItem(R.id.action_fastpdf);
        prihodItem = menu.findItem(R.id.action_prihod);
        // stat 0 shows only the PDF item, 1 shows both items, and any other value hides both.
        if (stat.equals("0")){
            prihodItem.setVisible(false);
            pdfItem.setVisible(true);
        } else if (stat.equals("1")){
            prihodItem.setVisible(true);
            pdfItem.setVisible(true);
        } else {
            prihodItem.setVisible(false);
            pdfItem.setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar back arrow closes the screen with the same fade-out as the back button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.fade_out);
                break;
            case R.id.action_fastpdf:
                // Posts the order and supplier ids to shareUrl at once, without asking for
                // confirmation.
                requestJson = new JSONObject();
                try { requestJson.put("OrderId", orderId);
                    requestJson.put("PostId", postId);
                } catch (JSONException e) { e.printStackTrace(); }
                requestBody = requestJson.toString();
                try {
                    postRequest(shareUrl, requestBody);
                } catch (IOException e) { e.printStackTrace(); }
                break;
            case R.id.action_prihod:
                // Receiving goes through a warning dialog; only its confirm button sends anything,
                // and cancel just closes it through CancelDialogListener.
                SweetAlertDialog confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                confirmDialog.setTitleText("Вы уверены?");
                confirmDialog.setContentText("Отменить операцию будет невозможно!");
                confirmDialog.setCancelText("Отмена");
                confirmDialog.setCancelButtonBackgroundColor(Color.RED);
                confirmDialog.setConfirmButtonBackgroundColor(Color.GREEN);
                confirmDialog.setConfirmText("Да,уверен!");
                confirmDialog.showCancelButton(true);
                SweetAlertDialog.OnSweetClickListener confirm = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public final void onClick(SweetAlertDialog dialog) {
                        // The clicked dialog is kept in shareDialog before the request goes out;
                        // it is not closed here.
                        shareDialog = dialog;
                        requestJson = new JSONObject();
                        try { requestJson.put("OrderId", orderId);
                            requestJson.put("PostId", postId);
                        } catch (JSONException e) { e.printStackTrace(); }
                        requestBody = requestJson.toString();
                        try {
                            postRequest(receivedUrl, requestBody);
                        } catch (IOException e) { e.printStackTrace(); }
                    }
                };
                confirmDialog.setConfirmClickListener(confirm).setCancelClickListener(new CancelDialogListener());
                confirmDialog.show();
                break;
            default:
                break;
        }
        // Every item, including those handled above, also falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public final void postRequest(String postUrl, String json) throws IOException {
        // client limited to the modern and compatible TLS connection specs
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(
                new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
        RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
        // enqueue returns at once and runs the call on OkHttp's threads; without CLEARTEXT among
        // the specs, an http URL fails through onFailure.
        client.newCall(new Request.Builder().url(postUrl).post(body).build()).enqueue(new Callback() {
            @Override public final void onFailure(Call call, IOException e) {
                // A failed call only cancels itself and sends no message, so the handler never
                // learns of it.
                call.cancel();
            }

            @Override public final void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody responseBody = response.body();
                    // A reply without a body throws here and leaves response unchanged.
                    Objects.requireNonNull(responseBody);
                    String responseText = responseBody.string();
                    // The reply is stored before the message is sent because the handler reads
                    // this field, not the message; a body that is not a JSON object ends in the
                    // catch and sends nothing.
                    FastDetailActivity.this.response =  new JSONObject(responseText);
                    Message message = new Message();
                    message.obj = "aa";
                    handler.sendMessage(message);
                } catch (JSONException e) { e.printStackTrace(); }
            }
        });
    }

    // Returns the position of the bag with the given ids, or -1 if there is none.
    public final int findIndex(String id, String forProdid) {
        int i;
        for (i = 0; i<bags.size(); i++) {
            // Both the product id and the size must match: with rows (A, M) and (A, L),
            // findIndex("A", "L") returns 1 and findIndex("B", "M") returns -1.
            if (bags.get(i).prodId.equals(id) && bags.get(i).size.equals(forProdid)){
                return i;
            }
        }
        return -1;
    }
}
