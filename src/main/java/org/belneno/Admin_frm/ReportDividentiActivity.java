/*
 * Shows a list of dividend entries for the date passed in the "mydate" extra, each row giving a
 * name and a sum. onCreate posts that date as JSON to the report endpoint. The OkHttp callback
 * stores the reply's "resp_det" array and messages a main-thread Handler, which refills the item
 * list and refreshes the adapter. A broadcast receiver then keeps the shown sums in step with
 * edits made on other screens: a delete subtracts, and a save adds to a matching row or appends a
 * new one. The activity, adapter and receiver share one list object and selectedIndex, the
 * highlighted row.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import locale.LocaleHelper;
import prefs.PrefsProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

@SuppressLint({"SetTextI18n", "NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
public class ReportDividentiActivity extends AppCompatActivity {

    public String language;
    public MenuItem newItem;
    public MenuItem rotateItem;
    public MenuItem deleteItem;

    // Position of the highlighted row; -1 means no row is selected, and it is reset to -1 after
    // each reload.
    public int selectedIndex=-1;
    public RecyclerView recyclerView;
    // Every report request is posted here; the reply is expected to hold "action" and a "resp_det"
    // array.
    public String endpointUrl = "https://shop.example/ajax/oligarch_report_dibitori/" ;
    // Reused request payload; onCreate puts the "mydate" key into it before serialising.
    public JSONObject requestBody = new JSONObject();

    public Intent intent;
    public String date;

    // Single list instance that loadItems clears and refills in place, so items and the adapter's
    // list stay the same object across reloads.
    public List<DividentiItem> cachedItems;
    public final static MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    // The "resp_det" array of the latest reply, set on the network thread and read by loadItems;
    // null until a reply arrives.
    public JSONArray respDet;
    public JSONObject response;
    // Bound to the main looper, so the list and adapter are updated on the UI thread after a
    // network reply.
    public @SuppressLint("NotifyDataSetChanged")
    Handler handler;
    public List<DividentiItem> items;
    public ItemAdapter adapter;
    public BroadcastReceiver receiver;
    @SuppressLint("NotifyDataSetChanged")
    public final List<DividentiItem> loadItems() {
        if(cachedItems==null){
            cachedItems = new ArrayList<>();
        }else{
            // Cleared rather than replaced, so the references held by items and the adapter see
            // the new contents.
            cachedItems.clear();
        }

        if (respDet!=null) {

            DividentiItem item;
            JSONObject respDetail;
            for (int i=0;i<respDet.length();i++){
                item = new DividentiItem();
                // A missing key is only logged, and the item is still added with the fields read
                // so far; e.g. an entry lacking "sum" keeps its name and gets null sum and id.
                try{
                    respDetail = respDet.getJSONObject(i);
                    item.name = respDetail.getString("DName");
                    item.sum = respDetail.getString("sum");
                    item.id = respDetail.getString("id");
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
                cachedItems.add(item);
            }
        }
        return cachedItems;
    }

    // Sends postBody as a JSON POST to postUrl without waiting; the result reaches the UI only
    // through handler.
    public final void postRequest(String postUrl, String postBody) throws IOException {

        OkHttpClient.Builder options = new OkHttpClient.Builder();
        // A fresh client per call, allowing modern TLS and plain-text connections.
        OkHttpClient client = options.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();

        RequestBody body = RequestBody.create(postBody,JSON_MEDIA_TYPE);

        // enqueue returns at once; the callbacks run on an OkHttp worker thread, not the main
        // thread.
        client.newCall(new Request.Builder().url(postUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String strResponse;
                try {
                    strResponse = response.body().string();
                    ReportDividentiActivity.this.response = new JSONObject(strResponse);
                    // Stores the array for loadItems, then the message wakes the main-thread
                    // callback; a reply without "resp_det" throws before the message is sent, so
                    // the list is left unchanged.
                    respDet = ReportDividentiActivity.this.response.getJSONArray("resp_det");
                    Message msg = new Message();
                    msg.obj = "aa";
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // On network failure no message is sent, so the list keeps its current contents.
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancel the call
                call.cancel();
            }
        });
    }


    @Override
    public final void attachBaseContext(Context base) {
        SharedPreferences prefs = PrefsProvider.get(base);
        language = prefs.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dividenti);

        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Applies the same locale to this activity's own resources as well.
        Context context = LocaleHelper.setLocale(this, language);
        Configuration configuration = context.getResources().getConfiguration();
        getResources().updateConfiguration(configuration,context.getResources().getDisplayMetrics());
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Дивиденды");

        Bundle extras = getIntent().getExtras();
        // The caller must supply "mydate"; it is sent in the request and passed on to the screens
        // this one opens.
        date = extras.get("mydate").toString();

        TextView tvInfo = findViewById(R.id.tvInfo);

        //gets the recyclerview from it's id
        recyclerView = findViewById(R.id.lvDopDohod);

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                if(action.equals("oligarch_report_dibitori")){

                    selectedIndex = -1;

                    items = loadItems();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        };

        handler = new Handler(Looper.getMainLooper(),callback);

        //creates a list for the added items
        //also creates the adapter and adds the list to it
        items = loadItems();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //sets the adapter
        adapter = new ItemAdapter(items);
        // The adapter holds the same list object that loadItems refills, which is why
        // notifyDataSetChanged alone is enough after a reload; at this point the list is still
        // empty.
        recyclerView.setAdapter(adapter);

        try {
            requestBody.put("mydate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postBodyString = requestBody.toString();
        try {
            // Body is {"mydate": date}.
            postRequest(endpointUrl, postBodyString);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Applies edits broadcast by other screens without refetching; the "action" extra selects
        // the case, and "summ" must be a whole-number string because it is parsed as int.
        this.receiver = new BroadcastReceiver() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");

                if(action.equals("oligarch_delete_dividenti")){
                    String summ = intent.getStringExtra("summ");

                    // Deletion is applied to the highlighted row, the one last tapped: e.g. a sum
                    // of "500" with summ "200" becomes "300".
                    Integer sum = Integer.valueOf(items.get(selectedIndex).sum);
                    sum = sum - Integer.parseInt(summ);
                    items.get(selectedIndex).sum = Integer.toString(sum);

                    adapter.notifyDataSetChanged();

                }else if(action.equals("oligarch_save_dividenti")){

                    String summ = intent.getStringExtra("summ");
                    String dividentId = intent.getStringExtra("DId");
                    String dividentName = intent.getStringExtra("DName");

                    Integer sum;
                    int foundIndex = -1;
                    // Looks up the row by id; the first match wins.
                    for(int i = 0;i<items.size();i++){
                        if(items.get(i).id.equals(dividentId)){
                            foundIndex=i;
                            break;
                        }
                    }
                    if(foundIndex>=0){
                        // Existing entry: e.g. "300" plus summ "150" gives "450".
                        sum = Integer.valueOf(items.get(foundIndex).sum);
                        sum = sum + Integer.parseInt(summ);
                        items.get(foundIndex).sum = Integer.toString(sum);
                    }else{
                        // New id: appended to cachedItems, the same list the adapter shows, so it
                        // appears as the last row.
                        if(cachedItems==null){
                            cachedItems = new ArrayList<>();
                        }

                        DividentiItem item = new DividentiItem();
                        item.name = dividentName;
                        item.sum = summ;
                        item.id = dividentId;
                        cachedItems.add(item);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Only broadcasts with this action reach the receiver.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From API 33 the receiver is registered as not exported; on older versions senders must
        // hold the app's broadcast permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            this.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            this.registerReceiver(this.receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Keeps references to the three menu items; onOptionsItemSelected acts only on home and
        // action_new.
        getMenuInflater().inflate(R.menu.mnu_delete, menu);

        newItem = menu.findItem(R.id.action_new);
        rotateItem = menu.findItem(R.id.action_rotate);
        deleteItem = menu.findItem(R.id.action_delete);

        return true;
    }
    @Override
    public final void onDestroy() {

        try{
            // Exceptions from unregistering are ignored, so onDestroy still reaches super.
            if(receiver != null)
                this.unregisterReceiver(this.receiver);
        }catch (Exception ignored){}
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Exit animation mirrors the right_in entry set in onCreate.
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_new:
                // Opens the entry screen for the same date.
                intent = new Intent(this, DividentiActivity.class);
                intent.putExtra("mydate",date);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Binds each DividentiItem to an item_report_dopdohod row and highlights the row at
    // selectedIndex.
    public final class ItemAdapter extends RecyclerView.Adapter {

        public List<DividentiItem > items;

        //adapter constructor
        public ItemAdapter(List<DividentiItem> items){
            this.items = items;
        }

        //the item id is its position
        @Override
        public final long getItemId(int position) {
            // Ids are simply positions, so they change when rows shift.
            return position;
        }

        //will return the number of items
        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
            //creates a new view when get called, will inflate in this case the item layout
            View v = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_report_dopdohod, recyclerView, false);

            //creates and returns the RowHolder with the inflated layout
            return new RowHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            //gets the item from the items list by position
            final DividentiItem item = items.get(position);

            //casts the holder to the row holder
            RowHolder rowHolder = (RowHolder) viewHolder;

            //sets the name and the sum to the textviews of the holder
            rowHolder.nameView.setText(item.name);
            rowHolder.sumView.setText(item.sum);

            // The click handler captures the position and item from this bind.
            rowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
                @Override
                public void onClick(View view) {

                    // Moves the highlight to this row and rebinds all rows so the previous one
                    // loses it.
                    selectedIndex = position;
                    ItemAdapter.this.notifyDataSetChanged();

                    // The detail screen gets the date, the row's name as its title, and the row's
                    // id.
                    intent = new Intent(ReportDividentiActivity.this, DividentiDetailActivity.class);
                    intent.putExtra("mydate",date);
                    intent.putExtra("title", item.name);
                    intent.putExtra("DId", item.id);
                    startActivity(intent);
                }
            });

            // The background is set on every bind, both highlighted and plain, because holders are
            // recycled between rows.
            if(selectedIndex==position){
                rowHolder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            }else{
                rowHolder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }

        }
    }
    // Looks up the row's views once per inflated layout so binding does not search again.
    public static final class RowHolder extends RecyclerView.ViewHolder {

        public TextView sumView;
        public TextView nameView;
        public LinearLayout rowLayout;

        public RowHolder(View item) {
            super(item);
            //attaches the textviews and the row layout to this object
            sumView = item.findViewById(R.id.tvSumm);
            nameView = item.findViewById(R.id.tvName);
            rowLayout = item.findViewById(R.id.list_row_getail);
        }
    }
    // One report row; sum holds integer text that the receiver parses, and id is matched against
    // the "DId" extra in broadcasts and sent as "DId" to the detail screen.
    public final class DividentiItem {

        public String name,sum,id;
    }
}
