/*
 * Shows one date's salary totals per employee, fetched as JSON from a server and listed in a
 * RecyclerView, and lets the user select a row, open its details, record a payment with a bank and
 * a date, or search by name. postJson sends each request on an OkHttp background thread. On the
 * main thread it copies each parsed reply into the shared fields response, respDet and bankDet,
 * then runs the handler callback, which branches on the reply's "action" string. The activity and
 * ReportAdapter hold one shared List instance, so rebuilding or editing it in place and then
 * calling notifyDataSetChanged updates the screen. A broadcast receiver on "belneno.MainActivity"
 * changes row sums when other screens delete or save entries, and this screen broadcasts on the
 * same action after a payment. The row tapped last sets selectedRowIndex, selectedRecordId and
 * selectedName, and the menu actions read them.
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
import android.view.MenuInflater;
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import locale.LocaleHelper;
import app.handlers.ReportZarplataErrorHideListener;
import app.handlers.ReportZarplataPayCloseListener;
import app.ui.SearchMicClickListener;
import app.handlers.ZarplataCancelClickListener;
import app.handlers.ZarplataDateClickListener;
import app.handlers.ZarplataDismissClickListener;
import app.handlers.ZarplataItemClickListener;
import app.handlers.ZarplataSearchTextWatcher;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.belneno.R;
import org.belneno.app.MyApplication;
import search.ListViewUtil;
import search.SearchHistory;
import search.SearchResultAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import prefs.PrefsProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Implements the editor-action callback for the search field's keyboard button and the date-set
 * callback for the payment dialog's date field.
 */
