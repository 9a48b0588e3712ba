/*
 * Loads a list of orders from a server and shows them in a RecyclerView, then keeps rows in step
 * with broadcasts sent inside the app. onCreate posts a JSON body through OkHttp on a background
 * thread. The callback stores the parsed reply in responseJson and messages a main-looper Handler,
 * which rebuilds the shared orders list from "resp_det" and refreshes the adapter. Tapping a row
 * opens FastPostavActivity for that row's id. A receiver registered in onCreate and unregistered
 * in onDestroy patches the sum or status of a matching row in place.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.handlers.OrderRecord;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import locale.LocaleHelper;

import org.belneno.R;
import org.belneno.app.MyApplication;

import prefs.PrefsProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldBayActivity extends AppCompatActivity {
    
    /**
     * Sent as "mydate" in the request body; nothing in this class assigns it, so the request
     * carries the empty string.
     */
    public String date= "";
    public Handler handler;
    public JSONArray products;
    /**
     * The same instance is handed to the adapter in onCreate, so the handler clears and refills it
     * instead of replacing it, and the adapter keeps seeing the current rows.
     */
    public ArrayList<OrderRecord> orders = new ArrayList<>();
    public OrderAdapter adapter;
    /**
     * Written on OkHttp's callback thread just before the handler message is sent, then read by
     * the handler on the main thread.
     */
    public JSONObject responseJson;
    public String language;
    public JSONObject requestJson = new JSONObject();
    public RecyclerView recyclerView;
    public String url = "https://shop.example/ajax/dragon_goldprod/";
    public BroadcastReceiver receiver;
    public static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    
    
    /**
     * Builds a fresh client for each call that accepts modern TLS and cleartext connections.
     * enqueue returns at once and the reply arrives later through handler. On failure the call is
     * cancelled and no message is sent, so the list stays as it was.
     */
    public void postJson(final String url, String json) throws IOException {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    OkHttpClient httpClient = builder.connectionSpecs(Arrays.asList(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT})).build();

    RequestBody body = RequestBody.create(json, JSON_TYPE);

    httpClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            call.cancel();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it; a reply that is not
                    // a JSON object ends in the catch, and no message is sent.
                    String stringResult = response.body().string();
                    GoldBayActivity.this.responseJson = new JSONObject(stringResult);
                    Message msg = new Message();
                    // The handler never reads obj; only the message's arrival matters.
                    msg.obj = "aa";
                    GoldBayActivity.this.handler.sendMessage(msg);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
    });
}
    
    
    @Override
    public void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so language is already set when onCreate applies
        // the locale again.
        language = PrefsProvider.get(context).getString("mylng", "en");
        context = LocaleHelper.setLocale(context, language);
        super.attachBaseContext(context);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_bay);
        overridePendingTransition(R.anim.right_in,R.anim.stay);
        Context context = LocaleHelper.setLocale(GoldBayActivity.this,language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        String ll="Ювелирные изделия";
        setTitle(ll);
        
        recyclerView = (RecyclerView) findViewById(R.id.rv_fast);
        // The adapter must exist before the handler or receiver fire, since both call
        // notifyDataSetChanged on it.
        adapter = new OrderAdapter(this,orders);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutMngr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMngr);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new OrderAdapter.OnOrderClickListener() {
            @Override
            public void onItemClick(OrderRecord order) {
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(GoldBayActivity.this, FastPostavActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The row's third field holds the server's "OrderId", the same field indexOfOrder
                // matches against when broadcasts come back.
                intent.putExtra("OrderId",order.third);
                intent.putExtra("act","orders");
                startActivity(intent);

            }
        };
        adapter.itemLongClickListener = new OrderAdapter.OnOrderLongClickListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onItemLongClick() {
                adapter.notifyDataSetChanged();
            }
        };

        // Bound to the main looper so the list and adapter are only touched on the UI thread, like
        // the receiver's updates.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public boolean handleMessage(Message msg) {
                String action = null;
                try {
                    // If the reply has no "action" key, action stays null, the check below fails
                    // and the current rows are left untouched.
                    action = GoldBayActivity.this.responseJson.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("dragon_fastprod".equals(action)) {
                    try {
                        // If "resp_det" is missing, products keeps its earlier value, which is
                        // null on the first reply, so the list is just cleared.
                        GoldBayActivity.this.products = GoldBayActivity.this.responseJson.getJSONArray("resp_det");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    if (GoldBayActivity.this.orders == null) {
                        GoldBayActivity.this.orders = new ArrayList<>();
                    } else {
                        GoldBayActivity.this.orders.clear();
                    }
                    if (GoldBayActivity.this.products != null) {
                        for (int i = 0; i < GoldBayActivity.this.products.length(); i++) {
                            OrderRecord row = new OrderRecord();
                            try {
                                JSONObject order = products.getJSONObject(i);
                                // A missing key stops the fields that follow it, but the row is
                                // still added; for example, without "Summ" the second and fourth
                                // fields keep whatever OrderRecord starts with.
                                row.third = order.getString("OrderId");
                                row.first = order.getString("Date");
                                row.second = order.getString("Summ");
                                row.fourth = order.getString("Stat");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            orders.add(row);
                        }
                    }
                    GoldBayActivity.this.adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // The body sent is {"mydate":""}, since date is never changed.
        requestJson = new JSONObject();
        try {
            requestJson.put("mydate",date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=requestJson.toString();
        try {
            postJson(url, json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        receiver = new BroadcastReceiver() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent.hasExtra("action")) {

                    // Both "fastDelete" and "ChfastCnt" copy the broadcast's "allSum" into the
                    // row's second field, the one filled from "Summ".
                    final String act = intent.getStringExtra("action");
                    switch (act) {
                        case "fastDelete":
                        case "ChfastCnt":
                            String allSum = intent.getStringExtra("allSum");
                            String FastId = intent.getStringExtra("OrderId");
                            // -1 means no row has that id, for example when the broadcast arrives
                            // before the list has loaded; the broadcast is then ignored.
                            int inc = indexOfOrder(GoldBayActivity.this,FastId);
                            if (inc >= 0) {
                                orders.get(inc).second = allSum;
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case "share_received":
                            String OrderId = intent.getStringExtra("OrderId");
                            int in = indexOfOrder(GoldBayActivity.this,OrderId);
                            if (in >= 0) {
                                // Sets the same fourth field that "Stat" fills, to the fixed code
                                // this broadcast stands for.
                                orders.get(in).fourth = "4";
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case "share_fast":
                            OrderId = intent.getStringExtra("OrderId");
                            in = indexOfOrder(GoldBayActivity.this,OrderId);
                            if (in >= 0) {
                                orders.get(in).fourth = "1";
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }
        };
        // The receiver only takes broadcasts sent from within this app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("belneno.MainActivity"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the receiver only accepts senders that hold
            // MyApplication.BROADCAST_PERMISSION.
            registerReceiver(receiver, new IntentFilter("belneno.MainActivity"), MyApplication.BROADCAST_PERMISSION, null);
        }
    }
    
    @Override
    public void onDestroy() {
        try {
            // Guarded because unregisterReceiver throws if the receiver is not registered.
            if (receiver != null) unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    
    /**
     * Linear scan over orders comparing each row's third field with equals; the first match wins,
     * so a duplicate id only updates its earliest row.
     */
    public static int indexOfOrder(GoldBayActivity goldBayActivity, String OrderId) {
        for (int in=0; in<goldBayActivity.orders.size();in++) {
            if (goldBayActivity.orders.get(in).third.equals(OrderId)) return in;
        }
        return -1;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called after finish so the exit plays the reverse of the entry animation set in
            // onCreate.
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
    
}
