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
import androidx.appcompat.widget.y0_2;
import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.ProductRecord;

import locale.LocaleHelper;

import nu.d0_2;
import nu.e0_2;

import org.belneno.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastPostavActivity extends h.d_2 {

    public static final nu.v_2 JSON_MEDIA_TYPE = nu.v_2.a_2.b("application/json; charset=utf-8");
    public String fastPostavUrl = "https://shop.example/ajax/dragon_fastpostav/";
    public JSONObject requestJson = new JSONObject(), response;
    public JSONArray respItems;
    public String orderId, lang;
    public RecyclerView postavList;
    public SupplierAdapter adapter;
    public Handler handler;
    public ArrayList<ProductRecord> postavs = new ArrayList<>();
    public BroadcastReceiver receiver;

    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = b6.a_2.a(newBase);
        lang = prefs.getString("mylng", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_postav);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context context = LocaleHelper.wrap(this,lang);
        getResources().updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        Toolbar toolbar = (Toolbar)findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        H(toolbar);
        Objects.requireNonNull(F()).m(true);
        F().n();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        setTitle("Заказ №"+orderId);
        postavList = findViewById(R.id.rv_fast_postav);

        adapter = new SupplierAdapter(this,postavs);
        postavList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager();
        postavList.setLayoutManager(layoutManager);
        postavList.setAdapter(adapter);

        adapter.onItemClickListener = new SupplierAdapter.OnSupplierClickListener() {
            @Override
            public void onSupItemClick(int position) {

            }
        };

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
                if (action.equals("dragon_fastpostav")) {
                    try {
                        respItems = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (postavs == null) {
                        postavs = new ArrayList<>();
                    } else { postavs.clear(); }
                    if (respItems != null) {
                        for (int i = 0; i < respItems.length(); i++){
                            ProductRecord pr = new ProductRecord();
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
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        requestJson = new JSONObject();
        try { requestJson.put("orderId", orderId);
        } catch (JSONException e) { e.printStackTrace(); }
        String requestBody = requestJson.toString();
        try {
            postRequest(fastPostavUrl, requestBody);
        } catch (IOException e) { e.printStackTrace(); }

        receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    if (action.equals("fastDelete") || action.equals("ChfastCnt")){
                        String sumTotall = intent.getStringExtra("sumTotall");
                        String cntTotall = intent.getStringExtra("cntTotall");
                        String orderId = intent.getStringExtra("OrderId");
                        String postId = intent.getStringExtra("PostId");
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
                            postavs.get(i).price = "4";
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("share_fast")){
                        String orderId = intent.getStringExtra("OrderId");
                        String postId = intent.getStringExtra("PostId");
                        int i = findIndex(FastPostavActivity.this,orderId,postId);
                        if (i >= 0){
                            postavs.get(i).price = "1";
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else { registerReceiver(receiver, filter); }
    }

    @Override
    public final void onDestroy() {
        try{ if (receiver != null) unregisterReceiver(receiver);
        } catch (Exception e) { e.printStackTrace(); }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home){
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void postRequest(String postUrl, String json) throws IOException {
        // client limited to the modern and compatible TLS connection specs
        nu.x_2.a_2 clientBuilder = new nu.x_2.a_2();
        nu.x_2 client = y0_2.h(
                new nu.j_2[]{nu.j_2.e, nu.j_2.f},
                clientBuilder, clientBuilder);
        d0_2 body = d0_2.a_2.a(json, JSON_MEDIA_TYPE);
        n_2.c(postUrl, "POST", body, client).u(new nu.f_2() {
            @Override public final void b(ru.e_2 call, IOException e) {
                call.cancel();
            }

            @Override public final void a(ru.e_2 call, e0_2 response) {
                try {
                    String json = response.J.k();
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
            if (activity.postavs.get(i).discount.equals(id) && activity.postavs.get(i).size.equals(sizId)){
                return i;
            }
        }
        return -1;
    }
}
