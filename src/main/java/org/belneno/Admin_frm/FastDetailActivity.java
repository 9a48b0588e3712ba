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
import androidx.appcompat.widget.y0_2;
import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks3.DispatchAdapter;
import app.handlers.FastDetailMessageHandler;
import app.handlers.ProductItem;

import listeners.OnProductClickListener;

import locale.LocaleHelper;

import nu.d0_2;
import nu.e0_2;
import nu.g0_2;

import org.belneno.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastDetailActivity extends h.d_2 {

    public LinearLayout bagLayout;
    public final ArrayList<ProductItem> bags = new ArrayList<>();
    public ProductItemAdapter adapter;
    public RecyclerView bagList;
    public SharedPreferences prefs;
    public static final nu.v_2 JSON_MEDIA_TYPE = nu.v_2.a_2.b("application/json; charset=utf-8");
    public String addUrl = "https://shop.example/ajax/dragon_ios_fastnom/";
    public String deleteUrl = "https://shop.example/ajax/dragon_ios_fastDelete/";
    public String removeUrl = "https://shop.example/ajax/dragon_ios_fastSnyato/";
    public String shareUrl = "https://shop.example/ajax/dragon_share_fast/";
    public String receivedUrl = "https://shop.example/ajax/dragon_share_received/";
    public String countUrl = "https://shop.example/ajax/dragon_ios_fastCnt/";
    public JSONObject requestJson = new JSONObject(), response;
    public JSONArray items;
    public String requestBody, prodId, orderId, userId, stat, postId, postavName, lang;
    public Menu menu;
    public MenuItem prihodItem, pdfItem;
    public Handler handler;
    public k7.e_2 shareDialog, removeDialog;
    public int iconCode = 165;
    public ArrayList<ProductItem> bagsCopy = new ArrayList<>();

    @Override
    public final void attachBaseContext(Context newBase) {
        prefs = b6.a_2.a(newBase);
        lang = prefs.getString("mylng", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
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
        Context context = LocaleHelper.wrap(this, lang);
        getResources().updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        H(toolbar);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        postavName = intent.getStringExtra("PostavName");
        postId = intent.getStringExtra("PostId");
        stat = intent.getStringExtra("Stat");
        setTitle(postavName);

        new String(Character.toChars(iconCode));
        prefs = b6.a_2.a(this);
        userId = prefs.getString("userid","0");
        String filial_id = prefs.getString("filial_id","0");
        String cart_cnt = prefs.getString("cart_cnt","0");
        String svoy = prefs.getString("svoy","2");
        boolean self_roznica = prefs.getBoolean("self_roznica",false);

        handler = new Handler(Looper.getMainLooper(), new FastDetailMessageHandler(this));
        bagList = findViewById(R.id.rv_bags);
        bagLayout = findViewById(R.id.ll_bag);
        if (userId.equals("0")) { bagLayout.setVisibility(View.GONE); }

        requestJson = new JSONObject();
        try { requestJson.put("orderId", orderId);
            requestJson.put("stat", stat);
            requestJson.put("PostId", postId);
        } catch (JSONException e) { e.printStackTrace(); }
        requestBody = requestJson.toString();
        try {
            postRequest(addUrl, requestBody);
        } catch (IOException e) { e.printStackTrace(); }

        adapter = new ProductItemAdapter(bags);
        adapter.onProductClickListener = new OnProductClickListener(this);
        adapter.onBagLongClickListener = new DispatchAdapter(20,this);
        bagList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager();
        bagList.setLayoutManager(layoutManager);
        bagList.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.fast_menu, menu);
        pdfItem = menu.findItem(R.id.action_fastpdf);
        prihodItem = menu.findItem(R.id.action_prihod);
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
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.fade_out);
                break;
            case R.id.action_fastpdf:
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
                k7.e_2 mesDialog2 = new k7.e_2(this,3);
                mesDialog2.h("Вы уверены?");
                mesDialog2.g("Отменить операцию будет невозможно!");
                mesDialog2.d("Отмена");
                Integer cancelColor = mesDialog2.m0 = Color.RED;
                mesDialog2.c(mesDialog2.g0, cancelColor);
                mesDialog2.e(Color.GREEN);
                mesDialog2.f("Да,уверен!");
                mesDialog2.i();
                mesDialog2.r0 = new k7.e_2.c_2() {
                    @Override
                    public final void a(k7.e_2 dialog) {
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
                mesDialog2.q0 = new CancelDialogListener();
                mesDialog2.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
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
                    g0_2 responseBody = response.J;
                    Objects.requireNonNull(responseBody);
                    String responseText = responseBody.k();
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
            if (bags.get(i).id.equals(id) && bags.get(i).prodId.equals(forProdid)){
                return i;
            }
        }
        return -1;
    }
}
