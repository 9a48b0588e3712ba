/*
 * Shows a per-product report for the filial_id and products_id passed in the launching intent.
 * onCreate binds an empty list to the RecyclerView and posts both ids as JSON to the report
 * endpoint. The OkHttp callback stores the parsed reply in shared fields off the main thread and
 * signals a main-looper handler. When the reply's action is dragon_report_realizacia, the handler
 * refills the list in place and redraws it; each row shows a product name and a count, with no
 * click handling.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import locale.LocaleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Экран отчета по реализации
 **/
public class RealizaciaActivity extends AppCompatActivity {

    /**
     * filialId and productsId come from required intent extras; language is set in
     * attachBaseContext before onCreate runs.
     */
    public String filialId, productsId, language;
    /**
     * The same list object as entries and the adapter's items, so loadItems refills what the
     * adapter shows.
     */
    public List<ReportEntry> rows;
    public ArrayList entries;
    public RecyclerView recyclerView;
    public RealizaciaActivity.ReportAdapter adapter;
    public String reportUrl = "https://store.example/ajax/dragon_report_realizacia/";
    /**
     * The "resp_det" array of the latest reply, written on an OkHttp thread and read on the main
     * thread; it is null before the first reply.
     */
    public JSONArray responseDetails;
    public JSONObject response;
    /**
     * Only reset by the handler and read while binding; nothing here sets it to a row, so every
     * row gets the plain background.
     */
    public int selectedIndex = -1;
    public JSONObject requestParams = new JSONObject();
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public Handler handler;
    /**
     * One report row, read from the keys ProdName and mCnt.
     */
    public final class ReportEntry {
        public String productName;
        public String count;
    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // Language code is stored under "mylng", with "en" when unset.
        language = PrefsProvider.get(newBase).getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    // подготавливает данные для отображения
    public final List<ReportEntry> loadItems() {
        // Reuses the same list so the adapter's reference stays valid across reloads.
        if(entries == null) {
            entries = new ArrayList<ReportEntry>();
        } else {
            entries.clear();
        }
        if (responseDetails != null) {
            for (int i = 0; i < responseDetails.length(); i++) {
                ReportEntry p = new ReportEntry();
                try {
                    JSONObject jsonA = responseDetails.getJSONObject(i);
                    p.productName = jsonA.getString("ProdName");
                    p.count = jsonA.getString("mCnt");
                    // The values of realiz and products_id are read and discarded; a missing one
                    // still throws, but only after name and count were set, so the entry keeps
                    // them.
                    jsonA.getString("realiz");
                    jsonA.getString("products_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Entries are added even after a parse error, so the list length equals the array
                // length.
                entries.add(p);
            }
        }
        return entries;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_realizacia);
            this.overridePendingTransition(R.anim.right_in, R.anim.stay);
            // Reapplies the stored locale to this activity's resources before views are set up.
            Context context= LocaleHelper.setLocale(this,language);
            Resources resource = context.getResources();
            getResources().updateConfiguration(resource.getConfiguration(), resource.getDisplayMetrics());
            Toolbar myToolbar = findViewById(R.id.id_toolbar);
            myToolbar.setNavigationIcon(R.drawable.ic_back);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();

            Bundle extras = getIntent().getExtras();
            // Both extras must be present; requireNonNull throws if either is absent.
            filialId = Objects.requireNonNull(extras.get("filial_id")).toString();
        productsId = Objects.requireNonNull(extras.get("products_id")).toString();

        recyclerView = findViewById(R.id.rv_report);

            // Bound to the main looper so list updates after a reply run on the UI thread; the
            // message content is ignored.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public boolean handleMessage(Message msg) {
                    String action = null;
                    try {
                        action = response.getString("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the report action refills the list; replies with any other action leave
                    // it unchanged.
                    if (action.equals("dragon_report_realizacia")) {
                        selectedIndex = -1;
                        rows = loadItems();
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
            // Bound before the request is sent, so the list starts empty.
            rows = loadItems();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new RealizaciaActivity.ReportAdapter(rows);
            recyclerView.setAdapter(adapter);
        // формирует и заполняет параметры запроса
        try {
            requestParams.put("filial_id", filialId);
            requestParams.put("products_id", productsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Body is a JSON object with the keys filial_id and products_id.
        String requestBody = requestParams.toString();
            try {
                sendRequest(reportUrl,requestBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
// отправляет JSON-запрос на сервер и передает ответ в обработчик
    public final void sendRequest(String url,String request) throws IOException {

        // клиент с заданными спецификациями соединения
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new client is built on each call; it allows modern TLS and plain HTTP.
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        RequestBody body = RequestBody.create(request, jsonMediaType);
        // собирает POST-запрос и ставит его в очередь
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                // On failure nothing is posted, so the list stays as it was.
                call.cancel();
            }
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that isn't JSON or lacks "resp_det" is caught here and no message is
                    // sent.
                    String output = response.body().string();
                    RealizaciaActivity.this.response = new JSONObject(output);
                    responseDetails = RealizaciaActivity.this.response.getJSONArray("resp_det");
                    // The payload is unused; handleMessage reads the shared response field
                    // instead.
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
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Home closes the screen with a slide-out; the base implementation's result is still
            // returned.
            case android.R.id.home:
                finish();
                this.overridePendingTransition(R.anim.stay, R.anim.right_out);
                // app icon in action bar clicked
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class so binding can read the activity's selectedIndex.
     */
    public final class ReportAdapter extends RecyclerView.Adapter {
        public List<ReportEntry> items;

        public ReportAdapter(List ets){
            this.items = ets;
        }
        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final long getItemId(int position) {
            // The id is the row position.
            return position;
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            // Rows use item_report_doprashod; the holder finds tvName, tvSumm and list_row_getail
            // in it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_doprashod, parent, false);
            return new RealizaciaActivity.ReportViewHolder(v);

        }
        @SuppressLint("SetTextI18n")
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
            final ReportEntry ent = items.get(position);
            RealizaciaActivity.ReportViewHolder ho = (RealizaciaActivity.ReportViewHolder) holder;
            ho.nameView.setText(ent.productName);
            // The count is shown in the view held as sumView.
            ho.sumView.setText(ent.count);

            // Both branches set a background because views are recycled and would otherwise keep
            // an old state.
            if (selectedIndex == position) {
                ho.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                ho.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }

        }
    }
    public static final class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView sumView;
        public LinearLayout rowLayout;

        public ReportViewHolder(View v) {
            super(v);
            sumView = v.findViewById(R.id.tvSumm);
            nameView = v.findViewById(R.id.tvName);
            rowLayout = v.findViewById(R.id.list_row_getail);
        }
    }
}
