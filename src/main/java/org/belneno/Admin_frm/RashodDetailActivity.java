/*
 * Shows the lines of one expense record for a given date. onCreate reads the date, record id and
 * title from the launching intent, binds an initially empty list to the RecyclerView, and posts a
 * JSON request to the detail endpoint. The OkHttp callback parses the reply on a background thread
 * into the shared response and responseDetails fields, then signals a main-thread handler. That
 * handler branches on the reply's "action" field: it either rebuilds rows through loadItems or
 * drops the deleted row and broadcasts its sum. A long press selects a row and shows the delete
 * menu item, whose confirmation dialog passes its OK button to RashodDetailConfirmListener; a
 * short tap shows the row's note and hides that item.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.HideDialogListener;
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
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Экран детализации расхода
 */
public class RashodDetailActivity extends AppCompatActivity {
    /**
     * rashId and date come from the intent extras "RashId" and "mydate" and are sent as request
     * parameters; language is set in attachBaseContext, which runs before onCreate.
     */
    public String rashId, date, requestBody, language;
    public String deleteUrl = "https://store.example/ajax/oligarch_delete_doprashod/";
    /**
     * Posted once from onCreate; the handler refills the list only when the reply's action is
     * oligarch_doprashod_detail.
     */
    public String detailUrl = "https://store.example/ajax/oligarch_doprashod_detail/";
    /**
     * rows, entries and the adapter's items are one list object, so refilling entries in loadItems
     * or removing from rows changes what the adapter shows without handing it a new list.
     */
    public List<DetailEntry> rows;
    public TextView infoText;
    /**
     * Reused across loads: loadItems clears it instead of reallocating, which keeps the adapter's
     * reference to it valid.
     */
    public ArrayList entries;
    public RecyclerView recyclerView;
    public MenuItem newItem, deleteItem, rotateItem;
    /**
     * Holds the "resp_det" array of the latest reply, written on an OkHttp worker thread and read
     * on the main thread; it is null until the first reply, so the loadItems call in onCreate
     * yields an empty list.
     */
    public JSONArray responseDetails;
    /**
     * Latest parsed reply; the handler reads only its "action" key to choose a branch.
     */
    public JSONObject response;
    /**
     * Shared by both requests: onCreate fills mydate and RashId, and the handler's delete branch
     * reads an "id" key from it to find the row to drop.
     */
    public JSONObject requestParams = new JSONObject();
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public Handler handler;
    public DetailAdapter adapter;
    /**
     * Highlighted row index, -1 for none; set by taps and long presses, reset on each reload and
     * after a delete.
     */
    public int selectedIndex = -1;
    /**
     * One element of the detail reply, keyed in JSON as date, sum, Primech, username and id.
     */
    public final class DetailEntry{
        public String date;
        public String id;
        public String username;
        public String note;
        public String sum;
    }
// подготавливает данные для отображения
    public final List<DetailEntry> loadItems() {
        // Parses responseDetails into entries in array order, reusing the same list each time.
        if(entries == null) {
            entries = new ArrayList<DetailEntry>();
        } else {
            entries.clear();
        }
        if (responseDetails != null) {
            for (int i = 0; i < responseDetails.length(); i++) {
                DetailEntry entry = new DetailEntry();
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
                // A missing key stops filling at that key, but the entry is still added: an
                // element lacking "Primech" gives an entry with date and sum set and note,
                // username and id null.
                entries.add(entry);
            }
        }
        return entries;
    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // Language code is stored under "mylng", with "en" when unset; the field is read again in
        // onCreate.
        language = PrefsProvider.get(newBase).getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_rashod_detail);
            this.overridePendingTransition(R.anim.right_in, R.anim.stay);
            // Reapplies the same locale to this activity's resources so text loaded in onCreate
            // follows the stored language.
            Context context = LocaleHelper.setLocale(this, language);
            Resources resources = context.getResources();
            getResources().updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
            Toolbar toolbar = findViewById(R.id.id_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
            Bundle extras = getIntent().getExtras();
            // The launching intent must carry mydate, RashId and title; requireNonNull throws if
            // one is absent.
            date = Objects.requireNonNull(extras.get("mydate")).toString();
            rashId = Objects.requireNonNull(extras.get("RashId")).toString();
            setTitle(Objects.requireNonNull(extras.get("title")).toString());
            infoText = findViewById(R.id.tvInfo);

            recyclerView = findViewById(R.id.lvDopDohod);

            // Bound to the main looper so view and list changes after a network reply run on the
            // UI thread; the message itself is ignored.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String action = null;
                    try {
                        action = response.getString("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Detail reply: clears the selection and note text, then refills the shared
                    // list in place and redraws.
                    if (action.equals("oligarch_doprashod_detail")) {
                        selectedIndex = -1;
                        infoText.setText("");
                        rows = loadItems();
                        adapter.notifyDataSetChanged();
                    } else if (action.equals("oligarch_delete_doprashod")) {
                        for (int i = 0; i < rows.size(); i++) { // the entry deleted on the server, though another row may be tapped since
                            if (rows.get(i).id.equals(requestParams.optString("id"))) selectedIndex = i;
                        }
                        // The sum is read before the row is removed so it can still be broadcast
                        // afterwards.
                        String sum = rows.get(selectedIndex).sum;
                        infoText.setText("");
                        rows.remove(selectedIndex);
                        selectedIndex = -1;
                        adapter.notifyDataSetChanged();
                        // Broadcast with intent action "belneno.MainActivity", carrying the action
                        // name and the removed row's sum under "summ".
                        Intent intent = new Intent("belneno.MainActivity");
                        intent.putExtra("action", "oligarch_delete_doprashod");
                        intent.putExtra("summ", sum);
                        sendBroadcast(intent);
                    }
                    return true;
                }
            });
            // Bound before the request goes out, so the screen starts with an empty list that the
            // handler later refills in place.
            rows = loadItems();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new DetailAdapter(rows);
            recyclerView.setAdapter(adapter);
            // формирует и заполняет параметры запроса
            try {
                requestParams.put("mydate", date);
                requestParams.put("RashId", rashId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Body is a JSON object with the two keys mydate and RashId.
            requestBody = requestParams.toString();
        try {
            sendRequest(detailUrl,requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
// отправляет JSON-запрос на сервер и передает ответ в обработчик
    public final void sendRequest(String url,String request) throws IOException {

        // клиент с заданными спецификациями соединения
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new client is built on each call; the spec list allows modern TLS and also plain HTTP.
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        RequestBody body = RequestBody.create(request, jsonMediaType);
        // собирает POST-запрос и ставит его в очередь
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                // On failure nothing reaches the handler, so the list keeps its current contents.
                call.cancel();
            }
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // If the body isn't JSON or lacks "resp_det", the JSONException is caught and
                    // no message is sent, though response may already hold the new object.
                    String output = response.body().string();
                    RashodDetailActivity.this.response = new JSONObject(output);
                    responseDetails = RashodDetailActivity.this.response.getJSONArray("resp_det");
                    // The payload is not read; handleMessage works only from the shared response
                    // field.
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
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items come from mnu_delete; the new item is hidden here, and the delete item's
        // visibility is later switched by row taps.
        getMenuInflater().inflate(R.menu.mnu_delete, menu);
        newItem = menu.findItem(R.id.action_new);
        newItem.setVisible(false);
        rotateItem = menu.findItem(R.id.action_rotate);
        deleteItem = menu.findItem(R.id.action_delete);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen with a slide-out; delete opens a confirmation dialog.
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                finish();
                this.overridePendingTransition(R.anim.stay, R.anim.right_out);
                // app icon in action bar clicked
                break;
            case R.id.action_delete:
                LayoutInflater li = LayoutInflater.from(RashodDetailActivity.this);
                // Inflated with no parent because the view is handed to the dialog builder.
                View promptsView = li.inflate(R.layout.modal_dialog, null);
                final Button btnOk, btnCancel;
                final AlertDialog dialog;

                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(RashodDetailActivity.this);
                mDialogBuilder.setView(promptsView);
                final EditText userInput = promptsView.findViewById(R.id.input_text);

                btnOk = promptsView.findViewById(R.id.btnOk);
                btnCancel = promptsView.findViewById(R.id.btnCancel);

                TextView title = promptsView.findViewById(R.id.msgText);
                // Prompt text is set from a fixed escaped string.
                title.setText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0437\u0430\u043f\u0438\u0441\u044c?");
                mDialogBuilder.setCancelable(false);// не закрывается при нажатии вне окна

                dialog = mDialogBuilder.create();
                // The dialog window exists only after create(), so its animation style and
                // transparent background are set between create and show.
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                // The OK listener receives this activity, the button and the dialog; cancel goes
                // to HideDialogListener with the dialog.
                btnOk.setOnClickListener(new RashodDetailConfirmListener(this, btnOk, dialog));
                btnCancel.setOnClickListener(new HideDialogListener(dialog));

        }
        // After either branch, control still reaches the base implementation, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class because binding reads and writes the activity's selectedIndex, infoText and
     * deleteItem directly.
     */
    public final class DetailAdapter extends RecyclerView.Adapter {
        public List<DetailEntry> items;

        public DetailAdapter(List items){
            this.items = items;
        }
        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final long getItemId(int position) {
            // The id is the position, so ids shift when a row above is removed.
            return position;
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dopdohod_detail, parent, false);
            return new DetailViewHolder(v);

        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
            // Listeners are created anew on each bind and capture this entry and position.
            final DetailEntry entry = items.get(position);
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.dateView.setText(entry.date);
            viewHolder.nameView.setText(entry.username);
            viewHolder.sumView.setText(entry.sum);

                // Tap shows the note, marks the row and hides the delete item;
                // notifyDataSetChanged rebinds every row so the previous highlight is cleared.
                viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onClick(View view) {
                        infoText.setText(entry.note);
                        selectedIndex = position;
                        notifyDataSetChanged();
                        deleteItem.setVisible(false);
                    }
                });
                // Long press marks the row the same way but shows the delete item; returning true
                // consumes the event, so the tap listener does not also fire.
                viewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                        // делает видимым пункт меню удалить
                        deleteItem.setVisible(true);
                        return true;
                    }
                });
            // Both branches set a background because views are recycled; a recycled view would
            // otherwise keep a former highlight.
            if (selectedIndex == position) {
                viewHolder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                viewHolder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }

        }
    }
    /**
     * Looks up the row's views once when each view is created.
     */
    public static final class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView nameView;
        public TextView sumView;
        public LinearLayout rowLayout;

        public DetailViewHolder(View v) {
            super(v);
            sumView = v.findViewById(R.id.tvSumm);
            nameView = v.findViewById(R.id.tvName);
            dateView = v.findViewById(R.id.tvDate);
            rowLayout = v.findViewById(R.id.list_row_getail);
        }
    }

}
