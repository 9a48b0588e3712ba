/*
 * Shows the rows behind one record, chosen by the "mydate", "DohId" and "title" extras. onCreate
 * posts the date and id as JSON to fetchUrl. The OkHttp callback stores the parsed reply in fields
 * and wakes a Handler on the main looper, which branches on the reply's "action". A detail reply
 * rebuilds the list through buildEntries. A delete reply removes the matching row and broadcasts
 * its sum within the package. A long press on a row shows the delete menu item only for a row
 * dated today, and that item opens a confirmation dialog.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.DohodDeleteCancelListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import locale.LocaleHelper;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import prefs.PrefsProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DohodDetailActivity extends AppCompatActivity {
    public TextView infoText;
    /**
     * The Handler treats a reply from this endpoint as a list refresh when its "action" is
     * "oligarch_dopdohod_detail".
     */
    public String fetchUrl = "https://shop.example/ajax/oligarch_dopdohod_detail/";
    public String deleteUrl = "https://shop.example/ajax/oligarch_delete_dopdohod/";
    public RecyclerView recyclerView;
    /**
     * After onCreate this is the same list object as records and as the adapter's items. The
     * Handler changes that one list in place and never assigns a new one to the adapter.
     */
    public List<DohodEntry> entries;
    public MenuItem rotateMenuItem;
    public MenuItem newMenuItem;

    public MenuItem deleteMenuItem;
    public String date;
    public String dohId;
    /**
     * Holds "mydate" and "DohId" for the fetch. The delete branch of the Handler reads its "id"
     * key to find the row to drop, so a deletion only matches a row if "id" has been put here.
     */
    public JSONObject requestJson = new JSONObject();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public Handler handler;
    public JSONObject response;
    public JSONArray responseDetails;
    public DohodEntryAdapter adapter;
    public String requestBody;
    public ArrayList records;
    /**
     * -1 means no row is selected. onBindViewHolder compares it with each position to pick the
     * selected or normal background.
     */
    public int selectedIndex = -1;
    public String language;

    /**
     * One element of the "resp_det" array, kept as the server's strings. If parsing fails partway,
     * the entry is still added, and the fields after the failing key stay null.
     */
    public final class DohodEntry {
        public String date;
        public String username;
        public String sum;
        public String note;
        public String id;
    }



    /**
     * Binds entries to item_dopdohod_detail rows. Its listeners write the outer activity's
     * selectedIndex, infoText and deleteMenuItem, so they depend on onCreateOptionsMenu having
     * already set deleteMenuItem.
     */
    public final class DohodEntryAdapter extends RecyclerView.Adapter {

        public List<DohodEntry> items;


        public DohodEntryAdapter(List<DohodEntry> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * The position doubles as the item id, so after a removal the rows below it take new ids.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dopdohod_detail, parent, false);
            return new DohodViewHolder(view);

        }//onCreateViewHolder

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final DohodEntry entry = items.get(position);
            DohodViewHolder dohodViewHolder = (DohodViewHolder) holder;
            dohodViewHolder.dateView.setText(entry.date);
            dohodViewHolder.nameView.setText(entry.username);
            dohodViewHolder.sumView.setText(entry.sum);
            dohodViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain tap selects the row and shows its note, but it always hides delete.
                // Deletion is reachable only through a long press.
                infoText.setText(entry.note);
                selectedIndex=position;
                notifyDataSetChanged();
                deleteMenuItem.setVisible(false);
            }
        });
        dohodViewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedIndex=position;
                notifyDataSetChanged();
                // Today is formatted as dd.MM.yyyy in the default locale and compared as text.
                // Only a row whose date string equals that exact text makes delete visible.
                Date todayDate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                String todayString = formatter.format(todayDate);
               if (items.get(position).date.equals(todayString)) {
                   deleteMenuItem.setVisible(true);
               } else {
                   deleteMenuItem.setVisible(false);
               }
                return true;
            }
        });
            // Both branches set a background because a recycled holder may still carry the
            // previous row's selected drawable.
            if (selectedIndex == position) {
                dohodViewHolder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                dohodViewHolder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }
}//Adapter



    /**
     * Clears and refills the same records list instead of allocating a new one, so the list held
     * by entries and the adapter sees the new rows. On the first call from onCreate,
     * responseDetails is still null and the result is empty.
     */
    public List<DohodEntry> buildEntries(){
        if (records == null) {
            records = new ArrayList();
        } else {
            records.clear();
        }
        if (responseDetails != null){
            for (int i = 0; i < responseDetails.length(); i++) {
                DohodEntry entry = new DohodEntry();
                try {
                    JSONObject row = responseDetails.getJSONObject(i);
                    entry.date = row.getString("date");
                    entry.sum = row.getString("sum");
                    entry.note = row.getString("Primech");
                    entry.username = row.getString("username");
                    entry.id = row.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                records.add(entry);
            }
        }
        return records;
    }



    /**
     * Static holder that looks up the row's four views once per inflated layout.
     */
    static public final class DohodViewHolder extends RecyclerView.ViewHolder {

        public TextView sumView;
        public TextView nameView;
        public TextView dateView;
        public LinearLayout rowLayout;

        public DohodViewHolder(View container) {
            super(container);
            sumView = container.findViewById(R.id.tvSumm);
            nameView = container.findViewById(R.id.tvName);
            dateView = container.findViewById(R.id.tvDate);
            rowLayout = container.findViewById(R.id.list_row_getail);
        }

    }


    /**
     * Builds a new OkHttpClient on each call, allowing modern TLS and cleartext, and posts content
     * as UTF-8 JSON. It returns at once. The reply arrives on an OkHttp background thread, so
     * onResponse only stores the parsed result and hands control to the main-thread Handler. The
     * message's obj is not read there.
     */
    public void postJson(final String url, String content) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        RequestBody jsonBody = RequestBody.create(content, JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(jsonBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed request posts nothing to the Handler, so the list stays as it was.
                call.cancel();
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    DohodDetailActivity.this.response = new JSONObject(responseBody);
                    // getJSONArray throws when "resp_det" is missing, which skips sendMessage. A
                    // reply reaches the Handler only if it parses and carries that array, although
                    // response has already been replaced by then.
                    responseDetails=DohodDetailActivity.this.response.getJSONArray("resp_det");
                    Message msg = new Message();
                    msg.obj = "aa";
                    DohodDetailActivity.this.handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "ru");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dohod_detail);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        getResources().updateConfiguration(configuration, displayMetrics);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent has to supply all three extras. Each is converted with toString.
        date = extras.get("mydate").toString();
        dohId = extras.get("DohId").toString();
        String title = extras.get("title").toString();
        setTitle(title);
        infoText = findViewById(R.id.tvInfo);

        recyclerView = findViewById(R.id.lvDopDohod);
        // Replies from postJson arrive here on the main thread. The branch is chosen from the
        // latest stored response, not from the message.
        this.handler=new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (action.equals("oligarch_dopdohod_detail")) {
                    // A fresh list drops the old selection and note, so no stale index points at a
                    // different row.
                    selectedIndex=-1;
                    infoText.setText("");
                    entries = buildEntries();
                    adapter.notifyDataSetChanged();
                } else if (action.equals("oligarch_delete_dopdohod")) {
                    for (int i = 0; i < entries.size(); i++) { // the entry deleted on the server, though another row may be tapped since
                        if (entries.get(i).id.equals(requestJson.optString("id"))) selectedIndex = i;
                    }
                    // The sum is read before removal because the broadcast below needs it.
                    String sum = entries.get(selectedIndex).sum;
                    infoText.setText("");
                    entries.remove(selectedIndex);
                    selectedIndex=-1;
                    adapter.notifyDataSetChanged();
                    // setPackage keeps the broadcast inside this app. Receivers filtering on
                    // "belneno.MainActivity" get the removed amount in "summ".
                    Intent broadcast = new Intent("belneno.MainActivity");
                    broadcast.setPackage(getPackageName());
                    broadcast.putExtra("action", "oligarch_delete_dopdohod");
                    broadcast.putExtra("summ", sum);
                    sendBroadcast(broadcast);
                }
                return true;
            }//handleMessage
        });//Handler

        // Built before any reply arrives, so the adapter starts on an empty list that later
        // fetches fill in place.
        entries = this.buildEntries();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DohodEntryAdapter(entries);
        recyclerView.setAdapter(adapter);

        try {
            requestJson.put("mydate", date);
            requestJson.put("DohId", dohId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = requestJson.toString();
        try {
            postJson(fetchUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mnu_delete, menu);
        newMenuItem = menu.findItem(R.id.action_new);
        newMenuItem.setVisible(false);
        rotateMenuItem = menu.findItem(R.id.action_rotate);
        deleteMenuItem = menu.findItem(R.id.action_delete);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes with the reverse of the slide that onCreate started.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_delete:
                LayoutInflater factory = LayoutInflater.from(this);//здесь ты получаешь LayoutInflater своей активити к которой привязан новый диалог
                final View promptView = factory.inflate( R.layout.modal_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(promptView);
                final EditText userInput = promptView.findViewById(R.id.input_text);
                final Button btnOk =  promptView.findViewById(R.id.btnOk);
                final Button btnCancel =  promptView.findViewById(R.id.btnCancel);
                final TextView msg=  promptView.findViewById(R.id.msgText);
                msg.setText("Удалить запись?");
                builder.setCancelable(false);
                // The dialog is not cancelable, so it closes only through the listeners on its own
                // buttons.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                btnOk.setOnClickListener(new DohodDeleteListener(this,btnOk,dialog));
            btnCancel.setOnClickListener(new DohodDeleteCancelListener(dialog));
            break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
