/*
 * Shows the lines of a pending order and keeps them in step with count changes and removals.
 * onCreate posts user id, svoy and order id to detailUrl; the OkHttp callback stores the parsed
 * reply in the shared response field and wakes a main-looper handler, which branches on the
 * reply's "action" key. A "show_order" reply appends rows to items. A "del_pand_cart" reply
 * removes the row matching the returned product id and size. A "chCntPend" reply sets that row's
 * count and recomputes its line price. Both change replies broadcast the new total. findItemIndex
 * locates rows by the pair of product id and size. The adapter's listener objects receive this
 * activity.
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

import app.adapter.PendingProductAdapter;
import app.ui.PendingCheckoutListener;
import app.ui.PendingCounterListener;
import app.ui.PendingDetailClickListener;
import app.ui.PendingRemoveListener;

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

public class PendingDetailActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public PendingProductAdapter adapter;
    public JSONArray productsList;
    public JSONObject response;
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Backs the adapter; findItemIndex searches it and the handler edits it in place.
     */
    public final ArrayList<OrderProduct> items = new ArrayList<OrderProduct>();

    /**
     * Per-reply scratch buffer that is appended to items.
     */
    public ArrayList<OrderProduct> newItems = new ArrayList<OrderProduct>();

    public String userId;
    /**
     * svoy comes from preferences (default "2"), is sent with the detail request and is copied
     * into each row.
     */
    public String orderId, requestBody, svoy;
    public SharedPreferences prefs;
    public Handler handler;
    public String detailUrl = "https://store.example/ajax/dragon_show_order_pand/",
            deleteCartUrl = "https://store.example/ajax/dragon_del_cart_pend/",
            changeCountUrl = "https://store.example/ajax/dragon_chCntPend/";
    /**
     * Replaced before the request is built, so only the three keys below are sent.
     */
    public JSONObject requestJson = new JSONObject();
    public int currencyChar = 0xA5;

    /**
     * Linear scan that returns the first row whose prodId and sizes both equal the arguments, or
     * -1 if there is none. For rows (12,"M") and (12,"L"), the query (12,"L") returns 1; because
     * size is part of the key, the same product in two sizes counts as two rows.
     */
    public static int findItemIndex(PendingDetailActivity activity, String prodId, String sizes) {
        for (int i = 0; i < activity.items.size(); i ++) {
            if (activity.items.get(i).prodId.equals(prodId) && activity.items.get(i).sizes.equals(sizes)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same pattern as the order detail screen: a new TLS-only client per call, with an
     * asynchronous enqueue that returns before the reply arrives.
     */
    public final void postJson(String url, String content) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(content, jsonMediaType)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the call is cancelled and the handler is never woken, so the list
                // keeps its current state.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String respBody = response.body().string();
                    // The reply is kept in a field because the message below carries no payload.
                    PendingDetailActivity.this.response = new JSONObject(respBody);
                    Message m = new Message();
                    m.obj = "aa";
                    handler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Applies the LocaleHelper locale before the base context is attached.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_detail);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        new String(Character.toChars(currencyChar));
        prefs = PrefsProvider.get(this);
        userId = prefs.getString("userid", "0");
        prefs.getString("cart_cnt", "0");
        svoy = prefs.getString("svoy", "2");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        setTitle(getString(R.string.str_order_n) + " " + orderId);
        // Created before postJson below, because the callback sends to this handler.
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
                // Removal reply. Each key falls back to "0" when absent (sumTotall to null), and a
                // "0" id only matches a row whose id or size is literally "0".
                if (action.equals("del_pand_cart")) {
                    String sumTotall = null;
                    try {
                        sumTotall = response.getString("sumTotall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String orderid = "0";
                    try {
                        orderid = response.getString("orderid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String prodId = "0";
                    try {
                        prodId = response.getString("prodId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String size = "0";
                    try {
                        size = response.getString("mysize");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The index is found before anything changes, so the broadcast and the removal
                    // refer to the same row.
                    int idx = findItemIndex(PendingDetailActivity.this, prodId, size);
                    // Sent through the application context with extra action "chCntPend" even for
                    // a removal, so the receiver handles both kinds of change the same way.
                    Intent changeIntent = new Intent("belneno.MainActivity");
                    changeIntent.putExtra("sumTotall", sumTotall);
                    changeIntent.putExtra("orderid", orderid);
                    changeIntent.putExtra("action", "chCntPend");
                    getApplicationContext().sendBroadcast(changeIntent);
                    // The row is removed only if it was found; notifyItemRemoved updates just that
                    // position instead of rebinding the whole list.
                    if (idx >= 0) {
                        items.remove(idx);
                        adapter.notifyItemRemoved(idx);
                    }
                    // Hides the list once the last row is gone.
                    if (items.size() > 0) {
                        recyclerView.setVisibility(RecyclerView.VISIBLE);
                    } else {
                        recyclerView.setVisibility(RecyclerView.GONE);
                    }
                } else if (action.equals("chCntPend")) {
                    String sumTotall = null;
                    try {
                        sumTotall = response.getString("sumTotall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String orderid = null;
                    try {
                        orderid = response.getString("orderid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String prodId = "0";
                    try {
                        prodId = response.getString("prodId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String size = "0";
                    try {
                        size = response.getString("mysize");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String mycount = "0";
                    try {
                        mycount = response.getString("mycnt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When the row is found, its count is replaced and the line price is
                    // recomputed as count × pack size × price with integer arithmetic; for example
                    // 3 × 6 × 150 = 2700. Any of the three values that is not an integer string
                    // makes parseInt throw.
                    int idx = findItemIndex(PendingDetailActivity.this, prodId, size);
                    if (idx >= 0) {
                        items.get(idx).myCount = mycount;
                        int linePrice = Integer.parseInt(mycount) * Integer.parseInt(items.get(idx).countInPack) * Integer.parseInt(items.get(idx).price);
                        items.get(idx).allPrice = String.valueOf(linePrice);
                    }
                    // The whole list is rebound, even though only one row changed.
                    adapter.notifyDataSetChanged();
                    Intent changeIntent = new Intent("belneno.MainActivity");
                    changeIntent.putExtra("sumTotall", sumTotall);
                    changeIntent.putExtra("orderid", orderid);
                    changeIntent.putExtra("action", "chCntPend");
                    getApplicationContext().sendBroadcast(changeIntent);
                    // Re-enables the list once the count reply has been applied.
                    recyclerView.setEnabled(true);
                } else if (action.equals("show_order")) {
                    try {
                        productsList = response.getJSONArray("products_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (newItems == null) {
                        newItems = new ArrayList<OrderProduct>();
                    } else {
                        newItems.clear();
                    }
                    if (productsList != null) {
                        for (int i = 0; i < productsList.length(); i++) {
                            OrderProduct addData = new OrderProduct();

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
                                addData.svoy = svoy;
                                // The shared helper fills the extra product fields; if a key is
                                // missing, it throws and the catch below keeps the partly filled
                                // row.
                                OrderDetailActivity.readProductDetail(addData, obj);

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            newItems.add(addData);
                        }
                    }
                    // Appends, so a repeated show_order reply would list the same lines twice.
                    items.addAll(newItems);
                    // An empty order hides the list.
                    if (items.size() > 0) {
                        recyclerView.setVisibility(RecyclerView.VISIBLE);
                    } else {
                        recyclerView.setVisibility(RecyclerView.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        recyclerView = findViewById(R.id.rv_pend);

        requestJson = new JSONObject();

        try {
            requestJson.put("userid", userId);
            requestJson.put("svoy", svoy);
            requestJson.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request string is kept in the requestBody field.
        requestBody = requestJson.toString();
        try {
            // Asynchronous: the handler sees the reply only after onCreate has finished and the
            // adapter below has been attached.
            postJson(detailUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter shares the items list, so the handler's in-place changes appear after each
        // notify; each listener is given this activity.
        adapter = new PendingProductAdapter(items);
        adapter.orderListener = new PendingRemoveListener(this);
        adapter.counterListener = new PendingCounterListener(this);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.detailListener = new PendingDetailClickListener(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true still lets the options menu be shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Toolbar back arrow closes the screen with the slide-out animation.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }
        // Every item, handled or not, is also passed to super.
        return super.onOptionsItemSelected(item);
    }
}