public class ReportZarplataActivity extends AppCompatActivity implements TextView.OnEditorActionListener, DatePickerDialog.OnDateSetListener {
    /**
     * Content type sent with every body that postJson posts.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public String userId;
    public Handler handler;
    public Intent detailIntent;
    /**
     * Endpoint posted once from onCreate with the report date; the handler's first branch handles
     * the reply.
     */
    public String reportUrl = "https://corp-portal.example/ajax/oligarch_report_zarplata/";
    /**
     * The handler's other two branches, android_show_suggestions_rabotn and android_rabotnik_pay,
     * match the last path segments of this endpoint and the next one.
     */
    public String suggestUrl = "https://corp-portal.example/ajax/android_show_suggestions_rabotn/";
    public String payUrl = "https://corp-portal.example/ajax/android_rabotnik_pay/";
    public BroadcastReceiver receiver;
    /**
     * selectedDate comes from the "mydate" extra of the launching intent and is also passed on to
     * the detail screen; requestBody keeps the JSON text of the report request.
     */
    public String selectedDate, requestBody;
    /**
     * The most recent parsed reply. It is set on the main thread just before dispatch, and the
     * handler reads its "action" field and any other fields from here, not from the Message.
     */
    public JSONObject response;
    public JSONObject json = new JSONObject();
    /**
     * respDet and bankDet hold the "resp_det" and "bank_det" arrays of the latest reply; the pay
     * branch also overwrites respDet with its own "resp_det".
     */
    public JSONArray respDet, bankDet, suggestions;
    public SharedPreferences prefs;
    public String language;
    public ArrayList<String> suggestionTexts;
    public TextView bankView,dateView;
    public EditText searchEdit;
    public Dialog searchDialog;
    public ListView searchList;
    public SearchResultAdapter searchAdapter;
    public RecyclerView reportList, bankRecycler;
    public ReportAdapter reportAdapter;
    /**
     * After buildItems runs, items and displayItems point at the same list, and that list is also
     * the one the adapter holds, so a row added to items appears on screen.
     */
    public List<RabotnikItem> items;
    public List<RabotnikItem> displayItems;
    public List<BankItem> banks;
    public AlertDialog bankDialog;
    /**
     * -1 means no row is selected. ReportAdapter and BankAdapter share this field, for the
     * highlight and for the row that later edits apply to.
     */
    public int selectedRowIndex = -1;
    /**
     * Index of the row the last payment reply refers to, or -1 when its RId is not on screen.
     */
    public int selectedIndex ;
    /**
     * Filled from Calendar when the payment dialog opens, so month counts from 0; monthText and
     * dayText are the zero-padded text forms.
     */
    public int year, month, day ;
    public String monthText, dayText, paymentSum, selectedBankName, selectedBankId, selectedRecordId, selectedName;
    public MenuItem payItem, newItem, deleteItem, rotateItem, reductItem, admMoreItem, searchItem;
    /**
     * Scans displayItems in order and returns the first index whose id equals the given string, or
     * -1 if none does. For example, ids ["7","9"] and id "9" give 1.
     */
    public static int findIndexById(ReportZarplataActivity activity, String id) {
        for (int i = 0; i < activity.displayItems.size(); i++) {
            if (activity.displayItems.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears and refills the same list object instead of creating a new one, so any adapter
     * already holding it sees the new rows. If respDet is still null, as on the first call in
     * onCreate, the result is an empty list. Each array element becomes one item. If a key is
     * missing, the exception is printed and the item is still added with the fields read so far.
     */
    public final List<RabotnikItem> buildItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (respDet != null) {
            for (int i = 0; i < respDet.length(); i++) {
                RabotnikItem item = new RabotnikItem();
                try {
                    JSONObject obj = respDet.getJSONObject(i);
                    item.userName = obj.getString("UserName");
                    item.sum = obj.getString("sum");
                    item.id = obj.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        }
        return items;
    }

    // Posts the JSON payload and passes the parsed reply to the handler
    public final void postJson(String urlStr, String jsonPayload) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        client.newCall(new Request.Builder().url(urlStr).post(RequestBody.create(jsonPayload, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is cancelled and nothing is dispatched, so the screen keeps its
                // previous data.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                try {
                    // Reads the whole body as text. Parsing needs both "resp_det" and "bank_det"
                    // to be arrays, so a reply that lacks either one ends in the JSONException
                    // branch and never reaches the handler.
                    String resultText = httpResponse.body().string();
                    JSONObject answer = new JSONObject(resultText);
                    JSONArray answerDet = answer.getJSONArray("resp_det"), answerBanks = answer.getJSONArray("bank_det");
                    // The callback never reads msg.obj; it takes everything from the fields
                    // assigned just before dispatchMessage, which calls the callback synchronously
                    // inside the posted Runnable.
                    Message msg = new Message();
                    msg.obj = "aa";
                    // each answer is handled with its own JSON, even when the next one comes before it is handled
                    handler.post(() -> { ReportZarplataActivity.this.response = answer; respDet = answerDet; bankDet = answerBanks; handler.dispatchMessage(msg); });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        prefs = PrefsProvider.get(newBase);
        userId = prefs.getString("userid", "0");
        language = prefs.getString("mylng", "ru");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_zarplata);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Applies the saved locale to this activity's own Resources as well, so strings loaded
        // later use the chosen language.
        Context context = LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Сотрудники");
        // Requires the launching intent to carry a "mydate" extra; its text form is sent as the
        // report date.
        selectedDate = getIntent().getExtras().get("mydate").toString();
        TextView tvReport = findViewById(R.id.tvInfo);
        reportList = findViewById(R.id.lvDopRashod);
        // Bound to the main looper, so the callback may touch views and the adapter.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String action = null;
                try {
                action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Report reply: the old selection index may point past or at a different row in
                // the new data, so it is reset before the list is rebuilt in place.
                if (action.equals("oligarch_report_zarplata")) {
                            selectedRowIndex = -1;
                            displayItems = buildItems();
                            reportAdapter.notifyDataSetChanged();
                            // The bank list is rebuilt only when the reply has at least one bank;
                            // an empty "bank_det" leaves the previous banks list as it was.
                            if(bankDet.length() > 0){
                                if (banks == null) {
                                    banks = new ArrayList<>();
                                } else {
                                    banks.clear();
                                }
                                if (bankDet != null) {
                                    for (int i = 0; i < bankDet.length(); i++) {
                                        BankItem bank = new BankItem();
                                        try {
                                            JSONObject obj = bankDet.getJSONObject(i);
                                            bank.bankId = obj.getString("BankId");
                                            bank.bankName = obj.getString("BankName");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        banks.add(bank);
                                    }
                                }
                            }
                            return true;
                } else if (action.equals("android_show_suggestions_rabotn")) {
                    ArrayList<String> list = new ArrayList<>();
                    try {
                        suggestions = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < suggestions.length(); i++) {
                        try {
                            list.add(suggestions.getJSONObject(i).getString("suggest"));
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                    // Copies into a new ArrayList, so the adapter gets a list that nothing else
                    // here edits.
                    String[] arr = list.toArray(new String[list.size()]);
                    suggestionTexts = new ArrayList<>(Arrays.asList(arr));
                    searchList.setVisibility(View.VISIBLE);
                    searchAdapter.setItems(suggestionTexts);
                    return true;
                }else if (action.equals("android_rabotnik_pay")) {
                    String error = null;
                    try {
                        error = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(error.equals("no")){

                        View dialogView = LayoutInflater.from(ReportZarplataActivity.this).inflate(R.layout.modal_error, null);
                        Button btnOk;
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReportZarplataActivity.this);
                        dialogBuilder.setView(dialogView);
                        btnOk = dialogView.findViewById(R.id.btnOk);
                        TextView msgText = dialogView.findViewById(R.id.msgText);
                        msgText.setText("Ошибка на сервере!");
                        // Not cancelable, so the dialog closes only through the listener attached
                        // to its OK button below.
                        dialogBuilder.setCancelable(false);
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        btnOk.setOnClickListener(new ReportZarplataErrorHideListener(dialog));
                        return false;

                    }else{
                        JSONObject obj = null;
                        try {
                            respDet = response.getJSONArray("resp_det");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The first element of "resp_det" carries the paid row's "RId" and the
                            // paid amount "oplsumm".
                            obj = respDet.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            selectedIndex = findIndexById(ReportZarplataActivity.this, obj.getString("RId"));
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                        if(selectedIndex >= 0){
                            try {
                                paymentSum = obj.getString("oplsumm");
                            } catch (JSONException e) {
                        e.printStackTrace();
                    }
                            // Adds the payment to the row's sum as floats and stores it with no
                            // decimals. For example, "1500" plus "250.5" gives 1750.5, which
                            // "%.0f" rounds half-up to "1751".
                            Float oldSum = Float.valueOf( Float.parseFloat(displayItems.get(selectedIndex).sum));
                            Float newSum = Float.parseFloat( paymentSum ) + oldSum;
                            displayItems.get(selectedIndex).sum = String.format("%.0f", newSum);
                        }
                        reportAdapter.notifyDataSetChanged();
                        // Tells other screens listening on "belneno.MainActivity" how much was
                        // paid. This activity's own receiver uses the same filter but only acts on
                        // the delete and save actions, so it ignores this one.
                        Intent broadcast = new Intent("belneno.MainActivity");
                        broadcast.putExtra("summ", paymentSum);
                        broadcast.putExtra("action", "android_rabotnik_pay");
                        sendBroadcast(broadcast);
                    }

                    return true;
                    }
                return true;
            }
        });
        // First build, with respDet still null, gives an empty list; the adapter is bound to that
        // same instance so later in-place rebuilds show up.
        displayItems = buildItems();
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportAdapter = new ReportAdapter(displayItems);
        reportList.setAdapter(reportAdapter);
        try {
            // The report request body is {"mydate": selectedDate}.
            json.put("mydate", selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = json.toString();
        try {
            // The reply arrives asynchronously through the handler; until then the list stays
            // empty.
            postJson(reportUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                // A delete elsewhere subtracts the deleted amount from the row tapped last here.
                // Both values must be integer text; for example, 1200 minus "200" gives "1000".
                if (action.equals("oligarch_delete_zarplata")) {
                    String summ = intent.getStringExtra("summ");
                    Integer oldSum = Integer.valueOf(Integer.parseInt(displayItems.get(selectedRowIndex).sum));
                    Integer newSum = oldSum - Integer.parseInt(summ);
                    displayItems.get(selectedRowIndex).sum = Integer.toString(newSum);
                    reportAdapter.notifyDataSetChanged();
                } else if (action.equals("oligarch_save_rashod")) {
                    String summ = intent.getStringExtra("summ");
                    String rowId = intent.getStringExtra("RId");
                    String userName = intent.getStringExtra("UserName");
                    int foundIndex = findIndexById(ReportZarplataActivity.this, rowId);
                    if (foundIndex >= 0) {
                        Integer oldSum = Integer.valueOf(Integer.parseInt(displayItems.get(foundIndex).sum));
                        Integer newSum = oldSum + Integer.parseInt(summ);
                        displayItems.get(foundIndex).sum = Integer.toString(newSum);
                    } else {
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        RabotnikItem newItem = new RabotnikItem();
                        newItem.userName = userName;
                        newItem.sum = summ;
                        newItem.id = rowId;
                        items.add(newItem);
                    }
                    reportAdapter.notifyDataSetChanged();
                }
            }
        };
        // On API 33 and later the receiver is registered as not exported. On older versions, only
        // senders holding the app's broadcast permission can reach it.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mnu_delete, menu);
        newItem = menu.findItem(R.id.action_new);
        rotateItem = menu.findItem(R.id.action_rotate);
        deleteItem = menu.findItem(R.id.action_delete);
        reductItem = menu.findItem(R.id.action_reduct);
        payItem = menu.findItem(R.id.action_pay);
        admMoreItem = menu.findItem(R.id.act_adm_more_users);
        searchItem = menu.findItem(R.id.action_search_klient);
        newItem.setVisible(false);
        searchItem.setVisible(true);
        admMoreItem.setVisible(true);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
        if (actionID == EditorInfo.IME_ACTION_SEARCH) {
            searchDialog.dismiss();
            View view = new View(ReportZarplataActivity.this);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            // Opens the edit screen for the selected employee with its id and name. The id and
            // name are null if no row has been tapped yet.
            case R.id.action_reduct:
                Intent reductIntent = new Intent(ReportZarplataActivity.this, ReductRabotnikActivity.class);
                reductIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                reductIntent.putExtra("RId", selectedRecordId);
                reductIntent.putExtra("rab_name", selectedName);
                startActivity(reductIntent);
                break;
            case R.id.action_pay:
                // Opens the payment dialog only when a row has been selected, meaning
                // selectedRecordId is neither null nor empty.
                if( !(selectedRecordId == null ) && !selectedRecordId.equals("") ){
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.modal_pay_rabotnik,null);
                    AlertDialog.Builder paymentDialogBuilder = new AlertDialog.Builder(this);
                    paymentDialogBuilder.setView(dialogView);
                    Button btnSave = dialogView.findViewById(R.id.btnOk);
                    TextView btnClose = dialogView.findViewById(R.id.text_close);
                    dateView = dialogView.findViewById(R.id.ll_date);
                    // Preset bank name and id, shown until the user picks another bank from the
                    // bank list.
                    selectedBankName = "ABC Bank";
                    selectedBankId = "4";
                    bankView = dialogView.findViewById(R.id.et_Bank);
                    bankView.setText(selectedBankName);
                    // Calendar months count from 0, so 1 is added before padding. Day 5 with month
                    // index 2 is shown as "05.03." followed by the year.
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    if ((month + 1) < 10) {
                        monthText = "0" + Integer.toString(month + 1);
                    } else {
                        monthText = Integer.toString(month + 1);
                    }
                    if (day < 10) {
                        dayText = "0" + Integer.toString(day);
                    } else {
                        dayText = Integer.toString(day);
                    }
                    dateView.setText(dayText + "." + monthText + "." + year);
                    // Tapping the date opens a picker whose result comes back through onDateSet;
                    // tapping the bank opens the bank chooser.
                    dateView.setOnClickListener(new ZarplataDateClickListener(this));
                    bankView.setOnClickListener(new ReportZarplataListClickListener(this));
                    EditText editSum = dialogView.findViewById(R.id.et_sum);
                    TextView rabName = dialogView.findViewById(R.id.tv_name);
                    rabName.setText(selectedName);
                    paymentDialogBuilder.setCancelable(false);
                    AlertDialog paymentDialog = paymentDialogBuilder.create();
                    paymentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    paymentDialog.show();
                    btnClose.setOnClickListener(new ReportZarplataPayCloseListener(paymentDialog));
                    // The save listener gets the sum field, the button and the dialog, along with
                    // this activity, whose fields carry the selected employee, bank and date.
                    btnSave.setOnClickListener(new ReportZarplataPayClickListener(this, editSum, btnSave, paymentDialog));
                }
                break;
            case R.id.action_search_klient:
                // History comes from SearchHistory; a null or empty result is replaced with a new
                // empty list before it is given to the adapter.
                ArrayList<String> history = SearchHistory.load(this);
                View searchView = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
                LinearLayout searchContainer = searchView.findViewById(R.id.parent_toolbar_search);
                ImageView backButton = searchView.findViewById(R.id.img_tool_back);
                searchEdit = searchView.findViewById(R.id.edt_tool_search);
                ImageView micButton = searchView.findViewById(R.id.img_tool_mic);
                searchList = searchView.findViewById(R.id.list_search);
                TextView emptyText = searchView.findViewById(R.id.txt_empty);
                ListViewUtil.setup(searchList);
                searchEdit.setHint("Search ...");
                searchEdit.setOnEditorActionListener(this);
                searchDialog = new Dialog(this, R.style.MaterialSearch);
                searchDialog.setContentView(searchView);
                searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                searchDialog.getWindow().setGravity(Gravity.BOTTOM);
                searchDialog.show();
                // The keyboard is forced visible. FLAG_NOT_TOUCH_MODAL lets touches outside the
                // dialog's window pass to the window behind it.
                searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                searchDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                if (history == null || history.size() <= 0) {
                    history = new ArrayList<>();
                }
                // Stored in a field because the suggestions branch of the handler later replaces
                // its items.
                searchAdapter = new SearchResultAdapter(this, history);
                searchList.setVisibility(View.VISIBLE);
                searchList.setAdapter(searchAdapter);
                searchContainer.setOnClickListener(new ZarplataCancelClickListener(this));
                searchList.setOnItemClickListener(new ZarplataItemClickListener(this));
                searchEdit.addTextChangedListener(new ZarplataSearchTextWatcher(this));
                backButton.setOnClickListener(new ZarplataDismissClickListener(this));
                micButton.setOnClickListener(new SearchMicClickListener(this));
                break;
            // Up navigation closes the screen with the slide-out animation that mirrors the one in
            // onCreate.
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }
        // Every case, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(menuItem);
    }

    // Date picker result: shows the picked date as dd.MM.yyyy
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth, int hour, int minute, int second) {
        int m = month + 1;
        int minuteAdj = minute + 1;
        String yearStr = Integer.toString(year);
        String monthStr = m < 10 ? "0" + m : Integer.toString(m);
        String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : Integer.toString(dayOfMonth);
        String hourStr = Integer.toString(hour);
        String minuteStr = minuteAdj < 10 ? "0" + minuteAdj : Integer.toString(minuteAdj);
        String secondStr = second < 10 ? "0" + second : Integer.toString(second);
        dateView.setText(dayStr + "." + monthStr + "." + yearStr);
    }

    /**
     * Keeps the list reference it was given, not a copy, so in-place changes to the activity's
     * list show after notifyDataSetChanged.
     */
    public final class ReportAdapter extends RecyclerView.Adapter {
        public List<RabotnikItem> items;

        public ReportAdapter(List<RabotnikItem> list) {
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_doprashod, parent, false);
            return new ReportViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            RabotnikItem item = items.get(position);
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            viewHolder.nameView.setText(item.userName);
            viewHolder.sumView.setText(item.sum);
            viewHolder.rowView.setOnClickListener(view -> {
                selectedRowIndex = position;
                notifyDataSetChanged();
                selectedRecordId = item.id;
                selectedName = item.userName;
            });
            // A long press also selects the row, then opens the detail screen with the report
            // date, the employee name and the row id. It returns false, so the event is not marked
            // as consumed.
            viewHolder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    selectedRowIndex = position;
                    notifyDataSetChanged();
                    selectedRecordId = item.id;
                    selectedName = item.userName;
                    detailIntent = new Intent(ReportZarplataActivity.this, ZarplataDetailActivity.class);
                    detailIntent.putExtra("mydate", selectedDate);
                    detailIntent.putExtra("title", item.userName);
                    detailIntent.putExtra("RId", item.id);
                    startActivity(detailIntent);
                    return false;
                }
            });
            // The selected row gets a different background; all other rows are reset, because
            // holders are reused.
            if (selectedRowIndex == position) {
                viewHolder.rowView.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                viewHolder.rowView.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the name, sum and row container views of one report row.
     */
    public static final class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, sumView;
        public LinearLayout rowView;

        public ReportViewHolder(View v) {
            super(v);
            this.sumView = v.findViewById(R.id.tvSumm);
            this.nameView = v.findViewById(R.id.tvName);
            this.rowView = v.findViewById(R.id.list_row_getail);
        }
    }

    /**
     * Lists banks for the payment dialog; items and allItems start as the same list reference.
     */
    public final class BankAdapter extends RecyclerView.Adapter {
        public List<BankItem> items;
        public List<BankItem> allItems;

        public BankAdapter(List<BankItem> list) {
            this.items = list;
            this.allItems = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korm_content, parent, false);
            return new BankViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            BankItem item = items.get(position);
            BankViewHolder viewHolder = (BankViewHolder) holder;
            viewHolder.nameView.setText(item.bankName);
            viewHolder.idView.setText(item.bankId);
            viewHolder.rowView.setOnClickListener(view -> {
                // Picking a bank stores its id and name, shows the name in the payment dialog and
                // closes the bank dialog. It writes the same selectedRowIndex the report list
                // uses, so it also changes which report row is highlighted and which row a delete
                // broadcast adjusts.
                selectedRowIndex = position;
                selectedBankId = items.get(selectedRowIndex).bankId;
                selectedBankName = items.get(selectedRowIndex).bankName;
                bankView.setText(selectedBankName);
                bankDialog.cancel();
            });
            // Highlights the chosen bank row and resets the others, because holders are reused.
            if (selectedRowIndex == position) {
                viewHolder.rowView.setBackground(getResources().getDrawable(R.drawable.row_selected));
            } else {
                viewHolder.rowView.setBackground(getResources().getDrawable(R.drawable.row_selector));
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the name, id and row container views of one bank row.
     */
    public static final class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, idView;
        public LinearLayout rowView;

        public BankViewHolder(View v) {
            super(v);
            this.nameView = v.findViewById(R.id.KormName);
            this.idView = v.findViewById(R.id.KormId);
            this.rowView = v.findViewById(R.id.list_row_getail2);
        }
    }

    /**
     * Values are kept as the text received. The receiver parses sum as an integer, and the payment
     * branch parses it as a float.
     */
    public final class RabotnikItem {
        public String userName, sum, id;
    }

    /**
     * One bank entry from "bank_det", holding the BankId and BankName text.
     */
    public final class BankItem {
        public String bankId, bankName;
    }
}
