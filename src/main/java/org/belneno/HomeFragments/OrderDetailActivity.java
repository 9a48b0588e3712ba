/*
 * Shows the lines of one order and can request its printable check. onCreate takes the user id
 * from preferences and the order id and status from intent extras, then posts them as JSON to
 * detailUrl. The OkHttp callback parses the reply on a background thread, stores it in the shared
 * response field and wakes a handler on the main looper, which branches on the reply's "action"
 * key. An "order_detail" reply appends rows to items, which OrderAdapter displays. The PDF menu
 * item posts to checkUrl, and an "order_check" reply opens RemotePDFActivity. The handler has to
 * exist before the first postJson, because the callback sends to it.
 */
package org.belneno.HomeFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderAdapter;
import app.ui.OrderDetailCallback;

import prefs.PrefsProvider;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import locale.LocaleHelper;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.OrderProduct;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class OrderDetailActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    /**
     * Holds the last "products_list" array read; if a reply lacks the key, the catch leaves the
     * previous array in place.
     */
    public JSONArray productsList;
    /**
     * Written by the network callback and read by the handler; the message carries no data, so the
     * handler works from whatever reply was stored here last.
     */
    public JSONObject response;
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Backs the adapter. Each order_detail reply appends to it, and nothing here clears it.
     */
    public ArrayList<OrderProduct> items = new ArrayList<OrderProduct>();

    /**
     * Scratch buffer that is rebuilt for each reply and then appended to items.
     */
    public ArrayList<OrderProduct> newItems = new ArrayList<OrderProduct>();

    public String userId;
    public String orderId, status;
    public SharedPreferences prefs;
    public Handler handler;
    public String detailUrl = "https://store.example/ajax/dragon_order_detail/",
            checkUrl = "https://store.example/ajax/dragon_order_check/";
    /**
     * Replaced with a new object before each request, so fields from an earlier request do not
     * leak into the next one.
     */
    public JSONObject requestBody = new JSONObject();
    public Menu menu;
    public int currencyChar = 0xA5;

    /**
     * Builds a new client on every call, limited to the MODERN_TLS and COMPATIBLE_TLS specs, so
     * only TLS connections are allowed. enqueue is asynchronous: the method returns before any
     * reply arrives, and the reply is handled in the callback below.
     */
    public final void postJson(String url, String content) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(content, jsonMediaType)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No message is sent on failure, so the screen keeps its current rows.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the whole body as one string; if it is not a JSON object, the stack
                    // trace is printed and the handler is not woken.
                    String respBody = response.body().string();
                    OrderDetailActivity.this.response = new JSONObject(respBody);
                    Message m = new Message();
                    m.obj = "aa";
                    // The handler runs on the main looper, so handleMessage may touch views even
                    // though this callback runs on an OkHttp thread.
                    handler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the context before super so this activity's resources resolve in the locale that
        // LocaleHelper selects.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        new String(Character.toChars(currencyChar));
        prefs = PrefsProvider.get(this);
        // Falls back to "0" when no user id is stored; that value is still sent in the request.
        userId = prefs.getString("userid", "0");
        prefs.getString("cart_cnt", "0");
        prefs.getString("svoy", "2");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        status = intent.getStringExtra("tvStat");
        // Title is the localized order label, a space and the id, for example "<label> 125" when
        // the OrderId extra is "125".
        setTitle(getString(R.string.str_order_n) + " " + orderId);
        // Created before postJson below, since the network callback calls handler.sendMessage.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public boolean handleMessage(Message m) {
                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply's action selects the work: "order_detail" fills the list,
                // "order_check" opens the PDF screen, and any other value is ignored.
                if (action.equals("order_detail")) {
                    try {
                        productsList = response.getJSONArray("products_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Clearing the buffer keeps a second reply from adding the earlier rows to
                    // items again.
                    if (newItems == null) {
                        newItems = new ArrayList<OrderProduct>();
                    } else {
                        newItems.clear();
                    }
                    if (productsList != null) {
                        for (int i = 0; i < productsList.length(); i++) {
                            OrderProduct addData = new OrderProduct();

                            // Keys are read in order, so a missing key throws, leaves the later
                            // fields unset, and the partly filled row is still added below.
                            try {
                                JSONObject obj = productsList.getJSONObject(i);

                                addData.prodId = obj.getString("prodid");
                                addData.name = obj.getString("prodname");
                                addData.countInPack = obj.getString("cntinpak");
                                addData.price = obj.getString("price");
                                addData.discount = obj.getString("discount");
                                addData.allPrice = obj.getString("allprice");
                                addData.sizes = obj.getString("sizes");
                                addData.myCount = obj.getString("mycnt");
                                addData.svoy = obj.getString("svoy");
                                // Reads the extra product fields before prodPrice, so a missing
                                // extra field also leaves orderPrice unset.
                                readProductDetail(addData, obj);
                                addData.orderPrice = obj.getString("prodPrice");

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            newItems.add(addData);
                        }
                    }
                    // Appends rather than replaces: two replies of 3 lines each give 6 rows.
                    items.addAll(newItems);
                    // An empty result hides the list instead of showing an empty area.
                    if (items.size() > 0) {
                        recyclerView.setVisibility(RecyclerView.VISIBLE);
                    } else {
                        recyclerView.setVisibility(RecyclerView.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else if (action.equals("order_check")) {
                    // Passes the order id with act "share_order" and an empty PostavName;
                    // CLEAR_TOP removes the activities above an existing instance of the target in
                    // this task.
                    Intent shareOrder = new Intent(OrderDetailActivity.this, RemotePDFActivity.class);
                    shareOrder.putExtra("orderid", orderId);
                    shareOrder.putExtra("act", "share_order");
                    shareOrder.putExtra("PostavName", "");
                    shareOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(shareOrder);
                }
                return true;
            }
        });
        recyclerView = findViewById(R.id.rv_pend);
        requestBody = new JSONObject();

        try {
            requestBody.put("userid", userId);
            requestBody.put("orderStat", status);
            requestBody.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = requestBody.toString();
        try {
            // The reply is handled on the main thread only after onCreate returns, so the adapter
            // and layout manager set below are ready by then.
            postJson(detailUrl, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter shares the items list itself, so rows appended by the handler appear after
        // the notify.
        adapter = new OrderAdapter(items);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.listener = new OrderDetailCallback(this);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Kept so other code in this class can reach the menu later.
        this.menu = menu;
        // menu_pdf supplies the action_pdf item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_pdf, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Toolbar back arrow: closes the screen with the reverse slide animation.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_pdf:
                // The check request carries only the order id; an "order_check" reply makes the
                // handler open RemotePDFActivity.
                requestBody = new JSONObject();

                try {
                    requestBody.put("orderid", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String content = requestBody.toString();
                try {
                    postJson(checkUrl, content);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Both handled cases also reach super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /** What DetailActivity needs of an order's line, from the order's answer. */
    static void readProductDetail(OrderProduct addData, JSONObject obj) throws JSONException {
        // Reads each key with getString, which throws JSONException on the first missing key and
        // leaves the remaining fields unset; the caller's catch handles it. Both order screens
        // call this helper.
        addData.favorite = obj.getString("favorite");
        addData.sales = obj.getString("sales");
        addData.skidka = obj.getString("Skidka");
        addData.materVerh = obj.getString("materVerh");
        addData.materVnutr = obj.getString("materVnutr");
        addData.prodNote = obj.getString("prodNote");
        addData.imageRows = obj.getString("imageRows");
        addData.best = obj.getString("best");
        addData.categoriesId = obj.getString("categories_id");
        addData.manikenSize = obj.getString("manikenSize");
    }
}
