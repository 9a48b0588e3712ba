/*
 * Shows the banks and their account values for a date passed in the launching intent, and opens
 * dialogs to add a bank, add a card payment, or move money between banks. onCreate posts the date
 * to the list endpoint with sendRequest. The reply is parsed on the OkHttp thread into the shared
 * response field, and handler then dispatches on its action value on the main thread. For new-bank
 * and payment replies, handler broadcasts resp_det under the belneno.MainActivity action, and this
 * activity's own resultReceiver applies it to banks. Transfer replies update banks directly. The
 * tapped source bank lives in BankSelection, and the chosen transfer target lives in
 * selectedBankId and selectedBankName.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import app.handlers.DatePickerClickListener;
import app.handlers.HideDialogListener;
import app.handlers.ScetaDateClickListener;
import model.BankInfo;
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
import prefs.PrefsProvider;
import session.BankSelection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date picker callback so that onDateSet can write a chosen date into whichever
 * dialog last bound dateView.
 */
public class ScetaActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the last resp_det array from a reply or a broadcast. Handler and receiver both
     * overwrite it, so each branch reads it right after assigning it.
     */
    public JSONArray respDet;
    RecyclerView bankRecycler,ordersRecycler;
    /**
     * Bank ids and names offered as transfer targets. The list stays null until the first
     * android_sceta reply, is rebuilt alongside banks, and is appended to when a new bank arrives
     * by broadcast.
     */
    List<TargetBank> targetBanks;
    BankAdapter bankAdapter;
    /**
     * Endpoint that onCreate posts the mydate request to in order to load the bank list.
     */
    String scetaUrl = "https://store.example/ajax/android_sceta/";
    String bankUrl = "https://store.example/ajax/android_newBank/";
    String payUrl = "https://store.example/ajax/android_bank_pay/";
    String transferUrl = "https://store.example/ajax/android_bank2bank/";
    /**
     * response holds the latest parsed reply. It is written on the OkHttp callback thread and read
     * by handler on the main thread, so handler always reads whichever reply was stored last.
     */
    JSONObject response,request = new JSONObject();
    Handler handler;
    /**
     * Index of the row tapped in the bank list, or -1 before any tap. TargetBankAdapter writes its
     * own row index into the same field.
     */
    int selectedPosition=-1;
    String pressedBankId;
    String pressedBankName;
    String requestBody;
    JSONObject json;
    RecyclerView bankList;
    /**
     * Backing list handed to bankAdapter in onCreate. Refills clear and add to this same instance,
     * so the adapter keeps seeing the current data.
     */
    private ArrayList<BankInfo> banks =new ArrayList<>();
    /**
     * Value of the intent's mydate extra, sent as the only field of the list request.
     */
    private String mydate="";
    static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    Menu menu;
    private MenuItem searchVetrItem,cartItem,creditCardItem,addCardItem,addBankItem,searchClientItem,searchSizesItem,
            moreClientsItem,addItem,clockItem,addUserItem,changePasswordItem,payItem;
    /**
     * Target-bank field of the transfer dialog. It is assigned when that dialog opens, so
     * TargetBankAdapter can later write the picked bank's name into it.
     */
    TextView   bankToView;
    /**
     * Transfer target chosen in TargetBankAdapter. This is separate from BankSelection, which
     * holds the source bank tapped in the main list.
     */
    String selectedBankId;
    String selectedBankName;
    /**
     * Date field of the dialog opened last. onDateSet writes into it, so it must be bound before a
     * picker reports a date.
     */
    TextView dateView;
    /**
     * Today's date, captured each time a dialog opens. month stays zero-based, as Calendar returns
     * it.
     */
    private int year;
    private int month;
    private int day;
    String dayText,monthText;
    /**
     * Dialog holding the target-bank list. TargetBankAdapter cancels it after a pick, so it must
     * be assigned before any row there is tapped.
     */
    AlertDialog bankDialog;
    /**
     * Kept in a field so the same instance that was registered in onCreate can be referred to
     * later.
     */
    private BroadcastReceiver resultReceiver;



    /**
     * Shows a non-cancelable modal with fixed server-error text; the OK button's
     * HideDialogListener is the only way to close it. It is static and takes the activity, so
     * handler code can call it with ScetaActivity.this.
     */
    private static void showServerError(ScetaActivity activity) {

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View promptView = layoutInflater.inflate(R.layout.modal_error, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(promptView);
        Button btnOk = promptView.findViewById(R.id.btnOk);
        TextView msgText = promptView.findViewById(R.id.msgText);
        // setup a dialog window
        msgText.setText("Ошибка на сервере!");
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertD = alertDialogBuilder.create();
        // The window settings come after create and before show, so the animation and transparent
        // background apply when the dialog first appears.
        alertD.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        alertD.show();
        btnOk.setOnClickListener(new HideDialogListener(alertD));

    }
    /**
     * Linear search of the activity's banks by id with equals; it returns the first match or -1.
     * For stored ids ["3","7"], looking up "7" returns 1 and "9" returns -1. Every stored bankId
     * must be non-null, since equals is called on it.
     */
    private static int findBankIndex(ScetaActivity activity, String bankId) {
        for (int i = 0; i < activity.banks.size(); i++) {
            if (activity.banks.get(i).bankId.equals(bankId)) return i;

        }
        return -1; // not found
    }

    /**
     * Helper for making an HTTP call with common options.
     */
    void sendRequest(final String url, final String body) throws IOException {
        // A new client is built for each call. The method returns at once, and a reply reaches the
        // screen only by way of the response field and a message to handler, so handler must exist
        // before the first reply arrives.
        final OkHttpClient.Builder options = new OkHttpClient.Builder();

        // Only the modern and compatible TLS specs are listed and cleartext is not, so OkHttp
        // refuses plain http URLs with this client.
        final OkHttpClient client = options.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        final RequestBody requestBody = RequestBody.create(body, JSON_TYPE);

        final Request request = new Request.Builder().url(url).post(requestBody).build();
        final Call call = client.newCall(request);


        // enqueue runs the call on OkHttp's own threads; neither callback runs on the main thread,
        // so no views are touched here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the call is only cancelled: no message is posted and the
                // screen stays as it was.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    String resp = response.body().string();
                    // Stored before the message is sent, so handleMessage finds this reply when it
                    // runs.
                    ScetaActivity.this.response = new JSONObject(resp);
                    Message msg = new Message();
                    // The payload is a placeholder; handleMessage ignores msg and reads the
                    // response field instead.
                    msg.obj = "aa";
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged, so no message is posted and
                    // the screen is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sets up the toolbar and the bank list, wires the row clicks, builds the handler, then sends
     * the list request and registers the receiver. The handler is created before sendRequest, so a
     * quick reply still finds it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sceta);
        overridePendingTransition(R.anim.right_in, R.anim.stay);

        SharedPreferences sPref;
        sPref = PrefsProvider.get(ScetaActivity.this);
        String user = sPref.getString("userid", "0");
        // toolbar
        Toolbar myToolbar = findViewById(R.id.id_toolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        this.setTitle("Банки");

        bankRecycler =  findViewById(R.id.rv_sceta);

        // The adapter gets the banks list itself. Later updates must change this list in place for
        // the adapter to show them.
        bankAdapter = new BankAdapter(this,banks);
        bankRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        bankRecycler.setLayoutManager(layoutManager);
        bankRecycler.setAdapter(bankAdapter);
        // The launching intent must carry a mydate extra; toString is called on whatever value it
        // holds.
        mydate = getIntent().getExtras().get("mydate").toString();
        // A tap records the row and publishes the bank to BankSelection, where the card and
        // transfer dialogs read it as the source. The full refresh lets every row redraw against
        // the new selectedPosition.
        bankAdapter.itemClickListener = (new BankAdapter.BankItemClickListener() {
            public void onItemClick(int position, BankInfo bank) {
                selectedPosition = position;
                BankSelection.selectedBankId = bank.bankId;
                BankSelection.name = bank.name;
                bankAdapter.notifyDataSetChanged();

            }
        });
        bankAdapter.itemLongClickListener = (
                new BankAdapter.BankItemLongClickListener() {
                    public void onItemLongClick(int position, BankInfo bank) {
                        // Reads the row through the adapter's own list at position. The detail
                        // screen is started with the bank argument's id and name.
                        pressedBankId = bankAdapter.banks.get(position).bankId;
                        pressedBankName = bankAdapter.banks.get(position).name;
                        Toast.makeText(ScetaActivity.this, "нужно удалить этот контрагент ?", Toast.LENGTH_SHORT).show();
                        // the bank's movements
                        Intent detail = new Intent(ScetaActivity.this, BankDetailActivity.class);
                        detail.putExtra("bankid", bank.bankId);
                        detail.putExtra("BankName", bank.name);
                        startActivity(detail);
                    }
                });
        // Bound to the main looper, so list changes and dialogs happen on the UI thread. Each
        // message makes it read the action of the last stored reply and take one branch. Only the
        // server-error paths return false.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {

                // If the reply has no action, the exception is logged and action stays null before
                // the comparisons below.
                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                 // Full list reply: banks and targetBanks are both rebuilt from resp_det in the
                 // same order, so index i names the same bank in each list.
                 if (action.equals("android_sceta")) {

                    try {
                        respDet = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // banks starts as an empty list, so here it is cleared in place and the
                    // adapter stays bound to the same instance.
                    if (banks == null) {
                        banks = new ArrayList<BankInfo>();


                    } else {

                        banks.clear();
                    }

                    if (respDet != null) {
                        for (int i = 0; i < respDet.length(); i++) {
                            BankInfo bankInfo = new BankInfo();
                            // An entry missing a field is still added, with the fields after the
                            // missing one left unset.
                            try {
                                JSONObject bankObject = respDet.getJSONObject(i);
                                bankInfo.bankId = bankObject.getString("bank_id");
                                bankInfo.name = bankObject.getString("name");
                                bankInfo.account = bankObject.getString("scet");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            banks.add(bankInfo);
                        }

                    }

                    // Created on the first list reply. Until then the receiver skips adding
                    // targets.
                    if (targetBanks == null) {
                        targetBanks = new ArrayList<TargetBank>();
                    } else {

                        targetBanks.clear();
                    }

                    if (respDet != null) {
                        for (int i = 0; i < respDet.length(); i++) {
                            TargetBank targetBank = new TargetBank();
                            try {
                                JSONObject bankObject = respDet.getJSONObject(i);
                                targetBank.bankId = bankObject.getString("bank_id");
                                targetBank.name = bankObject.getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            targetBanks.add(targetBank);
                        }
                    }
                    // A whole-list refresh, because the list length and contents may both have
                    // changed.
                    bankAdapter.notifyDataSetChanged();




                }

                else if (action.equals("android_newBank")) {
                    // New-bank reply: when error reads "no", the server-error dialog is shown and
                    // handling ends with false. Otherwise resp_det goes out as a string in a
                    // broadcast tagged android_newBank, and the receiver below appends the bank.
                    String error = null;
                    try {
                        error = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (error.equals("no")) {
                        showServerError(ScetaActivity.this);
                        return false;
                    }

                    try {
                        ScetaActivity.this.respDet = ScetaActivity.this.response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                   String respText = respDet.toString();
                    // The action matches the receiver's IntentFilter, so this activity receives
                    // its own broadcast.
                    Intent intentToAdmin = new Intent("belneno.MainActivity");
                    intentToAdmin.putExtra("resp_det",respText);
                    intentToAdmin.putExtra("action","android_newBank");
                    // setPackage limits delivery to receivers in this application.
                    intentToAdmin.setPackage(getPackageName());
                    sendBroadcast(intentToAdmin);

                } else if (action.equals("bank_pay")) {
                    // Payment reply: it gets the same error check and rebroadcast as the new-bank
                    // branch, but is tagged bank_pay so the receiver updates the paid bank's
                    // account.
                    String error = null;
                    try {
                        error = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (error.equals("no")) {
                        showServerError(ScetaActivity.this);
                        return false;
                    }

                    try {
                        ScetaActivity.this.respDet = ScetaActivity.this.response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String respText = respDet.toString();
                    Intent intentToAdmin = new Intent("belneno.MainActivity");
                    intentToAdmin.putExtra("resp_det", respText);
                    intentToAdmin.putExtra("action","bank_pay");
                    intentToAdmin.setPackage(getPackageName());
                    sendBroadcast(intentToAdmin);

                } else if (action.equals("bank2bank")) {
                    // Transfer reply: after the same error check, the first resp_det entry
                    // describes both sides of the move, and the matching rows in banks are updated
                    // in place.
                    String error = null;
                    try {
                        error = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                   if (error.equals("no")) {
                       showServerError(ScetaActivity.this);
                        return false;
                    }

                    try {
                        ScetaActivity.this.respDet = ScetaActivity.this.response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The row found for fr_bank_id gets fr_scet as its account, then the row
                        // found for to_bank_id gets to_scet. For example, with ids "3" at row 0
                        // and "7" at row 1, a move from 3 to 7 rewrites rows 0 and 1 and nothing
                        // else.
                        int bankIndex = ScetaActivity.findBankIndex(ScetaActivity.this,ScetaActivity.this.respDet.getJSONObject(0).getString("fr_bank_id"));
                        ScetaActivity.this.banks.get(bankIndex).account = ScetaActivity.this.respDet.getJSONObject(0).getString("fr_scet");
                        bankIndex = ScetaActivity.findBankIndex(ScetaActivity.this,ScetaActivity.this.respDet.getJSONObject(0).getString("to_bank_id"));
                        ScetaActivity.this.banks.get(bankIndex).account = ScetaActivity.this.respDet.getJSONObject(0).getString("to_scet");

                    } catch (JSONException e) {
                        // A malformed transfer entry is rethrown as an unchecked exception instead
                        // of only being logged, as in the other branches.
                        throw new RuntimeException(e);
                    }

                    bankAdapter.notifyDataSetChanged();

                }
                return true;
            }

        });


        // The request is replaced with a fresh object whose only field is mydate.
        request = new JSONObject();
        try {

            request.put("mydate", mydate);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = request.toString();


        try {
            // Returns right away; banks stays empty until the android_sceta reply reaches handler.
            sendRequest(this.scetaUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Receives this app's belneno.MainActivity broadcasts, including the ones handler sends.
        // It applies bank_pay and android_newBank results to the list and ignores any other
        // action.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // bank_pay uses only the first resp_det entry. Its scet replaces the account
                // stored for the same bank_id.
                String action = intent.getStringExtra("action");
                if (action.equals("bank_pay")) {
                    String respText = intent.getStringExtra("resp_det");
                    try {
                        // respDet is the shared field, so this overwrites whatever handler stored
                        // last.
                        respDet = new JSONArray(respText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (respDet.length() > 0) {
                        JSONObject bankObject = null;
                        try {
                            bankObject = respDet.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        BankInfo bankInfo = new BankInfo();

                        try {

                            bankInfo.bankId = bankObject.getString("bank_id");
                            bankInfo.name = bankObject.getString("name");
                            bankInfo.account = bankObject.getString("scet");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int bankIndex = ScetaActivity.findBankIndex(ScetaActivity.this,bankInfo.bankId);
                        // -1 means the bank is not in this list, so nothing is changed or redrawn.
                        if (bankIndex >= 0) {
                            ScetaActivity.this.banks.get(bankIndex).account = bankInfo.account;
                            bankAdapter.notifyDataSetChanged();
                        }

                    }
                } else if (action.equals("android_newBank")) {
                    // the new bank joins the list and the transfer targets
                    try {
                        // Each entry becomes a BankInfo and a TargetBank with the same id and
                        // name. An entry that fails to parse ends the loop, and the entries before
                        // it stay added.
                        JSONArray added = new JSONArray(intent.getStringExtra("resp_det"));
                        // All entries are appended at the end, so existing row positions and
                        // selectedPosition keep pointing at the same banks.
                        for (int i = 0; i < added.length(); i++) {
                            BankInfo bankInfo = new BankInfo();
                            TargetBank targetBank = new TargetBank();
                            targetBank.bankId = bankInfo.bankId = added.getJSONObject(i).getString("bank_id");
                            targetBank.name = bankInfo.name = added.getJSONObject(i).getString("name");
                            bankInfo.account = added.getJSONObject(i).getString("scet");
                            banks.add(bankInfo);
                            if (targetBanks != null) targetBanks.add(targetBank);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            }
        };

            // The registration depends on the API level. From Android 13 the receiver is
            // registered as not exported; below that, only senders holding
            // MyApplication.BROADCAST_PERMISSION can reach it.
            IntentFilter intentFilter = new IntentFilter("belneno.MainActivity");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(resultReceiver,
                    intentFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(resultReceiver, intentFilter, MyApplication.BROADCAST_PERMISSION, null);
    }

    /**
     * Inflates the shared admin menu and shows only the add-bank, add-card and card-transfer
     * actions on this screen. The user, password and pay items are looked up but keep the
     * visibility the menu resource gives them. An id missing from the menu yields null, and
     * calling setVisible on it throws.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu mMenu) {
        this.menu = mMenu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);

        this.searchVetrItem = menu.findItem(R.id.action_search_vetr);
        this.searchClientItem = menu.findItem(R.id.action_search_klient);
        this.searchSizesItem = menu.findItem( R.id.action_search_sizes);
        this.moreClientsItem = menu.findItem( R.id.act_adm_more_klients);
        this.addItem = menu.findItem(R.id.action_add);
        this.addUserItem =  menu.findItem(R.id.admin_add_user);
        this.changePasswordItem = menu.findItem(R.id.admin_chench_psw);
        this.payItem = menu.findItem(R.id.admin_pay);
        this.addBankItem = menu.findItem(R.id.action_addbank);
        this.addCardItem = menu.findItem(R.id.action_addcard);
        this.creditCardItem = menu.findItem(R.id.action_creditcard);

        this.clockItem = menu.findItem( R.id.action_saat);
        this.cartItem = menu.findItem( R.id.action_cart);

        cartItem.setVisible(false);
        searchVetrItem.setVisible(false);
        clockItem.setVisible(false);
        searchClientItem.setVisible(false);
        searchSizesItem.setVisible(false);
        moreClientsItem.setVisible(false);
        addItem.setVisible(false);
        addBankItem.setVisible(true);
        addCardItem.setVisible(true);
        creditCardItem.setVisible(true);
        return true;
    }


    /**
     * Arrow cases do not fall through. Each case opens its own dialog, and control then reaches
     * the super call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home -> {
                this.finish();
                // This exit animation pairs with the entry animation set in onCreate.
                overridePendingTransition(R.anim.stay, R.anim.right_out);
            }
            // Add-bank dialog: the close text only hides it, and OK hands the name field and the
            // dialog to ScetaBankSaveClickListener.
            case R.id.action_addbank -> {
                AlertDialog.Builder alertDialogBuilder;
                LayoutInflater layoutInflater;
                Button btnOk;
                EditText nameInput;
                TextView btnClose;

                layoutInflater = LayoutInflater.from(this);

                // Inflated with a null root because the AlertDialog supplies the parent once
                // setView is applied.
                View promptView = layoutInflater.inflate(R.layout.modal_new_bank, null);

                // create alert dialog
                alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);

                // setup a dialog window
                btnOk = promptView.findViewById(R.id.btnOk);
                btnClose = promptView.findViewById(R.id.text_close);
                nameInput = promptView.findViewById(R.id.et_bank);

                alertDialogBuilder.setCancelable(false);
                AlertDialog alertD = alertDialogBuilder.create();
                alertD.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertD.show();
                btnClose.setOnClickListener(new HideDialogListener(alertD));
                btnOk.setOnClickListener(new ScetaBankSaveClickListener(ScetaActivity.this, nameInput, alertD));
            }
            // Transfer dialog: the source is the bank last tapped in the list, the target is
            // picked through bankToView, and the date starts as today.
            case R.id.action_creditcard -> {
                AlertDialog.Builder alertDialogBuilder;
                LayoutInflater layoutInflater;
                Button btnOk;
                TextView btnClose;
                EditText sumInput;

                layoutInflater = LayoutInflater.from(this);

                View promptView = layoutInflater.inflate(R.layout.modal_card2card, null);

                // create alert dialog
                alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);

                // setup a dialog window
                btnOk = promptView.findViewById(R.id.btnOk);
                btnClose = promptView.findViewById(R.id.text_close);
                dateView = promptView.findViewById(R.id.ll_date);
                TextView textFrom = promptView.findViewById(R.id.et_BankFrom);
                bankToView = promptView.findViewById(R.id.et_BankTo);
                // bankToView is kept in a field so that TargetBankAdapter's row click can write
                // the chosen target's name into this dialog.
                bankToView.setOnClickListener(new ScetaListClickListener(this));

                // show current date in the date field
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                // Calendar months run 0 to 11, so one is added before zero-padding. For example,
                // month 2 gives local_month 3 and monthText "03", and day 5 gives "05", so the
                // field reads 05.03 followed by the year.
                int local_month = month + 1;
                if (local_month < 10)
                    monthText = "0" + local_month;
                else
                    monthText = Integer.toString(local_month);


                if (day < 10)

                    dayText = "0" + day;

                else

                    dayText = Integer.toString(day);
                String dateText = dayText + "." + monthText + "." + year;

                dateView.setText(dateText);
                dateView.setOnClickListener(new ScetaDateClickListener(this));
                sumInput = promptView.findViewById(R.id.et_sum);
                // The source label shows BankSelection.name as it stands when the dialog opens.
                textFrom.setText(BankSelection.name);

                alertDialogBuilder.setCancelable(false);
                AlertDialog alertD = alertDialogBuilder.create();
                alertD.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertD.show();
                btnClose.setOnClickListener(new HideDialogListener(alertD));
                btnOk.setOnClickListener(new ScetaTransferClickListener(this, sumInput, alertD));

            }
        // Card dialog: it needs a source bank. With an empty selectedBankId, break leaves the
        // switch and no dialog opens, and BankSelection.selectedBankId must be non-null for equals
        // to run.
        case R.id.action_addcard -> {
            AlertDialog.Builder alertDialogBuilder;
            LayoutInflater layoutInflater;
            Button btnOk;
            TextView btnClose;
            EditText sumInput;
            TextView nameCard;

            if (BankSelection.selectedBankId.equals("")) {
                break;
            }
            layoutInflater = LayoutInflater.from(this);

            View promptView = layoutInflater.inflate(R.layout.modal_add_card, null);

            // create alert dialog
            alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptView);

            // setup a dialog window
            btnOk = promptView.findViewById(R.id.btnOk);
            btnClose = promptView.findViewById(R.id.text_close);
            dateView = promptView.findViewById(R.id.ll_date);

            // show current date in the date field
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Same zero-padded day.month.year text as in the transfer dialog.
            int local_month = month + 1;
            if (local_month < 10)
                monthText = "0" + local_month;
            else
                monthText = Integer.toString(local_month);


            if (day < 10)

                dayText = "0" + day;

            else

                dayText = Integer.toString(day);
            String dateText = dayText + "." + monthText + "." + year;

            dateView.setText(dateText);
            // Here the date field uses DatePickerClickListener, whereas the transfer dialog uses
            // ScetaDateClickListener; both lead back to onDateSet through dateView.
            dateView.setOnClickListener(new DatePickerClickListener(this));
            sumInput = promptView.findViewById(R.id.et_sum);
            nameCard = promptView.findViewById(R.id.tv_name);
            nameCard.setText(BankSelection.name);

            alertDialogBuilder.setCancelable(false);
            AlertDialog alertD = alertDialogBuilder.create();
            alertD.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertD.show();
            btnClose.setOnClickListener(new HideDialogListener(alertD));
            btnOk.setOnClickListener(new ScetaBankPayClickListener(this, sumInput, alertD));
        }
    }
        // Reached after every case, including the handled ones, so the base class also sees each
        // selection.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Picker callback: writes dd.MM.yyyy into the dateView bound last. Only the year, month and
     * day reach the text.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        // The picker reports months from zero, so this shifts the month to 1 to 12. For example,
        // monthOfYear 0 and dayOfMonth 9 give the text 09.01 followed by the year.
        monthOfYear++;
        minute++;
        String mYear, mMonth, mDay, mHour, mMinute, mSecond;
        mYear = Integer.toString(year);
        if (monthOfYear < 10)
            mMonth = "0" + monthOfYear;

        else
            mMonth = Integer.toString(monthOfYear);
        if (dayOfMonth < 10)
            mDay = "0" + dayOfMonth;
        else mDay = Integer.toString(dayOfMonth);

        mHour = Integer.toString(hourOfDay);

        if (minute < 10)
            mMinute = "0" + minute;

        else
            mMinute = Integer.toString(minute);

        if (second < 10)
            mSecond = "0" + second;

        else
            mSecond = Integer.toString(second);

        String dateText = mDay + "." + mMonth + "." + mYear;
        dateView.setText(dateText);
    }
    /**
     * A plain id and name pair for the transfer-target list; as an inner class, each instance also
     * refers to the activity.
     */
    final class TargetBank {
        String bankId;
        String name;

    }

    // адаптер для выбора банка-получателя
    final class TargetBankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



        /**
         * Both fields refer to the list passed to the constructor, not to copies, so changes made
         * through either one show in the other.
         */
        final List<TargetBank> items;
        final List<TargetBank> allItems;



        public TargetBankAdapter(List<TargetBank> list) {
            items = list;
            allItems = list;

        }




        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // The holder is cast to BankViewHolder, which works because onCreateViewHolder only
            // ever creates that type.
            final TargetBank targetBank = items.get(position);

            BankViewHolder viewHolder = (BankViewHolder) holder;
            viewHolder.nameView.setText(targetBank.name);
            viewHolder.idView.setText(targetBank.bankId);
            // The listener captures the position from bind time. It stores the target's id and
            // name in the activity, shows the name in bankToView and cancels bankDialog, so both
            // views must be set before a row is tapped.
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This shares selectedPosition with the main list's click handler, so a pick
                    // here also changes which main-list row counts as selected.
                    selectedPosition = position;
                    selectedBankId = (items.get(selectedPosition).bankId);
                    selectedBankName = (items.get(selectedPosition).name);
                    bankToView.setText(selectedBankName);
                    bankDialog.cancel();

                }
            });



        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they change whenever rows shift.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the item_korm_content row layout; BankViewHolder expects the KormName, KormId
            // and list_row_getail2 views to be in it.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korm_content, parent, false);
            return new BankViewHolder(itemLayoutView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }



    // the custom view Holder for our recyclerView
    public static class BankViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it holds no reference to the activity. It looks up the name, id and row views
         * once for each inflated row.
         */
        TextView nameView;
        TextView idView;
        LinearLayout rowLayout;

        public BankViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.KormName);
            idView = itemView.findViewById(R.id.KormId);
            rowLayout = itemView.findViewById(R.id.list_row_getail2);

        }
    }

}
