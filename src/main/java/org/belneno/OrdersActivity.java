/*
 * Lists the signed-in user's orders. onCreate posts {"userid": ...} as JSON to the orders endpoint
 * through OkHttp. On a background thread, the reply callback stores the parsed object in response
 * and its "resp_det" array in ordersArray, then messages a main-looper Handler. For action
 * "show_orders" with a non-empty array, the Handler rebuilds the list and refreshes the
 * RecyclerView. buildOrderList refills one shared ArrayList in place, so the adapter built in
 * onCreate sees new rows without being replaced. A receiver for "belneno.MainActivity" broadcasts
 * handles login, pending-sum changes and refresh requests. A userid of "0" means no one is signed
 * in, and the login prompt is shown instead of the list.
 */
package org.belneno;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import okhttp3.Request;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoginSheet;

import prefs.PrefsProvider;

import java.util.Arrays;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import locale.LocaleHelper;

import org.belneno.HomeFragments.OrderDetailActivity;
import org.belneno.HomeFragments.PendingDetailActivity;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import okhttp3.Call;

public class OrdersActivity extends AppCompatActivity {
    /**
     * The single backing list returned by buildOrderList. It is created once and cleared and
     * refilled on later calls, so orders and the adapter's items refer to this same instance.
     */
    public ArrayList orderList;
    public RecyclerView recyclerView;
    public Intent detailIntent;
    public SharedPreferences prefs;
    public String userId;
    public String ordersUrl = "https://shop.example/ajax/dragon_show_orders/";
    public String requestBody;
    /**
     * Reused for every request. Each put of "userid" overwrites the previous value rather than
     * adding a key.
     */
    public JSONObject requestJson = new JSONObject();
    /**
     * Content type of every request body sent by requestOrders.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.Companion.get("application/json; charset=utf-8");
    /**
     * The last parsed server reply. It is written on the OkHttp callback thread and read by the
     * main-thread handler.
     */
    public JSONObject response;
    public JSONArray ordersArray;
    public OrderAdapter adapter;
    public List<OrderItem> orders;
    /**
     * Adapter position of the tapped row, or -1 when no row has been tapped yet. onBindViewHolder
     * compares against it to choose the highlighted background.
     */
    public int selectedPosition = -1;
    public LinearLayout paymentForm;
    public Handler handler;
    public LinearLayout loginLayout;
    public BroadcastReceiver receiver;

    @Override
    public final void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ProgressBar paymentProgress;
        setTitle(getString(R.string.str_myorders));

        prefs = PrefsProvider.get(OrdersActivity.this);
        prefs.getString("sex", "1");
        // The "0" default is the same value checked below to decide whether to show the login
        // prompt.
        userId = prefs.getString("userid", "0");
        recyclerView = findViewById(R.id.lvBank_detail);
        paymentForm = findViewById(R.id.oplata_form);
        paymentProgress = findViewById(R.id.oplata_progress);
        loginLayout = findViewById(R.id.ll_NoLogin);
        TextView btnLogin = findViewById(R.id.btn_login);


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final FragmentActivity fm = OrdersActivity.this;
                final Class<?> cls = LoginSheet.class;
                final String TAG = cls.getName();
                LoginSheet frag;

                if (TAG.equals(LoginSheet.class.getName())) {
                    // LoginSheet is shown as a dialog fragment, tagged with its class name and
                    // given an empty argument bundle.
                    frag = new LoginSheet();
                    frag.setArguments(new Bundle());
                } else {
                    frag = null;
                }

