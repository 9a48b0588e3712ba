/*
 * Shows a list of clients or suppliers, chosen by the mode flag pokup ("1" or "0"), and lets the
 * user search it, record a payment, set a new password or open orders for the stored client. Each
 * request goes out through postJson as JSON. Each reply comes back on an OkHttp thread and is
 * handed to a main-looper Handler, which branches on its "action" field and updates the list, the
 * search suggestions or the shared debt values. A BroadcastReceiver on the "belneno.MainActivity"
 * action adds newly created users and applies payment results to the same list. The menu dialogs
 * read the current client from the default SharedPreferences keys klientId, pokup, klient_name and
 * all_dolg, which the reply handler and setPokup write.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.PaymentCloseListener;
import app.handlers.OptionItemClickListener;
import app.handlers.OptovikiSearchTextWatcher;
import app.handlers.OptovikiSearchBackListener;
import app.ui.SearchMicClickListener;
import app.handlers.OptovikiErrorHideListener;
import app.handlers.OptovikiDatePickerListener;
import app.handlers.PasswordCloseListener;
import app.handlers.ClearTextListener;
import app.handlers.CopyTextListener;
import app.handlers.OptovikiSearchDismissListener;
import app.handlers.FiveFieldRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import locale.LocaleHelper;

import okhttp3.Call;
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

import search.ListViewUtil;
import search.SearchHistory;
import search.SearchResultAdapter;

import android.speech.RecognizerIntent;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;

public class OptovikiActivity extends AppCompatActivity implements TextView.OnEditorActionListener, DatePickerDialog.OnDateSetListener {
    /**
     * Content type given to every request body built in postJson.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");
    public Menu menu;
    public Handler handler;
    /**
     * Latest parsed server reply. It is set on the main thread just before the handler's callback
     * runs, and handleMessage reads its "action" and data from here.
     */
    public JSONObject response;
    /**
     * Scratch array reused for the resp_det array, the suggestions array and the arrays carried by
     * broadcasts, so it only holds the most recently parsed one.
     */
    public JSONArray respDet;
    /**
     * Bank list JSON, first loaded from the "bank_det" preference in onCreate and later replaced
     * by the bank_det array of a show_klients reply.
     */
    public JSONArray bankDet;
    /**
     * Endpoint for list queries, posted to from the search action, from onCreate and from
     * setPokup.
     */
    public String adminUrl        ="https://wholesale.example/ajax/android_admin_klients/";
    public String suggestionsUrl  ="https://wholesale.example/ajax/android_show_suggestions_klients/";
    public String newPswUrl       ="https://wholesale.example/ajax/android_klients_newPsw/";
    public String payUrl       ="https://wholesale.example/ajax/android_klients_pay/";

    /**
     * The same list instance is handed to ClientAdapter in onCreate, so updates clear and refill
     * it in place and then notify the adapter rather than assigning a new list.
     */
    public ArrayList<FiveFieldRecord> klients = new ArrayList<>();
    public ArrayList<String> suggestions;
    public ClientAdapter adapter;
    /**
     * Initial search text taken from the "query" preference. The show_klients branch removes that
     * preference, so a later onCreate starts with an empty query.
     */
    public String query;
    public String requestJson;
    /**
     * new_id of the last save_newuser broadcast that was handled; a broadcast carrying the same id
     * again is ignored.
     */
    public String lastNewId;
    public String allDebt;
    public String klientId;
    public String klientName;
    /**
     * Mode flag sent with every list query. onCreate sets it to "1" and the radio buttons switch
     * it. It also chooses the default bank and gates the password and orders actions.
     */
    public String pokup;
    public String bankId,bankName;
    /**
     * When this is "0", onCreate hides the mode radio group, so the screen stays in mode "1".
     */
    public String postavEnabled;
    /**
     * Position of the highlighted row in the bank list; -1 means no row is highlighted. It is
     * reset whenever banks are reloaded from a reply.
     */
    public int selectedBank = -1;
    public String language;
    public SharedPreferences prefs;
    public BroadcastReceiver receiver;
    public RecyclerView _lvOptoviki;
    public RecyclerView _bank_list;
    public RecyclerView bankList;
    public int selectedClient = -1;
    public JSONObject queryJson = new JSONObject();
    /**
     * Index of the row matched by a klients_pay broadcast, or -1 when no row's id matches.
     */
    public int klientIndex;
    /**
     * Built by loadBanks from bankDet and displayed by BankAdapter.
     */
    public List<BankItem> banks;

    // задействованные в ходе коммуникации View-элементы
    public TextView infoText,dateText,bankText;
    public EditText searchEdit;
    public ListView searchList;
    public MenuItem searchVetrItem;
    public MenuItem cartItem;
    public MenuItem searchKlientItem;
    public MenuItem searchSizesItem;
    public MenuItem addItem;
    public MenuItem moreKlientsItem;
    public MenuItem addUserItem;
    public MenuItem changePswItem;
    public MenuItem payItem;
    public MenuItem ordersItem;
    public MenuItem addBankItem;
    public MenuItem addCardItem;
    public MenuItem creditCardItem;
    public MenuItem saatItem;
    // -------------

    public Dialog searchDialog;
    public SearchResultAdapter sa;
    public AlertDialog bankDialog;

    //для работы с датой
    public int year, month, day;
    public String dayText, monthText;
    //----------


    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call at the end, so its return value
        // decides whether the menu event counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen with a slide-out animation.
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_search_klient:
                // Saved search history feeds the result list before anything has been typed.
                ArrayList history = SearchHistory.load(this);
                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
                LinearLayout li = view.findViewById(R.id.parent_toolbar_search);
                ImageView imgBack = view.findViewById(R.id.img_tool_back);
                searchEdit = view.findViewById(R.id.edt_tool_search);
                final ImageView imgMic = view.findViewById(R.id.img_tool_mic);
                searchList = view.findViewById(R.id.list_search);
                TextView txt = view.findViewById(R.id.txt_empty);
                ListViewUtil.setup(searchList);
                searchEdit.setHint("Search ...");
                searchEdit.setOnEditorActionListener(this);
                // A full-screen search dialog anchored to the bottom of the window.
                searchDialog = new Dialog(this, R.style.MaterialSearch);

                searchDialog.setContentView(view);
                searchDialog.getWindow().setLayout
                        (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                searchDialog.getWindow().setGravity(Gravity.BOTTOM);
                searchDialog.show();
                // The soft-input mode and flags are applied after show(). FLAG_NOT_TOUCH_MODAL
                // lets touches outside the dialog's area reach the windows behind it.
                searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                searchDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                // A missing or empty history is replaced by an empty list, so the adapter always
                // gets a non-null list.
                if (history == null || history.size() <= 0) {
                    history = new ArrayList();
                }
                sa = new SearchResultAdapter(this, history);
                searchList.setVisibility(View.VISIBLE);
                searchList.setAdapter(sa);
                // Each search listener is given the activity itself, so it can work with
                // searchEdit, searchList, sa and searchDialog, which are set just above.
                li.setOnClickListener(new OptovikiSearchDismissListener(this));
                searchList.setOnItemClickListener(new OptionItemClickListener(this));
                searchEdit.addTextChangedListener(new OptovikiSearchTextWatcher(this));
                imgBack.setOnClickListener(new OptovikiSearchBackListener(this));
                imgMic.setOnClickListener(new SearchMicClickListener(this));
                break;
            case R.id.admin_pay:
                // The client comes from preferences, not from the row last tapped. These reads
                // overwrite klientId, klientName and allDebt even if a row click set them.
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                klientId = prefs.getString("klientId", "");
                pokup = prefs.getString("pokup", "1");
                klientName=prefs.getString("klient_name","");
                allDebt = prefs.getString("all_dolg","");

                // Without a stored client id, no payment dialog opens.
                if (klientId.equals("")) {
                    break;
                }
                view = LayoutInflater.from(this).inflate(R.layout.modal_pay_frm, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                Button btnOk = view.findViewById(R.id.btnOk);
                TextView closeBtn = view.findViewById(R.id.text_close);
                dateText = view.findViewById(R.id.ll_date);

                // The default bank name and id depend on the mode flag. The bank text view then
                // opens the bank picker, where a row click replaces both values.
                if (pokup.equals("1")){
                    bankName="Alipay";
                    bankId="7";
                } else{
                    bankName="ABC Bank";
                    bankId="4";
                }

                bankText = view.findViewById(R.id.et_Bank);
                bankText.setText(bankName);
                bankText.setOnClickListener(new OptovikiListClickListener(this));

                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                // Day and month are zero-padded to two digits. For example, day 5 of month index 8
                // becomes "05.09." followed by the year.
                if (month + 1 < 10) {
                    monthText = "0" + Integer.toString(month + 1 );}
                else {monthText = Integer.toString(month + 1);}
                if (day < 10) {
                    dayText = "0" + Integer.toString(day );}
                else {dayText = Integer.toString(day);}
                dateText.setText(new StringBuilder().append(dayText).append(".").append(monthText).append(".")
                        .append(year).toString());
                dateText.setOnClickListener(new OptovikiDatePickerListener(this));


                // The stored total debt is shown in the dialog, next to the name of the stored
                // client.
                TextView allSum = view.findViewById(R.id.text_allsum);
                allSum.setText(allDebt);

                EditText sum = view.findViewById(R.id.et_sum);

                TextView dialog_name = view.findViewById(R.id.tv_name);
                dialog_name.setText(klientName);


                // Both radio buttons are wired to the sum field; the full-payment one is also
                // given the total view whose text it works with.
                RadioButton cast = (RadioButton) view.findViewById(R.id.rb_cast);
                cast.setOnClickListener(new ClearTextListener(sum));

                RadioButton poln = (RadioButton) view.findViewById(R.id.rb_poln);
                poln.setOnClickListener(new CopyTextListener(sum, allSum));

                // Back presses and outside taps do not close the dialog; only the close text or
                // the submit button, which hold a reference to it, can.
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                // The animation style and transparent background are set on the window before
                // show(), so the first appearance already uses them.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                closeBtn.setOnClickListener(new PaymentCloseListener(dialog));
                // The submit listener is attached after show() and receives the activity, the sum
                // field and the dialog.
                btnOk.setOnClickListener(new PaymentSubmitClickListener(this, sum, dialog));
                break;
            case R.id.admin_add_user:
                Intent intent = new Intent(OptovikiActivity.this, AddUserActivity.class);
                // CLEAR_TOP reuses an existing AddUserActivity in the task and drops any
                // activities stacked above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.admin_chench_psw:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                klientId = prefs.getString("klientId", "");
                pokup = prefs.getString("pokup", "1");

                // The password dialog opens only for a stored client in mode "1".
                if (klientId.equals("") || pokup.equals("0")) {
                    break;
                }
                view = LayoutInflater.from(this).inflate(R.layout.modal_new_psw, null);
                builder = new AlertDialog.Builder(this);
                builder.setView(view);
                btnOk = view.findViewById(R.id.btnOk);
                closeBtn = view.findViewById(R.id.text_close);
                EditText newpsw = view.findViewById(R.id.et_newpsw);

                builder.setCancelable(false);

                dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                closeBtn.setOnClickListener(new PasswordCloseListener(dialog));
                btnOk.setOnClickListener(new PasswordSubmitClickListener(this, newpsw, dialog));
                break;
            case R.id.admin_orders:
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                klientId = prefs.getString("klientId", "");
                pokup = prefs.getString("pokup", "1");
                klientName=prefs.getString("klient_name","");
                // Orders open only in mode "1", with the stored client's id and name as extras; in
                // mode "0" this item does nothing.
                if (pokup.equals("1")) {
                    intent = new Intent(OptovikiActivity.this, AdminOrdersActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("klientId", klientId);
                    intent.putExtra("klient_name", klientName);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Keeps references to the menu items so other code can toggle them. Only these four
        // visibilities are set here; the rest keep what the menu resource declares.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);
        searchVetrItem = menu.findItem(R.id.action_search_vetr);
        cartItem = menu.findItem(R.id.action_cart);
        searchKlientItem = menu.findItem(R.id.action_search_klient);
        searchSizesItem = menu.findItem(R.id.action_search_sizes);
        moreKlientsItem = menu.findItem(R.id.act_adm_more_klients);
        addItem = menu.findItem(R.id.action_add);
        addUserItem = menu.findItem(R.id.admin_add_user);
        changePswItem = menu.findItem(R.id.admin_chench_psw);
        payItem = menu.findItem(R.id.admin_pay);
        ordersItem = menu.findItem(R.id.admin_orders);
        addBankItem = menu.findItem(R.id.action_addbank);
        addCardItem = menu.findItem(R.id.action_addcard);
        creditCardItem = menu.findItem(R.id.action_creditcard);
        saatItem = menu.findItem(R.id.action_saat);
        searchVetrItem.setVisible(false);
        searchKlientItem.setVisible(true);
        searchSizesItem.setVisible(false);
        cartItem.setVisible(false);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Any exception from unregistering is printed instead of thrown, so super.onDestroy always
        // runs.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. It closes the dialog and posts the typed
        // text together with the current mode; the reply arrives later as show_klients.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchDialog.dismiss();
            String searchText = searchEdit.getText().toString();
            // A fresh object for each search, so no keys from an earlier request are carried over.
            queryJson = new JSONObject();
            try {
                queryJson.put("query", searchText);
                queryJson.put("pokup", pokup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestJson = queryJson.toString();
            try {
                postJson(adminUrl, requestJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
            View view = new View(this);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Returning true consumes the search action; other actions return false and keep their
            // default handling.
            return true;
        }
        return false;
    }

    /**
     * Refills the same banks list in place and returns it. A null bankDet gives an empty list. An
     * entry missing a key is still added, with whichever fields were read before the failure.
     */
    public final List<BankItem> loadBanks() {
        if (banks == null) {
            banks = new ArrayList<>();
        } else {
            banks.clear();
        }
        JSONObject bank;

        if (bankDet != null) {
            for (int i = 0; i < bankDet.length(); i++) {
                BankItem item = new BankItem();
                try {
                    bank = bankDet.getJSONObject(i);
                    item.bankId = bank.getString("BankId");
                    item.bankName = bank.getString("BankName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                banks.add(item);
            }
        }
        return banks;
    }

    /**
     * Sends the JSON body asynchronously with a new client on each call. The client allows modern
     * TLS and cleartext connections. Results arrive only through the callback below.
     */
    public final void postJson(String url, String json) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(json, MEDIA_TYPE_JSON))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only cancelled; nothing reaches the UI, so the screen keeps
                // its previous state.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Runs on an OkHttp worker thread. A body that is not valid JSON is printed
                    // and dropped without posting anything.
                    String resp = response.body().string();
                    JSONObject answer = new JSONObject(resp);
                    Message msg = new Message();
                    // handleMessage never reads msg.obj; the reply is passed through the response
                    // field.
                    msg.obj = "aa";
                    // each answer is handled with its own JSON, even when the next one comes before it is handled
                    handler.post(() -> { OptovikiActivity.this.response = answer; handler.dispatchMessage(msg); });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Применяем сохранённый язык интерфейса к базовому контексту
    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language stored here is also the one onCreate applies to
        // the resources again.
        prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = prefs.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optoviki);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Applies the stored language to this activity's resources, in addition to the wrapped
        // base context.
        Context context = LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        setTitle("Оптовые покупатели");

        infoText = findViewById(R.id.tvInfo);
        // Получаем экземпляр элемента RecyclerView
        _lvOptoviki = findViewById(R.id.lvOptoviki);


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String userId = prefs.getString("userid", "0");
        query = prefs.getString("query", "");
        String chkOpt = prefs.getString("chkOptoviki", "0");
        postavEnabled = prefs.getString("chkOpt_postav", "0");
        String chkOptAdd = prefs.getString("chkOpt_add", "0");
        String chkOptPay = prefs.getString("chkOpt_pay", "0");
        String chkOptPsw = prefs.getString("chkOpt_psw", "0");
        String chkRep = prefs.getString("chkReport", "0");
        String chkRepPrib = prefs.getString("chkReport_prib", "0");
        String chkRepRash = prefs.getString("chkReport_rash", "0");
        String chkRepRabot = prefs.getString("chkReport_rabot", "0");
        String chkRepDivid = prefs.getString("chkReport_divid", "0");
        // With the empty default, new JSONArray("") throws JSONException, which is caught, so
        // bankDet and banks stay null until a reply supplies bank data.
        String bankDetJson = prefs.getString("bank_det", "");
        try {
            bankDet = new JSONArray(bankDetJson);
            banks = loadBanks();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The screen always starts in mode "1", whatever pokup value is stored in preferences.
        pokup = "1";


        adapter = new ClientAdapter(this, klients);
        // Привязываем адаптер к RecyclerView
        _lvOptoviki.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        _lvOptoviki.setLayoutManager(linearLayoutManager);
        _lvOptoviki.setAdapter(adapter);
        RadioButton rbKlients = (RadioButton) findViewById(R.id.rb_klient);
        rbKlients.setOnClickListener(radio_listener);
        RadioButton rbPostavs = (RadioButton) findViewById(R.id.rb_postavs);
        rbPostavs.setOnClickListener(radio_listener);
        RadioGroup rgAy = (RadioGroup) findViewById(R.id.rgAy);
        // Hiding the group removes the only way to switch to mode "0".
        if (postavEnabled.equals("0")) {
            rgAy.setVisibility(View.GONE);
        }



        // A row tap only updates these fields, not preferences. The payment, password and orders
        // actions read preferences, so they use the client stored by the last list reply or by
        // setPokup.
        adapter.itemClickListener = (new ClientAdapter.OnClientClickListener() {
          @Override
          public void onClick(FiveFieldRecord item, int position) {
                klientId = item.first;
                klientName = item.third;
                allDebt = item.fifth;
            }
        });
        adapter.itemLongClickListener = (new ClientAdapter.OnClientLongClickListener() {
            @Override
            public void onLongClick(FiveFieldRecord item, int position) {
            }
        });


        // The callback is reached through dispatchMessage from the runnable that postJson posts,
        // so it always runs on the main thread with response already set.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(final Message msg) {
                String action = null, txt = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (action == null) return true; // a reply without an action answers none of the requests

                // Rebuilds the list from resp_det. For each record, the id, name and debt are also
                // written to preferences and infoText, so after the loop they hold the last
                // record's values. For example, with three clients, the third one becomes the
                // stored client.
                if (action.equals("show_klients")) {
                    try {
                        respDet = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (klients == null) {
                        klients = new ArrayList<>();
                    } else {
                        klients.clear();
                    }
                    FiveFieldRecord record;
                    if (respDet != null) {
                        for (int i = 0; i < respDet.length(); i++) {
                            record = new FiveFieldRecord();
                            JSONObject klient = null;
                            try {
                                klient = respDet.getJSONObject(i);
                                record.first = klient.getString("userid");
                                record.third = klient.getString("username");
                                record.second = klient.getString("email");
                                record.fourth = klient.getString("phone");
                                record.fifth = klient.getString("dolg");
                                // Fields read before a JSON failure stay set, and the record is
                                // still added below.
                                if (moreKlientsItem != null) // the answer can come before the menu is made
                                moreKlientsItem.setVisible(true);
                                klientId = record.first;
                                txt = record.second + "\n" + record.fourth;
                                infoText.setText(txt);
                                SharedPreferences.Editor edt = prefs.edit();
                                edt.putString("klientId", klientId);
                                edt.putString("pokup", pokup);
                                edt.putString("klient_name", record.third);
                                edt.putString("all_dolg", record.fifth);
                                edt.apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            klients.add(record);

                        }
                    }
                    adapter.notifyDataSetChanged();

                    // Banks are reloaded, and the highlight cleared, only when the reply's bank
                    // array is non-empty; otherwise the old banks list is kept.
                    try {
                        bankDet = response.getJSONArray("bank_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (bankDet.length() > 0) {
                        banks = loadBanks();
                        selectedBank = -1;

                    }
                    SharedPreferences.Editor edt = prefs.edit();
                    edt.remove("query");
                    edt.apply();
                } else if (action.equals("klients_newPsw")) {
                    try {
                        txt = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the reply's "error" value is "no", the error dialog is shown and false is
                    // returned; any other value ends with true.
                    if (txt.equals("no")) {
                        showErrorDialog(OptovikiActivity.this);
                        return false;
                    }
                } else if (action.equals("klients_pay")) {

                    try {
                        txt = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (txt.equals("no")) {
                        showErrorDialog(OptovikiActivity.this);
                        return false;
                    }
                    try {
                        respDet = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = respDet.toString();
                    Intent intent = new Intent("belneno.MainActivity");
                    intent.setPackage(getPackageName());
                    intent.putExtra("resp_det", str);
                    intent.putExtra("action", "klients_pay");
                    sendBroadcast(intent);
                } else if (action.equals("show_suggestions_klients")) {
                    suggestions = new ArrayList<>();
                    try {
                        respDet = response.getJSONArray("suggestions");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < respDet.length(); i++) {
                        try {
                            suggestions.add(respDet.getJSONObject(i).getString("suggest"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The round trip through an array gives a new list with the same strings in
                    // the same order.
                    String[] toArray = (String[]) suggestions.toArray(new String[suggestions.size()]);
                    suggestions = new ArrayList<>(Arrays.asList(toArray));

                    searchList.setVisibility(View.VISIBLE);
                    sa.setItems(suggestions);
                }
                return true;
            }
        });

        // Initial request, with the stored query and mode "1"; its reply fills the list through
        // show_klients.
        queryJson = new JSONObject();
        try {
            queryJson.put("query", query);
            queryJson.put("pokup", pokup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJson = queryJson.toString();
        try {
            postJson(adminUrl, requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Handles only the save_newuser and klients_pay actions and ignores all others.
        receiver = new BroadcastReceiver() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, Intent intent) {
                String respStr;
                String action = intent.getStringExtra("action");
                // For a new id, the first element of resp_det is appended as a new row.
                if (action.equals("save_newuser")){
                    String newId = intent.getStringExtra("new_id");
                    if (newId.equals(lastNewId)){
                        return;
                    } else {
                        lastNewId = intent.getStringExtra("new_id");
                        respStr = intent.getStringExtra("resp_det");
                        try {
                            respDet = new JSONArray(respStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (respDet.length()>0){
                            JSONObject klient = null;
                            try {
                                klient = respDet.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FiveFieldRecord record = new FiveFieldRecord();
                            try {
                                record.first = klient.getString("userid");
                                record.third = klient.getString("username");
                                record.second = klient.getString("email");
                                record.fourth = klient.getString("phone");
                                record.fifth = klient.getString("dolg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            klients.add(record);
                            adapter.notifyDataSetChanged();

                        }
                    }
                }
                else if (action.equals("klients_pay")){
                    respStr = intent.getStringExtra("resp_det");
                    try {
                        respDet = new JSONArray(respStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (respDet.length()>0) {
                        JSONObject klient = null;
                        try {
                            klient = respDet.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            String klientId = klient.getString("klientId");
                            klientIndex = -1;
                            for (int i = 0; i < klients.size(); i++) {
                                FiveFieldRecord rec = klients.get(i);
                                if (rec.first.equals(klientId)) {
                                    klientIndex = i;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (klientIndex>=0) {
                            try {
                                klients.get(klientIndex).fifth = klient.getString("dolg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From Android 13 the receiver is registered as not exported. Before that, it is
        // restricted to senders that hold the application's broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }


    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onDateSet(DatePickerDialog view, int _year, int _month, int _day, int _hour, int _minute, int _second) {
        // Writes the picked date into the payment dialog's date field in the same day.month.year
        // form that the dialog opens with.
        String dateInput, month, day, hours, minutes, seconds;

        // The picker's month is zero-based, so index 0 becomes "01" after this increment and
        // padding.
        _month++;
        _minute++;
        dateInput = Integer.toString(_year);
        if (_month < 10) {
            month = "0" + Integer.toString(_month);
        } else {
            month = Integer.toString(_month);
        }

        if (_day < 10) {
            day = "0" + Integer.toString(_day);
        } else {
            day = Integer.toString(_day);
        }
        if (_hour < 10) {
            hours = "0" + Integer.toString(_hour);
        } else {
            hours = Integer.toString(_hour);
        }

        if (_minute < 10) {
            minutes = "0" + Integer.toString(_minute);
        } else {
            minutes = Integer.toString(_minute);
        }

        if (_second < 10) {
            seconds = "0" + Integer.toString(_second);
        } else {
            seconds = Integer.toString(_second);
        }
        dateInput = day + "." + month + "." + dateInput;
        dateText.setText(dateInput);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On request code 100 with RESULT_OK, the first recognition result replaces the search
        // text. setText also fires the text watcher added to searchEdit.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            searchEdit.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plain id and name pair built by loadBanks and displayed by BankAdapter.
     */
    public final class BankItem {
        public String bankId;
        public String bankName;
    }

    /**
     * Holds the name, id and row views of one bank row in the item_korm_content layout.
     */
    public static final class BankViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, idText;
        public LinearLayout rowLayout;

        public BankViewHolder(View view) {

            super(view);
            nameText = view.findViewById(R.id.KormName);
            idText = view.findViewById(R.id.KormId);
            rowLayout = view.findViewById(R.id.list_row_getail2);

        }
    }

    /**
     * Both fields refer to the same list object passed to the constructor.
     */
    public final class BankAdapter extends RecyclerView.Adapter {
        public List<BankItem> items, originalItems;

        public BankAdapter(List data) {
            items = data;
            originalItems = data;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            final BankItem item = items.get(position);
            final BankViewHolder holder = (BankViewHolder) viewHolder;

            holder.nameText.setText(item.bankName);
            holder.idText.setText(item.bankId);

            // A tap records the position and the bank's id and name, shows the name in the payment
            // dialog's bank field and closes bankDialog, which must already be assigned when a row
            // is tapped.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectedBank = position;
                    bankId = items.get(selectedBank).bankId;
                    bankName = items.get(selectedBank).bankName;
                    bankText.setText(bankName);
                    bankDialog.cancel();
                }

            });
            // Only the row at selectedBank gets the selected background; with -1, every row uses
            // the normal background.
            if (selectedBank == position) {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korm_content, parent, false);
            return new BankViewHolder(root);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * The id is simply the position, so ids are not stable when the list changes.
         */
        @Override
        public final long getItemId(int i) {
            return i;
        }
    }
    @SuppressLint("NonConstantResourceId")
    public static void showErrorDialog(OptovikiActivity optov){
        View view = LayoutInflater.from(optov).inflate(R.layout.modal_error, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(optov);
        builder.setView(view);
        Button btnOk = view.findViewById(R.id.btnOk);
        TextView txtMsg = view.findViewById(R.id.msgText);
        txtMsg.setText("Ошибка на сервере!");
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnOk.setOnClickListener(new OptovikiErrorHideListener(dialog));
    }

    /**
     * Switching the radio button changes the mode and reloads the list for it through setPokup.
     */
    public View.OnClickListener radio_listener = new View.OnClickListener() {

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // Смена режима отображения списка пользователей.

            RadioButton rb = (RadioButton) v;

            // Check which button is clicked
            switch (rb.getId()) {
                case R.id.rb_klient:
                    pokup = "1";
                    setPokup(OptovikiActivity.this, pokup);
                    break;
                case R.id.rb_postavs:
                    pokup = "0";
                    setPokup(OptovikiActivity.this, pokup);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Saves the current klientId field and the new mode to preferences, then posts a query
     * carrying only the mode and no query text. For example, choosing rb_postavs sends
     * {"pokup":"0"}, and the show_klients reply replaces the list.
     */
    public static void setPokup (OptovikiActivity optov, String pokup) {
        SharedPreferences.Editor edt = optov.prefs.edit();
        edt.putString("klientId", optov.klientId);
        edt.putString("pokup", pokup);
        edt.apply();
        JSONObject queryJson = new JSONObject();
        try {
            queryJson.put("pokup", pokup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        optov.requestJson = queryJson.toString();
        try {
            optov.postJson(optov.adminUrl, optov.requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
