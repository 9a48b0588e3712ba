/*
 * Shows a balance report of twelve rows from the server, lets the user change the bank sum, switch
 * to another season, and close the current season. sendRequest posts a JSON body to balansUrl,
 * showUrl or saveUrl. Its callback parses the reply into the response, responseDetails and
 * seasonDetails fields, then posts a message to responseHandler on the main looper, which fills
 * reportItems and seasons and refreshes the list. requestJsonObject, payload and selectedIndex are
 * shared by all these paths. The first request is enqueued in onCreate just before responseHandler
 * is built, and replies reach that handler only through runOnUiThread.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.DismissBalansDialogListener;
import app.handlers.KeyValueEntry;

import locale.LocaleHelper;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AlertDialog;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import cn.pedant.SweetAlert.SweetAlertDialog;
import java.util.Arrays;
import prefs.PrefsProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

public class BalansActivity extends AppCompatActivity {

    /**
     * Holds the three views of one item_korm_content row: the season name, its id, and the row
     * container that takes clicks and the highlight.
     */
    public static final class SeasonViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameView;
        public TextView idView;
        public LinearLayout rowLayout;

        public SeasonViewHolder(View holderView) {
            super(holderView);
            nameView = holderView.findViewById(R.id.KormName);
            idView = holderView.findViewById(R.id.KormId);
            rowLayout = holderView.findViewById(R.id.list_row_getail2);
        }
    }

    /**
     * Lists seasons in the dialog opened from the settings menu item, and turns a tap on a row
     * into a request for that season. items and allItems are set to the same list reference, the
     * activity's seasons list.
     */
    public final class SeasonAdapter extends RecyclerView.Adapter

    {
        public List<SeasonItem> items;
        public List<SeasonItem> allItems;

        @Override
        public final long getItemId(int position) {
            // Item ids are just positions, so they change whenever the list is rebuilt.
            return position;
        }

        public SeasonAdapter(List<SeasonItem> items) {
            this.items = items;
            this.allItems = items;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korm_content, parent, false);
            return new SeasonViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            // The listener below captures position as final and reads items again when clicked, so
            // a tap uses the list contents at click time.
            final SeasonItem item = items.get(position);
            SeasonViewHolder holder = (SeasonViewHolder) viewHolder;
            holder.nameView.setText(item.seasonName);
            holder.idView.setText(item.seasonId);

            holder.rowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Writes the activity-level selectedIndex, the same field the report list
                    // click sets, and keeps the chosen season id in selectedId.
                    selectedIndex = position;
                    selectedId = items.get(selectedIndex).seasonId;
                    String selectedName = items.get(selectedIndex).seasonName;
                    // A new object replaces the shared request body, so keys such as "mydate" or
                    // the save fields from earlier requests are not sent with "id".
                    requestJsonObject = new JSONObject();
                    try {
                        requestJsonObject.put("id", selectedId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payload = requestJsonObject.toString();
                    // The last row goes to balansUrl and any other row to showUrl. For example,
                    // with three seasons, tapping index 2 posts to balansUrl, while index 0 or 1
                    // posts to showUrl.
                    if (selectedIndex == items.size() - 1) {
                        try {
                            sendRequest(balansUrl, payload);
                        } catch(java.io.IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            sendRequest(showUrl, payload);
                        } catch(java.io.IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog closes as soon as the request is enqueued. The report updates
                    // later, when responseHandler gets the reply.
                    seasonDialog.cancel();
                }
            });

            // Only the row whose position equals selectedIndex gets row_selected. The value -1
            // highlights no row.
            if (selectedIndex == position)
            {
                holder.rowLayout.setBackground(BalansActivity.this.getResources().getDrawable(R.drawable.row_selected));
            }
            else
            {
                holder.rowLayout.setBackground(BalansActivity.this.getResources().getDrawable(R.drawable.row_selector));
            }
        }

        /**
         * @return List size
         */
        @Override
        public final int getItemCount() {
            // Counts items, the shared seasons list, so a clear and refill done by the handler
            // shows up here.
            return items.size();
        }

    }

    /**
     * One entry from the reply's "postav_det" array. seasonId comes from "PostavId" and seasonName
     * from "PostavName". Both stay null if that element fails to parse.
     */
    public final class SeasonItem

    {
        public String seasonId;
        public String seasonName;
    }

    /**
     * Content type of every POST body that sendRequest sends.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public SharedPreferences prefs;
    public String language;
    /**
     * Read in attachBaseContext from the preference "balans_banki", with "0" as the default. On
     * open-season replies it fills row 6 and is added into the current balance.
     */
    public String bankSum;
    public Handler responseHandler;
    public Menu menu;

    /**
     * Loads the current balance. It is used by the first request, by a tap on the last season, and
     * its reply action decides whether the screen is editable.
     */
    public String balansUrl = "https://shop.example/ajax/oligarch_balans/";
    public String showUrl = "https://shop.example/ajax/oligarch_balans_show/";
    /**
     * The season close request goes here, with all report counts as JSON fields.
     */
    public String saveUrl = "https://shop.example/ajax/oligarch_balans_save/";

    public String payload;
    /**
     * The shared request body. Keys put earlier stay in it, so the save request carries whatever
     * "mydate" or "id" was set before.
     */
    public JSONObject requestJsonObject = new JSONObject();
    public JSONObject response;
    /**
     * Parsed from "resp_det". The handler reads it by fixed index, 0 to 12, and each element's
     * "summ" field.
     */
    public JSONArray responseDetails;
    public JSONArray seasonDetails;
    public TextView salesText, banksText;
    public TextView saveSeasonButton;

    public AlertDialog seasonDialog;
    public AlertDialog banksDialog;
    public SweetAlertDialog confirmDialog;
    public RecyclerView reportList;
    public RecyclerView seasonList;
    public ItemReportAdapter reportAdapter;
    public ArrayList<KeyValueEntry> reportItems = new ArrayList<>();
    public List<SeasonItem> seasons;
    /**
     * -1 means nothing is selected. The report click and the season click both set it, and each
     * "balans" or "balans_save" reply resets it to -1.
     */
    public int selectedIndex = -1;
    public String selectedId;
    /**
     * Current balance: the server's row 9 plus bankSum.
     */
    public Float total;
    public MenuItem editMenuItem;
    public MenuItem settingsMenuItem;
    /**
     * Set true when the reply action is neither "balans" nor "balans_save". While true, the save
     * button is hidden and report clicks leave the edit menu item as it is.
     */
    public Boolean isLocked;

    /**
     * Starts empty and is sent as "mydate" in the first request. Each reply then replaces it with
     * its own "mydate", which also becomes the title.
     */
    public String date ="";

    @Override
    public final void attachBaseContext(Context baseContext) {
        // attachBaseContext runs before onCreate, so prefs, language and bankSum are ready there.
        // The base context is wrapped with the chosen locale.
        prefs = PrefsProvider.get(baseContext);
        language = prefs.getString("mylng", "en");
        bankSum = prefs.getString("balans_banki", "0");
        super.attachBaseContext(LocaleHelper.setLocale(baseContext, language));

    }
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_balans);

        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Applies the locale again to this activity's own resources, after the content view is
        // set.
        Context context = LocaleHelper.setLocale(BalansActivity.this, language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Баланс");

        isLocked = false;

        // Each row's value, "1" to "12", acts as a tag: only the row with value "7" enables the
        // edit menu item. Every count is filled later from the reply, by list index 0 to 11.
        reportItems.add(new KeyValueEntry("Баланс (прошлый)", "1"));
        reportItems.add(new KeyValueEntry("Общая прибыль", "2"));
        reportItems.add(new KeyValueEntry("Дополнительная прибыль", "3"));
        reportItems.add(new KeyValueEntry("Расходы", "4"));
        reportItems.add(new KeyValueEntry("Остаток (филиалы+реализация)", "5"));
        reportItems.add(new KeyValueEntry("Дебит", "6"));
        reportItems.add(new KeyValueEntry("Банки", "7"));
        reportItems.add(new KeyValueEntry("Кредиты", "8"));
        reportItems.add(new KeyValueEntry("Чистая прибыль", "9"));
        reportItems.add(new KeyValueEntry("Баланс (текущий)", "10"));
        reportItems.add(new KeyValueEntry("Баланс (должен быть)", "11"));
        reportItems.add(new KeyValueEntry("Разница баланса", "12"));

        reportList = findViewById(R.id.rv_report);
        reportAdapter = new ItemReportAdapter(BalansActivity.this, reportItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reportList.setLayoutManager(layoutManager);
        reportList.addItemDecoration(new DividerItemDecoration(reportList.getContext(), DividerItemDecoration.VERTICAL));
        reportList.setAdapter(reportAdapter);

        salesText = findViewById(R.id.tv_prodaji);
        banksText = findViewById(R.id.tv_banki);

        saveSeasonButton = findViewById(R.id.btn_save_sezon);
        // The save button asks for confirmation first. Only the confirm action builds and sends
        // the close-season request.
        saveSeasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(BalansActivity.this, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText("Закрыть сезон?");
                messageDialog.setContentText("Отменить операцию будет невозможно!");
                messageDialog.setCancelText("Отмена");
                messageDialog.setCancelButtonBackgroundColor(Color.RED);
                messageDialog.setConfirmButtonBackgroundColor(Color.GREEN);
                messageDialog.setConfirmText("Да,закрыть!");
                messageDialog.showCancelButton(true);
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // Kept so the handler can close this dialog once a "balans_save" reply
                        // arrives.
                        confirmDialog = dialog;

                        try {
                            // Rows 1 to 11 map to the server's field names, so row 0 (the previous
                            // balance) is not sent. "prodaja" takes the sales text as shown.
                            requestJsonObject.put("obs_pribil", reportItems.get(1).count);
                            requestJsonObject.put("dop_prib", reportItems.get(2).count);
                            requestJsonObject.put("rashodi", reportItems.get(3).count);
                            requestJsonObject.put("ostatok", reportItems.get(4).count);
                            requestJsonObject.put("debit", reportItems.get(5).count);
                            requestJsonObject.put("banki", reportItems.get(6).count);
                            requestJsonObject.put("krediti", reportItems.get(7).count);
                            requestJsonObject.put("cist_prib", reportItems.get(8).count);
                            requestJsonObject.put("mybalans", reportItems.get(9).count);
                            requestJsonObject.put("balans_doljen", reportItems.get(10).count);
                            requestJsonObject.put("raznica", reportItems.get(11).count);
                            requestJsonObject.put("prodaja", salesText.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        payload = requestJsonObject.toString();

                        try {
                            sendRequest(saveUrl, payload);
                        } catch(java.io.IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Cancel only closes the dialog and sends nothing.
                messageDialog.setCancelClickListener(new SeasonConfirmListener());
                messageDialog.show();
            }
        });

        //clicks on items of report:
        reportAdapter.onItemClickListener = new ItemReportAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(int index, KeyValueEntry item) {
                // Stores the tapped row and refreshes the whole list so the highlight can move.
                selectedIndex = index;
                reportAdapter.notifyDataSetChanged();

                if (!isLocked) {
                    // editMenuItem is the item found in onCreateOptionsMenu. It is shown only when
                    // the tapped row is the bank row (value "7") and the screen is not locked.
                    editMenuItem.setVisible(item.value.equals("7"));
                }
            }
        };

        try {
            // The first request sends the empty date, and the reply supplies the date to show.
            requestJsonObject.put("mydate",date);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        payload = requestJsonObject.toString();
        try {
            sendRequest(balansUrl, payload);
        } catch(java.io.IOException e) {
            e.printStackTrace();
        }

        // Runs on the main thread and reads the fields that the network callback has just set. It
        // ignores the message content.
        responseHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @SuppressLint({"NotifyDataSetChanged", "DefaultLocale"})
            @Override
            public boolean handleMessage(Message message) {
                //On response refresh list...

                //JSON action value decides whether the season is open or closed:
                String action = null;
                try {
                    // If "action" is missing, action stays null.
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Seasons are rebuilt only when "postav_det" is non-empty, so an empty array keeps
                // the previous list. The same list object is cleared and refilled, so an adapter
                // already built on it sees the new rows.
                if (seasonDetails.length() > 0) {
                    if (seasons == null) {
                        seasons = new ArrayList<SeasonItem>();
                    } else {
                        seasons.clear();
                    }
                    if (seasonDetails != null) {
                        for (int i = 0; i < seasonDetails.length(); i++) {
                        final SeasonItem seasonItem = new SeasonItem();
                            try {
                                JSONObject seasonObject = seasonDetails.getJSONObject(i);
                                seasonItem.seasonId = seasonObject.getString("PostavId");
                                seasonItem.seasonName = seasonObject.getString("PostavName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        seasons.add(seasonItem);
                        }
                    }

                }

                // Open season: rows come from resp_det by the same index, except that row 6 is the
                // local bankSum and rows 9 and 11 are computed, while resp_det[6] is not read
                // here.
                if (action.equals("balans") || action.equals("balans_save")) {
                    isLocked = false;
                    saveSeasonButton.setVisibility(View.VISIBLE);

                    try {
                        selectedIndex = -1;

                        // Row 0 takes resp_det[0]; each later row reads its own index in the same
                        // way.
                        reportItems.get(0).count = responseDetails.getJSONObject(0).getString("summ");
                        reportItems.get(1).count = responseDetails.getJSONObject(1).getString("summ");
                        reportItems.get(2).count = responseDetails.getJSONObject(2).getString("summ");
                        reportItems.get(3).count = responseDetails.getJSONObject(3).getString("summ");
                        reportItems.get(4).count = responseDetails.getJSONObject(4).getString("summ");
                        reportItems.get(5).count = responseDetails.getJSONObject(5).getString("summ");
                        reportItems.get(6).count = bankSum;
                        reportItems.get(7).count = responseDetails.getJSONObject(7).getString("summ");
                        reportItems.get(8).count = responseDetails.getJSONObject(8).getString("summ");
                        String totalText = responseDetails.getJSONObject(9).getString("summ");
                        total = Float.parseFloat(totalText);
                        total = total + Float.parseFloat(bankSum);

                        // "%.0f" rounds to a whole number. For example, resp_det[9] "1000" with
                        // bankSum "250" gives total 1250 and shows "1250". If row 10 is "1300",
                        // row 11 becomes 1250 − 1300 = "-50".
                        reportItems.get(9).count = String.format("%.0f", total);
                        reportItems.get(10).count = responseDetails.getJSONObject(10).getString("summ");
                        float res = Float.parseFloat(reportItems.get(9).count) - Float.parseFloat(reportItems.get(10).count);
                        reportItems.get(11).count = String.format("%.0f", res);

                        // resp_det[11] is the sales figure. It goes to its own text view, not to a
                        // report row.
                        salesText.setText(responseDetails.getJSONObject(11).getString("summ"));
                        banksText.setText(response.getString("mybanki"));
                        date = response.getString("mydate");
                        setTitle(date);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    reportAdapter.notifyDataSetChanged();

                    // A "balans_save" reply closes the confirmation dialog stored by the save
                    // click.
                    if (action.equals("balans_save")) {
                        confirmDialog.cancel();
                    }

                } else {
                    // Any other action means a closed season: the view is read-only and the save
                    // button takes no space.
                    isLocked = true;
                    saveSeasonButton.setVisibility(View.GONE);

                    try {
                        reportItems.get(0).count = responseDetails.getJSONObject(0).getString("summ");
                        reportItems.get(1).count = responseDetails.getJSONObject(1).getString("summ");
                        reportItems.get(2).count = responseDetails.getJSONObject(2).getString("summ");
                        reportItems.get(3).count = responseDetails.getJSONObject(3).getString("summ");
                        reportItems.get(4).count = responseDetails.getJSONObject(4).getString("summ");
                        reportItems.get(5).count = responseDetails.getJSONObject(5).getString("summ");
                        // Here the bank row comes from the server, not from bankSum.
                        reportItems.get(6).count = responseDetails.getJSONObject(6).getString("summ");
                        reportItems.get(7).count = responseDetails.getJSONObject(7).getString("summ");
                        reportItems.get(8).count = responseDetails.getJSONObject(8).getString("summ");
                        reportItems.get(9).count = responseDetails.getJSONObject(9).getString("summ");
                        reportItems.get(10).count = responseDetails.getJSONObject(10).getString("summ");
                        // Row 11 is read from resp_det[12] rather than computed; resp_det[11]
                        // again goes to the sales text. The banks text is not updated in this
                        // branch.
                        reportItems.get(11).count = responseDetails.getJSONObject(12).getString("summ");

                        salesText.setText(responseDetails.getJSONObject(11).getString("summ") );
                        date = response.getString("mydate");
                        setTitle(date);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reportAdapter.notifyDataSetChanged();
                }

                return true;
            }
        });
    }

    //Async request:
    public final void sendRequest(String url, String payload) throws java.io.IOException {

        // Builds a new client on each call, allowing modern TLS and cleartext connections. enqueue
        // runs the call off the main thread and returns at once.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(payload, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is parsed in full before any field is written. A JSON error is only
                    // printed and no message is posted, so the screen keeps its previous data.
                    String responseText = response.body().string();
                    BalansActivity.this.response = new JSONObject(responseText);
                    // Fields are set on the network thread, before the message is posted, and the
                    // handler reads them afterwards on the main thread.
                    responseDetails = BalansActivity.this.response.getJSONArray("resp_det");
                    seasonDetails = BalansActivity.this.response.getJSONArray("postav_det");

                    Message m = new Message();
                    m.obj = "aa";
                    runOnUiThread(() -> responseHandler.sendMessage(m));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFailure(Call call, IOException e) {
                // On network failure the call is cancelled and the screen shows nothing new.
                call.cancel();
            }
        });
    }

    //Title bar custom icons menu:
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_balans, menu);
        // The edit item starts hidden and becomes visible only through the report click handler.
        // The settings item, which opens the season list, is always shown.
        editMenuItem = menu.findItem(R.id.action_reduct);
        editMenuItem.setVisible(false);
        settingsMenuItem = menu.findItem(R.id.action_settings);
        settingsMenuItem.setVisible(true);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {   //On menu icon click:

        switch (item.getItemId()) {
            // Back arrow: closes the screen with the slide-out animation, the reverse of the
            // slide-in set in onCreate.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;

            // Opens the bank sum dialog. DismissBalansDialogListener handles the close text, and
            // BalansSaveListener gets the activity and the sum field for OK.
            case R.id.action_reduct:

                LayoutInflater dialogInflater = LayoutInflater.from(BalansActivity.this);
                @SuppressLint({"InflateParams", "LocalSuppress"}) View view = dialogInflater.inflate(R.layout.modal_balans_banki, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(BalansActivity.this);

                builder.setView(view);

                Button buttonOk = view.findViewById(R.id.btnOk);
                TextView buttonCancel = view.findViewById(R.id.text_close);
                EditText editText = view.findViewById(R.id.et_sum);

                // Outside touches and back do not close the dialog; only its own buttons do.
                builder.setCancelable(false); //prevent dialog box from getting dismissed on outside touch

                banksDialog = builder.create();

                banksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                banksDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                banksDialog.show();

                buttonCancel.setOnClickListener(new DismissBalansDialogListener(this));

                buttonOk.setOnClickListener(new BalansSaveListener(this, editText));
                break;

            case R.id.action_settings:
                // Opens the season picker only after a reply has filled seasons with at least one
                // entry; otherwise the tap does nothing.
                if (seasons != null && !seasons.isEmpty()) {
                    LayoutInflater li = LayoutInflater.from(BalansActivity.this);
                    @SuppressLint({"InflateParams", "LocalSuppress"}) View dialogView = li.inflate(R.layout.modal_balans_list, null);

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(BalansActivity.this);

                    builder2.setView(dialogView);

                    seasonList = dialogView.findViewById(R.id.lv_scet);
                    seasonList.setHasFixedSize(true);
                    LinearLayoutManager seasonLayoutManager = new LinearLayoutManager(this);
                    seasonList.setLayoutManager(seasonLayoutManager);


                    // The adapter wraps the shared seasons list, not a copy.
                    SeasonAdapter adapter = new SeasonAdapter(seasons);
                    seasonList.setAdapter(adapter);
                    seasonList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

                    // Stored in seasonDialog so the adapter's row click can close it.
                    seasonDialog = builder2.create();

                    seasonDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    seasonDialog.show();

                }
                break;
        }

        // Every case falls through to the superclass result, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
}
