/*
 * Shows a per-date sales report screen: it posts the date taken from the launching intent to a
 * report endpoint and lists each returned sale type with its sum and, when allowed, its profit.
 * The OkHttp callback stores the "resp_det" array in a shared field, then messages a main-looper
 * handler. The handler re-parses that array into the same list instance the adapter holds and
 * refreshes the RecyclerView. Locale and the profit-visibility preference come from shared
 * preferences, read in attachBaseContext and onCreate before any views are built.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.LayoutInflater;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import locale.LocaleHelper;
import prefs.PrefsProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Экран отчёта по продажам за дату.
 * Показывает список типов продаж с суммами и прибылью.
 */
public class ReportProdajaActivity extends AppCompatActivity {

    /**
     * Refers to the same list object as entries, because parseEntries clears and refills one
     * instance in place, so the adapter sees new rows without being handed a new list.
     */
    public List<ReportEntry> reportEntries;
    /**
     * Raw list of ReportEntry objects, created on the first parse and reused on every later one.
     */
    public ArrayList entries;
    public JSONObject jsonObject;
    public String saleTypeName;
    public RecyclerView recyclerView;
    public ReportAdapter adapter;
    public Handler handler;
    /**
     * Written on the OkHttp callback thread and read on the main thread by the handler and
     * parseEntries.
     */
    public JSONArray detailArray;
    public String myLanguage;
    public SharedPreferences settings;
    /**
     * Receives a POST whose JSON body holds only the "mydate" key.
     */
    public String reportUrl = "https://store.example/ajax/oligarch_report_prodaja/";
    public JSONObject jsonParams = new JSONObject();
    /**
     * Copied from the "chkReport_prib" preference (default "0"); "0" hides both the profit header
     * and the profit column of every row.
     */
    public String showProfit;
    /**
     * Taken from the intent extra "mydate" and sent as the only request parameter.
     */
    public String mydate;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /** Модель строки отчёта */
    public final class ReportEntry {
        /**
         * Values are kept as the strings the server sends and are shown without any formatting.
         */
        public String itemId;
        public String summ;
        public String pribil;
    }

    /** Распарсить JSON-ответ в список записей отчёта */
    public final List<ReportEntry> parseEntries() {
        // Reusing one list keeps the adapter's reference valid across refreshes.
        if (entries == null) {
            entries = new ArrayList<ReportEntry>();
        } else {
            entries.clear();
        }
        // Still null on the first call from onCreate, so the list starts empty until the response
        // arrives.
        if (detailArray != null) {
            for (int i = 0; i < detailArray.length(); i++) {
                ReportEntry entry = new ReportEntry();
                // If a key is missing, getString throws, the remaining fields stay null, and the
                // entry is still added; an object with "id" and "summ" but no "pribil" yields an
                // entry whose pribil is null.
                try {
                    JSONObject jsonObject = detailArray.getJSONObject(i);
                    entry.itemId = jsonObject.getString("id");
                    entry.summ   = jsonObject.getString("summ");
                    entry.pribil = jsonObject.getString("pribil");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                entries.add(entry);
            }
        }
        return entries;
    }

    //region Network
    /** Загрузить данные отчёта с сервера */
    public final void run(String url, String json) throws IOException {
        // Builds a new client on every call, limited to modern TLS and plain-text connection
        // specs.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        // enqueue returns immediately; both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(json, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                // No message reaches the handler on failure, so the screen keeps its empty list.
                call.cancel();
            }
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body can be read only once, so the whole text is captured here.
                    String responseText = response.body().string();
                    jsonObject = new JSONObject(responseText);
                    // A response without a "resp_det" array throws JSONException, which is caught
                    // below, so no refresh is triggered.
                    detailArray = jsonObject.getJSONArray("resp_det");
                    // Views cannot be touched from this thread, so the work moves to the
                    // main-looper handler; the handler does not read the message content.
                    Message msg = new Message();
                    msg.obj = "aa";
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //endregion

    //region Adapter & ViewHolder
    /** Адаптер списка продаж */
    public final class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        public List<ReportEntry> items;

        public ReportAdapter(List<ReportEntry> list) {
            items = list;
        }

        @Override
        public final ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_prodaja,
                    parent, false);
            return new ReportViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(ReportViewHolder holder, int position) {
            // Maps the numeric id string ("1" to "8") to a display label through the shared
            // saleTypeName field, then fills the row.
            ReportEntry entry = items.get(position);
            if (entry.itemId.equals("1")) {
                saleTypeName = "Оптовая продажа";
            } else if (entry.itemId.equals("2")) {
                saleTypeName = "Розничная продажа";
            } else if (entry.itemId.equals("3")) {
                saleTypeName = "Fast + розница";
            } else if (entry.itemId.equals("4")) {
                saleTypeName = "Обработка+продажа";
            } else if (entry.itemId.equals("5")) {
                saleTypeName = "Guangzhou";
            } else if (entry.itemId.equals("6")) {
                saleTypeName = "ЯR Luxury";
            } else if (entry.itemId.equals("7")) {
                saleTypeName = "Moscow";
            }else if (entry.itemId.equals("8")) {
                saleTypeName = "Продажа tr";
            }

            holder.nameView.setText(saleTypeName);
            holder.summView.setText(entry.summ);
            holder.profitView.setText(entry.pribil);

        }

