/*
 * Lists the dividend records for one id and date. Tapping a row shows its note, and long-pressing
 * it lets the user delete it. onCreate takes "mydate", "DId" and "title" from the Intent, binds an
 * empty list and posts the first two as JSON. The OkHttp callback stores the reply in the response
 * and detailsArray fields and signals a main-thread handler, which branches on the reply's
 * "action". A list reply refills the rows through parseEntries; a delete reply drops the matching
 * row and broadcasts its sum. The row listeners, the highlight logic and the delete branch all
 * share selectedIndex, where -1 means no row is chosen.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.appcompat.app.AppCompatActivity;
import okhttp3.Call;
import app.handlers.DividentiDeleteCancelListener;
import java.util.Arrays;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import locale.LocaleHelper;
import prefs.PrefsProvider;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DividentiDetailActivity extends AppCompatActivity {

    public Handler handler;

    public RecyclerView recyclerView;

    public List<DividentiDetailEntry> items;
    public ArrayList entries;
    public DividentiDetailAdapter adapter;

    public TextView infoView;

    public MenuItem newItem;
    public MenuItem rotateItem;
    public MenuItem deleteItem;

    public String date;
    public String dividentId;
    /**
     * Reset to -1 after each list load and each delete, since old indexes then no longer point at
     * the same rows.
     */
    public int selectedIndex = -1;
    public String language;

    public JSONObject requestBody = new JSONObject();
    public JSONObject response;
    public JSONArray detailsArray;

    /**
     * The JSON text of the list request, kept after it is sent.
     */
    public String lastRequestBody;

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.Companion.parse("application/json; charset=utf-8");

    public String listUrl = "https://api.example/ajax/oligarch_dividenti_detail/";
    public String deleteUrl = "https://api.example/ajax/oligarch_delete_dividenti/";

    /**
     * One record, filled from the JSON keys date, sum, Primech, username and id.
     */
    public final class DividentiDetailEntry {
        public String id;
        public String date;
        public String sum;
        public String note;
        public String username;
    }

    /**
     * Clears and refills the same ArrayList on each call, so the list the adapter got in onCreate
     * receives the new rows and needs only notifyDataSetChanged. A null detailsArray gives an
     * empty list.
     */
    public final List<DividentiDetailEntry> parseEntries() {
        if (entries == null) {
            entries = new ArrayList();
        } else {
            entries.clear();
        }
        if (detailsArray == null) {
            return entries;
        }

        for (int i = 0; i < detailsArray.length(); i++) {
            DividentiDetailEntry entry = new DividentiDetailEntry();
            // A missing key stops filling this entry at that key, but the entry is still added. id
            // is read last, so any earlier missing key leaves id null.
            try {
                JSONObject row = detailsArray.getJSONObject(i);
                entry.date = row.getString("date");
                entry.sum = row.getString("sum");
                entry.note = row.getString("Primech");
                entry.username = row.getString("username");
                entry.id = row.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entries.add(entry);
        }

        return entries;
    }

    /**
     * Row listeners work through the activity's infoView, selectedIndex and deleteItem fields
     * rather than state of their own.
     */
    public final class DividentiDetailAdapter extends RecyclerView.Adapter {

        public List<DividentiDetailEntry> items;

        public DividentiDetailAdapter(List<DividentiDetailEntry> items) {
            this.items = items;
        }
        @Override
        public int getItemCount() {return items.size();}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, @SuppressLint("RecyclerView") final int position) {
            final DividentiDetailEntry entry = items.get(position);
            DividentiDetailViewHolder holder = (DividentiDetailViewHolder)viewholder;

            holder.dateView.setText(entry.date);
            holder.nameView.setText(entry.username);
            holder.summView.setText(entry.sum);

            // The position is captured at bind time. notifyDataSetChanged rebinds every visible
            // row, so each listener is given the current position again.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoView.setText(entry.note);
                    selectedIndex = position;
                    notifyDataSetChanged();
                    // deleteItem is set in onCreateOptionsMenu, so these listeners rely on the
                    // menu having been created.
                    deleteItem.setVisible(false);
                };
            });
            // Returning true consumes the long press, so the tap listener does not fire as well.
            holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    deleteItem.setVisible(true);
                    return true;
                };
            });

            // Every bind sets the background again, so a recycled view never keeps the highlight
            // of the row it showed before.
            if (selectedIndex == position) {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Rows use item_dopdohod_detail; attachToRoot is false because RecyclerView adds the
            // view itself.
            return new DividentiDetailViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dopdohod_detail, viewGroup, false));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * rowLayout is the clickable row whose background marks the selection.
     */
    public static final class DividentiDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView summView;
        public TextView nameView;
        public TextView dateView;
        public LinearLayout rowLayout;

        public DividentiDetailViewHolder(View view) {
            super(view);
            summView = view.findViewById(R.id.tvSumm);
            nameView = view.findViewById(R.id.tvName);
            dateView = view.findViewById(R.id.tvDate);
            rowLayout = view.findViewById(R.id.list_row_getail);
        }
    }

    /**
     * Builds a new OkHttpClient for each call and POSTs json asynchronously. The reply arrives on
     * an OkHttp worker thread, not the main thread.
     */
    public final void postJson(String url, String json) throws IOException {
        final OkHttpClient.Builder options = new OkHttpClient.Builder();
        final ConnectionSpec[] cSpecs = new ConnectionSpec[]{ConnectionSpec.MODERN_TLS,
                ConnectionSpec.CLEARTEXT};
        final OkHttpClient client = options.connectionSpecs(Arrays.asList(cSpecs)).build();

        RequestBody body = RequestBody.Companion.create(json, DividentiDetailActivity.JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // After a network failure no message reaches the handler, so rows and
                        // selection stay as they were.
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            // Every reply, whether a list or a delete, passes through here. It
                            // must carry "resp_det"; otherwise a JSONException is thrown before
                            // the handler is told.
                            String res = response.body().string();
                            DividentiDetailActivity.this.response = new JSONObject(res);
                            detailsArray = DividentiDetailActivity.this.response.getJSONArray("resp_det");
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
        // Runs before onCreate; the language comes from "mylng", defaulting to "en", and is reused
        // there for the second setLocale.
        language = PrefsProvider.get(newBase).getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividenti_detail);
        overridePendingTransition(R.anim.right_in, R.anim.stay);

        Context newContext = LocaleHelper.setLocale(DividentiDetailActivity.this, language);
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

        // All three extras are required: get returns null for a missing key, and toString then
        // throws.
        date = extras.get("mydate").toString();
        dividentId = extras.get("DId").toString();
        String title = extras.get("title").toString();

        setTitle(title);

        infoView = findViewById(R.id.tvInfo);

        recyclerView = findViewById(R.id.lvDopDohod);

        // Ignores the message payload and branches on the "action" of the last stored response.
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
                if ("oligarch_dividenti_detail".equals(action)) {
                    // A fresh list clears the selection and the note text before the rows are
                    // replaced.
                    selectedIndex = -1;
                    infoView.setText("");
                    items = parseEntries();
                    adapter.notifyDataSetChanged();
                } else if ("oligarch_delete_dividenti".equals(action)) {
                    for (int i = 0; i < items.size(); i++) { // the entry deleted on the server, though another row may be tapped since
                        // Matches against requestBody's "id" value, and the last match wins. With
                        // ids "5", "7", "9" and an id of "7", selectedIndex becomes 1; if nothing
                        // matches, selectedIndex keeps its current value.
                        if (items.get(i).id.equals(requestBody.optString("id"))) selectedIndex = i;
                    }
                    // The sum is read before the row is removed, because it is needed for the
                    // broadcast afterwards.
                    String summ = items.get(selectedIndex).sum;
                    infoView.setText("");
                    items.remove(selectedIndex);
                    selectedIndex = -1;
                    adapter.notifyDataSetChanged();

                    // The intent action is "belneno.MainActivity" and carries the action name and
                    // the removed sum, so a registered receiver can react to the deleted amount.
                    Intent broadcast = new Intent("belneno.MainActivity");
                    broadcast.putExtra("action", "oligarch_delete_dividenti");
                    broadcast.putExtra("summ", summ);
                    sendBroadcast(broadcast);
                }
                return true;
            }
        });

        // detailsArray is still null here, so the adapter starts with an empty list.
        items = parseEntries();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DividentiDetailAdapter(items);
        recyclerView.setAdapter(adapter);

        try {
            // requestBody stays a field after sending, so the handler can read keys from it later,
            // as the delete branch does with "id".
            requestBody.put("mydate", date);
            requestBody.put("DId", dividentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = requestBody.toString();
        lastRequestBody = json;

        try {
            postJson(listUrl, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inflates mnu_delete, hides the new item and keeps references to the items so row listeners
     * can show or hide deleteItem.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mnu_delete, menu);

        newItem = menu.findItem(R.id.action_new);
        newItem.setVisible(false);

        rotateItem = menu.findItem(R.id.action_rotate);

        deleteItem = menu.findItem(R.id.action_delete);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_delete:
                // The confirmation dialog uses the modal_dialog layout with its own OK and Cancel
                // buttons instead of the AlertDialog buttons.
                LayoutInflater li = LayoutInflater.from(DividentiDetailActivity.this);
                View promptsView = li.inflate(R.layout.modal_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(DividentiDetailActivity.this);
                builder.setView(promptsView);

                EditText userInput = promptsView.findViewById(R.id.input_text);
                Button btnOk = promptsView.findViewById(R.id.btnOk);
                Button btnCancel = promptsView.findViewById(R.id.btnCancel);

                ((TextView)promptsView.findViewById(R.id.msgText)).setText("Удалить запись?");

                // Not cancelable, so a back press or an outside tap won't close it; only the two
                // buttons do.
                builder.setCancelable(false);

                AlertDialog alertDialog = builder.create();
                Window dlgWindow = alertDialog.getWindow();
                WindowManager.LayoutParams params = dlgWindow.getAttributes();
                params.windowAnimations = R.style.DialogAnimation;
                // A transparent window background lets only the layout's own drawing show; the
                // DialogAnimation style supplies the window animation.
                dlgWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialog.show();
                // The OK handler receives the activity, the button and the dialog, and the Cancel
                // handler receives the dialog. They are attached after show, which is fine because
                // clicks can only come later.
                btnOk.setOnClickListener(new DividentiDeleteListener(DividentiDetailActivity.this, btnOk, alertDialog));
                btnCancel.setOnClickListener(new DividentiDeleteCancelListener(alertDialog));
                break;
        }
        // Every selection is also passed to the superclass, including the handled ones.
        return super.onOptionsItemSelected(item);
    }
}