                if (frag != null)
                    frag.show(fm.getSupportFragmentManager(), TAG);

            }
        });

        // Exactly one of the two areas is visible: the login prompt for "0", the order form for
        // any other id.
        if (userId.equals("0"))
        {
            loginLayout.setVisibility(View.VISIBLE);
            paymentForm.setVisibility(View.GONE);
        }
        else
        {
            loginLayout.setVisibility(View.GONE);
            paymentForm.setVisibility(View.VISIBLE);
        }

        // Views may only be touched on the main thread, but OkHttp callbacks arrive on a
        // background thread, so replies are funnelled through this main-looper handler. It ignores
        // the Message contents and reads the response field instead. If "action" is missing,
        // action stays null and nothing changes.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String action = null;

                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if("show_orders".equals(action)) {
                    // An empty or missing array leaves the list already on screen untouched.
                    if (ordersArray != null && ordersArray.length() > 0) {
                        orders = buildOrderList();
                        adapter.notifyDataSetChanged();
                    }
                }

                return true;
                }
            });

        try { requestJson.put("userid", userId); }
        catch (JSONException e) { e.printStackTrace(); }

        requestBody = requestJson.toString();

        // The request is only enqueued here. Its reply reaches the list through the main-looper
        // handler, which cannot run until onCreate returns, so adapter is already assigned below
        // by then.
        try { requestOrders(ordersUrl, requestBody); } catch (IOException e) { e.printStackTrace(); }

        // ordersArray may still be null at this point. In that case the adapter starts on the
        // empty shared list, which is filled when the reply arrives.
        orders = buildOrderList();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter(orders);
        recyclerView.setAdapter(adapter);

        // Reacts to three broadcast actions. Intents without an "action" extra are ignored.
        receiver = new BroadcastReceiver()
        {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    // After a login, the user id is re-read, the login prompt is swapped for the
                    // order form, and the orders are fetched again for the new id.
                    if (action.equals("Logined")) {
                        prefs = PrefsProvider.get(OrdersActivity.this);
                        prefs.getString("sex", "1");
                        userId = prefs.getString("userid", "0");
                        loginLayout.setVisibility(View.GONE);
                        paymentForm.setVisibility(View.VISIBLE);
                        try { requestJson.put("userid", userId); }
                        catch (JSONException e) { e.printStackTrace(); }

                        requestBody = requestJson.toString();

                        try { requestOrders(ordersUrl, requestBody); } catch (IOException e) { e.printStackTrace(); }
                    }
                    else if (action.equals("chCntPend")) {
                        // The sum arrives under the extra key "sumTotall". The loop stops at the
                        // first order whose id matches, and only that row's sum is replaced. With
                        // no match nothing changes.
                        String orderId = intent.getStringExtra("orderid");
                        String sumTotal = intent.getStringExtra("sumTotall");
                        int j = -1;
                        for (int i = 0; i < OrdersActivity.this.orders.size(); i++) {
                            if (OrdersActivity.this.orders.get(i).orderId.equals(orderId)){
                                j = i;
                                break;
                            }
                        }
                        if (j != -1) {
                            OrdersActivity.this.orders.get(j).sum = sumTotal;
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("refreshOrders")) {
                        // Refetches with the current userId, reusing the same request path as
                        // onCreate.
                        try { requestJson.put("userid", userId); }
                        catch (JSONException e) { e.printStackTrace(); }

                        requestBody = requestJson.toString();

                        try { requestOrders(ordersUrl, requestBody); } catch (IOException e) { e.printStackTrace(); }
                    }
                }
            }
        };
        // Only broadcasts whose action is "belneno.MainActivity" reach the receiver.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");

        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts. Older versions
        // instead deliver only from senders holding MyApplication.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);}
        else{
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }



    }

    @Override
    public final void onDestroy() {
        // Unregistering is guarded so that an exception there does not prevent super.onDestroy
        // from running.
        try {
            if(this.receiver!= null)
                unregisterReceiver(this.receiver);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Runs right after finish so the closing animation uses the stay/right_out pair,
            // matching the right_in entry set in onCreate.
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns each element of ordersArray into an OrderItem, reading keys tvOrderId, tvDate, tvSumm
     * and tvStat in that order. If a key is missing, the fields read before it keep their values
     * and the rest stay null, and the item is still added. For example,
     * {"tvOrderId":"17","tvDate":"01.02"} yields orderId "17", date "01.02", sum null and status
     * null. It always returns the same orderList instance.
     */
    public final List<OrderItem> buildOrderList() {
        if (orderList == null) {
            orderList = new ArrayList<OrderItem>();
        }
        else
        {
            orderList.clear();
        }
        if (ordersArray != null)
            for (int i = 0; i < ordersArray.length(); i++) {
                OrderItem orderItem = new OrderItem();
                JSONObject jObject = null;
                try {
                    jObject = ordersArray.getJSONObject(i);
                    orderItem.orderId = jObject.getString("tvOrderId");
                    orderItem.date = jObject.getString("tvDate");
                    orderItem.sum = jObject.getString("tvSumm");
                    orderItem.status = jObject.getString("tvStat");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                orderList.add(orderItem);
            }
            return orderList;
    }

    /**
     * Holds the row views of one item_orders layout, looked up once per created row.
     */
    public static final class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView orderIdView;
        public TextView dateView;
        public TextView sumView;
        public TextView statusView;
        public LinearLayout rowLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.tvOrderId);
            dateView = itemView.findViewById(R.id.tvDate);
            sumView = itemView.findViewById(R.id.tvSumm);
            statusView = itemView.findViewById(R.id.tvStat);
            rowLayout = itemView.findViewById(R.id.list_row_getail);

        }
    }

    /**
     * An inner class, so it can read the activity's selectedPosition and resources and start
     * activities.
     */
    public final class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        public List<OrderItem> items;

        public OrderAdapter(List<OrderItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions.
            return position;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_orders, viewGroup, false);
            return new OrderViewHolder(v);
        }

        @SuppressLint({"ResourceAsColor", "ResourceType"})
        @Override
        public void onBindViewHolder(final OrderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Order id, date and sum are shown as the raw strings from the JSON.
            final OrderItem item = items.get(position);
            holder.orderIdView.setText(item.orderId);
            holder.dateView.setText(item.date);
            holder.sumView.setText(item.sum);

            // Status codes map to label and colour: "1" red, "2" and "3" yellow_900, "4"
            // green_A700, "5" red. Any other code gets empty text and keeps the text colour the
            // row view already had.
            switch (item.status) {
                case "1":
                    holder.statusView.setText(R.string.str_vojidanii);
                    holder.statusView.setTextColor(getResources().getColor(R.color.red_500));
                    break;
                case "2":
                    holder.statusView.setText(R.string.str_vobrabotke);
                    holder.statusView.setTextColor(getResources().getColor(R.color.yellow_900));
                    break;
                case "3":
                    holder.statusView.setText(R.string.str_sobran);
                    holder.statusView.setTextColor(getResources().getColor(R.color.yellow_900));
                    break;
                case "4":
                    holder.statusView.setText(R.string.str_otprav);
                    holder.statusView.setTextColor(getResources().getColor(R.color.green_A700));
                    break;
                case "5":
                    holder.statusView.setText(R.string.str_deferred);
                    holder.statusView.setTextColor(getResources().getColor(R.color.red_500));
                    break;
                default: // "0" (not processed yet): no status text
                    holder.statusView.setText("");
            }


            // A tap records the row as selected and rebinds every row so the old highlight is
            // cleared. It then opens PendingDetailActivity for status "0" or OrderDetailActivity
            // otherwise, passing OrderId and tvStat extras.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    detailIntent = new Intent(OrdersActivity.this, "0".equals(item.status) ? PendingDetailActivity.class : OrderDetailActivity.class);
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("OrderId", item.orderId);
                    detailIntent.putExtra("tvStat",  item.status);
                    startActivity(detailIntent);


                }
            });

            // There are four backgrounds: status "0" rows use the yellow pair and all others the
            // plain pair, each in a selected or unselected variant.
            if (selectedPosition == position)
            {
                if("0".equals(item.status)){
                    holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_yellow_selected));
                }else {
                    holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
                }
            }
            else {
                if("0".equals(item.status)) {
                    holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_yellow));
                }else {
                    holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
                }
            }
        }


    }

    /**
     * All values stay strings exactly as read from the JSON. Status is therefore compared as text,
     * such as "0" or "1".
     */
    public final class OrderItem {
        public String orderId;
        public String date;
        public String sum;
        public String status;
    }


    /**
     * Builds a new client for each call, limited to the MODERN_TLS and COMPATIBLE_TLS connection
     * specs, and posts the JSON string asynchronously. The method returns before any reply
     * arrives.
     */
    public final void requestOrders(String url,String json) throws IOException {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(
                ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS
        )).build();

        RequestBody body;

        body = RequestBody.Companion.create(json, JSON_MEDIA_TYPE);

        client.newCall(new Request.Builder().url(url).post(body).build())

                .enqueue(new Callback() {

                    //In case of failure, cancel the call
                    @Override
                    public void onFailure(@NonNull Call call, final IOException e) {

                        // On failure the call is only cancelled. No message is sent, so the list
                        // keeps its previous rows.
                        call.cancel();

                    }

                    //In case of success
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                        String responseText;

                        try {

                            // Reads the whole body into memory as one string.
                            responseText = response.body().string();

                            OrdersActivity.this.response = new JSONObject(responseText);

                            // If "resp_det" is missing or the text is not JSON, the exception is
                            // swallowed. No message is sent, although response may already have
                            // been replaced.
                            ordersArray = OrdersActivity.this.response.getJSONArray("resp_det");

                            android.os.Message msg = new android.os.Message();

                            // The handler never reads msg.obj, only the response field set above.
                            msg.obj = "aa";
                            handler.sendMessage(msg);

                        } catch (JSONException ignored) {
                        }
                    }
                });
    }
}
