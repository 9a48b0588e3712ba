/*
 * Shows a list of additional income entries for one date, each row giving a name and a sum, and
 * opens a detail screen when a row is tapped. onCreate reads the date, binds an initially empty
 * RecyclerView, and posts the date as JSON; the asynchronous response is parsed on a network
 * thread, stored in shared fields and handed to a main-looper Handler that refills the list. The
 * list object built by buildItems is shared by the adapter, the Handler and ChangeReceiver, so
 * every change lands in that one list and only needs a notifyDataSetChanged. ChangeReceiver
 * adjusts sums or adds rows in place from broadcasts sent by other screens, without reloading from
 * the server.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import locale.LocaleHelper;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.LayoutInflater;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import prefs.PrefsProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

public class ReportDopDohodActivity extends AppCompatActivity {

    /**
     * One row of the report, holding text exactly as received in the JSON; sums stay strings and
     * are parsed only when the receiver changes them.
     */
    public final class DohodItem {
        public String name;
        public String sum;
        public String id;
    }
    /**
     * Backing list created once and then reused, so the adapter built over it in onCreate keeps
     * seeing later refills.
     */
    public List<DohodItem> dohods;

    /**
     * Clears and refills the same list instance from detailsArray rather than allocating a new
     * one, which keeps the adapter's reference valid.
     */
    public final List<DohodItem> buildItems() {
        if (dohods == null) {
            dohods = new ArrayList<DohodItem>();
        }
        else
            dohods.clear();
        // Before any response arrives detailsArray is null, so the first call from onCreate yields
        // an empty list.
        if (detailsArray == null)
            return dohods;
        for (int i = 0; i < detailsArray.length(); i++) {
            DohodItem item = new DohodItem();
            try {
                JSONObject obj = detailsArray.getJSONObject(i);
                item.name = obj.getString("DohName");
                item.sum = obj.getString("sum");
                item.id = obj.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dohods.add(item);
        }
        return dohods;
    }

    /**
     * Holds the shared item list directly, so changes made through dohods or items show up after a
     * notify call.
     */
    public final class DohodAdapter extends RecyclerView
            .Adapter {
        public List<DohodItem> items;

        public DohodAdapter(List<DohodItem> items) {
            this.items = items;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Row ids are just positions, so they change whenever rows are reordered or inserted.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        @SuppressLint("RecyclerView")
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            DohodItem item = items.get(position);
            DohodViewHolder vh = (DohodViewHolder)holder;
            vh.nameView.setText(item.name);
            vh.sumView.setText(item.sum);
            // The listener captures the position and item of this bind; rebinding replaces it, so
            // a stale position is not kept after notifyDataSetChanged.
            vh.rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Rebinding every row lets the previously highlighted row fall back to the
                    // plain background in the check below.
                    notifyDataSetChanged();
                    // The detail screen gets the report date plus the row's name and id;
                    // selectedPosition stays set so the delete broadcast can find this row later.
                    intent = new Intent(ReportDopDohodActivity.this, DohodDetailActivity.class);
                    intent.putExtra("mydate", date);
                    intent.putExtra("title", item.name);
                    intent.putExtra("DohId", item.id);
                    ReportDopDohodActivity.this.startActivity(intent);
                }
            });
            // Exactly one row, the last one tapped, gets the selected background; -1 means no row
            // is highlighted.
            if (selectedPosition == position)
                vh.rowView.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            else
                vh.rowView.setBackground(getResources().getDrawable(R.drawable.bn_selector));

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_report_dopdohod, parent,
                    false);
            return new ReportDopDohodActivity.DohodViewHolder(view);
        }
    }

    /**
     * Caches the two text views and the clickable row container of one inflated list item.
     */
    public static final class DohodViewHolder extends RecyclerView.ViewHolder {
        public TextView sumView;
        public TextView nameView;
        public LinearLayout rowView;

        public DohodViewHolder(View view) {
            super(view);
            sumView = view.findViewById(R.id.tvSumm);
            nameView = view.findViewById(R.id.tvName);
            rowView = view.findViewById(R.id.list_row_getail);
        }
    }

    public String url = "https://shop.example/ajax/oligarch_report_dopdohod/";
    public JSONObject params = new JSONObject();
    public RecyclerView recyclerView;
    public DohodAdapter adapter;
    /**
     * Latest parsed server reply, written on the network thread and read by the Handler on the
     * main thread.
     */
    public JSONObject response;
    public String date;
    /**
     * The "resp_det" array of the latest reply; buildItems reads rows from it.
     */
    public JSONArray detailsArray;
    public String language;
    public Handler handler;
    public List<DohodItem> items;
    /**
     * Index of the tapped row, reset to -1 whenever the list is reloaded from the server.
     */
    public int selectedPosition = -1;
    public Intent intent;
    public ChangeReceiver receiver;
    public MenuItem newItem;
    public MenuItem rotateItem;
    public MenuItem deleteItem;
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.get("application/json; charset=utf-8");

    /**
     * Builds a new client on each call and enqueues the POST, so this returns at once and results
     * arrive only through the callback.
     */
    public final void postRequest(String postUrl, String postBody) throws IOException {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // HTTP client limited to the two connection specs
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();

        // POST call carrying the JSON body
        client.newCall(new Request.Builder().url(postUrl).post(RequestBody.create(postBody, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the call is cancelled; the list stays as it was and no message
                // reaches the Handler.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Runs on an OkHttp worker thread, so it only stores the parsed data and
                    // leaves all view work to the Handler.
                    String responseText = response.body().string();
                    ReportDopDohodActivity.this.response = new JSONObject(responseText);
                    detailsArray = ReportDopDohodActivity.this.response.getJSONArray("resp_det");
                    Message msg = new Message();
                    msg.obj = "aa";
                    // The Handler ignores the message content; it reads the action from the
                    // response field instead.
                    handler.sendMessage(msg);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Applies changes reported by other screens to the shown rows by editing sums in place instead
     * of requesting the report again.
     */
    private class ChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            // Subtracts the deleted amount from the row last tapped, so it requires
            // selectedPosition to point at a valid row; for example "500" minus "200" becomes
            // "300".
            if(action.equals("oligarch_delete_dopdohod")){
                String deletedSum = intent.getStringExtra("summ");
                // Integer.parseInt throws NumberFormatException if either sum is not a plain
                // integer string.
                Integer currentSum = Integer.parseInt(items.get(selectedPosition).sum);
                Integer newSum = currentSum - Integer.parseInt(deletedSum);
                items.get(selectedPosition).sum = Integer.toString(newSum);
                adapter.notifyDataSetChanged();
                return;
            }
            // A saved amount is added to the row with the matching id, or becomes a new row when
            // no id matches.
            if(action.equals("oligarch_save_dohod")){
                String savedSum = intent.getStringExtra("summ");
                String dohId = intent.getStringExtra("DohId");
                String dohName = intent.getStringExtra("DohName");
                int foundIndex = -1;
                // Linear search by id; the first match wins if ids repeat.
                for(int i = 0; i < items.size(); i++){
                    if(items.get(i).id.equals(dohId)){
                        foundIndex = i;
                        break;
                    }
                }
                if(foundIndex >= 0){
                    Integer currentSum = Integer.parseInt(items.get(foundIndex).sum);
                    // For example a row at "300" with a saved "150" becomes "450".
                    Integer newSum = currentSum + Integer.parseInt(savedSum);
                    items.get(foundIndex).sum = Integer.toString(newSum);
                }
                else{
                    // dohods is the same list as items and the adapter's list once buildItems has
                    // run, so adding here shows the new row.
                    if (dohods == null) {
                        dohods = new ArrayList<DohodItem>();
                    }
                    DohodItem item = new DohodItem();
                    item.name = dohName;
                    item.sum = savedSum;
                    item.id = dohId;
                    dohods.add(item);
                }
                adapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Reads the saved language, defaulting to "en", before any resources load; onCreate reuses
     * this value.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dop_dohod);

        overridePendingTransition(R.anim.right_in, R.anim.stay);

        // Applies the same locale again to the activity's own Resources so strings loaded later
        // follow the saved language.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = getResources();
        resources.updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        setTitle("Дополнительные доходы");

        // The date extra is required; without it this line throws and the screen cannot open.
        date = getIntent().getExtras().get("mydate").toString();

        TextView info = findViewById(R.id.tvInfo);
        recyclerView = findViewById(R.id.lvDopDohod);
        // Bound to the main looper so the list refresh from the network callback runs on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                String action=null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a reply whose action matches this report refills the list and clears the
                // selection; other replies are ignored.
                if(action.equals("oligarch_report_dopdohod")){
                    selectedPosition = -1;
                    items = buildItems();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        // The adapter must exist before the request is sent, because the Handler calls
        // notifyDataSetChanged on it.
        items = buildItems();
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DohodAdapter(items);
        recyclerView.setAdapter(adapter);

        try {
            params.put("mydate", date);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        String stringParams = params.toString();
        try {
            // The request body carries only the date.
            postRequest(url, stringParams);
        } catch (IOException e) {
            e.printStackTrace();
        }



        // Listens for the "belneno.MainActivity" action and dispatches on the "action" extra
        // inside each broadcast.
        receiver = new ChangeReceiver();
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // Android 13 and later need an explicit export flag, so the receiver is registered as not
        // exported; older versions restrict senders by permission instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }
        else{
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mnu_delete, menu);
        newItem = menu.findItem(R.id.action_new);
        rotateItem = menu.findItem(R.id.action_rotate);
        deleteItem = menu.findItem(R.id.action_delete);
        return true;
    }

    /**
     * Unregisters the receiver, ignoring any failure so super.onDestroy always runs.
     */
    @Override
    public final void onDestroy() {
        try{
            if(null!=receiver){
                unregisterReceiver(receiver);
            }
        }
        catch (Exception ignored){}
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Back closes the screen with the slide-out animation; the new action opens the entry form
        // for the same date.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_new:
                intent = new Intent(this, DopDohodActivity.class);
                intent.putExtra("mydate", date);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
