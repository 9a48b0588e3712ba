/*
 * Shows a signed-in admin the orders of one client, whose id and name arrive as intent extras, in
 * a RecyclerView list. onCreate sends the client id as a JSON POST through postJson; the
 * background callback stores the reply, and then a main-looper Handler rebuilds the list through
 * buildOrderItems and refreshes OrderListAdapter. A broadcast receiver resends the request after
 * login or on a refresh command, and patches one order's summary when a change arrives. The reply,
 * the parsed order array, the request JSON and the order list are activity fields shared by the
 * network callback, the handler, the receiver and the adapter.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoginSheet;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import locale.LocaleHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.HomeFragments.OrderDetailActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminOrdersActivity extends AppCompatActivity {
    /**
     * Content type for every POST body built in postJson.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public Intent detailIntent;
    public RecyclerView recyclerView;
    /**
     * Points at the same ArrayList instance as orderItems once buildOrderItems has run, so the
     * adapter built from it sees every later rebuild.
     */
    public List<OrderItem> orders;
    public OrderListAdapter adapter;

    public LinearLayout formLayout;
    public SharedPreferences prefs;
    public BroadcastReceiver receiver;
    public String clientId;
    public String userId;

    /**
     * Last parsed server reply; the handler reads its "action" key to decide what to do with
     * detailsArray.
     */
    public JSONObject response;
    public Handler handler;
    /**
     * The "resp_det" array from the last reply; it stays null until the first reply that holds
     * that key.
     */
    public JSONArray detailsArray;

    public String showOrdersUrl = "https://store.example/ajax/dragon_admin_show_orders/";
    public ArrayList orderItems;
    public String requestBody;
    public LinearLayout noLoginLayout;
    /**
     * Row last tapped in the list; -1 means no row is highlighted yet.
     */
    public int selectedPosition = -1;
    /**
     * Reused for every request, so keys added later (such as "userid") stay in all later bodies,
     * and putting an existing key replaces its value.
     */
    public JSONObject requestJson = new JSONObject();

    /**
     * One order row as read from a "resp_det" element; every field stays a string, including the
     * numeric status code.
     */
    public final class OrderItem {
        public String orderId;
        public String date;
        public String summary;
        public String status;
    }

    /**
     * Caches the four text views and the clickable row container of one inflated item_orders view.
     */
    public static final class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView orderIdView;
        public TextView dateView;
        public TextView summaryView;
        public TextView statusView;
        public LinearLayout rowLayout;
        public OrderViewHolder(View view) {
            super(view);
            orderIdView = view.findViewById(R.id.tvOrderId);
            dateView    = view.findViewById(R.id.tvDate);
            summaryView = view.findViewById(R.id.tvSumm);
            statusView  = view.findViewById(R.id.tvStat);
            rowLayout   = view.findViewById(R.id.list_row_getail);
        }
    }

    /**
     * Refills one long-lived list in place instead of making a new one, because the adapter holds
     * that same list; a fresh list would leave the adapter showing stale data. With detailsArray
     * null the result is an empty list, which is what onCreate gets before any reply.
     */
    public final List<OrderItem> buildOrderItems() {
        if (orderItems == null) {
            orderItems = new ArrayList();
        } else {
            //оставляем уже созданную коллекцию, но опустошаем полностью
            orderItems.clear();
        }

        if (detailsArray != null) {
            for (int i=0; i < detailsArray.length(); i++){

                OrderItem orderItem = new OrderItem();
                // If a key is missing, the fields read before it keep their values, the rest stay
                // null, and the item is still added, so the list always has as many items as
                // detailsArray has elements.
                try {
                    JSONObject heroObject = detailsArray.getJSONObject(i);
                    orderItem.orderId   = heroObject.getString("tvOrderId");
                    orderItem.date      = heroObject.getString("tvDate");
                    orderItem.summary   = heroObject.getString("tvSumm");
                    orderItem.status    = heroObject.getString("tvStat");
                } catch (JSONException e) {e.printStackTrace();}
                orderItems.add(orderItem);
            }
        }
        return orderItems;
    }

    /**
     * Sends the body asynchronously and returns at once, so callers must not expect new data when
     * it returns; the result reaches the UI only through handler. A new client is built on each
     * call, limited to the modern and compatible TLS connection specs.
     */
    public final void postJson(String url, String json) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .build();
        RequestBody body = RequestBody.create(json, jsonMediaType);
        Request request = new Request.Builder().url(url).method("POST", body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    String body = response.body().string();
                    AdminOrdersActivity.this.response = new JSONObject(body);
                    detailsArray = AdminOrdersActivity.this.response.getJSONArray("resp_det");
                    Message msg = new Message();
                    msg.obj = "aa";
                    handler.sendMessage(msg);
                } catch (JSONException ignored) { }
            }

            // A failed request only cancels the call, so the list keeps whatever it showed before.
            @Override
            public void onFailure(@NonNull Call call, @NonNull java.io.IOException ee) {call.cancel();}
        });
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        Context newContext = LocaleHelper.wrap(newBase);
        super.attachBaseContext(newContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_orders);
        // Slides the screen in from the right; onOptionsItemSelected plays the matching slide-out
        // on back.
        overridePendingTransition(R.anim.right_in, R.anim.stay);

