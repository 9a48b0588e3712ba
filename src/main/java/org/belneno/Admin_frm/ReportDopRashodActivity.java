/*
 * Shows the additional expense categories and their sums for the date passed in the "mydate"
 * extra. The list is fetched by POSTing that date as JSON to a server endpoint. onCreate shows an
 * empty list and starts the request. The OkHttp callback stores the "resp_det" array on a
 * background thread and messages a main-looper handler, which rebuilds the shared list through
 * loadItems and refreshes the adapter. Afterwards a receiver for "belneno.MainActivity" broadcasts
 * edits sums in place, using selectedIndex from the last row tap. Tapping a row opens
 * RashodDetailActivity for that category.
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
import android.view.Menu;
import android.view.MenuInflater;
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

public class ReportDopRashodActivity extends AppCompatActivity {

    public Handler handler;
    public JSONObject response;
    public String date;
    public JSONArray respDetails;
    public Intent intent;
    public BroadcastReceiver receiver;
    public MenuItem deleteItem, rotateItem, newItem;
    public String language;
    // row last tapped in the list, -1 when none
    public int selectedIndex = -1;
    /**
     * One list row: category name, server id and sum, all kept as strings; the sum is parsed as an
     * int only when a broadcast adjusts it.
     */
    public class RashodItem {
        public String name;
        public String id;
        public String sum;
    }
    public static final class RashodViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView, summView;
        public final LinearLayout rowLayout;
        public RashodViewHolder(View view){
            super(view);
            summView = view.findViewById(R.id.tvSumm);
            nameView = view.findViewById(R.id.tvName);
            rowLayout = view.findViewById(R.id.list_row_getail);
        }
    }
    /**
     * Holds the very list object that loadItems clears and refills, so changing that list and
     * calling notifyDataSetChanged is enough to refresh the screen.
     */
    public final class RashodAdapter extends RecyclerView.Adapter {
        public List<RashodItem> items;
        public RashodAdapter(List items) {
            this.items = items;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_doprashod, parent, false);
            return new ReportDopRashodActivity.RashodViewHolder(v);
        }
        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            final RashodItem rashodRow = items.get(position);
            ((RashodViewHolder)holder).nameView.setText(rashodRow.name);
            ((RashodViewHolder)holder).summView.setText(rashodRow.sum);
            ((RashodViewHolder)holder).rowLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; the delete broadcast later
                        // reads selectedIndex to pick the row whose sum it reduces. Rebinding
                        // every row moves the highlight off the previously tapped row.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        // The detail screen gets the report date, the category name as its title
                        // and the category id.
                        intent = new Intent(ReportDopRashodActivity.this, RashodDetailActivity.class);
                        intent.putExtra("mydate", date);
                        intent.putExtra("title", rashodRow.name);
                        intent.putExtra("RashId", rashodRow.id);
                        startActivity(intent);
                    }
            });
            // Both branches set a background because recycled views would otherwise keep the
            // highlight of the row they last showed.
            if(selectedIndex == position) {
                ((RashodViewHolder)holder).rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            }else{
                ((RashodViewHolder)holder).rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }
        @Override public int getItemCount() { return items.size(); }
        @Override public long getItemId(int position) { return position; }
    }
    public RashodAdapter adapter;
    public RecyclerView recyclerView;
    public List<RashodItem> items, rows;
    /**
     * Clears and refills the one items list instead of creating a new one, so rows and the
     * adapter, which hold the same reference, see the new contents. While respDetails is still
     * null, before any response, it returns an empty list. If an element lacks a key, the item is
     * still added with the remaining fields null; for example a missing "sum" leaves both sum and
     * id null, since id is read after it.
     */
    public final List<RashodItem> loadItems() {
        if (items == null)
            items = new ArrayList<ReportDopRashodActivity.RashodItem>();
        else
            items.clear();
        if(respDetails != null) {
            for (int i = 0; i < respDetails.length(); i++) {
                ReportDopRashodActivity.RashodItem item = new ReportDopRashodActivity.RashodItem();
                JSONObject obj;
                try {
                    obj = respDetails.getJSONObject(i);
                    item.name = obj.getString("RashName");
                    item.sum = obj.getString("sum");
                    item.id = obj.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        }
        return items;
    }
    public String url = "https://store.example/ajax/oligarch_report_doprashod/";
    /**
     * Request body; onCreate puts only "mydate" into it.
     */
    public JSONObject params = new JSONObject();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    @Override
    public void attachBaseContext(Context newBase)
    {
        // attachBaseContext runs before onCreate, so language is read here from the "mylng"
        // preference, default "en", and reused in onCreate.
        SharedPreferences prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "en");
        Context ctx = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(ctx);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dop_rashod);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Applies the same locale to this activity's own resources, on top of the wrapped base
        // context.
        Context ctx = LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(ctx.getResources().getConfiguration(), ctx.getResources().getDisplayMetrics());
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Дополнительные расходы");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The "mydate" extra must be present; without it this line throws and the screen never
        // loads.
        date = extras.get("mydate").toString();
        TextView tvInfo = findViewById(R.id.tvInfo);
        recyclerView = findViewById(R.id.lvDopRashod);
        // The network callback runs off the main thread, so views are only touched here.
        // selectedIndex is reset because row positions change after a reload.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback(){
                @Override
                public boolean handleMessage(Message message)
                {
                    String action = null;
                    try {
                        action = response.getString("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (action.equals("oligarch_report_doprashod")) {
                        selectedIndex = -1;
                        rows = loadItems();
                        adapter.notifyDataSetChanged();        
                    }
                    return true;
                }
            });
        // At this point respDetails is null, so the adapter starts with an empty list that the
        // response handler fills later.
        rows = loadItems();
        adapter = new RashodAdapter(rows);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        try {
            params.put("mydate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = params.toString();
        try {
            // enqueue makes the request asynchronous, so onCreate goes on to register the receiver
            // before any data arrives.
            sendRequest(url, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getStringExtra("action");
                if (action == null) {
                    return;
                }
                // Subtracts the broadcast "summ" from the tapped row: a row sum "500" and summ
                // "120" become "380". Nothing changes when no row is selected or the index is past
                // the end.
                if (action.equals("oligarch_delete_doprashod")) {
                    if (selectedIndex < 0 || selectedIndex >= rows.size()) {
                        return;
                    }
                    String summ = intent.getStringExtra("summ");
                    Integer sum = Integer.valueOf(Integer.parseInt(rows.get(selectedIndex).sum));
                    sum = sum - Integer.parseInt(summ);
                    rows.get(selectedIndex).sum = Integer.toString(sum);
                    adapter.notifyDataSetChanged();
                }else if (action.equals("oligarch_save_rashod")) {
                    // Linear search by id. A match adds the amount, so "500" plus "120" becomes
                    // "620"; otherwise a new row is appended.
                    int foundIndex = -1;
                    String summ = intent.getStringExtra("summ");
                    String rashId = intent.getStringExtra("RashId");
                    String rashName = intent.getStringExtra("RashName");
                    for (int i = 0; i < rows.size(); i++) {
                        RashodItem row = rows.get(i);
                        if (row.id.equals(rashId)) {
                            foundIndex = i;
                            break;
                        }
                    }
                    if (foundIndex >= 0) {
                        Integer sum = Integer.valueOf(Integer.parseInt(rows.get(foundIndex).sum));
                        sum = sum + Integer.parseInt(summ);
                        rows.get(foundIndex).sum = Integer.toString(sum);
                    }else {
                        // items is the same list that rows and the adapter hold, so the appended
                        // row appears after notifyDataSetChanged.
                        if (items == null)
                            items = new ArrayList<ReportDopRashodActivity.RashodItem>();
                        RashodItem item = new RashodItem();
                        item.name = rashName;
                        item.sum = summ;
                        item.id = rashId;
                        items.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // On Android 13 and later the receiver is not exported; on earlier versions senders must
        // hold the app's broadcast permission.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }
    /**
     * Builds a new client on each call that allows both modern TLS and cleartext connections. A
     * failed call is only cancelled and the list stays as it was. A reply that is not JSON or has
     * no "resp_det" array is logged and sends no message.
     */
    public final void sendRequest(String url, String content) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ConnectionSpec[] specs = {ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT};
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(specs)).build();
        RequestBody body = RequestBody.create(content, JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback(){
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The response body can be read only once, so it is kept in str.
                        String str = response.body().string();
                        ReportDopRashodActivity.this.response = new JSONObject(str);
                        respDetails = ReportDopRashodActivity.this.response.getJSONArray("resp_det");
                        // The handler ignores msg.obj and decides what to do from the "action"
                        // field of the stored response.
                        Message msg = new Message();
                        msg.obj = "aa";
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        switch (id){
            case android.R.id.home:
                finish();

                // Plays the slide-out animation, the reverse of the slide-in set in onCreate.
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_new:
                // Opens DopRashodActivity for the same report date.
                intent = new Intent(this, DopRashodActivity.class);
                intent.putExtra("mydate", date);
                startActivity(intent);
                break;
        }
        // The superclass result is returned for every item, handled here or not.
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Only action_new is handled in onOptionsItemSelected; the rotate and delete items are
        // just kept in fields.
        inflater.inflate(R.menu.mnu_delete, menu);
        newItem = menu.findItem(R.id.action_new);
        rotateItem = menu.findItem(R.id.action_rotate);
        deleteItem = menu.findItem(R.id.action_delete);
        return true;
    }
    @Override
    public void onDestroy()
    {
        // Any exception from unregistering is swallowed so that super.onDestroy still runs.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
