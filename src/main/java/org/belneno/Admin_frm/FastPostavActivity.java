/*
 * Lists the suppliers of one order and keeps their totals and status current. onCreate attaches
 * the list over postavs, posts the order id to fastPostavUrl and registers a broadcast receiver.
 * postRequest parses each reply on an OkHttp thread into the response field and sends a message;
 * the main-looper handler then rebuilds postavs when the action is dragon_fastpostav. The receiver
 * patches single rows found by findIndex when broadcasts report changed totals, deletions or
 * sharing status, and onDestroy unregisters it.
 */
package org.belneno.Admin_frm;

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
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.ProductRecord;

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
import org.belneno.app.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastPostavActivity extends AppCompatActivity {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public String fastPostavUrl = "https://shop.example/ajax/dragon_fastpostav/";
    public JSONObject requestJson = new JSONObject(), response;
    public JSONArray respItems;
    public String orderId, lang;
    public RecyclerView postavList;
    public SupplierAdapter adapter;
    public Handler handler;
    /**
     * Rows for SupplierAdapter; the handler fills ProductRecord fields under other meanings:
     * discount holds OrderId, size PostId, count Summ, prodId Count and price stat.
     */
    public ArrayList<ProductRecord> postavs = new ArrayList<>();
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver;

    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        // Read here because attachBaseContext runs before onCreate, which applies lang to the
        // resources again.
        lang = prefs.getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_postav);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context context = LocaleHelper.setLocale(this,lang);
        getResources().updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        Toolbar toolbar = (Toolbar)findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        Intent intent = getIntent();
        // The order id goes into the title and the request body; the receiver matches rows on the
        // ids carried by each broadcast instead.
        orderId = intent.getStringExtra("OrderId");
        setTitle("Заказ №"+orderId);
        postavList = findViewById(R.id.rv_fast_postav);

        adapter = new SupplierAdapter(this,postavs);
        postavList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        postavList.setLayoutManager(layoutManager);
        postavList.setAdapter(adapter);

        adapter.itemClickListener = new SupplierAdapter.OnSupplierClickListener() {
            @Override
            public void onSupItemClick(int position) {

            }
        };

        // Runs on the main thread for each reply message; it ignores msg and reads the shared
        // response field written by postRequest.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public final boolean handleMessage(Message msg) {
                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (action == null) return true; // a reply without an action answers none of the requests
                // Only the supplier list reply is handled; any other action is dropped and still
                // reported as handled.
                if (action.equals("dragon_fastpostav")) {
                    try {
                        // If resp_det is missing, respItems keeps its previous value; on a first
                        // reply it stays null and the list is left empty.
                        respItems = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Clearing rather than replacing keeps postavs the same instance that was
                    // handed to SupplierAdapter.
                    if (postavs == null) {
                        postavs = new ArrayList<>();
                    } else { postavs.clear(); }
                    if (respItems != null) {
                        for (int i = 0; i < respItems.length(); i++){
                            ProductRecord pr = new ProductRecord();
                            // When a key is missing, the fields after it stay unset but the record
                            // is still added, so each array element yields one row.
                            try {
                                JSONObject postObj = respItems.getJSONObject(i);
                                pr.discount = postObj.getString("OrderId");
                                pr.name = postObj.getString("PostavName");
                                pr.count = postObj.getString("Summ");
                                pr.size = postObj.getString("PostId");
                                pr.prodId = postObj.getString("Count");
                                pr.price = postObj.getString("stat");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postavs.add(pr);
                        }
                    }
                    // Redraws the whole list, which is why NotifyDataSetChanged is suppressed
                    // above.
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // The first load sends only orderId; its reply is processed later through the handler,
        // after onCreate returns.
        requestJson = new JSONObject();
        try { requestJson.put("orderId", orderId);
        } catch (JSONException e) { e.printStackTrace(); }
        String requestBody = requestJson.toString();
        try {
            postRequest(fastPostavUrl, requestBody);
        } catch (IOException e) { e.printStackTrace(); }

        // Handles broadcasts sent with the action belneno.MainActivity; the extra named action
        // selects which row update applies.
        receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    // Deletions and count changes carry new totals: sumTotall goes into count and
                    // cntTotall into prodId, matching the Summ and Count fields of the list reply.
                    if (action.equals("fastDelete") || action.equals("ChfastCnt")){
                        String sumTotall = intent.getStringExtra("sumTotall");
                        String cntTotall = intent.getStringExtra("cntTotall");
                        String orderId = intent.getStringExtra("OrderId");
                        String postId = intent.getStringExtra("PostId");
                        // Rows match on OrderId against discount and PostId against size; a
                        // broadcast for a row not in the list returns -1 and is ignored.
                        int i = findIndex(FastPostavActivity.this,orderId,postId);
                        if (i >= 0){
                            postavs.get(i).count = sumTotall;
                            postavs.get(i).prodId = cntTotall;
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("share_received")){
                        String orderId = intent.getStringExtra("OrderId");
                        String postId = intent.getStringExtra("PostId");
                        int i = findIndex(FastPostavActivity.this,orderId,postId);
                        if (i >= 0){
                            // Stores status 4 in price, the field that holds stat.
                            postavs.get(i).price = "4";
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("share_fast")){
                        String orderId = intent.getStringExtra("OrderId");
                        String postId = intent.getStringExtra("PostId");
                        int i = findIndex(FastPostavActivity.this,orderId,postId);
                        if (i >= 0){
                            // Stores status 1 in the same price field.
                            postavs.get(i).price = "1";
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        // From API 33 the receiver is registered as not exported; older versions instead require
        // senders to hold MyApplication.BROADCAST_PERMISSION, and the null handler runs onReceive
        // on the main thread.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else { registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null); }
    }

    @Override
    public final void onDestroy() {
        // The null check and the catch keep a missing or already removed receiver from stopping
        // onDestroy before super.onDestroy.
        try{ if (receiver != null) unregisterReceiver(receiver);
        } catch (Exception e) { e.printStackTrace(); }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar up arrow closes the screen with the right-out slide that mirrors the opening
        // transition.
        if (id == android.R.id.home){
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void postRequest(String postUrl, String json) throws IOException {
        // client limited to the modern and compatible TLS connection specs
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(
                new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
        RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
        // enqueue returns at once; a failed call only cancels itself and sends no message.
        client.newCall(new Request.Builder().url(postUrl).post(body).build()).enqueue(new Callback() {
            @Override public final void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once into a string; a body that is not a JSON object ends
                    // in the catch, and response is set before sendMessage because the handler
                    // reads the field.
                    String json = response.body().string();
                    FastPostavActivity.this.response =  new JSONObject(json);
                    Message message = new Message();
                    message.obj = "aa";
                    handler.sendMessage(message);
                } catch (JSONException e) { e.printStackTrace(); }
            }
        });
    }

    // Returns the position of the supplier row with the given order and supplier ids, or -1.
    public static int findIndex(FastPostavActivity activity, String id, String sizId) {
        int i;
        for (i = 0; i< activity.postavs.size(); i++) {
            // Both ids must match: with rows (order 7, supplier 3) and (order 7, supplier 5),
            // findIndex(activity, "7", "5") returns 1.
            if (activity.postavs.get(i).discount.equals(id) && activity.postavs.get(i).size.equals(sizId)){
                return i;
            }
        }
        return -1;
    }
}