// #########------------------------ Получение данных из кнопки-----------------------------------
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        detailIntent      = getIntent();
        // The client whose orders are shown; it becomes the "klientId" key of every request body.
        clientId          = detailIntent.getStringExtra("klientId");

        setTitle(detailIntent.getStringExtra("klient_name"));

        prefs           = PreferenceManager.getDefaultSharedPreferences(AdminOrdersActivity.this);
        String sex      = prefs.getString("sex", "1");
        // "0" is the default when no user is stored and is treated below as not logged in.
        userId          = prefs.getString("userid", "0");

        // получаем элемент RecyclerView
        recyclerView    = findViewById(R.id.lvBank_detail);
        formLayout      = findViewById(R.id.oplata_form);

        ProgressBar progressBar    = (ProgressBar) findViewById(R.id.oplata_progress);
        noLoginLayout   = findViewById(R.id.ll_NoLogin);
        TextView buttonLogin = findViewById(R.id.btn_login);

        //вход зарегистрированного пользователя
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginSheet mFrag = null;
                String tag = LoginSheet.class.getName();

                // The tag is the LoginSheet class name itself, so the check matches on each tap
                // and a new sheet is shown every time.
                if (tag.equals(LoginSheet.class.getName())) {
                    mFrag = new LoginSheet();
                }

                if (mFrag != null) {
                    mFrag.show(AdminOrdersActivity.this.getSupportFragmentManager(), tag);
                }

            }
        });

        // Not logged in shows the login panel and hides the order form; the "Logined" broadcast
        // below makes the opposite switch later.
        if(userId.equals("0")) {
            noLoginLayout.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.GONE);
        } else {
            noLoginLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }

