/*
 * Runs the cart screen. On create it posts the user, branch and svoy to the show address, and
 * count changes and removals post to their own addresses. Each reply is parsed off the main thread
 * into the shared responseJson field and passed as a message to a main-looper handler whose
 * callback is a BagMessageHandler. A request that fails or returns no JSON runs requestFailed on
 * the main thread instead. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, and bagItems is the list the adapter shows.
 */
package org.belneno.HomeFragments;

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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import app.adapter.BagAdapter;
import app.ui.BagMessageHandler;
import app.ui.BagRemoveReceiver;
import locale.LocaleHelper;
import model.ProductItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.PrefsProvider;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The cart: its lines with the total, a counter on each line, and the way on to the checkout. */
public class BagActivity extends AppCompatActivity {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public String showUrl = "https://shop.example/ajax/dragon_show_cart/",
            deleteUrl = "https://shop.example/ajax/dragon_del_cart/",
            changeCountUrl = "https://shop.example/ajax/dragon_chCnt/";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String userId, filialId, svoy;
    public JSONObject responseJson;
    public JSONArray productsJson;
    public ArrayList<ProductItem> bagItems = new ArrayList<>();
    public ArrayList<ProductItem> loadedItems;
    public BagAdapter bagAdapter;
    public RecyclerView bagList;
    public View totalPanel, emptyView;
    public TextView totalText, checkoutButton;
    public Handler handler;
    public BagRemoveReceiver receiver;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    /** The index in bagItems of the line with this product and size, or -1. */
    public int findItemIndex(String prodId, String size) {
        // Returns the first line that matches on both fields. With lines (p1, M) and (p1, L), a
        // search for p1 and L gives 1, so the same product in another size is a separate line.
        for (int i = 0; i < bagItems.size(); i++) {
            if (bagItems.get(i).prodId.equals(prodId) && bagItems.get(i).sizes.equals(size)) {
                return i;
            }
        }
        return -1;
    }

    // Posts the JSON body; the parsed reply is handed to the handler.
    public final void postJson(String url, String json) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON_MEDIA_TYPE)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // Posted through the handler because OkHttp calls back on a background thread, and
                // requestFailed touches views and shows a Toast.
                handler.post(BagActivity.this::requestFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Stored before the message is sent, since the handler's callback reads this
                    // field; the message itself carries only a fixed marker object.
                    responseJson = new JSONObject(Objects.requireNonNull(response.body()).string());
                    Message message = new Message();
                    message.obj = "aa";
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON is treated like no reply, so the list and the
                    // checkout are enabled again.
                    handler.post(BagActivity.this::requestFailed);
                }
            }
        });
    }

    /** A request with no answer, or none in JSON: the list and the checkout come back with the cart's own counts; the user is told. */
    public final void requestFailed() {
        bagList.setEnabled(true);
        checkoutButton.setEnabled(true);
        bagAdapter.notifyDataSetChanged();
        Toast.makeText(this, R.string.str_servererror, Toast.LENGTH_SHORT).show();
    }

    /** Counter at 0: the line leaves the cart. */
    public final void removeLine(int position) {
        ProductItem item = bagItems.get(position);
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("prodId", item.prodId);
            json.put("mysize", item.sizes);
            // The line's own svoy is sent here, not the value the activity read from preferences.
            json.put("svoy", item.svoy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(deleteUrl, json.toString());
    }

    /** Any other count: sent to the server; the list and the checkout wait for its answer. */
    public final void changeCount(int position, String count) {
        ProductItem item = bagItems.get(position);
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("prodId", item.prodId);
            json.put("mysize", item.sizes);
            json.put("mycnt", count);
            json.put("svoy", item.svoy);
            json.put("filial_id", filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both are disabled so that no second count change and no checkout can start while this
        // request is pending; on failure requestFailed enables them again.
        bagList.setEnabled(false);
        checkoutButton.setEnabled(false);
        postJson(changeCountUrl, json.toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.str_bag));

        prefs = PrefsProvider.get(this);
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        // svoy is "2" when the self_roznica preference is set and "1" otherwise; both ids default
        // to "0".
        svoy = prefs.getBoolean("self_roznica", false) ? "2" : "1";

        totalText = findViewById(R.id.tv_total);
        totalPanel = findViewById(R.id.ll_total);
        emptyView = findViewById(R.id.tv_empty);
        checkoutButton = findViewById(R.id.tv_checkout);
        checkoutButton.setOnClickListener(v -> {
            startActivity(new Intent(this, CheckOutActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.stay);
            // the checkout takes the cart's place: after the order nothing stale is left under FinishActivity
            finish();
        });
        bagList = findViewById(R.id.rv_bag);
        bagList.setLayoutManager(new LinearLayoutManager(this));
        bagAdapter = new BagAdapter(this, bagItems);
        bagList.setAdapter(bagAdapter);

        // Created before the first request below, so the reply always finds a handler.
        handler = new Handler(Looper.getMainLooper(), new BagMessageHandler(this, new String(Character.toChars(165)), 0));
        receiver = new BagRemoveReceiver(this);
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; on older versions, senders must hold the app's broadcast
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("filial_id", filialId);
            json.put("svoy", svoy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(showUrl, json.toString());
    }

    @Override
    public final void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the exit animation applies to the screen that is closing.
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
