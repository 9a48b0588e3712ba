/*
 * Records an additional income entry made of an amount, a note, an income type, a bank and a
 * payment date, and posts it as JSON to a server. On creation the screen shows today's date, wires
 * the pickers and posts one load request. postJson stores each parsed reply in the shared fields
 * response, respDetails and bankDetails, then signals handler on the main thread, which branches
 * on the reply's "action" value. The load reply fills dohodItems and bankItems, which the two list
 * dialogs show through DohodAdapter and BankAdapter, and tapping a row writes the chosen id and
 * name back into activity fields. The add button registers a new income type, and the save button
 * posts the form, with the outcome shown in a success or error dialog.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.handlers.DopDohodErrorHideListener;
import app.handlers.DohodSaveClickListener;
import app.handlers.EditTextChecker;
import app.handlers.StaticHelpers;

import androidx.appcompat.app.AppCompatActivity;
import okhttp3.ConnectionSpec;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import java.util.Arrays;
import locale.LocaleHelper;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.view.LayoutInflater;
import prefs.PrefsProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements the date picker's listener so that a picked date comes back through onDateSet.
 */
public class DopDohodActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Shared request body. The load request and the save button write into the same instance, so a
     * key set earlier stays until put replaces it under the same name; only the add-type dialog
     * swaps in a fresh object.
     */
    public JSONObject requestObject = new JSONObject();
    /**
     * Three endpoints: save posts the filled form, show is posted once from onCreate to load types
     * and banks, and reg registers a new income type from the add dialog.
     */
    public String saveUrl = "https://api.example/ajax/oligarch_save_dohod/";
    public String showUrl = "https://api.example/ajax/oligarch_dohodi_show/";
    public String regUrl = "https://api.example/ajax/oligarch_regDohod/";
    public TextView dohodNameView;
    public TextView bankNameView;
    public TextView dateView;
    public EditText sumInput, noteInput;
    public AlertDialog dohodDialog;
    public AlertDialog bankDialog;
    /**
     * Zero-padded two-digit month and day strings used to build the date text.
     */
    public String month;
    public String day;
    /**
     * monthIndex is Calendar's zero-based month, and dayIndex is the day of the month.
     */
    public int year, monthIndex, dayIndex;
    public RecyclerView bankRecycler, dohodRecycler;
    public List<BankItem> bankItems;
    public List<DohodItem> dohodItems, dohodSource, dohodShown;
    /**
     * -1 means no row is highlighted. The field is shared by both adapters and reset whenever a
     * load reply rebuilds a list.
     */
    public int selectedIndex = -1;
    public String requestBody, language;
    public String userId, bankName, bankId, dohodName, dohodId, sum;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Written by the network callback off the main thread and read by handler on the main thread,
     * so they always hold the most recent reply.
     */
    public JSONArray respDetails;
    public JSONArray bankDetails;
    public JSONObject response;
    public SharedPreferences prefs;
    public Handler handler;

    /**
     * Builds a new client on each call and enqueues the request asynchronously, so it returns
     * before any reply arrives. The outcome reaches the screen only through handler, by way of
     * onResponse or onFailure.
     */
    public final void postJson(String url, String json) throws IOException {

        final OkHttpClient.Builder options = new OkHttpClient.Builder();
        // Allows both TLS connections with modern cipher suites and plain unencrypted HTTP.
        OkHttpClient client = options.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();

         client.newCall(new Request.Builder().url(url).post(RequestBody.Companion.create(json, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
               @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                try {
                    // Reads the whole body as one string before parsing it.
                    final String responseData = response.body().string();

                    DopDohodActivity.this.response = new JSONObject(responseData);
                    // Both arrays must be present. If either key is missing, getJSONArray throws,
                    // the catch below only logs it, no message is sent, and the screen is not
                    // updated.
                    respDetails = DopDohodActivity.this.response.getJSONArray("resp_det");
                    bankDetails = DopDohodActivity.this.response.getJSONArray("bank_det");

                    Message m = new Message();
                    // handler never reads obj; it takes everything from the shared fields set
                    // above.
                    m.obj="aa";
                    // Hops to the UI thread and then queues the message on the main looper, where
                    // handler's callback runs.
                    runOnUiThread(() -> handler.sendMessage(m));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                call.cancel();
                // told as a failed save: the screen's error dialog, and the save button enabled again
                runOnUiThread(() -> {
                    DopDohodActivity.this.response = new JSONObject(Map.of("action", "oligarch_save_dohod", "error", "no"));
                    // dispatchMessage runs the callback at once on this thread, which is already
                    // the UI thread, instead of queuing it the way sendMessage does.
                    handler.dispatchMessage(new Message());
                });
            }
        });
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Preferences are read before super so that the locale wrapper below can use the stored
        // language.
        prefs =  PrefsProvider.get(newBase);
        // A stored user id of "0", the default when the key is absent, makes the save button
        // return without posting.
        userId=prefs.getString("userid","0");
        language = prefs.getString("mylng","en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dop_dohod);

        // Slides this screen in from the right while the previous one stays in place.
        this.overridePendingTransition(R.anim.right_in,R.anim.stay);

        // Applies the stored language to this activity's own resources too, not only to the base
        // context.
        Context context = LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        setTitle("\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0434\u043e\u0445\u043e\u0434\u044b");

        // Preselected bank used until a row in the bank list is tapped; bankId is sent as BankId
        // on save.
        bankName="ABC Bank";
        bankId="4";

        sumInput = findViewById(R.id.et_summ);
        noteInput = findViewById(R.id.et_note);
        dohodNameView = findViewById(R.id.et_DohName);
        bankNameView = findViewById(R.id.et_Bank);
        bankNameView.setText(bankName);

        dateView = findViewById(R.id.ll_date);

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthIndex = calendar.get(Calendar.MONTH);
        dayIndex = calendar.get(Calendar.DAY_OF_MONTH);

        // Month is shifted from zero-based and padded. For example, monthIndex 2 becomes "03" and
        // dayIndex 5 becomes "05".
        if ((monthIndex+1) < 10) month = "0" + Integer.toString(monthIndex + 1); else month = Integer.toString(monthIndex + 1);
        if (dayIndex < 10) day = StaticHelpers.appendInt(dayIndex, new StringBuilder().append("0")).toString(); else day = Integer.toString(dayIndex);

        // Builds day.month.year, the same layout onDateSet writes, so pay_date always has one
        // format.
        String formedDate = StaticHelpers.appendInt(year, new StringBuilder().append(day).append(".").append(month).append(".")).toString();
        dateView.setText(formedDate);

        // The picker always opens on the current date, not on the date already shown.
        dateView.setOnClickListener(view -> {
            Calendar calendar1 = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DopDohodActivity.this, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAutoHighlight(true);
            datePickerDialog.setAccentColor(DopDohodActivity.this.getColor(R.color.orange_700));
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        });

        bankNameView.setOnClickListener(view1 -> {

            // Taps do nothing until a load reply has filled bankItems with at least one bank.
            if(bankItems != null && !bankItems.isEmpty())
            {
                View dialogView2 = LayoutInflater.from(this).inflate(R.layout.modal_sceta_list, null);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this);
                dialogBuilder2.setView(dialogView2);
                EditText editText2 = dialogView2.findViewById(R.id.input_text);
                bankRecycler = dialogView2.findViewById(R.id.lv_scet);

                bankRecycler.setHasFixedSize(true);
                bankRecycler.setLayoutManager(new LinearLayoutManager(this));
                // The adapter is given the activity's bankItems list itself.
                BankAdapter bankAdapter = new BankAdapter(bankItems);
                bankRecycler.setAdapter(bankAdapter);
                bankRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

               // Kept in a field so that a row click in BankAdapter can close it.
               bankDialog = dialogBuilder2.create();
               bankDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
               bankDialog.show();
             }
         });

        dohodNameView.setOnClickListener(view1 -> {

            // Taps do nothing until dohodItems holds at least one type, either from the load reply
            // or from a registration.
            if(dohodItems != null && !dohodItems.isEmpty())
            {
                View dialogView2 = LayoutInflater.from(this).inflate(R.layout.modal_dohod_list, null);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this);
                dialogBuilder2.setView(dialogView2);
                EditText editText2 = dialogView2.findViewById(R.id.input_text);
                dohodRecycler = dialogView2.findViewById(R.id.lv_korma);

                dohodRecycler.setHasFixedSize(true);
                dohodRecycler.setLayoutManager(new LinearLayoutManager(this));
                // The adapter is given the activity's dohodItems list itself, which its row clicks
                // read from.
                DohodAdapter dohodAdapter = new DohodAdapter(dohodItems);
                dohodRecycler.setAdapter(dohodAdapter);
                dohodRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

               // Kept in a field so that a row click in DohodAdapter can close it.
               dohodDialog = dialogBuilder2.create();
               dohodDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
               dohodDialog.show();
             }
         });

        ImageButton imgAddDohod = findViewById(R.id.imgAddDohod);

        imgAddDohod.setOnClickListener(view12 -> {

            // Dialog for registering a new income type by name.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.modal_add_dohod, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            EditText editText = dialogView.findViewById(R.id.input_text);
            Button buttonYes = dialogView.findViewById(R.id.btnSave);
            Button buttonNo = dialogView.findViewById(R.id.btnCancel);

            // Not cancelable by back or an outside tap, so only the two buttons act on it.
            dialogBuilder.setCancelable(false);
            AlertDialog addDialog = dialogBuilder.create();
            addDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            addDialog.show();

            buttonNo.setOnClickListener(new DopDohodDismissListener(addDialog));

            buttonYes.setOnClickListener(view -> {
                // An empty name keeps the dialog open and moves the cursor to the start of the
                // input.
                if (EditTextChecker.isTextEmpty(editText)) {
                    editText.setFocusable(true);
                    editText.setSelection(0);
                    return;
                }

                // Disabled so that one dialog can send only one registration.
                buttonYes.setEnabled(false);

                // A fresh object, so the registration body carries only DohName.
                requestObject = new JSONObject();
                try {
                    // The Editable is stored as is; when the object is serialized it is written as
                    // its text.
                    requestObject.put("DohName", editText.getText());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                requestBody = requestObject.toString();
                try {
                    postJson(regUrl, requestBody);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The reply goes to handler's oligarch_regDohod branch, which selects the new
                // type.
                addDialog.hide();
            });
        });


        Button btnKupleno = findViewById(R.id.btnKupleno);
        btnKupleno.setOnClickListener(view1 -> {

            // Checks run in order: amount, note, chosen income type, known user. The first that
            // fails returns without posting, and the two input checks also move the cursor.
            if (EditTextChecker.isTextEmpty(sumInput)) {
                sumInput.setFocusable(true);
                sumInput.setSelection(0);
                return;
            }

            if (EditTextChecker.isTextEmpty(noteInput)) {
                noteInput.setFocusable(true);
                noteInput.setSelection(0);
                return;
            }

            // The type text stays empty until a type is picked from the list or registered.
            if(dohodNameView.getText().toString().isEmpty()) return;

            if(this.userId.equals("0")) return;

            // Stays disabled until handler runs for the next reply, whatever its action.
            btnKupleno.setEnabled(false);

            try {
                sum=sumInput.getText().toString();
                // The Editable values are serialized as their text, and pay_date is the
                // day.month.year text currently shown.
                requestObject.put("note", noteInput.getText());
                requestObject.put("summ", sumInput.getText());
                // dohodId comes from a type row click or from a registration reply.
                requestObject.put("DohId", dohodId);
                requestObject.put("userid", userId);
                requestObject.put("BankId", bankId);
                requestObject.put("pay_date", dateView.getText());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            requestBody = requestObject.toString();
            try {
                postJson(saveUrl, requestBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
         });

         try {
             // The load request carries DohId "0". The save button later overwrites this key with
             // the chosen type in the same object.
             requestObject.put("DohId", "0");
         } catch (JSONException e) {
            e.printStackTrace();
         }

        requestBody = requestObject.toString();
        try {
             // Its reply is handled by the oligarch_dohodi_show branch, which fills both lists.
             postJson(showUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Handles the server answer according to its "action"
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message m){

                String action = null;
                try {
                    // The action is read from the shared reply rather than from the message.
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Re-enabled for every reply, including registration and load replies.
                btnKupleno.setEnabled(true);

                // Registration reply: the first element of resp_det is the new type. It is shown
                // as the current choice, becomes the dohodId sent on save, and is appended to the
                // list for the type dialog.
                if(action.equals("oligarch_regDohod")){

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = respDetails.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        dohodNameView.setText(jsonObject.getString("DohName"));
                        dohodId = jsonObject.getString("DohId");
                        dohodName = jsonObject.getString("DohName");

                        DohodItem dohodItem = new DohodItem();
                        try {
                            dohodItem.id = jsonObject.getString("DohId");
                            dohodItem.name = jsonObject.getString("DohName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The list can still be null when no load reply with types has arrived.
                        if (dohodItems == null) {
                                dohodItems = new ArrayList<>();
                            }
                            dohodItems.add(dohodItem);

                            } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                else
                if(action.equals("oligarch_dohodi_show"))
                {
                    // An empty resp_det leaves the existing list untouched instead of clearing it.
                    if(respDetails.length() > 0) {
                        if (dohodItems == null)
                            dohodItems = new ArrayList<>();
                        else
                            dohodItems.clear();
                        if (respDetails != null) {
                            for (int i = 0; i < respDetails.length(); i++) {

                                JSONObject jsonObject = null;
                                DohodItem dohodItem = new DohodItem();
                                try {
                                    jsonObject = respDetails.getJSONObject(i);
                                    dohodItem.id = jsonObject.getString("DohId");
                                    dohodItem.name = jsonObject.getString("DohName");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An item whose fields failed to parse is still added, with null
                                // id or name.
                                dohodItems.add(dohodItem);
                            }

                            // dohodSource and dohodShown point at the same list object as
                            // dohodItems.
                            dohodSource = dohodItems;
                            dohodShown = DopDohodActivity.this.dohodSource;
                            selectedIndex = -1;
                        }
                    }

                    // Same rule for banks: an empty bank_det keeps the previous list, so the bank
                    // dialog stays closed if none was ever loaded.
                    if(bankDetails.length() > 0) {
                        if (bankItems == null)
                            bankItems = new ArrayList<>();
                        else
                             bankItems.clear();
                            if (bankDetails != null) {
                                for (int i = 0; i < bankDetails.length(); i++) {
                                    JSONObject jsonObject = null;
                                    BankItem bankItem = new BankItem();
                                    try {
                                         jsonObject = bankDetails.getJSONObject(i);
                                         bankItem.id = jsonObject.getString("BankId");
                                         bankItem.name = jsonObject.getString("BankName");

                                    } catch (JSONException e) {
                                         e.printStackTrace();
                                    }
                                    bankItems.add(bankItem);
                                }
                                // Resets the shared highlight, since row positions may no longer
                                // match.
                                selectedIndex = -1;
                            }
                         }
                    }

                     else if(action.equals("oligarch_save_dohod"))
                    {
                        String error = null;
                        try {
                            // "OK" means success; any other value, including the one set in
                            // onFailure, shows the error dialog.
                            error = DopDohodActivity.this.response.getString("error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(error.equals("OK")) {
                            // Success dialog, not cancelable, closed only through its OK button.
                            View dialogView = LayoutInflater.from(DopDohodActivity.this).inflate(R.layout.modal_successful, null);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DopDohodActivity.this);
                            dialogBuilder.setView(dialogView);
                            EditText editText = dialogView.findViewById(R.id.input_text);
                            Button buttonOk = dialogView.findViewById(R.id.btnOk);

                            dialogBuilder.setCancelable(false);
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            // The listener receives both the activity and the dialog.
                            buttonOk.setOnClickListener(new DohodSaveClickListener(DopDohodActivity.this, dialog));
                        }
                        else
                        {
                            // Error dialog, closed through its OK button.
                            View dialogView = LayoutInflater.from(DopDohodActivity.this).inflate(R.layout.modal_error, null);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DopDohodActivity.this);
                            dialogBuilder.setView(dialogView);
                            EditText editText = dialogView.findViewById(R.id.input_text);
                            Button buttonOk = dialogView.findViewById(R.id.btnOk);

                            dialogBuilder.setCancelable(false);
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            buttonOk.setOnClickListener(new DopDohodErrorHideListener(dialog));
                        }
                    }
                    return true;
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows only the back arrow.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The back arrow closes the screen and slides it out to the right.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int year, int month, int day, int hr, int min, int sec) {
        // The picker's month is zero-based. For example, 0 becomes 1 and is padded to "01", and
        // day 9 becomes "09".
        month = month + 1;
        min = min + 1;
        String yearStr = Integer.toString(year), monthStr, dayStr, hourStr, minStr, secStr;
        if (month < 10) monthStr = StaticHelpers.appendInt(month, new StringBuilder().append("0")); else monthStr = Integer.toString(month);
        if (day< 10) dayStr = StaticHelpers.appendInt(day, new StringBuilder().append("0")); else dayStr = Integer.toString(day);

        if (hr < 10) hourStr = Integer.toString(hr); else hourStr = Integer.toString(hr);
        if (min< 10) minStr = Integer.toString(min); else minStr = Integer.toString(min);
        if (sec< 10) secStr = Integer.toString(sec); else secStr = Integer.toString(sec);

        // Same day.month.year layout as the initial date, sent as pay_date on save.
        String todate = dayStr + "." + monthStr + "." + yearStr;
        dateView.setText(todate);
    }


    /**
     * One income type, holding the DohId and DohName strings from the server.
     */
    public final class DohodItem {
        public String id;
        public String name;
    }


    /**
     * Caches the row views. The bank list uses the same row layout and ids.
     */
    public static final class DohodViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public TextView idView;
        public TextView nameView;

        public DohodViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.KormName);
            idView = view.findViewById(R.id.KormId);
            rowLayout = view.findViewById(R.id.list_row_getail2);

        }
    }

    // В качестве аргумента input передаем массив моделей
    public final class DohodAdapter extends RecyclerView.Adapter {

        /**
         * Both fields refer to the list passed in, not to copies.
         */
        public List<DohodItem> items;
        public List<DohodItem> itemsCopy;

        public DohodAdapter(List<DohodItem> input){
            items = input;
            itemsCopy = input;
        }


        // требуемые методы переопределяем. Первый метод указываем количество Items
        @Override
        public int getItemCount() {
            // The count follows the shared list, so items added to dohodItems appear when the
            // dialog is next built.
            return items.size();
        }

        // Метод отображения
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            DohodItem dohodItem = items.get(position);
            DohodViewHolder dohodViewHolder = (DohodViewHolder) holder;

            dohodViewHolder.nameView.setText(dohodItem.name);
            dohodViewHolder.idView.setText(dohodItem.id);

            // Tapping row 2 sets selectedIndex to 2, copies that type's id and name into dohodId
            // and dohodName, shows the name and closes the dialog. It reads dohodItems, the same
            // list this adapter was built from.
            dohodViewHolder.rowLayout.setOnClickListener(view -> {
                DopDohodActivity.this.selectedIndex = position;

                DopDohodActivity.this.dohodId = dohodItems.get(selectedIndex).id;
                DopDohodActivity.this.dohodName = dohodItems.get(DopDohodActivity.this.selectedIndex).name;
                DopDohodActivity.this.dohodNameView.setText(dohodName);

                DopDohodActivity.this.dohodDialog.cancel();
            });


            // Because selectedIndex is shared with BankAdapter, the highlighted position is the
            // row last tapped in either list.
            if(DopDohodActivity.this.selectedIndex == position)  dohodViewHolder.rowLayout.setBackground(DopDohodActivity.this.getResources().getDrawable(R.drawable.row_selected));
            else
               dohodViewHolder.rowLayout.setBackground(DopDohodActivity.this.getResources().getDrawable(R.drawable.row_selector));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached, as RecyclerView
            // requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korm_content, parent, false);
            return new DohodViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position.
            return position;
        }

    }

    /**
     * One bank, holding the BankId and BankName strings from the server.
     */
    public final class BankItem {
        public String id;
        public String name;
    }


    /**
     * Same row layout and view ids as DohodViewHolder.
     */
    public static final class BankViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rowLayout;

        public TextView idView;
        public TextView nameView;

        public BankViewHolder(View view){
            super(view);

            nameView = view.findViewById(R.id.KormName);
             idView = view.findViewById(R.id.KormId);
            rowLayout = view.findViewById(R.id.list_row_getail2);

        }
    }

    // В качестве аргумента input передаем массив моделей
    public final class BankAdapter extends RecyclerView.Adapter {

        public List<BankItem> items;
        public List<BankItem> itemsCopy;

        /**
         * The adapter shares the activity's bankItems list rather than copying it.
         */
        public BankAdapter(List<BankItem> input){
            items = input;
            itemsCopy = input;
        }

        // требуемые методы переопределяем. Первый метод указываем количество Items
        @Override
        public int getItemCount() {
            return items.size();
        }

        // Метод отображения
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Fills the row with the bank's name and id.
            BankItem bankItem = items.get(position);
            BankViewHolder bankViewHolder = (BankViewHolder) holder;

            bankViewHolder.nameView.setText(bankItem.name);
            bankViewHolder.idView.setText(bankItem.id);

            // Tapping a row records its position in the shared selectedIndex, copies that bank's
            // id and name into bankId and bankName, shows the name and closes the bank dialog.
            bankViewHolder.rowLayout.setOnClickListener(view -> {
                DopDohodActivity.this.selectedIndex = position;


                DopDohodActivity.this.bankId = items.get(selectedIndex).id;
                DopDohodActivity.this.bankName = items.get(DopDohodActivity.this.selectedIndex).name;
                DopDohodActivity.this.bankNameView.setText(bankName);

                DopDohodActivity.this.bankDialog.cancel();
            });


            // Highlights the row whose position equals selectedIndex and gives the others the
            // normal selector.
            if(DopDohodActivity.this.selectedIndex == position)  bankViewHolder.rowLayout.setBackground(DopDohodActivity.this.getResources().getDrawable(R.drawable.row_selected));
            else
               bankViewHolder.rowLayout.setBackground(DopDohodActivity.this.getResources().getDrawable(R.drawable.row_selector));
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korm_content, parent, false);
            return new DopDohodActivity.BankViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
 }