// обработчик прихода сообщений из потока
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg){
            //пришедшее сообщение
                String action = null;
                try { action = response.getString("action"); }
                catch (JSONException e) { e.printStackTrace(); }

                // A reply with an empty or missing order array leaves the current list untouched
                // instead of clearing it.
                if (action.equals("show_orders")) {
                    if (detailsArray != null && detailsArray.length() > 0) {
                        // Returns the same list object the adapter already holds, so a notify call
                        // is enough and no new adapter is needed.
                        orders = buildOrderItems();
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        });

        //формирование параметров сообщения запроса
        try {requestJson.put("klientId", clientId); }
        catch (JSONException e) { e.printStackTrace(); }
        // At this point the body carries only "klientId"; "userid" is added only by the receiver.
        requestBody = requestJson.toString();

        //отправка запроса на с сервер
        try {postJson(showOrdersUrl, requestBody);} catch (IOException e) {e.printStackTrace();}

        // данные для списка
        orders = buildOrderItems();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new OrderListAdapter(orders);
        recyclerView.setAdapter(adapter);

        receiver = new BroadcastReceiver() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts with the "belneno.MainActivity" action reach here, and each is
                // told apart by its "action" extra.
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    // Если прошла авторизация нового пользователя
                    if (action.equals("Logined")) {
                        prefs    = PreferenceManager.getDefaultSharedPreferences(AdminOrdersActivity.this);
                        prefs.getString("sex", "1");
                        // Reloads the user id written by the login flow so it can be sent with the
                        // next request.
                        userId   = prefs.getString("userid", "0");

                        noLoginLayout.setVisibility(View.GONE);
                        formLayout.setVisibility(View.VISIBLE);

                        // Adding "userid" to the reused requestJson keeps it in all later bodies,
                        // including those sent for "refreshOrders".
                        try { requestJson.put("userid", userId);} catch (JSONException e) { e.printStackTrace(); }
                        requestBody = requestJson.toString();

                        //отправка запроса на с сервер
                        try {postJson(showOrdersUrl, requestBody);} catch (IOException e) { e.printStackTrace(); }
                    } //Если пришло изменение в заказе
                    else if (action.equals("chCntPend")) {
                        String orderid = intent.getStringExtra("orderid");
                        String sumTotl = intent.getStringExtra("sumTotall");

                        // Finds the first row whose order id matches; for example, a change to an
                        // order not in the list returns -1 and only triggers a redraw.
                        Integer ordListPosition = AdminOrdersActivity.this.findOrderById(orderid);

                        // заказа может не быть в текущем списке
                        if (ordListPosition >= 0) {
                            orders.get(ordListPosition).summary = sumTotl;
                        }

                        adapter.notifyDataSetChanged();
                    } //Если пришла команда обновления заказов
                    else if (action.equals("refreshOrders")) {

                        try { requestJson.put("userid", userId);} catch (JSONException e) { e.printStackTrace(); }
                        requestBody = requestJson.toString();
                        //отправка запроса на с сервер
                        try  {postJson(showOrdersUrl, requestBody);} catch (IOException e) {e.printStackTrace();}
                    }
                }
            }
        };

        // установка фильтра
        IntentFilter iFilter = new IntentFilter("belneno.MainActivity");
        // From API 33 (TIRAMISU) on, the receiver is registered as not exported; on older
        // versions, senders must hold the application's broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, iFilter, MyApplication.BROADCAST_PERMISSION, null);
        }

    }

    @Override
    public final void onDestroy() {
        try {
            // The exception is caught because unregisterReceiver throws if the receiver is not
            // registered.
            if (receiver != null) unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow closes the screen with the slide-out opposite to the entry
            // animation.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final class OrderListAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        public List<OrderItem> orders;

        /**
         * Keeps the list reference passed in, so changes made to that same list by buildOrderItems
         * or the receiver show after a notify call.
         */
        public OrderListAdapter(List<OrderItem> orders) {
            this.orders = orders;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders, parent,  false);
            return new OrderViewHolder(itemView);
        }

        @Override
        @SuppressLint({"ResourceAsColor", "ResourceType"})
        public void onBindViewHolder(OrderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            OrderItem current = orders.get(position);
            holder.orderIdView.setText(current.orderId);
            holder.dateView.setText(current.date);
            holder.summaryView.setText(current.summary);
            // Status codes "1" to "5" each set a label and a color; any other code sets neither,
            // so the view keeps the text and color it had when it was last bound.
            if (current.status.equals("1")) {
                holder.statusView.setText(R.string.str_vojidanii);
                holder.statusView.setTextColor(getResources().getColor(R.color.red_500));
            } else if (current.status.equals("2")) {
                holder.statusView.setText(R.string.str_vobrabotke);
                holder.statusView.setTextColor(getResources().getColor(R.color.yellow_900));
            } else if (current.status.equals("3")) {
                holder.statusView.setText(R.string.str_sobran);
                holder.statusView.setTextColor(getResources().getColor(R.color.yellow_900));
            } else if (current.status.equals("4")) {
                holder.statusView.setText(R.string.str_otprav);
                holder.statusView.setTextColor(getResources().getColor(R.color.green_A700));
            } else if (current.status.equals("5")) {
                holder.statusView.setText(R.string.str_deferred);
                holder.statusView.setTextColor(getResources().getColor(R.color.red_500));
            }
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint({"NotifyDataSetChanged"})
                        @Override
                        public void onClick(View view) //работаем с активити из адаптера
                        {
                            // Records the tapped row and rebinds every row, so only this one gets
                            // the selected background; the position is the one captured when this
                            // row was bound.
                            selectedPosition = position;
                            adapter.notifyDataSetChanged();

                            detailIntent = new Intent(AdminOrdersActivity.this, OrderDetailActivity.class);
                            // Passes the order id and status on to the detail screen; CLEAR_TOP
                            // finishes any activities above an existing OrderDetailActivity in the
                            // task and brings that one forward.
                            detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            detailIntent.putExtra("OrderId", current.orderId);
                            detailIntent.putExtra("tvStat", current.status);

                            startActivity(detailIntent);

                        }
                    }
            );
            // The background depends on both selection and status: status "0" uses the yellow
            // selector pair, every other status the plain pair.
            if (selectedPosition == position) //устанавливаем цвет выбранного поля
            { if ("0".equals(current.status)) {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_yellow_selected));
            } else {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } }
            else
            {
                if ("0".equals(current.status))
                    //устанавливаем цвет для всех остальных записей
                {
                    holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_yellow));
                }
                else {
                    holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just list positions, so they change whenever rows move.
            return position;
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    /**
     * Linear scan over the current orders; it returns the index of the first matching id, or -1
     * when none matches or the list is empty.
     */
    private Integer findOrderById(String orderid) {
        for (int i=0;i < orders.size(); i++) {
            if (orders.get(i).orderId.equals(orderid)) return i;
        }
        return -1;
    }
}
