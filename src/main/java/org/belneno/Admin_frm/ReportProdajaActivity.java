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
import androidx.appcompat.widget.y0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nu.d0_2;
import nu.e0_2;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Экран отчёта по продажам за дату.
 * Показывает список типов продаж с суммами и прибылью.
 */
public class ReportProdajaActivity extends h.d_2 {

    public List<ReportEntry> reportEntries;
    public ArrayList entries;
    public JSONObject jsonObject;
    public String saleTypeName;
    public RecyclerView recyclerView;
    public ReportAdapter adapter;
    public Handler handler;
    public JSONArray detailArray;
    public String myLanguage;
    public SharedPreferences settings;
    public String reportUrl = "https://store.example/ajax/oligarch_report_prodaja/";
    public JSONObject jsonParams = new JSONObject();
    public String showProfit;
    public String mydate;
    public static final nu.v_2 JSON_MEDIA_TYPE = nu.v_2.a_2.b("application/json; charset=utf-8");

    /** Модель строки отчёта */
    public final class ReportEntry {
        public String itemId;
        public String summ;
        public String pribil;
    }

    /** Распарсить JSON-ответ в список записей отчёта */
    public final List<ReportEntry> parseEntries() {
        if (entries == null) {
            entries = new ArrayList<ReportEntry>();
        } else {
            entries.clear();
        }
        if (detailArray != null) {
            for (int i = 0; i < detailArray.length(); i++) {
                ReportEntry entry = new ReportEntry();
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
        nu.x_2.a_2 builder = new nu.x_2.a_2();
        nu.x_2 client = y0_2.h(new nu.j_2[]{nu.j_2.e, nu.j_2.f}, builder, builder);
        androidx.fragment.app.n_2.c(url, "POST", d0_2.a_2.a(json, JSON_MEDIA_TYPE), client).u(new nu.f_2() {
            @Override
            public final void b(ru.e_2 call, IOException e) {
                call.cancel();
            }
            @Override
            public final void a(ru.e_2 call, e0_2 response) throws IOException {
                try {
                    String str = response.J.k();
                    jsonObject = new JSONObject(str);
                    detailArray = jsonObject.getJSONArray("resp_det");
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

        public ReportAdapter(List<ReportEntry> posts) {
            items = posts;
        }

        @Override
        public final ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = com.google.android.material.datepicker.y_2.a(parent, R.layout.item_report_prodaja,
                    parent, false);
            ReportViewHolder pvh = new ReportViewHolder(view);
            return pvh;
        }

        @Override
        public final void onBindViewHolder(ReportViewHolder holder, int position) {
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
            return items.size();
        }

        @Override
        public final long getItemId(int position) {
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
            nameView   = (TextView) itemView.findViewById(R.id.tvName);
            summView   = (TextView) itemView.findViewById(R.id.tvSumm);
            profitView = (TextView) itemView.findViewById(R.id.tvPribil);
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
        Context context = dv.i_2.a(this, myLanguage);
        Resources resources = getResources();
        resources.updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        settings              = b6.a_2.a(this);
        String chkOPT         = settings.getString("chkOptoviki",    "0");
        String chkDostup      = settings.getString("chkOpt_postav",  "0");
        String chkGlav        = settings.getString("chkOpt_add",      "0");
        String chkGlavAdd     = settings.getString("chkOpt_pay",     "0");
        String chkProb        = settings.getString("chkOpt_psw",     "0");
        String chkOtch        = settings.getString("chkReport",      "0");
        showProfit            = settings.getString("chkReport_prib",  "0");
        String chkRashod      = settings.getString("chkReport_rash", "0");
        String chkRabot       = settings.getString("chkReport_rabot","0");
        String chkReportDiv   = settings.getString("chkReport_divid","0");//дивиденды

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        H(toolbar);
        Objects.requireNonNull(F()).m(true);
        F().n();
        setTitle("Продажи");
        mydate = getIntent().getExtras().get("mydate").toString();
        TextView prib = (TextView) findViewById(R.id.head_prib);
        if (showProfit.equals("0")){
            prib.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.lvProdaja);
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public final boolean handleMessage(Message msg) {
                if (detailArray.length() >0){
                    reportEntries = parseEntries();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        reportEntries = parseEntries();
        as.f_2.f(3, recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReportAdapter(reportEntries);
        recyclerView.setAdapter(adapter);
        //----------json post-----------------------------------------------------------------
        try {
            jsonParams.put("mydate", mydate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mydata = jsonParams.toString();
        try {
            run(reportUrl, mydata);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        settings = b6.a_2.a(newBase);
        myLanguage = settings.getString("mylng", "en");
        Context newContext = dv.i_2.a(newBase, myLanguage);
        super.attachBaseContext(newContext);
    }
}
