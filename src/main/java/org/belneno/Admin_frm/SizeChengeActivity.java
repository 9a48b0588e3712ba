package org.belneno.Admin_frm;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.b_2;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.y0_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.g0_2;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.n_2;
import androidx.fragment.app.o0_2;

import app.handlers.DismissSizeDialogListener;
import app.handlers.SizeItemClickListener;
import app.handlers.SizeSearchTextWatcher;
import app.handlers.SearchBackClickListener;
import app.handlers.MicClickListener;
import app.handlers.SizesFragment;

import b6.PrefsProvider;
import dv.LocaleHelper;
import nu.Callback;
import nu.ConnectionSpec;
import nu.MediaType;
import nu.OkHttpClient;
import nu.RequestBody;
import nu.Response;
import org.belneno.R;
import qv.SearchHistory;
import qv.SearchResultAdapter;
import qv.ListViewUtil;
import ru.RealCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeChengeActivity extends h.BaseActivity implements TextView.OnEditorActionListener {
    public JSONObject response;
    public String language;
    public Handler responseHandler;
    public SharedPreferences preferences;
    public MenuItem searchitem;
    public MenuItem shopingcart;
    public Dialog searchDialog;
    public SearchResultAdapter suggestionAdapter;
    public ArrayList<String> suggestions;
    public EditText searchEdit;
    public ListView resultsList;
    public JSONArray suggestionsArray;
    public Menu optionsMenu;
    public JSONObject payload = new JSONObject();
    public static final MediaType jsonMediaType = MediaType.Companion.b("application/json; charset=utf-8");
        public String suggestionsUrl= "https://shop.example/ajax/android_show_suggestions/";
    public String text ;
    public String querySize;
    public final void load(String url, String json) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = y0_2.h(
                new ConnectionSpec[]
                        {ConnectionSpec.e, ConnectionSpec.f},
                builder, builder);
        RequestBody body = RequestBody.Companion.create(json, this.jsonMediaType);
        String method = "POST";

        n_2.c(url, method, body, client).enqueue(new Callback() {


            @Override
            public final void onFailure(RealCall call, IOException e) {
                call.cancel();

            }

            @Override
            public final void onResponse(RealCall call, Response response) {
                try {

                    String responseToString =response.J.k();
                    SizeChengeActivity.this.response = new JSONObject(responseToString);
                    Message msg = new Message();
                    msg.obj = "aa";

                    SizeChengeActivity.this.responseHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public final void replaceFragment(SizesFragment fragment){

        h0_2 fragmentManager = getSupportFragmentManager();
        a_2 fragObj = new a_2(fragmentManager);
        fragObj.e(R.id.frameLayout, fragment);
        g0_2 g01 =fragment.U;
        if (g01 != null) {
            g0_2 g02 = fragObj.q_2;
            if (g01 != g02) {
                StringBuilder b7 = b_2.b("Cannot detach Fragment attached to a different FragmentManager. Fragment ");
                b7.append(fragment.toString());
                b7.append(" is already attached to a FragmentManager.");
                throw new IllegalStateException(b7.toString());
            }
        }
        // op 6 detaches, op 7 re-attaches the fragment
        fragObj.b(new o0_2.a_2(6, fragment));
        fragObj.b(new o0_2.a_2(7, fragment));
        fragObj.e(R.id.frameLayout, fragment);

        fragObj.h();
    }

    @Override
    public final void attachBaseContext(Context base) {

        preferences = PrefsProvider.getDefaultPreferences(base);
        language = preferences.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_chenge);
        overridePendingTransition(R.anim.right_in, R.anim.stay);

        Context localeContext = LocaleHelper.setLocale(this, language);
        Resources resources = getResources();
        Configuration configuration = localeContext.getResources().getConfiguration();
        DisplayMetrics displayMetrics = localeContext.getResources().getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle(R.string.str_sizechenge);

        querySize=getIntent().getStringExtra("query_size");
        preferences = PrefsProvider.getDefaultPreferences(this);

        responseHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public final boolean handleMessage(Message msg) {
                String action = null;
                try {
                    action = response.getString("action");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("show_suggestions".equals(action)){
                    ArrayList arrayList = new ArrayList();
                    try {
                        suggestionsArray = response.getJSONArray("suggestions");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for(int i = 0; i < suggestionsArray.length(); i++){
                        try {
                            arrayList.add(suggestionsArray.getJSONObject(i).getString("suggest"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String[] stringArr = (String[])arrayList.toArray(new String[arrayList.size()]);
                    suggestions = new ArrayList(Arrays.asList(stringArr));
                    resultsList.setVisibility(View.VISIBLE);
                    suggestionAdapter.setItems(suggestions);
                }
                return true;
            }
        });



        if(querySize!=null&&!querySize.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("query_size", querySize);
            editor.apply();
             replaceFragment(new SizesFragment());
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);
        this.searchitem = menu.findItem(R.id.action_search_vetr);
        this.shopingcart = menu.findItem(R.id.action_cart);
        this.shopingcart.setVisible(false);
        return true;
    }
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // IME_ACTION_SEARCH
        if(actionId == 3){
            searchDialog.dismiss();
            searchEdit.getText().toString();


            View view = new View(this);
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        }else{
            return false;
        }
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        if(id==R.id.action_search_vetr) {
            ArrayList arrayList = SearchHistory.load(this);
            LayoutInflater inflater = getLayoutInflater();
            View toolbarHistory = inflater.inflate(R.layout.view_toolbar_search, null);


            LinearLayout parentToolbar = (LinearLayout) toolbarHistory.findViewById(R.id.parent_toolbar_search);
            ImageView backIcon = (ImageView) toolbarHistory.findViewById(R.id.img_tool_back);
            searchEdit = (EditText) toolbarHistory.findViewById(R.id.edt_tool_search);
            ImageView clearIcon = (ImageView) toolbarHistory.findViewById(R.id.img_tool_mic);
            resultsList = (ListView) toolbarHistory.findViewById(R.id.list_search);
            TextView emptyView = (TextView) toolbarHistory.findViewById(R.id.txt_empty);
            ListViewUtil.configure(resultsList);
            searchEdit.setHint("Search ...");
            searchEdit.setOnEditorActionListener(this);
            this.searchDialog = new Dialog(this, R.style.MaterialSearch);
            this.searchDialog.setContentView(toolbarHistory);
            this.searchDialog.getWindow().setLayout(-1, -1);
            this.searchDialog.getWindow().setGravity(80);
            this.searchDialog.show();
            this.searchDialog.getWindow().setSoftInputMode(5);
            this.searchDialog.getWindow().setFlags(32, 32);
            if(arrayList == null || arrayList.size() <= 0)  {
                arrayList = new ArrayList();
            }
            this.suggestionAdapter = new SearchResultAdapter(this, (ArrayList) arrayList);
            resultsList.setVisibility(View.VISIBLE);
            resultsList.setAdapter(this.suggestionAdapter);
            parentToolbar.setOnClickListener(new DismissSizeDialogListener(this));
            resultsList.setOnItemClickListener(new SizeItemClickListener(this));
            searchEdit.addTextChangedListener(new SizeSearchTextWatcher(this));
            backIcon.setOnClickListener(new SearchBackClickListener(this));
            clearIcon.setOnClickListener(new MicClickListener(this));
        }
        return super.onOptionsItemSelected(item);
    }
}
