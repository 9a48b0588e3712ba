/*
 * Shows a branch's remaining stock in a searchable RecyclerView. onCreate takes filial_id from the
 * intent extras, binds an initially empty list to StockAdapter, and posts the id as JSON. The
 * reply is stored in shared fields on OkHttp's thread, and a main-looper handler then rebuilds the
 * list when the reply's action is dragon_report_ostatok. Rows with a realiz other than "0" show
 * "count/realiz" and open RealizaciaActivity for that product when tapped. Search text is passed
 * to OstatokFilter on the adapter.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import okhttp3.Call;
import java.util.Arrays;
import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import locale.LocaleHelper;
import prefs.PrefsProvider;
import android.view.LayoutInflater;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.ViewGroup;

public class OstatokFilialActivity extends AppCompatActivity {


    public String filialId;
    public RecyclerView recyclerView;
    /**
     * items, filteredItems and the adapter's own lists all point at the rows object, which
     * buildItems clears and refills in place.
     */
    public StockAdapter adapter;
    public Menu menu;
    public MenuItem searchItem, vetrSearchItem, cartItem;
    public JSONArray respDetails;
    public JSONObject response;
    public Intent intent;
    public Handler handler;

    public String url= "https://store.example/ajax/dragon_report_ostatok/";
    public JSONObject params = new JSONObject();
    public List<StockItem> items;
    public List<StockItem> filteredItems;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public ArrayList rows;

    public String language;

    public static final MediaType JSON_TYPE;

    static {
        JSON_TYPE = MediaType.Companion.get("application/json; charset=utf-8");
    }

    /**
     * Posts requestBody without blocking; the callback stores the parsed reply and signals
     * handler, which must already exist.
     */
    public void sendRequest(String url, String requestBody) throws IOException {
        OkHttpClient.Builder opt =new OkHttpClient.Builder();
        // MODERN_TLS together with CLEARTEXT permits both https and plain http URLs.
        OkHttpClient client = opt.connectionSpecs(Arrays.asList(
                ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();

        RequestBody body = RequestBody.Companion.create(requestBody,JSON_TYPE);

        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String str = response.body().string();
                    // response is stored before resp_det is read. If that key is missing, the
                    // exception is printed and no message is sent, so the list stays as it was.
                    OstatokFilialActivity.this.response = new JSONObject(str);
                    OstatokFilialActivity.this.respDetails = OstatokFilialActivity.this.response.getJSONArray("resp_det");
                    Message m = new Message();
                    m.obj ="aa";
                    handler.sendMessage(m);

                } catch (JSONException e) {e.printStackTrace();}
            }
        });
    }
    /**
     * Reuses one rows list for every call: it is created on the first call and cleared afterwards.
     * In onCreate, respDetails is still null, so an empty list goes to the adapter. After the
     * reply, the same object is refilled, and the adapter sees the new rows on
     * notifyDataSetChanged.
     */
    public List<StockItem> buildItems() {
        StockItem item = null;
        if(rows == null){
            rows = new ArrayList();
        }else{
            rows.clear();
        }

        for(int i=0;i< (respDetails !=null ? respDetails.length(): 0);i++){
            item = new StockItem();
            JSONObject row = null;
            try {
                    // If a key is missing, the item is still added with the fields read before the
                    // failure.
                    row=respDetails.getJSONObject(i);
                    item.name = row.getString("ProdName");
                    item.count = row.getString("mCnt");
                    item.realiz = row.getString("realiz");
                    item.productId = row.getString("products_id");
                } catch (JSONException e) {
                e.printStackTrace();
            }
            rows.add(item);
        }
        return rows;
    }

    @Override
    public void attachBaseContext(Context newBase){
        // Reads "mylng" (default "en") and applies it as the base locale; language is kept for
        // onCreate.
        SharedPreferences prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase,language);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ostatok_filial);

        overridePendingTransition(R.anim.right_in, R.anim.stay);

        Context context = LocaleHelper.setLocale(OstatokFilialActivity.this,language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        Toolbar toolbar=findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true) ;
        getSupportActionBar().show();
        Bundle arguments = getIntent().getExtras();

        // The launching intent must carry filial_id; its string form is what gets posted.
        filialId = arguments.get("filial_id").toString();

        recyclerView = findViewById(R.id.rv_report);

        // Must be set before sendRequest at the end of onCreate, because the network callback
        // posts to it.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                String action = null;
                try {
                    // The reply's action value decides whether the list is rebuilt.
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(action.equals("dragon_report_ostatok")){
                    // Old positions no longer match the refreshed rows, so the highlight is
                    // cleared.
                    selectedPosition = -1;
                    items = buildItems();
                    filteredItems = items;
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        items = buildItems();

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list object that later reloads refill.
        adapter = new StockAdapter(items);
        this.recyclerView.setAdapter(adapter);

        try {
            params.put("filial_id", filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();

        try {
            sendRequest(url, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menuItem) {
        // Menu items are inflated from the shared admin menu. Only search stays visible, while the
        // vetr search and cart items are hidden.
        this.menu = menuItem;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_admin_main, menu);
        searchItem = menu.findItem(R.id.action_searchItem);
        searchItem.setVisible(true);
        vetrSearchItem = menu.findItem(R.id.action_search_vetr);
        vetrSearchItem.setVisible(false);


        SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the search field collapse back into an icon.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchItem.setActionView(searchView);

        // Recolours the SearchView's internal text field and close button, found by their
        // appcompat ids.
        TextView txtSearch = ((TextView)searchView.findViewById(R.id.search_src_text));
        txtSearch.setTextColor(getResources().getColor(R.color.primaryColor));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(getResources().getColor(R.color.secondary_text));

        cartItem = menu.findItem(R.id.action_cart);
        cartItem.setVisible(false);

        // Both typing and submitting send the current query to a new OstatokFilter built on the
        // adapter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                new OstatokFilter(adapter).filter(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                new OstatokFilter(adapter).filter(query);
                return true;
            }
        });

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One resp_det row, kept as strings. A realiz of "0" marks a product with nothing further to
     * open.
     */
    public final class StockItem {
        public String name;
        public String count;
        public String productId;
        public String realiz;
    }
    /**
     * Caches the name, amount and row-container views from item_report_doprashod.
     */
    public static final class StockViewHolder extends RecyclerView.ViewHolder {
        public TextView sumView;
        public TextView nameView;
        public LinearLayout rowLayout;

        public StockViewHolder(View view) {

            super(view);
            this.sumView = view.findViewById(R.id.tvSumm);
            this.nameView = view.findViewById(R.id.tvName);
            this.rowLayout = view.findViewById(R.id.list_row_getail);
        }
    }
    /**
     * Non-static inner class, so it can read and write the activity's selectedPosition, filialId
     * and intent.
     */
    public final class StockAdapter extends RecyclerView.Adapter {
        public final OstatokFilialActivity activity = OstatokFilialActivity.this;
        public List<StockItem> items;
        public List<StockItem> filteredItems;

        /**
         * items and filteredItems start as the same list object.
         */
        public StockAdapter(List items){
            super();

            this.items = items;
            this.filteredItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_doprashod, parent, false);
            return new StockViewHolder(view);
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Rows are bound from items, the same list getItemCount measures.
            StockItem item = this.items.get(position);
            ((StockViewHolder) holder).nameView.setText(item.name);
            // A count of "12" with realiz "0" shows "12". With realiz "3" it shows "12/3".
            if(item.realiz.equals("0")){
                ((StockViewHolder) holder).sumView.setText(item.count);
            }else{
                ((StockViewHolder) holder).sumView.setText(item.count + "/" + item.realiz);
            }

            ((StockViewHolder) holder).rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped position is recorded in every case, but a new activity starts
                    // only when realiz is not "0". It receives filial_id and products_id.
                    selectedPosition = position;
                    if(!item.realiz.equals("0")) {
                        intent = new Intent(OstatokFilialActivity.this, RealizaciaActivity.class);
                        intent.putExtra("filial_id", filialId);
                        intent.putExtra("products_id", item.productId);

                        startActivity(intent);
                    }
                }
            });
            // Both branches set a background, because recycled holders would otherwise keep the
            // highlight from an earlier row.
            if(selectedPosition == position){
                ((StockViewHolder) holder).rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));

            }else{
                ((StockViewHolder) holder).rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }
        @Override
        public long getItemId(int position) {
            return (long) position;
        }
        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