        @Override
        public final int getItemCount() {
            // Matches the shared entries list, which is zero until the response has been parsed.
            return items.size();
        }

        @Override
        public final long getItemId(int position) {
            // Uses the row position as the id.
            return position;
        }
    }

    /** ViewHolder одной строки продажи */
    public final class ReportViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView summView;
        public TextView profitView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            nameView   = itemView.findViewById(R.id.tvName);
            summView   = itemView.findViewById(R.id.tvSumm);
            profitView = itemView.findViewById(R.id.tvPribil);
            // Reads showProfit when the holder is constructed; onCreate assigns it before the
            // adapter is attached, so it is set by then.
            if (showProfit.equals("0")) {
                profitView.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_prodaja);

        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // myLanguage was already set in attachBaseContext, which Android calls before onCreate;
        // applying it again here updates this activity's resource configuration.
        Context context = LocaleHelper.setLocale(this, myLanguage);
        Resources resources = getResources();
        resources.updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        settings              = PrefsProvider.get(this);
        String chkOPT         = settings.getString("chkOptoviki",    "0");
        String chkDostup      = settings.getString("chkOpt_postav",  "0");
        String chkGlav        = settings.getString("chkOpt_add",      "0");
        String chkGlavAdd     = settings.getString("chkOpt_pay",     "0");
        String chkProb        = settings.getString("chkOpt_psw",     "0");
        String chkOtch        = settings.getString("chkReport",      "0");
        // Only this flag affects the screen: it controls the profit header and the profit column.
        showProfit            = settings.getString("chkReport_prib",  "0");
        String chkRashod      = settings.getString("chkReport_rash", "0");
        String chkRabot       = settings.getString("chkReport_rabot","0");
        String chkReportDiv   = settings.getString("chkReport_divid","0");//дивиденды

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Продажи");
        // The launching intent must carry a "mydate" extra; any value type is turned into its
        // string form.
        mydate = getIntent().getExtras().get("mydate").toString();
        TextView profitHeader = findViewById(R.id.head_prib);
        if (showProfit.equals("0")){
            profitHeader.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.lvProdaja);
        // Bound to the main looper so the parse and the adapter refresh run on the UI thread.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public final boolean handleMessage(Message msg) {
                // An empty "resp_det" array leaves the current list untouched.
                if (detailArray.length() >0){
                    reportEntries = parseEntries();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        // The first parse happens before the network call, so the adapter is attached at once with
        // an empty list.
        reportEntries = parseEntries();
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReportAdapter(reportEntries);
        recyclerView.setAdapter(adapter);
        //----------json post-----------------------------------------------------------------
        try {
            // The request body becomes a one-key JSON object carrying the report date.
            jsonParams.put("mydate", mydate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonParams.toString();
        try {
            // Starts the asynchronous load; the list fills in later through the handler.
            run(reportUrl, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen with an exit animation that mirrors the entry
        // animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate and wraps the base context in the saved language, defaulting to
        // "en" when none is stored.
        settings = PrefsProvider.get(newBase);
        myLanguage = settings.getString("mylng", "en");
        Context newContext = LocaleHelper.setLocale(newBase, myLanguage);
        super.attachBaseContext(newContext);
    }
}
