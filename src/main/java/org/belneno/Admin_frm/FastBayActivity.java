/*
 * Lists orders and opens FastPostavActivity for a tapped one. onCreate posts a JSON body to
 * fetchUrl. The OkHttp callback stores the parsed reply and wakes a main-looper Handler, which
 * refills orders from "resp_det" and refreshes OrderAdapter. A receiver for "belneno.MainActivity"
 * is registered in onCreate and unregistered in onDestroy. It patches single orders in place: the
 * sum on fastDelete or ChfastCnt, and the status on share_received or share_fast.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.OrderRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import locale.LocaleHelper;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FastBayActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    /**
     * The Handler acts on replies from here only when their "action" is "dragon_fastprod".
     */
    public String fetchUrl = "https://shop.example/ajax/dragon_fastprod/";
    public JSONObject requestJson = new JSONObject();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public Handler handler;
    public JSONObject response;
    public JSONArray orderArray;
    /**
     * Shared by the adapter, the Handler and the receiver. The Handler clears and refills it in
     * place, so the adapter keeps pointing at the current rows.
     */
    public ArrayList<OrderRecord> orders = new ArrayList();
    public String date = "";
    public BroadcastReceiver receiver;
    public String language;

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate. It reads "mylng" from the default preferences, with "en" as
        // fallback, and onCreate reuses the result to set resources.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = mPrefs.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    /**
     * Allows modern and compatible TLS but not cleartext, and creates a client per call. Unlike
     * the detail screen, it extracts no array here, so any reply that parses as JSON reaches the
     * Handler. A network failure posts nothing.
     */
    public void postJson(final String url, String content) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        RequestBody jsonBody = RequestBody.create(content, JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(jsonBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                call.cancel();
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    FastBayActivity.this.response = new JSONObject(responseBody);
                    Message msg = new Message();
                    msg.obj = "aa";
                    FastBayActivity.this.handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_bay);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        getResources().updateConfiguration(configuration, displayMetrics);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Быстрая продажа");

        recyclerView = findViewById(R.id.rv_fast);
        // The adapter is built on the still-empty orders list, and later replies fill that list in
        // place.
        this.adapter = new OrderAdapter(this,orders);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);

        adapter.itemClickListener = new OrderAdapter.OnOrderClickListener() {
            @Override
            public void onItemClick(OrderRecord order) {
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(FastBayActivity.this,FastPostavActivity.class);
                // If a FastPostavActivity is already in this task, the activities above it are
                // cleared before it receives the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("OrderId", order.third);
                intent.putExtra("act", "orders");
                startActivity(intent);
                }
        };

        adapter.itemLongClickListener = new OrderAdapter.OnOrderLongClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemLongClick() {
                adapter.notifyDataSetChanged();

            }
        };

        this.handler=new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                String action = null;
                try {
                    // The action comes from the most recent stored reply, written on the network
                    // thread before the message was sent.
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replies with any other action leave the list untouched.
                if (action.equals("dragon_fastprod")) {
                    try {
                        orderArray = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ( orders == null) {
                        orders = new ArrayList();
                    } else {
                        orders.clear();
                    }
                    if (orderArray != null){
                        for (int i = 0; i < orderArray.length(); i++) {
                            JSONObject jo;
                            // Field mapping: third holds OrderId (the key findOrderIndex
                            // searches), first holds Date, second holds Summ and fourth holds
                            // Stat. On a parse error the record is still added, and the fields
                            // after the failing key stay null.
                            OrderRecord ord= new OrderRecord();
                            try {
                                jo = orderArray.getJSONObject(i);
                                ord.third = jo.getString("OrderId");
                                ord.first = jo.getString("Date");
                                ord.second = jo.getString("Summ");
                                ord.fourth = jo.getString("Stat");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            orders.add(ord);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }
                return true;
            }
        });

        requestJson = new JSONObject();
        try {
            requestJson.put("mydate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String  requestBody = requestJson.toString();
        try {
            postJson(fetchUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }



        // Each branch locates one order by its "OrderId" extra through findOrderIndex and changes
        // only that row. An unknown id gives -1, and the broadcast is ignored.
        BroadcastReceiver myReceiver = new BroadcastReceiver() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    // Both actions carry the recalculated total in "allSum", which replaces the
                    // displayed sum.
                    if (action.equals("fastDelete") || action.equals("ChfastCnt")) {
                        String summ = intent.getStringExtra("allSum");
                        String orderId = intent.getStringExtra("OrderId");
                        int index = findOrderIndex(FastBayActivity.this, orderId);
                        if (index >= 0) {
                            orders.get(index).second = summ;
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("share_received")) {
                        String orderId = intent.getStringExtra("OrderId");
                        int index = findOrderIndex(FastBayActivity.this, orderId);
                        if (index >= 0) {
                            orders.get(index).fourth = "4";
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("share_fast")) {
                        String orderId = intent.getStringExtra("OrderId");
                        int index = findOrderIndex(FastBayActivity.this, orderId);
                        if (index >= 0) {
                            orders.get(index).fourth = "1";
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        this.receiver = myReceiver;
        // The detail screen also broadcasts on this action. Its "oligarch_delete_dopdohod" extra
        // matches no branch below and is ignored.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From API 33 a runtime receiver must declare whether it is exported, and NOT_EXPORTED
        // accepts only this app's broadcasts. Older versions instead require senders to hold
        // MyApplication.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

    }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            int id = item.getItemId();

            // The up arrow finishes with the reverse of onCreate's slide-in.
            if (id == android.R.id.home) {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
            }
            return super.onOptionsItemSelected(item);
        }

    /**
     * Linear search comparing each order's third field with orderId. It returns the first match,
     * or -1 when none matches, including when orderId is null. It is static, so it takes the
     * activity to reach its list.
     */
    public static int findOrderIndex(FastBayActivity activity, String orderId) {
        for (int i=0;i<activity.orders.size();i++) {
            if (activity.orders.get(i).third.equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // skipped when onCreate never stored one.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
