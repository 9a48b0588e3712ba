/*
 * Shows the detail rows for one bank. onCreate reads the bank id and name from the launching
 * Intent, binds an empty list to the RecyclerView and posts the id as JSON. OkHttp answers on a
 * background thread, where postJson stores the parsed reply in the shared response and
 * detailsArray fields and signals a handler on the main thread. For an "oligarch_bank_detail"
 * reply, that handler refills the list through parseEntries and has the adapter redraw. The
 * handler and adapter are created before the request is sent, because the reply path uses both.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Request;
import locale.LocaleHelper;
import prefs.PrefsProvider;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailActivity extends AppCompatActivity {

    public Handler handler;

    public RecyclerView recyclerView;

    public List<BankDetailEntry> items;
    public ArrayList entries;
    public BankDetailAdapter adapter;

    public String bankId;
    public String language;

    public JSONObject requestBody = new JSONObject();
    public JSONObject response;
    public JSONArray detailsArray;

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.Companion.parse("application/json; charset=utf-8");

    public String endpointUrl = "https://api.example/ajax/oligarch_bank_detail/";

    /**
     * One row of the reply, filled in parseEntries from the JSON keys tvDate, mySumm, tvSubHead,
     * tvHead and deyst.
     */
    public final class BankDetailEntry {
        public String date;
        public String summary;
        public String subHead;
        public String head;
        public String sign;
    }

    /**
     * The same ArrayList is created once and then cleared and refilled on each call. The list
     * handed to the adapter in onCreate is therefore the one that gets the new rows, and
     * notifyDataSetChanged is enough to show them. Before any reply, detailsArray is null and the
     * result is empty.
     */
    public final List<BankDetailEntry> parseEntries() {
        if (entries == null) {
            entries = new ArrayList();
        } else {
            entries.clear();
        }
        if (detailsArray == null) {
            return entries;
        }


        for (int i = 0; i < detailsArray.length(); i++) {
            BankDetailEntry entry = new BankDetailEntry();
            // A row missing a key throws at that getString, but the entry is still added. Fields
            // read before the failure keep their values and the rest stay null; a row without
            // "tvHead" keeps date, summary and subHead, with head and sign null.
            try {
                JSONObject row = detailsArray.getJSONObject(i);
                entry.date = row.getString("tvDate");
                entry.summary = row.getString("mySumm");
                entry.subHead = row.getString("tvSubHead");
                entry.head = row.getString("tvHead");
                entry.sign = row.getString("deyst");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entries.add(entry);
        }

        return entries;
    }

    /**
     * Reads from the list passed in, which is the object parseEntries refills, so it never needs a
     * new list.
     */
    public final class BankDetailAdapter extends RecyclerView.Adapter {

        public List<BankDetailEntry> items;

        public BankDetailAdapter(List<BankDetailEntry> items) {
            this.items = items;
        }
        @Override
        public int getItemCount() {return items.size();}

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            BankDetailEntry item = items.get(pos);
            BankDetailViewHolder holder = (BankDetailViewHolder)viewHolder;

            holder.dateView.setText(item.date);
            holder.headView.setText(item.head);
            holder.subHeadView.setText(item.subHead);

            // A sign of "1" prints the sum with a leading minus in black; summary "250" shows as
            // "-250". Any other sign shows the sum unchanged in green_700.
            if (item.sign.equals("1")) {
                holder.summaryView.setText("-"+item.summary);
                holder.summaryView.setTextColor(Color.BLACK);
            } else {
                holder.summaryView.setText(item.summary);
                holder.summaryView.setTextColor(ContextCompat.getColor(BankDetailActivity.this, R.color.green_700));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new BankDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_detail, parent, false));
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the row positions.
            return position;
        }
    }

    /**
     * Looks up the four text views of item_bank_detail once, so binding a row needs no
     * findViewById.
     */
    public static final class BankDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView summaryView;
        public TextView headView;
        public TextView subHeadView;
        public TextView dateView;

        public BankDetailViewHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.tvHead);
            summaryView = view.findViewById(R.id.mySumm);
            subHeadView = view.findViewById(R.id.tvSubHead);
            dateView = view.findViewById(R.id.tvDate);
        }
    }

    /**
     * Builds a new OkHttpClient for each call, allowing MODERN_TLS and then COMPATIBLE_TLS, and
     * sends json as a POST with the UTF-8 JSON media type. enqueue returns at once, and the reply
     * arrives on an OkHttp worker thread.
     */
    public final void postJson(String url, String json) throws IOException {
        final OkHttpClient.Builder options = new OkHttpClient.Builder();
        final ConnectionSpec[] cSpecs = new ConnectionSpec[]{ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS};
        final OkHttpClient client = options.connectionSpecs(Arrays.asList(cSpecs)).build();

        RequestBody body = RequestBody.Companion.create(json, BankDetailActivity.JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // After a network failure no message reaches the handler, so the list
                        // keeps its current rows.
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            // Views can't be touched on this thread, so the reply goes into fields
                            // and a Message is posted to the main-looper handler. A reply without
                            // "resp_det" throws before the message is sent, so the handler is not
                            // told.
                            String res = response.body().string();
                            BankDetailActivity.this.response = new JSONObject(res);
                            detailsArray = BankDetailActivity.this.response.getJSONArray("resp_det");
                            Message message = new Message();
                            message.obj = "aa";
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } );
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the language read from "mylng" (default "ru")
        // is ready for the second setLocale call there.
        language = PrefsProvider.get(newBase).getString("mylng", "ru");
        Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        overridePendingTransition(R.anim.right_in, R.anim.stay);

        // Applies the same locale again, this time to the activity's own Resources, using the
        // language stored in attachBaseContext.
        Context newContext = LocaleHelper.setLocale(BankDetailActivity.this, language);
        Resources resources = newContext.getResources();
        getResources().updateConfiguration(resources.getConfiguration(),
                resources.getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Both extras are required: get returns null for a missing key, and toString then throws.
        bankId = extras.get("bankid").toString();
        String title = extras.get("BankName").toString();

        setTitle(title);

        recyclerView = findViewById(R.id.lvDopDohod);

        // Runs on the main thread and ignores the message payload; it decides only by the "action"
        // field of the last stored response.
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
                if ("oligarch_bank_detail".equals(action)) {
                    items = parseEntries();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // detailsArray is still null here, so this gives the empty list the adapter starts with.
        items = parseEntries();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankDetailAdapter(items);
        recyclerView.setAdapter(adapter);

        try {
            // In org.json, put with a null value removes the key instead of writing JSON null, so
            // the sent body holds only "bankid".
            requestBody.put("mydate", null);
            requestBody.put("bankid", bankId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = requestBody.toString();

        try {
            postJson(endpointUrl, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen with the reverse slide animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
