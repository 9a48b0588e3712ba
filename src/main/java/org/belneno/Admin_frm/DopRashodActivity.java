/*
 * A screen that lets the user pick a Rashod entry and a Bank from lists loaded from a backend,
 * enter a sum, a note and a date, and send them to be saved. A plus button can also register a new
 * Rashod name. Every request goes through post(), which sends JSON with OkHttp without blocking.
 * It stores the parsed reply in the shared fields responseJson, respDetails and bankDetails, then
 * signals handler on the main thread. The handler branches on the reply's "action" value to add a
 * new entry, rebuild rashodList and bankList, or show a save result dialog. The two adapters write
 * the chosen row back into the activity's id and name fields and share one selectedPosition.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import java.util.Arrays;
import locale.LocaleHelper;

public class DopRashodActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Held in a field so that a row click in BankAdapter can cancel the dialog that shows it.
     */
    public AlertDialog bankDialog;
    public RecyclerView bankRecycler;
    /**
     * The "bank_det" array from the latest successful reply, replaced by every response that
     * parses.
     */
    public JSONArray bankDetails;
    public List<Bank> bankList;
    public TextView bankNameView;

    public TextView dateView;
    public int day;
    public AlertDialog rashodDialog;
    /**
     * The "resp_det" array from the latest successful reply; its meaning depends on which request
     * answered.
     */
    public JSONArray respDetails;
    public String summText;
    public String bankName;
    public String rashodId;
    public int month;
    public List<Rashod> rashodAll;
    public List<Rashod> rashodList;
    public int year;
    public EditText summInput;
    public TextView rashodNameView;
    public String rashodName;
    public String dayText;
    public EditText noteInput;
    public String monthText;
    /**
     * The whole latest reply. The handler never reads the Message it receives, only this field and
     * the two arrays.
     */
    public JSONObject responseJson;
    public Handler handler;
    public RecyclerView rashodRecycler;
    public String bankId;
    /**
     * The index highlighted in whichever list is open; -1 means none. Both adapters read and write
     * this one value, so picking row 2 among the banks also highlights row 2 among the Rashod
     * entries.
     */
    public int selectedPosition = -1;
    public String language;
    public String userId;
    public SharedPreferences prefs;

    /**
     * Each request writes into whatever object is current here. The save click only adds keys to
     * it, so keys put by an earlier request stay in the body it sends.
     */
    public JSONObject requestJson = new JSONObject();
    public String requestString;
    public List<Rashod> rashodFiltered;
    /**
     * All three endpoints are told apart on return only by the "action" string in the reply, not
     * by the URL that was called.
     */
    public String saveUrl = "https://backend.example/ajax/oligarch_save_rashod/";
    public String showUrl = "https://backend.example/ajax/oligarch_rashodi_show/";
    public String regUrl = "https://backend.example/ajax/oligarch_regRashod/";

    /**
     * Returns as soon as the call is queued. The reply is handled on an OkHttp thread and reaches
     * the screen only through handler, so callers must not expect the shared fields to be set when
     * this returns.
     */
    public final void post(String url, String json) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new client is built for every call, and its connection specs allow both modern TLS and
        // plain HTTP.
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();

        RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // getJSONArray throws when a key is absent, so a reply lacking either
                    // "resp_det" or "bank_det" is caught below and never reaches the handler; even
                    // a save reply must carry both keys.
                    String resp = response.body().string();
                    responseJson = new JSONObject(resp);
                    respDetails = responseJson.getJSONArray("resp_det");
                    bankDetails = responseJson.getJSONArray("bank_det");
                    Message msg = new Message();
                    msg.obj = "aa";
                    // The message is queued on the main looper, so the handler runs on the UI
                    // thread after the response fields above are set.
                    runOnUiThread(() -> handler.sendMessage(msg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // told as a failed save: the screen's error dialog, and the save button enabled again
                runOnUiThread(() -> {
                    responseJson = new JSONObject(Map.of("action", "oligarch_save_rashod", "error", "no"));
                    // Already on the UI thread here, so dispatchMessage runs the handler's
                    // callback at once instead of queueing it.
                    handler.dispatchMessage(new Message());
                });
            }
        });
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate, so userId and language are ready when onCreate uses them; the
        // defaults are "0" and "ru" when nothing is stored.
        prefs = PrefsProvider.get(base);
        userId = prefs.getString("userid", "0");
        language = prefs.getString("mylng", "ru");
        Context localizedContext = LocaleHelper.setLocale(base, language);
        super.attachBaseContext(localizedContext);
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.belneno.R.layout.activity_dop_rashod);
        overridePendingTransition(org.belneno.R.anim.right_in, org.belneno.R.anim.stay);
        // The locale is applied again to the activity's own Resources, so strings looked up later
        // match the stored language.
        Context localizedContext = LocaleHelper.setLocale(this, language);
        Resources resources = getResources();
        Configuration config = localizedContext.getResources().getConfiguration();
        resources.updateConfiguration(config, localizedContext.getResources().getDisplayMetrics());
        Toolbar toolbar = findViewById(org.belneno.R.id.id_toolbar);
        toolbar.setNavigationIcon(org.belneno.R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Дополнительные расходы");
        // A preset bank is shown and sent until the bank list loads and the user picks another
        // row.
        bankName = "ABC Bank";
        bankId = "4";
        summInput = findViewById(org.belneno.R.id.et_summ);
        noteInput = findViewById(org.belneno.R.id.et_note);
        rashodNameView = findViewById(org.belneno.R.id.et_RashName);
        bankNameView = findViewById(org.belneno.R.id.et_Bank);
        bankNameView.setText(bankName);
        dateView = findViewById(org.belneno.R.id.ll_date);
        // Builds the initial date as dd.MM.yyyy. Calendar.MONTH is zero-based, so day 5 and MONTH
        // 2 give "05.03." followed by the year; onDateSet uses the same format, which the save
        // request sends as pay_date.
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        if (this.month + 1 < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            monthText = sb.append(Integer.toString(this.month + 1)).toString();
        } else {
            monthText = Integer.toString(this.month + 1);
        }
        if (this.day < 10) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("0");
            dayText = app.handlers.StaticHelpers.appendInt(this.day, sb2);
        } else {
            dayText = Integer.toString(this.day);
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(dayText).append(".").append(monthText).append(".");
        String dateString = app.handlers.StaticHelpers.appendInt(this.year, sb3);
        dateView.setText(dateString);
        // The picker always opens on today rather than on the last chosen date; the chosen value
        // comes back through onDateSet.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentDate = Calendar.getInstance();
                int year = currentDate.get(Calendar.YEAR);
                int month = currentDate.get(Calendar.MONTH);
                int day = currentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DopRashodActivity.this, year, month, day);
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.setAccentColor(DopRashodActivity.this.getColor(org.belneno.R.color.orange_700));
                datePickerDialog.show(DopRashodActivity.this.getFragmentManager(), "Datepickerdialog");
            }
        });
        bankNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the list request has returned banks, a tap does nothing.
                if (bankList == null || bankList.isEmpty())
                    return;

                android.view.LayoutInflater inflater = LayoutInflater.from(DopRashodActivity.this);
                View dialogLayout = inflater.inflate(org.belneno.R.layout.modal_sceta_list, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DopRashodActivity.this);
                builder.setView(dialogLayout);

                android.widget.EditText editText = dialogLayout.findViewById(org.belneno.R.id.input_text);
                bankRecycler = dialogLayout.findViewById(org.belneno.R.id.lv_scet);
                bankRecycler.setHasFixedSize(true);
                bankRecycler.setLayoutManager(new LinearLayoutManager(DopRashodActivity.this));
                // The adapter is given bankList itself, not a copy, so it shows whatever the last
                // list reply put there.
                BankAdapter rashodAdapter = new BankAdapter(bankList);
                bankRecycler.setAdapter(rashodAdapter);
                bankRecycler.addItemDecoration(new DividerItemDecoration(DopRashodActivity.this, DividerItemDecoration.VERTICAL));

                // The dialog is stored before show so the adapter's row click can cancel it.
                bankDialog = builder.create();
                bankDialog.getWindow().getAttributes().windowAnimations = org.belneno.R.style.DialogAnimation;
                bankDialog.show();
            }
        });
        rashodNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a list reply or a registration has filled rashodList, a tap does nothing.
                if (rashodList == null || rashodList.isEmpty())
                    return;

                android.view.LayoutInflater inflater = LayoutInflater.from(DopRashodActivity.this);
                View dialogLayout = inflater.inflate(org.belneno.R.layout.modal_rashod_list, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DopRashodActivity.this);
                builder.setView(dialogLayout);

                android.widget.EditText editText = dialogLayout.findViewById(org.belneno.R.id.input_text);
                rashodRecycler = dialogLayout.findViewById(org.belneno.R.id.lv_korma);
                rashodRecycler.setHasFixedSize(true);
                rashodRecycler.setLayoutManager(new LinearLayoutManager(DopRashodActivity.this));
                RashodAdapter rashodAdapter = new RashodAdapter(rashodList);
                rashodRecycler.setAdapter(rashodAdapter);
                rashodRecycler.addItemDecoration(new DividerItemDecoration(DopRashodActivity.this, DividerItemDecoration.VERTICAL));

                // Stored in rashodDialog because RashodAdapter closes the list through that field.
                rashodDialog = builder.create();


                rashodDialog.getWindow().getAttributes().windowAnimations = org.belneno.R.style.DialogAnimation;
                rashodDialog.show();
            }
        });
        // Opens a dialog to register a new Rashod name; the reply ("oligarch_regRashod") adds it
        // to rashodList and selects it.
        ImageButton plusBtn = findViewById(org.belneno.R.id.imgAddRash);
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.view.LayoutInflater inflater = LayoutInflater.from(DopRashodActivity.this);
                View dialogLayout = inflater.inflate(org.belneno.R.layout.modal_add_rashod, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DopRashodActivity.this);
                builder.setView(dialogLayout);

                android.widget.EditText editText = dialogLayout.findViewById(org.belneno.R.id.input_text);
                android.widget.Button saveBtn = dialogLayout.findViewById(org.belneno.R.id.btnSave);
                Button cancelBtn = dialogLayout.findViewById(org.belneno.R.id.btnCancel);
                // Not cancelable, so only the Cancel and Save buttons close it.
                builder.setCancelable(false);
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = org.belneno.R.style.DialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
                cancelBtn.setOnClickListener(new DopRashodDismissListener(dialog));
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name keeps the dialog open and puts the cursor at the start of
                        // the field.
                        if (app.handlers.EditTextChecker.isTextEmpty(editText)){
                            editText.setFocusable(true);
                            editText.setSelection(0);
                            return;
                        }
                        saveBtn.setEnabled(false);
                        // A fresh object is used here, so the register request carries only
                        // RashName.
                        requestJson = new JSONObject();
                        try {
                            requestJson.put("RashName", editText.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestString = requestJson.toString();
                        try {
                            post(regUrl, requestString);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // И закрываем диалог
                        dialog.hide();
                    }
                });
            }
        });

        final Button kupleno = this.findViewById(org.belneno.R.id.btnKupleno);
        kupleno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: sum, note, a chosen Rashod name, then a stored user.
                // The first failure stops the click without sending anything.
                if (app.handlers.EditTextChecker.isTextEmpty(summInput)){
                    summInput.setFocusable(true);
                    summInput.setSelection(0);
                    return;
                }
                if (app.handlers.EditTextChecker.isTextEmpty(noteInput)){
                    noteInput.setFocusable(true);
                    noteInput.setSelection(0);
                    return;

                }
                if (rashodNameView.getText().toString().isEmpty()) {return;}
                // "0" is the default when no user is stored
                if (userId.equals("0")) {return;}
                // The button stays disabled until the handler re-enables it on the next reply of
                // any kind, or on a network failure.
                kupleno.setEnabled(false);
                try {
                    summText = summInput.getText().toString();
                    requestJson.put("note", noteInput.getText());
                    requestJson.put("summ", summInput.getText());
                    // rashodId and rashodNameView's text are set together by a row click or a
                    // register reply, and the check on the name above relies on that pairing.
                    requestJson.put("RashId", rashodId);
                    requestJson.put("BankId", bankId);
                    requestJson.put("userid", userId);
                    // The date is sent exactly as shown, in dd.MM.yyyy form.
                    requestJson.put("pay_date", dateView.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestString = requestJson.toString();
                try {
                    post(saveUrl, requestString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The first load request, sent with RashId "0"; its reply ("oligarch_rashodi_show") fills
        // both pick lists.
        try {
            requestJson.put("RashId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestString = requestJson.toString();
        try {
            post(showUrl, requestString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Assigning handler after the first post still works: the reply's runnable is posted to
        // the main thread, which is busy in onCreate until this line has run.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String action = null;
                JSONObject respDet = null;
                JSONObject bankDet = null;
                String error = null;
                try {
                    action = responseJson.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every reply re-enables the save button, including the list and register replies.
                kupleno.setEnabled(true);
                if (action.equals("oligarch_regRashod")) {
                    try {
                        // Only the first element of resp_det is read; it describes the newly
                        // registered entry.
                        respDet = respDetails.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        rashodNameView.setText(respDet.getString("RashName"));
                        rashodId = respDet.getString("RashId");
                        rashodName = respDet.getString("RashName");
                        Rashod rashod = new Rashod();
                        try {
                            rashod.id = respDet.getString("RashId");
                            rashod.name = respDet.getString("RashName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The new entry is appended, creating the list if no list reply has
                        // arrived yet, so it shows up the next time the list dialog opens.
                        if (rashodList == null) {
                            rashodList = new ArrayList<>();
                        }
                        rashodList.add(rashod);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (action.equals("oligarch_rashodi_show")) {
                    // An empty array leaves the previous list in place; on the first load that
                    // list stays null, so the pick dialog will not open.
                    if (respDetails.length() > 0) {
                        {
                            if (rashodList == null) {
                                rashodList = new ArrayList<Rashod>();
                            } else rashodList.clear();
                        }
                        if (respDetails != null) {
                            for (int i = 0; i < respDetails.length(); i++) {
                                Rashod rashod = new Rashod();
                                try {
                                    respDet = respDetails.getJSONObject(i);
                                    rashod.id = respDet.getString("RashId");
                                    rashod.name = respDet.getString("RashName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                rashodList.add(rashod);
                            }
                        }
                        // rashodAll and rashodFiltered are the same list object as rashodList, not
                        // copies.
                        rashodAll = rashodList;
                        rashodFiltered = rashodAll;
                        // The highlight is reset because row indices now refer to the new list.
                        selectedPosition = -1;


                    }
                    // Same rebuild for banks. A non-empty reply replaces any preset bank choice
                    // only in the list; bankId keeps its value until the user taps a row.
                    if (bankDetails.length() > 0) {
                        {
                            if (bankList == null) {
                                bankList = new ArrayList<Bank>();
                            } else bankList.clear();
                        }
                        if (bankDetails != null) {
                            for (int i = 0; i < bankDetails.length(); i++) {
                                Bank bank = new Bank();
                                try {
                                    bankDet = bankDetails.getJSONObject(i);
                                    bank.id = bankDet.getString("BankId");
                                    bank.name = bankDet.getString("BankName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                bankList.add(bank);
                            }
                        }
                        selectedPosition = -1;
                    }
                }
                // The save endpoint reports success only with error "OK"; any other value,
                // including the "no" made up by onFailure, shows the error dialog.
                if (action.equals("oligarch_save_rashod")) {

                    try {
                        error = responseJson.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (error.equals("OK")) {
                        final View dialogLayout = LayoutInflater.from(DopRashodActivity.this).inflate(org.belneno.R.layout.modal_successful, null);
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DopRashodActivity.this);
                        builder.setView(dialogLayout);

                        EditText textInput = dialogLayout.findViewById(org.belneno.R.id.input_text);
                        final Button btnOk = dialogLayout.findViewById(org.belneno.R.id.btnOk);

                        // Both result dialogs are not cancelable, so only their OK button closes
                        // them.
                        builder.setCancelable(false);
                        final androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.getWindow().getAttributes().windowAnimations = org.belneno.R.style.DialogAnimation;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                        btnOk.setOnClickListener(new app.handlers.RashodSaveClickListener(DopRashodActivity.this, dialog));
                    } else {
                        final View dialogLayout = LayoutInflater.from(DopRashodActivity.this).inflate(org.belneno.R.layout.modal_error, null);
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DopRashodActivity.this);
                        builder.setView(dialogLayout);

                        EditText textInput = dialogLayout.findViewById(org.belneno.R.id.input_text);
                        final Button btnOk = dialogLayout.findViewById(org.belneno.R.id.btnOk);

                        builder.setCancelable(false);
                        final androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.getWindow().getAttributes().windowAnimations = org.belneno.R.style.DialogAnimation;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                        btnOk.setOnClickListener(new app.handlers.HideDialogListener(dialog));
                    }
                }
                return true;
            }
        });
    }

    /**
     * No menu items are inflated; returning true still lets the options menu be created.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen with an exit animation that mirrors the one set in
        // onCreate.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(org.belneno.R.anim.stay, org.belneno.R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Months arrive zero-based: monthOfYear 0 and dayOfMonth 7 become "07.01." followed by the
        // year.
        monthOfYear++;
        monthOfYearEnd++;
        String monthFix;
        String dayFix;
        String yearFix = Integer.toString(year);
        if (monthOfYear < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            monthFix = app.handlers.StaticHelpers.appendInt(monthOfYear, sb);
        } else {
            monthFix = Integer.toString(monthOfYear);
        }
            if (dayOfMonth < 10) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                dayFix = app.handlers.StaticHelpers.appendInt(dayOfMonth, sb);
            } else {
                dayFix = Integer.toString(dayOfMonth);
            }
        Integer.toString(yearEnd);
        if (monthOfYearEnd < 10) {
            String str = Integer.toString(monthOfYearEnd);
        } else {
            String str3 = Integer.toString(monthOfYearEnd);
        }
        if (dayOfMonthEnd < 10) {
            String str4 = Integer.toString(dayOfMonthEnd);
        } else {
            String str5 = Integer.toString(dayOfMonthEnd);
        }
        // Same dd.MM.yyyy layout as the initial date built in onCreate, so pay_date always has one
        // format.
        String dateString = dayFix + "." + monthFix + "." + yearFix;
        dateView.setText(dateString);
    }


    /**
     * Binds the row layout item_korm_content; BankViewHolder looks up the same three view ids, so
     * both lists share one row design.
     */
    public static final class RashodViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idView;

        public LinearLayout rowLayout;
        public RashodViewHolder(View view){
            super(view);
            nameView = view.findViewById(org.belneno.R.id.KormName);
            idView = view.findViewById(org.belneno.R.id.KormId);
            rowLayout = view.findViewById(org.belneno.R.id.list_row_getail2);
        }
    }
    /**
     * items and allItems both refer to the list given to the constructor, so this adapter shows
     * the activity's rashodList directly.
     */
    public final class RashodAdapter extends RecyclerView.Adapter {
        public List<Rashod> items;
        public List<Rashod> allItems;
        public RashodAdapter(List<Rashod>list) {
            this.items = list;
            allItems = list;
        }
        @Override
        public long getItemId(int position) {
            // Ids are just positions; no stable ids are requested, so these carry no identity
            // across list changes.
            return position;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(org.belneno.R.layout.item_korm_content, parent, false);
            return new RashodViewHolder(rowView);
        }

        @Override
        @SuppressLint({"RecyclerView"})

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Rashod rashod = this.items.get(position);
            RashodViewHolder vh = (RashodViewHolder) holder;
            vh.nameView.setText(rashod.name);
            vh.idView.setText(rashod.id);
            // The position is captured when the row is bound, which is what the SuppressLint above
            // allows. The click reads from rashodList, the same list object the adapter was built
            // with when the dialog opened.
            vh.rowLayout.setOnClickListener(new View.OnClickListener() { 
                @Override 
                public void onClick(View v) {
                    selectedPosition = position;
                    rashodId = rashodList.get(selectedPosition).id;
                    rashodName = rashodList.get(selectedPosition).name;
                    rashodNameView.setText(rashodName);
                    // Selecting a row closes the list at once, so the highlight below shows the
                    // next time the dialog opens.
                    rashodDialog.cancel();
                }
            });
            // The shared selectedPosition decides which row gets the selected background; every
            // other row gets the normal selector.
            if (DopRashodActivity.this.selectedPosition == position) {
                vh.rowLayout.setBackground(DopRashodActivity.this.getResources().getDrawable(org.belneno.R.drawable.row_selected));
            } else {
                vh.rowLayout.setBackground(DopRashodActivity.this.getResources().getDrawable(org.belneno.R.drawable.row_selector));
            }
        }
    }


    /**
     * Holds one entry as received from the server; id and name stay strings, and id is sent back
     * as RashId.
     */
    public final class Rashod {
        public String id;
        public String  name;
    }
    /**
     * Same lookups as RashodViewHolder, against the same row layout.
     */
    public static final class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idView;

        public LinearLayout rowLayout;
        public BankViewHolder(View view){
            super(view);
            nameView = view.findViewById(org.belneno.R.id.KormName);
            idView = view.findViewById(org.belneno.R.id.KormId);
            rowLayout = view.findViewById(org.belneno.R.id.list_row_getail2);
        }
    }
    /**
     * Works like RashodAdapter but over bankList. Its row click reads from its own items, which is
     * the same list object.
     */
    public final class BankAdapter extends RecyclerView.Adapter {
        public List<Bank> items;
        public List<Bank> allItems;
        public BankAdapter(List<Bank>list) {
            this.items = list;
            allItems = list;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(org.belneno.R.layout.item_korm_content, parent, false);
            return new BankViewHolder(rowView);
        }

        @Override
        @SuppressLint({"RecyclerView"})

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Bank bank = this.items.get(position);
            BankViewHolder vh = (BankViewHolder) holder;
            vh.nameView.setText(bank.name);
            vh.idView.setText(bank.id);
            vh.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // The chosen bank's id and name replace the preset values set in onCreate; the
                    // save request sends this id as BankId.
                    bankId = items.get(selectedPosition).id;
                    bankName = items.get(selectedPosition).name;
                    bankNameView.setText(bankName);
                    bankDialog.cancel();
                }
            });
            // Because selectedPosition is shared, a highlight set in the other list can show here
            // at the same index.
            if (selectedPosition == position) {
                vh.rowLayout.setBackground(getResources().getDrawable(org.belneno.R.drawable.row_selected));
            } else {
                vh.rowLayout.setBackground(getResources().getDrawable(org.belneno.R.drawable.row_selector));
            }
        }
    }
    /**
     * One bank row from the "bank_det" array: its BankId and BankName as strings.
     */
    public final class Bank {
        public String id;
        public String  name;
    }
}
