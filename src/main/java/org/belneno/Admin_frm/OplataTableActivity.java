/*
 * Shows a table of one client's payments for a purchase, fetched from a server and narrowed by a
 * date range picked in the toolbar. onCreate reads the user and purchase ids from the launching
 * intent, shows a table with only headers, and posts the ids as JSON. sendRequest parses the reply
 * on OkHttp's thread into shared fields (rows, range text, two totals) and then messages a
 * main-looper handler. That handler sets the range label and rebuilds the table through
 * buildTable. Picking a range calls onDateSet, which adds a "rang" string to the same params
 * object and repeats the request.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import app.handlers.ModelViewBinder;
import app.handlers.StringViewBinder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import locale.LocaleHelper;
import prefs.PrefsProvider;
import table.TableAdapter;
import table.TableRow;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own range listener, so the picker's result arrives directly in onDateSet.
 */
public class OplataTableActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the JSON text of the most recent request; it is rebuilt from params before each send.
     */
    public String requestBody;
    public String url= "https://store.example/ajax/android_show_klient_oplata/";

    /**
     * Reused across requests, so keys put earlier stay: once a range is chosen, "rang" goes out
     * with every later request too.
     */
    public JSONObject params = new JSONObject();

    public TextView rangeView;
    public TableFixHeaders table;

    /**
     * These four values are written in onResponse before the handler message is sent, and are read
     * by the handler when that message is processed.
     */
    public JSONArray oplataRows;
    public String userId, pokupId;
    public String all_opl, all_kup;
    public String range, dateRange ="";
    public String title;
    public Handler handler;
    public Intent intent;
    public String language;

    /**
     * Content type attached to every request body that sendRequest posts.
     */
    public static final MediaType JSON_TYPE;

    static {
        JSON_TYPE = MediaType.Companion.get("application/json; charset=utf-8");
    }

    /**
     * Posts requestBody to url asynchronously; results reach the UI only through handler, so
     * handler must be assigned before the first call.
     */
    public void sendRequest(String url, String requestBody) throws IOException {

        OkHttpClient.Builder builder =new OkHttpClient.Builder();
        // Allowing both MODERN_TLS and CLEARTEXT lets this client reach https as well as plain
        // http addresses.
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(
                new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT})).build();

        RequestBody body = RequestBody.Companion.create(requestBody,JSON_TYPE);

        // enqueue returns at once and runs the callbacks off the main thread, which is why they
        // only store data and post a message.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure no message is sent, so the table keeps whatever it last showed.
                call.cancel();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // If any of the four keys is missing, JSONException ends the callback. Fields
                    // assigned before the missing key keep their new values, but no refresh
                    // message is sent.
                    String responseText = response.body().string();

                    JSONObject jsonObj = new JSONObject(responseText);

                    oplataRows = jsonObj.getJSONArray("oplata_rows");
                    range = jsonObj.getString("range");
                    all_opl = jsonObj.getString("all_opl");
                    all_kup =jsonObj.getString("all_kup");

                    // The handler ignores the payload; only the message's arrival triggers a
                    // redraw.
                    Message m = new Message();
                    m.obj ="aa";
                    handler.sendMessage(m);

                } catch (JSONException e) {
                    return;
                }
            }
        });
    }
    /**
     * Turns each oplataRows entry into a TableRow of the strings col1..col7. When oplataRows is
     * still null (before the first reply), the loop runs zero times and only headers appear. The
     * two totals are appended to their header cells, so an all_kup of "150" shows as "Сумма\n150".
     */
    public TableAdapter buildTable(String all_kup, String all_opl) {

        TableAdapter adapter = new TableAdapter(getApplicationContext());

        List<TableRow> rowData = new ArrayList<TableRow>();
        for( int i=0;i< ( oplataRows !=null ? oplataRows.length() : 0 ); i++){
            JSONObject row = null;
            try {
                // A row missing any column is logged and skipped, and the remaining rows are still
                // added.
                row = oplataRows.getJSONObject(i);
                rowData.add(new TableRow(row.getString("col1"),
                        row.getString("col2"),
                        row.getString("col3"),
                        row.getString("col4"),
                        row.getString("col5"),
                        row.getString("col6"),
                        row.getString("col7")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.firstHeader = "Дата";
        adapter.observable.notifyChanged();
        adapter.header = Arrays.asList( new String[]{
                "№","Кол-во","Сумма\n"+all_kup,"Дата опл","Сумма\n"+all_opl });
        adapter.observable.notifyChanged();

        // The same rowData list feeds the first column, the body and the section, and each
        // assignment is followed by a change notification.
        adapter.firstBody = rowData;
        adapter.observable.notifyChanged();
        adapter.body = rowData;
        adapter.observable.notifyChanged();
        adapter.section = rowData;
        adapter.observable.notifyChanged();

        // Both header kinds share one ModelViewBinder, and both body parts share one
        // StringViewBinder. Sections get their own.
        ModelViewBinder headerBinder = new ModelViewBinder();
        StringViewBinder bodyBinder = new StringViewBinder();
        StringViewBinder sectionBinder = new StringViewBinder();

        adapter.firstHeaderBinder = headerBinder;
        adapter.headerBinder = headerBinder;

        adapter.firstBodyBinder = bodyBinder;
        adapter.bodyBinder = bodyBinder;

        adapter.sectionBinder = sectionBinder;

        return adapter;
    }
    @Override
    public void attachBaseContext(Context newBase){
        // Reads the saved language under "mylng", defaulting to "en", and wraps the base context
        // in that locale. It also stores language, which onCreate reapplies to the resources.
        SharedPreferences prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase,language);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oplata_table);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context context = LocaleHelper.setLocale(OplataTableActivity.this,language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
        table = this.findViewById(R.id.tablefixheaders);
        // Runs before any reply has arrived, so the first table has headers and no rows.
        TableAdapter adapter = buildTable(all_kup, all_opl);
        table.setAdapter(adapter);

        rangeView = findViewById(R.id.tv_rang);

        // Extras title_str, userId and pokup identify whose payments are requested and set the
        // toolbar title.
        intent=getIntent();
        title = intent.getStringExtra("title_str");
        userId = intent.getStringExtra("userId");
        pokupId = intent.getStringExtra("pokup");

        Toolbar toolbar=findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setHomeButtonEnabled(true) ;
        getSupportActionBar().show();
        setTitle(title);

        // Created before sendRequest below, because the network callback calls
        // handler.sendMessage.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                rangeView.setText(range);
                TableAdapter adapter = buildTable(all_kup, all_opl);
                table.setAdapter(adapter);
                return true;
            }
        });

        try {
            params.put("userId", userId);
            params.put("pokup",pokupId);

            requestBody = params.toString();
        } catch (JSONException e) {
        }

        try {
            // First load is sent without a "rang" key.
            sendRequest(url,requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        // The mnu_saat menu supplies action_saat, which opens the range picker.
        inflater.inflate(R.menu.mnu_saat, menu);

        return true;

    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd;

        switch (item.getItemId()) {


            // The picker opens on today's date.
            case R.id.action_saat:
            dpd = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                dpd.setAccentColor(this.getColor(R.color.orange_700));

                dpd.show(getFragmentManager(), "Datepickerdialog");

                break;
            // Closing reverses the slide-in animation used on open.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * The picker gives zero-based months, hence the +1 on both ends. Each part is padded to two
     * digits, so day 5 becomes "05" and month index 8 becomes "09". The result has the form
     * "dd.mm.yyyy - dd.mm.yyyy".
     */
    @Override
    public void onDateSet (DatePickerDialog view, int year,int month,int day,int year_end,int month_end,int day_end){
        month=month+1;
        month_end = month_end +1;
        String year_str = Integer.toString(year);
        String month_str;
        if (month<10){
            month_str = "0".concat(Integer.toString(month)) ;
        }else{
            month_str = Integer.toString(month);
        }
        String day_str;
        if (day<10){
            day_str = "0".concat(Integer.toString(day)) ;
        }else{
            day_str = Integer.toString(day);
        }

        String year_end_str = Integer.toString(year_end);
        String month_end_str;
        if (month_end<10){
            month_end_str = "0".concat(Integer.toString(month_end)) ;
        }else{
            month_end_str = Integer.toString(month_end);
        }
        String day_end_str;
        if (day_end<10){
            day_end_str = "0".concat(Integer.toString(day_end)) ;
        }else{
            day_end_str = Integer.toString(day_end);
        }


        dateRange = day_str + "." + month_str + "." + year_str + " - " +
                day_end_str + "." + month_end_str + "." + year_end_str;

        if(year_str.equals(year_end_str) && month_str.equals(month_end_str) && day_str.equals(day_end_str) ){
        }

        try {
            // userId and pokup are put again with the same values, alongside the new range.
            params.put("rang", dateRange);
            params.put("userId",userId);
            params.put("pokup",pokupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = params.toString();
        try {
            sendRequest(url,requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
