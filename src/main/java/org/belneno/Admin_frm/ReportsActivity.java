/*
 * Shows a screen of report summary rows, each of which opens a detailed report for the chosen date
 * range and shows a total fetched from the server. On creation the activity builds the rows from
 * per-report flags in shared preferences and posts the current date to the report endpoint.
 * OkHttp's background callback stores the parsed response in shared fields, and a main-thread
 * Handler copies each total into its row. A date-range picker in the toolbar sends a new request.
 * A local broadcast receiver adjusts the totals in place when other screens report saved or
 * deleted amounts.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

import locale.LocaleHelper;

import app.handlers.KeyValueEntry;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

/**
 * Acts as its own date-range listener, so the picker started from the toolbar reports back through
 * onDateSet.
 */
public class ReportsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Content type sent with every POST body built in postRequest.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Action strings matched against the "action" extra of incoming broadcasts; each one picks
     * which row total moves and whether the profit row rises or falls.
     */
    private static final String KEY_DOHOD = "oligarch_save_dohod";
    private static final String KEY_DOPDOHOD_DELETE = "oligarch_delete_dopdohod";
    private static final String KEY_ZARPLATA_DELETE = "oligarch_delete_zarplata";
    private static final String KEY_DIVIDENT_DELETE = "oligarch_delete_dividenti";
    private static final String KEY_RASHOD = "oligarch_save_rashod";
    private static final String KEY_DOPRASHOD_DELETE = "oligarch_delete_doprashod";
    private static final String KEY_DIVIDENTI = "oligarch_save_dividenti";
    private static final String KEY_RABOTNIK = "android_rabotnik_pay";

    public String reportUrl = "https://store.example/ajax/oligarch_main_report/";

    public SharedPreferences prefs;

    /**
     * Rows shown by the adapter; each entry's value is a code from "1" to "6" that the click
     * listener, indexOfValue and the handler use to find a row.
     */
    public ArrayList<KeyValueEntry> items = new ArrayList<>();
    public Menu menu;
    public ItemReportAdapter adapter;
    /**
     * params is reused across requests, so each put of "mydate" replaces the previous value before
     * serialising.
     */
    public JSONObject responseMain, params = new JSONObject();
    public JSONArray details;
    public Intent intent;
    public RecyclerView recyclerView;

    /**
     * Starts empty and is replaced by the "mydate" value from each server response; this is the
     * value passed to the detail screens.
     */
    public String date = "";
    public Handler handler;
    public BroadcastReceiver receiver;
    /**
     * Each flag holds "1" to enable a report row; any other value, including the default "0",
     * hides it.
     */
    public String chkReport_prib, chkReport_rash, chkReport_rabot, chkReport_divid;
    public MenuItem saatItem,cartItem,searchVetrItem,creditCardItem,addCardItem,addBankItem,
            searchKlientItem,searchSizesItem,moreKlientsItem,addItem,addUserItem,changePswItem,payItem;
    public Integer foundIndex;
    public String language;

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate, so prefs and language are set here first and the base context is
        // wrapped with the stored "mylng" locale (default "en").
        prefs = PreferenceManager.getDefaultSharedPreferences(base);
        language = prefs.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reports);

        overridePendingTransition(R.anim.right_in, R.anim.stay);

        // Applies the same locale to this activity's resources so strings loaded after this point
        // use the chosen language.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        final Configuration conf = resources.getConfiguration();
        getResources().updateConfiguration(conf, resources.getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getString("chkOptoviki", "0");
        prefs.getString("chkOpt_postav", "0");
        prefs.getString("chkOpt_add", "0");
        prefs.getString("chkOpt_pay", "0");
        prefs.getString("chkOpt_psw", "0");
        prefs.getString("chkReport", "0");
        // Only these four flags are kept; they decide both which rows exist and which response
        // entries the handler reads.
        chkReport_prib = prefs.getString("chkReport_prib", "0");
        chkReport_rash = prefs.getString("chkReport_rash", "0");
        chkReport_rabot = prefs.getString("chkReport_rabot", "0");
        chkReport_divid = prefs.getString("chkReport_divid", "0");

        // The first row is always added, so index 0 always holds code "1". With every flag on, the
        // rows are codes 1 to 6 at indices 0 to 5, which is the fixed layout the broadcast
        // receiver relies on.
        items.add(new KeyValueEntry("\u041f\u0440\u043e\u0434\u0430\u0436\u0438", "1"));
        if (chkReport_rash.equals("1")) {
            items.add(new KeyValueEntry("\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0440\u0430\u0441\u0445\u043e\u0434\u044b", "2"));
            items.add(new KeyValueEntry("\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0434\u043e\u0445\u043e\u0434\u044b", "3"));
        }
        if (chkReport_rabot.equals("1")) {
            items.add(new KeyValueEntry("\u0417\u0430\u0440\u043f\u043b\u0430\u0442\u044b", "4"));
        }
        if (chkReport_divid.equals("1")) {
            items.add(new KeyValueEntry("\u0414\u0438\u0432\u0438\u0434\u0435\u043d\u0434\u044b", "5"));
        }
        if (chkReport_prib.equals("1")) {
            items.add(new KeyValueEntry("\u041f\u0440\u0438\u0431\u044b\u043b\u044c:", "6"));
        }

        recyclerView = findViewById(R.id.rv_report);
        adapter = new ItemReportAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Codes 1 to 5 open a detail screen for the date of the last response. Code 6, the profit
        // row, has no case, so tapping it does nothing.
        adapter.onItemClickListener = new ItemReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, KeyValueEntry item) {
                switch (item.value) {
                    case "1":
                        intent = new Intent(ReportsActivity.this, ReportProdajaActivity.class);
                        intent.putExtra("mydate", date);
                        startActivity(intent);
                        break;
                    case "2":
                        intent = new Intent(ReportsActivity.this, ReportDopRashodActivity.class);
                        intent.putExtra("mydate", date);
                        startActivity(intent);
                        break;
                    case "3":
                        intent = new Intent(ReportsActivity.this, ReportDopDohodActivity.class);
                        intent.putExtra("mydate", date);
                        startActivity(intent);
                        break;
                    case "4":
                        intent = new Intent(ReportsActivity.this, ReportZarplataActivity.class);
                        intent.putExtra("mydate", date);
                        startActivity(intent);
                        break;
                    case "5":
                        intent = new Intent(ReportsActivity.this, ReportDividentiActivity.class);
                        intent.putExtra("mydate", date);
                        startActivity(intent);
                        break;
                }
            }
        };

        try {
            // On the first load date is still empty, so the request carries an empty "mydate". The
            // date actually used comes back in the response.
            params.put("mydate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = params.toString();
        try {
            postRequest(reportUrl, json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs on the main thread after postRequest's callback has filled responseMain and
        // details; the message content is ignored and only those fields are read.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // The response array has a fixed slot for each report: slots 0 to 5 match
                    // codes 1 to 6. The row index is looked up because hidden rows shift
                    // positions. For example, with only the salary flag on, code "4" sits at index
                    // 1 but still reads slot 3.
                    items.get(0).count = details.getJSONObject(0).getString("summ");
                    if (chkReport_rash.equals("1")){
                        // indexOfValue is called only inside the same flag check that added the
                        // row, so the code is present.
                        foundIndex = indexOfValue(ReportsActivity.this, "2");
                        items.get(foundIndex).count = details.getJSONObject(1).getString("summ");
                        foundIndex = indexOfValue(ReportsActivity.this, "3");
                        items.get(foundIndex).count = details.getJSONObject(2).getString("summ");
                    }
                    if (chkReport_rabot.equals("1")){
                        foundIndex = indexOfValue(ReportsActivity.this, "4");
                        items.get(foundIndex).count = details.getJSONObject(3).getString("summ");
                    }
                    if (chkReport_divid.equals("1")){
                        foundIndex = indexOfValue(ReportsActivity.this, "5");
                        items.get(foundIndex).count = details.getJSONObject(4).getString("summ");
                    }
                    if (chkReport_prib.equals("1")){
                        foundIndex = indexOfValue(ReportsActivity.this, "6");
                        items.get(foundIndex).count = details.getJSONObject(5).getString("summ");
                    }

                    // Storing the returned date makes later taps pass the server's date string,
                    // not the picker's text.
                    date = responseMain.getString("mydate");
                    setTitle(date);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a JSON error, so any totals set before the failing key stay on
                // screen.
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        // Create the anonymous BroadcastReceiver
        receiver = new BroadcastReceiver() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                String summExtra = intent.getStringExtra("summ");
                // All six rows exist only when every flag is on (at most six can be added). The
                // fixed indices below, 1 to 5, are therefore valid only past this check, and the
                // screen otherwise ignores broadcasts.
                if (action == null || summExtra == null || items.size() <= 5) {
                    return;
                }
                try {
                    // Parsing the extra once up front means a non-numeric sum returns here before
                    // any row is changed.
                    new BigDecimal(summExtra);
                } catch (NumberFormatException e) {
                    return;
                }
                switch (action) {
                    // Income added to row 2 (code "3") also raises profit at row 5. For example,
                    // row 2 "100", profit "40", summ "25" gives "125" and "65".
                    case KEY_DOHOD: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(2).count);
                        rowSum = rowSum.add(new BigDecimal(summ));
                        items.get(2).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.add(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Removing income lowers both the row and profit by the same amount.
                    case KEY_DOPDOHOD_DELETE: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(2).count);
                        rowSum = rowSum.subtract(new BigDecimal(summ));
                        items.get(2).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.subtract(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Deleting a salary payment lowers row 3 and raises profit, since the expense
                    // no longer counts against it.
                    case KEY_ZARPLATA_DELETE: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(3).count);
                        rowSum = rowSum.subtract(new BigDecimal(summ));
                        items.get(3).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.add(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case KEY_DIVIDENT_DELETE: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(4).count);
                        rowSum = rowSum.subtract(new BigDecimal(summ));
                        items.get(4).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.add(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // An expense raises row 1 (code "2") and lowers profit. For example, row 1
                    // "10", profit "40", summ "15" gives "25" and "25".
                    case KEY_RASHOD: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(1).count);
                        rowSum = rowSum.add(new BigDecimal(summ));
                        items.get(1).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.subtract(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case KEY_DOPRASHOD_DELETE: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(1).count);
                        rowSum = rowSum.subtract(new BigDecimal(summ));
                        items.get(1).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.add(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // A dividend is treated as an outflow: row 4 rises and profit falls.
                    case KEY_DIVIDENTI: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(4).count);
                        rowSum = rowSum.add(new BigDecimal(summ));
                        items.get(4).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.subtract(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // A salary payment raises row 3 and lowers profit, mirroring
                    // KEY_ZARPLATA_DELETE.
                    case KEY_RABOTNIK: {
                        String summ = intent.getStringExtra("summ");
                        BigDecimal rowSum = new BigDecimal(items.get(3).count);
                        rowSum = rowSum.add(new BigDecimal(summ));
                        items.get(3).count = rowSum.toPlainString();
                        BigDecimal profit = new BigDecimal(items.get(5).count);
                        profit = profit.subtract(new BigDecimal(summ));
                        items.get(5).count = profit.toPlainString();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };

        // Listens only for this action; the per-change kind is carried in the "action" extra, not
        // in the intent action.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // поддержка API 33
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver must declare its export state; this one accepts only
            // broadcasts from this app. Older versions instead require the sender to hold
            // MyApplication.BROADCAST_PERMISSION.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering here ends updates for this instance, pairing with the registration in
        // onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Sends postBody asynchronously and returns at once; results arrive only through the handler.
     * A new client is built on each call and allows both modern TLS and cleartext connections.
     */
    public final void postRequest(String postUrl, String postBody) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .build();

        RequestBody body = RequestBody.create(JSON, postBody);
        Request request = new Request.Builder()
                .url(postUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the call is cancelled and no message is posted, so the rows keep
                // their previous totals.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                try {
                    // Преобразуем тело ответа в строку
                    final String responseBody = response.body().string();

                    // Runs on OkHttp's worker thread. The fields are written here and read by the
                    // handler after the post below, so they must be set before sending.
                    responseMain = new JSONObject(responseBody);
                    details = responseMain.getJSONArray("resp_det");

                    Message msg = new Message();
                    msg.obj = "aa";
                    // The message is posted to the main-looper handler, which updates the views.
                    // msg.obj is not read there.
                    runOnUiThread(() -> handler.sendMessage(msg));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared admin menu and hides the listed items; only action_saat is made
        // visible for this screen.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);

        searchVetrItem = menu.findItem(R.id.action_search_vetr);
        searchVetrItem.setVisible(false);

        searchKlientItem = menu.findItem(R.id.action_search_klient);
        searchKlientItem.setVisible(false);

        searchSizesItem = menu.findItem(R.id.action_search_sizes);
        searchSizesItem.setVisible(false);

        moreKlientsItem = menu.findItem(R.id.act_adm_more_klients);
        moreKlientsItem.setVisible(false);

        addItem = menu.findItem(R.id.action_add);
        addItem.setVisible(false);

        addUserItem = menu.findItem(R.id.admin_add_user);
        addUserItem.setVisible(false);

        changePswItem = menu.findItem(R.id.admin_chench_psw);
        changePswItem.setVisible(false);

        payItem = menu.findItem(R.id.admin_pay);
        payItem.setVisible(false);

        addBankItem = menu.findItem(R.id.action_addbank);
        addBankItem.setVisible(false);

        addCardItem = menu.findItem(R.id.action_addcard);
        addCardItem.setVisible(false);

        creditCardItem = menu.findItem(R.id.action_creditcard);
        creditCardItem.setVisible(false);

        cartItem = menu.findItem(R.id.action_cart);
        cartItem.setVisible(false);

        saatItem = menu.findItem(R.id.action_saat);
        saatItem.setVisible(true);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The back arrow closes the screen with the slide-out animation that mirrors the one in
        // onCreate.
        if (id==android.R.id.home){
            finish();
            overridePendingTransition(R.anim.stay,R.anim.right_out);
        }

        if (id == R.id.action_saat) {
            Calendar now = Calendar.getInstance();

            // The range picker opens on today's date and calls onDateSet on this activity when
            // confirmed.
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    ReportsActivity.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.setAutoHighlight(true);

            dpd.setAccentColor(getColor(R.color.orange_700));
            dpd.show(getFragmentManager(), "Datepickerdialog");
        }
        // Falls through to the superclass for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker gives zero-based months, so 0 becomes 1 before formatting.
        monthOfYear++;
        monthOfYearEnd++;

        String dateM, monthEnd, dayEnd, month, dayStart;
        StringBuilder dateOtDo;

        String yearF = Integer.toString(year);
        // Numbers below 10 get a leading zero. For example, day 5 and month index 0 become "05"
        // and "01", which gives a range like "05.01.<year> - <end>".
        if (monthOfYear < 10) {
            month = "0" + monthOfYear;
        } else {
            month = Integer.toString(monthOfYear);
        }
        if (dayOfMonth < 10) {
            dayStart = "0" + dayOfMonth;
        } else {
            dayStart = Integer.toString(dayOfMonth);
        }

        String yearEndF = Integer.toString(yearEnd);
        if (monthOfYearEnd < 10) {
            monthEnd = "0" + monthOfYearEnd;
        } else {
            monthEnd = Integer.toString(monthOfYearEnd);
        }
        if (dayOfMonthEnd < 10) {
            dayEnd = "0" + dayOfMonthEnd;
        } else {
            dayEnd = Integer.toString(dayOfMonthEnd);
        }

        // {dayStart}"."{month}"."{yearF} - {dayEnd}"."{monthEnd}"."{yearEndF}
        dateOtDo = new StringBuilder();
        dateOtDo.append(dayStart).append(".").append(month).append(".").append(yearF);
        dateOtDo.append(" - ");
        dateOtDo.append(dayEnd).append(".").append(monthEnd).append(".");
        dateOtDo.append(yearEndF);
        dateM = dateOtDo.toString();
        // selectedDate only sets the title and the request. The date field used for detail screens
        // updates when the response arrives.
        selectedDate = dateM;
        setTitle(selectedDate);

        try {
            // Overwrites the previous "mydate" in the shared params object, then requests totals
            // for the new range.
            params.put("mydate", selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = params.toString();
        try {
            postRequest(reportUrl, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String selectedDate;

    /**
     * Scans rows in order and returns the index of the first whose code equals value, or -1 when
     * no row has it.
     */
    public static int indexOfValue(ReportsActivity activity, String value) {
        for (int i = 0; i < activity.items.size(); i++) {
            KeyValueEntry entry = activity.items.get(i);
            if (entry.value.equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
