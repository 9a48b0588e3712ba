/*
 * Records a dividend payment. On creation the screen posts a JSON request to the show endpoint and
 * fills in-memory lists of dividend entries and bank entries from the reply; the user picks from
 * those lists in two RecyclerView dialogs. sendRequest posts JSON with OkHttp, stores the parsed
 * reply and its "resp_det" and "bank_det" arrays in fields, and then signals a main-thread
 * Handler. The Handler branches on the reply's "action" to rebuild the lists, update the labels or
 * show a result dialog. The shared requestJsonObject carries keys from one call to the next, and
 * the picked date is sent as the dd.MM.yyyy text shown in dateView.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.handlers.DividentiSendListener;
import app.handlers.EditTextChecker;
import app.handlers.DividentiErrorHideListener;
import locale.LocaleHelper;
import prefs.PrefsProvider;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Implements the picker's OnDateSetListener, so the date dialog opened from dateView reports the
 * chosen date back through onDateSet.
 */
public class DividentiActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public TextView dateView;
    public EditText summInput;
    public EditText noteInput;
    public TextView dividentNameView;
    public TextView bankView;
    /**
     * day, month and year hold today's date at creation; month is zero-based, as Calendar returns
     * it.
     */
    public int day;
    public int month;
    public int year;
    /**
     * A single request object shared by all three requests. The submit button adds its keys to
     * whatever object is current, and the add-dividend dialog replaces the object with a fresh
     * one.
     */
    public JSONObject requestJsonObject = new JSONObject();
    /**
     * The path segments of these three endpoints match the "action" names that the Handler
     * compares against each reply.
     */
    public String show_url = "https://portal.example/ajax/oligarch_dividenti_show/";
    public String save_url = "https://portal.example/ajax/oligarch_save_dividenti/";
    public String reg_url = "https://portal.example/ajax/oligarch_regDivident/";
    /**
     * The last serialized body; it is overwritten just before each sendRequest call.
     */
    public String requestBody;
    public String userId;
    public String selectedDividentName;
    public String selectedDividentId;
    public String summText;
    public SharedPreferences prefs;
    public Handler handler;
    /**
     * response, dividentDetails and bankDetails are written on the OkHttp callback thread and read
     * later by the main-thread Handler, so the Handler always sees the most recently parsed reply.
     */
    public JSONObject response;
    public JSONArray dividentDetails;
    public JSONArray bankDetails;
    /**
     * dividentList and bankList stay null until a show reply with non-empty arrays arrives; the
     * picker dialogs do not open while they are null or empty.
     */
    public List<DividentEntry> dividentList;
    public List<BankEntry> bankList;
    public List<DividentEntry> dividentsSource;
    public List<DividentEntry> dividentsShown;
    /**
     * One index shared by both adapters: -1 means no row is highlighted, and a pick in either list
     * sets the highlighted row index for both.
     */
    public int selectedPosition = -1;
    public AlertDialog dividentDialog;
    public RecyclerView dividentRecycler;
    public AlertDialog bankDialog;
    public RecyclerView bankRecycler;
    public String bankName;
    public String bankId;
    public String monthText;
    public String dayText;
    public String language;

    /**
     * Content type used for every request body built in sendRequest.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * The framework calls this before onCreate, so prefs, userId and language are ready there.
     * userId defaults to "0" and language to "en" when the preferences hold no value.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        prefs = PrefsProvider.get(newBase);
        userId = prefs.getString("userid", "0");
        language = prefs.getString("mylng", "en");
        Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividenti);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // Applies the stored language to this activity's resources again, so strings loaded after
        // this point use that locale.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();
        getResources().updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Дивиденды");
        // Preselected bank shown until the user picks one. bankId is the value the submit request
        // sends as "BankId".
        bankName = "ABC Bank";
        bankId = "4";
        summInput = findViewById(R.id.et_summ);
        noteInput = findViewById(R.id.et_note);
        dividentNameView = findViewById(R.id.et_DName);
        bankView = findViewById(R.id.et_Bank);
        bankView.setText(bankName);

        dateView = findViewById(R.id.ll_date);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so the month is shifted by one and padded to two digits.
        // March comes back as 2 and becomes "03"; December comes back as 11 and becomes "12".
        if (1 + month < 10) {
            monthText = "0" + Integer.toString(1 + month);
        } else {
            monthText = Integer.toString(1 + month);
        }
        if (day < 10) {
            dayText = "0" + Integer.toString(day);
        } else {
            dayText = Integer.toString(day);
        }
        // The date is built as dd.MM.yyyy: day 5 with month index 2 gives "05.03." followed by the
        // four-digit year.
        String datetext = dayText + "." + monthText + "." + Integer.toString(year);
        dateView.setText(datetext);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date last chosen.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DividentiActivity.this, year, month, day);
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.setAccentColor(getColor(R.color.orange_700));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        bankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a show reply has filled bankList, or when that reply held no
                // banks.
                if (bankList == null || bankList.isEmpty()) {
                    return;
                }
                View modalBankList = LayoutInflater.from(DividentiActivity.this).inflate(R.layout.modal_sceta_list, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DividentiActivity.this);
                alertDialog.setView(modalBankList);

                EditText inputText = modalBankList.findViewById(R.id.input_text);
                bankRecycler = modalBankList.findViewById(R.id.lv_scet);
                bankRecycler.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DividentiActivity.this);
                bankRecycler.setLayoutManager(linearLayoutManager);
                // The adapter is handed bankList itself, so its rows show the list as it stands
                // when the dialog opens.
                BankAdapter bankAdapter = new BankAdapter(bankList);
                bankRecycler.setAdapter(bankAdapter);
                bankRecycler.addItemDecoration(new DividerItemDecoration(DividentiActivity.this, DividerItemDecoration.VERTICAL));

                // Kept in a field so a row click in BankAdapter can close this dialog.
                bankDialog = alertDialog.create();
                bankDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                bankDialog.show();
            }
        });
        // Works like the bank picker, but over dividentList. A row click stores the picked id and
        // name and closes dividentDialog.
        dividentNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dividentList == null || dividentList.isEmpty()) {
                    return;
                }
                View modalDividentList = LayoutInflater.from(DividentiActivity.this).inflate(R.layout.modal_dividenti_list, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DividentiActivity.this);
                alertDialog.setView(modalDividentList);

                EditText inputText = modalDividentList.findViewById(R.id.input_text);
                dividentRecycler = modalDividentList.findViewById(R.id.lv_korma);
                dividentRecycler.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DividentiActivity.this);
                dividentRecycler.setLayoutManager(linearLayoutManager);
                DividentAdapter dividentAdapter = new DividentAdapter(dividentList);
                dividentRecycler.setAdapter(dividentAdapter);
                dividentRecycler.addItemDecoration(new DividerItemDecoration(DividentiActivity.this, DividerItemDecoration.VERTICAL));

                dividentDialog = alertDialog.create();
                dividentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dividentDialog.show();
            }
        });

        final ImageButton imgAddDohod = findViewById(R.id.imgAddDohod);
        imgAddDohod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View modalInputText = LayoutInflater.from(DividentiActivity.this).inflate(R.layout.modal_add_divident, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DividentiActivity.this);
                alertDialog.setView(modalInputText);

                final EditText inputText = modalInputText.findViewById(R.id.input_text);
                final Button saveButton = modalInputText.findViewById(R.id.btnSave);
                final Button cancelButton = modalInputText.findViewById(R.id.btnCancel);

                // Not cancelable, so the dialog closes only through the Cancel button's listener
                // or after Save sends the request.
                alertDialog.setCancelable(false);
                final AlertDialog dialog = alertDialog.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                cancelButton.setOnClickListener(new DividentiDialogDismissListener(dialog));
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name keeps the dialog open and returns without sending
                        // anything.
                        if (EditTextChecker.isTextEmpty(inputText)) {
                            inputText.setFocusable(true);
                            inputText.setSelection(0);
                            return;
                        }
                        // Disabling Save stops the same name from being registered twice from this
                        // dialog.
                        saveButton.setEnabled(false);

                        // A fresh object makes the registration request carry only "DName". It
                        // also drops any keys that an earlier submit left in the shared object.
                        requestJsonObject = new JSONObject();

                        try {
                            requestJsonObject.put("DName", inputText.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestBody = requestJsonObject.toString();
                        try {
                            sendRequest(reg_url, requestBody);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The dialog is hidden right after the request is queued. The reply is
                        // handled later by the oligarch_regDivident branch of the Handler.
                        dialog.hide();
                    }
                });
            }
        });
        final Button submitButton = findViewById(R.id.btnKupleno);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in a fixed order: sum, note, a chosen dividend name, then a
                // stored user. The first failure returns before anything is sent, and the button
                // stays enabled.
                if (EditTextChecker.isTextEmpty(summInput)) {
                    summInput.setFocusable(true);
                    summInput.setSelection(0);
                    return;
                }
                if (EditTextChecker.isTextEmpty(noteInput)) {
                    noteInput.setFocusable(true);
                    noteInput.setSelection(0);
                    return;
                }
                if (dividentNameView.getText().toString().isEmpty()) {
                    return;
                }
                // "0" is the fallback when no user is stored
                if (userId.equals("0")) {
                    return;
                }
                // Only the Handler re-enables this button, which it does whenever a parsed reply
                // is delivered.
                submitButton.setEnabled(false);

                try {
                    summText = summInput.getText().toString();
                    // The keys are added to the current shared object. After the initial show
                    // request, "DId" replaces the "0" placed there, and a later submit overwrites
                    // the same keys again.
                    requestJsonObject.put("note", noteInput.getText());
                    requestJsonObject.put("summ", summInput.getText());
                    // selectedDividentId is set either by a row click in DividentAdapter or by a
                    // registration reply.
                    requestJsonObject.put("DId", selectedDividentId);
                    requestJsonObject.put("userid", userId);
                    requestJsonObject.put("BankId", bankId);
                    // pay_date is sent as the displayed text, in the dd.MM.yyyy form that onCreate
                    // and onDateSet produce.
                    requestJsonObject.put("pay_date", dateView.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                requestBody = requestJsonObject.toString();

                try {
                    sendRequest(save_url, requestBody);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // The first request asks for the lists with "DId" set to "0". Its reply fills both
        // dividentList and bankList through the oligarch_dividenti_show branch.
        try {
            requestJsonObject.put("DId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = requestJsonObject.toString();
        try {
            sendRequest(show_url, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Handles the server responses on the main thread, by their "action"
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            // The message itself is ignored. Every call reads the response and the detail fields
            // that sendRequest stored last.
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public final boolean handleMessage(@NonNull Message message) {
                String action = null;
                JSONObject dividentObj = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-enabled for every reply action, not only for the save reply.
                submitButton.setEnabled(true);
                // A registration reply takes the first element of "resp_det" as the new entry,
                // selects it, and appends it to dividentList, so the picker shows it without a
                // reload.
                if (action.equals("oligarch_regDivident")) {
                    try {
                        dividentObj = dividentDetails.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        dividentNameView.setText(dividentObj.getString("DName"));
                        selectedDividentId = dividentObj.getString("DId");
                        selectedDividentName = dividentObj.getString("DName");
                        DividentEntry dividentEntry = new DividentEntry();
                        try {
                            dividentEntry.id = dividentObj.getString("DId");
                            dividentEntry.name = dividentObj.getString("DName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (dividentList == null) {
                            dividentList = new ArrayList<>();
                        }
                        dividentList.add(dividentEntry);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("oligarch_dividenti_show")) {
                    // The list is rebuilt only when "resp_det" is non-empty; an empty array leaves
                    // the previous entries in place.
                    if (dividentDetails.length() > 0) {
                        if (dividentList == null) {
                            dividentList = new ArrayList<>();
                        } else {
                            dividentList.clear();
                        }

                        if (dividentDetails != null) {
                            // If an element fails to parse, an entry is still added, with
                            // whichever of id and name were read before the exception.
                            for (int i = 0; i < dividentDetails.length(); i++) {
                                DividentEntry dividentEntry = new DividentEntry();
                                try {
                                    dividentObj = dividentDetails.getJSONObject(i);
                                    dividentEntry.id = dividentObj.getString("DId");
                                    dividentEntry.name = dividentObj.getString("DName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dividentList.add(dividentEntry);
                            }
                        }
                        // Both fields alias the same list object as dividentList; they are not
                        // copies.
                        dividentsSource = dividentList;
                        dividentsShown = dividentsSource;
                        selectedPosition = -1;
                    }
                    // Bank entries are rebuilt the same way from "bank_det", using the "BankId"
                    // and "BankName" keys.
                    if (bankDetails.length() > 0) {
                        if (bankList == null) {
                            bankList = new ArrayList<>();
                        } else {
                            bankList.clear();
                        }

                        if (bankDetails != null) {
                            for (int i = 0; i < bankDetails.length(); i++) {
                                BankEntry bankEntry = new BankEntry();
                                try {
                                    dividentObj = bankDetails.getJSONObject(i);
                                    bankEntry.id = dividentObj.getString("BankId");
                                    bankEntry.name = dividentObj.getString("BankName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                bankList.add(bankEntry);
                            }
                        }
                        selectedPosition = -1;
                    }
                } else if (action.equals("oligarch_save_dividenti")) {
                    // A save reply whose "error" equals "OK" shows the success dialog, which is
                    // closed through DividentiSendListener. Any other value shows the error
                    // dialog, which is closed through DividentiErrorHideListener.
                    String error = null;
                    try {
                        error = response.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (error.equals("OK")) {
                        View modalInputText = LayoutInflater.from(DividentiActivity.this).inflate(R.layout.modal_successful, null);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DividentiActivity.this);
                        alertDialog.setView(modalInputText);

                        final EditText inputText = modalInputText.findViewById(R.id.input_text);
                        final Button btnOk = modalInputText.findViewById(R.id.btnOk);
                        alertDialog.setCancelable(false);
                        final AlertDialog dialog = alertDialog.create();
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        btnOk.setOnClickListener(new DividentiSendListener(DividentiActivity.this, dialog));
                    } else {
                        View modalError = LayoutInflater.from(DividentiActivity.this).inflate(R.layout.modal_error, null);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DividentiActivity.this);
                        alertDialog.setView(modalError);

                        final EditText inputText = modalError.findViewById(R.id.input_text);
                        final Button btnOk = modalError.findViewById(R.id.btnOk);
                        alertDialog.setCancelable(false);
                        final AlertDialog dialog = alertDialog.create();
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        btnOk.setOnClickListener(new DividentiErrorHideListener(dialog));
                    }
                }
                // Returning true marks the message as handled by this callback.
                return true;
            }
        });
    }

    /**
     * No menu resource is inflated; returning true still lets the (empty) options menu be shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow finishes the screen, playing the reverse of the slide-in
        // animation used in onCreate.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new OkHttpClient for each call, limited to modern TLS and cleartext connection
     * specs, and queues the POST. Callbacks run on an OkHttp thread, so all UI work is passed to
     * the main-thread Handler.
     */
    public final void sendRequest(String url, String json) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // HTTP client restricted to the two given connection specs
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        // POSTs the JSON body to the url and enqueues the call
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(json, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // On a network failure the call is cancelled and no message is posted, so the
                // Handler does not run and a disabled submit button stays disabled.
                call.cancel();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                String responseString;
                try {
                    // Every reply must contain both "resp_det" and "bank_det" arrays. If either is
                    // missing, getJSONArray throws JSONException before the message is sent, so
                    // the Handler never sees that reply.
                    responseString = response.body().string();
                    DividentiActivity.this.response = new JSONObject(responseString);
                    dividentDetails = DividentiActivity.this.response.getJSONArray("resp_det");
                    bankDetails = DividentiActivity.this.response.getJSONArray("bank_det");
                    // The message payload is never read; the parsed data travels through the
                    // activity fields set above.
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
    public final void onDateSet(DatePickerDialog view, int year, int month, int day, int hour, int minute, int second) {
        String monthText;
        String dayText;
        // The picker's month is zero-based, like Calendar's: September arrives as 8, becomes 9 and
        // is padded to "09".
        month++;
        minute++;


        String yearText = Integer.toString(year);
        if (month < 10) {
            monthText = "0" + month;
        } else {
            monthText = Integer.toString(month);
        }

        // Pads single-digit days, so 7 becomes "07" and the text keeps the same dd.MM.yyyy width
        // that onCreate produces.
        if (day < 10) {
            dayText = "0" + day;
        }
        else {
            dayText = Integer.toString(day);
        }

        String hour_day = Integer.toString(hour);
        String minute_day;
        if (minute < 10) {
            minute_day = Integer.toString(minute);
        } else {
            minute_day = Integer.toString(minute);
        }
        String second_day;
        if (second < 10) {
            second_day = Integer.toString(second);
        } else {
            second_day = Integer.toString(second);
        }
        // Overwrites the date shown in dateView, which the submit button later sends as pay_date.
        String datetext = dayText + "." + monthText + "." + yearText;
        dateView.setText(datetext);
    }
    /**
     * Shows dividend entries as name and id rows. items and itemsCopy refer to the same list
     * object passed in.
     */
    public final class DividentAdapter extends RecyclerView.Adapter {
        public List<DividentiActivity.DividentEntry> itemsCopy;
        public List<DividentiActivity.DividentEntry> items;


        public DividentAdapter(List<DividentiActivity.DividentEntry> list) {
            items = list;
            itemsCopy = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they are not stable if the list order changes.
            return position;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Uses the same row layout as BankAdapter; the view holders look up the same view ids.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_korm_content, viewGroup, false);
            return new DividentViewHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            DividentiActivity.DividentEntry item = items.get(position);
            DividentiActivity.DividentViewHolder holder = (DividentiActivity.DividentViewHolder) viewHolder;
            holder.nameView.setText(item.name);
            holder.idView.setText(item.id);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pick from dividentList rather than items. Both refer to the same
                    // list, because the adapter is built with dividentList.
                    selectedPosition = position;
                    selectedDividentId = dividentList.get(selectedPosition).id;
                    selectedDividentName = dividentList.get(selectedPosition).name;
                    dividentNameView.setText(selectedDividentName);
                    // Closing the picker here depends on dividentDialog holding the dialog that
                    // created this adapter.
                    dividentDialog.cancel();
                }
            });
            // The background is reset on every bind, because recycled rows would otherwise keep
            // another row's highlight.
            if (selectedPosition == position) {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.row_selected));
            } else {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.row_selector));
            }
        }
    }

    /**
     * Plain holder for one dividend, with the id and name read from "DId" and "DName". As an inner
     * class it needs an activity instance.
     */
    public final class DividentEntry{
        public String id;
        public String name;
    }

    /**
     * Plain holder for one bank, with the id and name read from "BankId" and "BankName".
     */
    public final class BankEntry{
        public String id;
        public String name;
    }

    /**
     * Mirrors DividentAdapter for bank entries, but a row click writes bankId and bankName, which
     * submit sends as "BankId".
     */
    public final class BankAdapter extends RecyclerView.Adapter {
        public List<DividentiActivity.BankEntry> itemsCopy;
        public List<DividentiActivity.BankEntry> items;


        public BankAdapter(List<DividentiActivity.BankEntry> list) {
            items = list;
            itemsCopy = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_korm_content, viewGroup, false);
            return new BankViewHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            DividentiActivity.BankEntry item = items.get(position);
            DividentiActivity.BankViewHolder holder = (DividentiActivity.BankViewHolder) viewHolder;
            holder.nameView.setText(item.name);
            holder.idView.setText(item.id);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Reads from the adapter's own items, which is the bankList passed in when the
                    // dialog opened.
                    bankId = items.get(selectedPosition).id;
                    bankName = items.get(selectedPosition).name;
                    bankView.setText(bankName);
                    bankDialog.cancel();
                }
            });
            if (selectedPosition == position) {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.row_selected));
            } else {
                holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.row_selector));
            }
        }
    }

    /**
     * Static holder that caches the name, id and row views found in item_korm_content for
     * DividentAdapter.
     */
    public static final class DividentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idView;
        public LinearLayout rowLayout;

        public DividentViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.KormName);
            idView = view.findViewById(R.id.KormId);
            rowLayout = view.findViewById(R.id.list_row_getail2);
        }
    }
    /**
     * Same views as DividentViewHolder. It is a separate type because BankAdapter casts its
     * holders to this class.
     */
    public static final class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idView;
        public LinearLayout rowLayout;

        public BankViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.KormName);
            idView = view.findViewById(R.id.KormId);
            rowLayout = view.findViewById(R.id.list_row_getail2);
        }
    }
}
