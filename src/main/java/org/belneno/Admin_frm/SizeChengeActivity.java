/*
 * Hosts a size-change screen whose activity applies the saved language, shows a toolbar with a
 * search action, and swaps a sizes fragment into the frame whenever a size query is set. A query
 * arrives either as the "query_size" intent extra or from the search dialog's keyboard search
 * action, and both paths write it to shared preferences under "query_size" before replacing the
 * fragment. The search dialog is built on demand from the menu item and hands this activity to
 * outside listeners for its list, text field and icons. postRequest sends JSON on an OkHttp
 * background thread, stores the parsed reply in the response field and posts a message, so the
 * main-thread handler can fill the suggestion list when the reply's action is "show_suggestions".
 */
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
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.handlers.SizeSearchDismissListener;
import app.handlers.SizeItemClickListener;
import app.handlers.SizeSearchTextWatcher;
import app.handlers.SizeSearchBackListener;
import app.ui.SearchMicClickListener;
import app.handlers.SizesFragment;

import prefs.PrefsProvider;
import locale.LocaleHelper;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.belneno.R;
import search.SearchHistory;
import search.SearchResultAdapter;
import search.ListViewUtil;
import okhttp3.Call;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeChengeActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    /**
     * Last parsed server reply; it is written on OkHttp's callback thread before the message is
     * sent, and read afterwards by responseHandler on the main thread.
     */
    public JSONObject response;
    public String language;
    /**
     * Created in onCreate on the main looper, so replies from postRequest reach the UI thread
     * through it.
     */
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
    public JSONObject json = new JSONObject();
    /**
     * Content type for every request body built in postRequest, JSON encoded as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.Companion.get("application/json; charset=utf-8");
        public String titleUrl= "https://shop.example/ajax/android_show_suggestions/";
    public String text ;
    public String querySize;
    public String requestBody;
    /**
     * Builds a new client for each call, limited to the modern and compatible TLS specs, and
     * returns at once because the call is enqueued. The result only comes back through the
     * callback below.
     */
    public final void postRequest(String url, String json) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(
                new ConnectionSpec[]
                        {ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
        RequestBody body = RequestBody.Companion.create(json, this.jsonMediaType);
        String method = "POST";

        client.newCall(new Request.Builder().url(url).method(method, body).build()).enqueue(new Callback() {


            @Override
            public final void onFailure(Call call, IOException e) {
                // On a network failure nothing is posted to the handler, so the suggestion list
                // keeps whatever it showed before.
                call.cancel();

            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {

                    // If the body is not a JSON object, the JSONException is printed and no
                    // message is sent, which leaves the previous reply in place.
                    String responseToString =response.body().string();
                    SizeChengeActivity.this.response = new JSONObject(responseToString);
                    Message msg = new Message();
                    // The handler ignores msg.obj and reads only the response field.
                    msg.obj = "aa";

                    SizeChengeActivity.this.responseHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * All four operations run in one transaction: the fragment goes into R.id.frameLayout, is
     * detached and attached, and is then replaced again. commit schedules the transaction rather
     * than running it immediately. Both callers store the query in preferences before calling
     * this.
     */
    public final void replaceFragment(SizesFragment fragment){

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragObj = fragmentManager.beginTransaction();
        fragObj.replace(R.id.frameLayout, fragment);
        fragObj.detach(fragment);
        fragObj.attach(fragment);
        fragObj.replace(R.id.frameLayout, fragment);

        fragObj.commit();
    }

    @Override
    public final void attachBaseContext(Context base) {

        // This runs before onCreate, so the language read here, defaulting to "en", is already set
        // when onCreate applies it again.
        preferences = PrefsProvider.get(base);
        language = preferences.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_chenge);
        overridePendingTransition(R.anim.right_in, R.anim.stay);

        // Copies the locale context's configuration onto this activity's resources, so the title
        // string set below uses the saved language.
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
        preferences = PrefsProvider.get(this);

        responseHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public final boolean handleMessage(Message msg) {
                // If the reply has no "action" key, action stays null and the equals check below
                // fails, so the message is ignored.
                String action = null;
                try {
                    action = response.getString("action");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: a reply of
                // {"action":"show_suggestions","suggestions":[{"suggest":"42"}]} yields the list
                // ["42"]. Any entry without "suggest" is skipped after its stack trace is printed.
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
                    // Shows the results list and replaces the adapter's items with the new
                    // suggestions.
                    resultsList.setVisibility(View.VISIBLE);
                    suggestionAdapter.setItems(suggestions);
                }
                return true;
            }
        });



        // A missing or empty extra skips both the save and the fragment, so the frame stays empty
        // until a search is submitted.
        if(querySize!=null&&!querySize.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("query_size", querySize);
            editor.apply();
             replaceFragment(new SizesFragment());
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu for later use. The cart item is inflated with the shared admin menu but
        // hidden on this screen.
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);
        this.searchitem = menu.findItem(R.id.action_search_vetr);
        this.shopingcart = menu.findItem(R.id.action_cart);
        this.shopingcart.setVisible(false);
        return true;
    }
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action is handled. Returning false for other actions lets the
        // text field apply its default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            searchDialog.dismiss();
            // The typed text becomes the new query and is saved under the same key the intent path
            // uses.
            querySize = searchEdit.getText().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("query_size", querySize);
            editor.apply();
            replaceFragment(new SizesFragment());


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
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 100 returns RESULT_OK, the first entry of the recognizer's result list is
        // placed in the search field. Results for any other request are passed straight to super.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            searchEdit.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen with the slide-out animation. No return follows, so the item
        // still reaches super below.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        // Builds a fresh search dialog each time the item is chosen, reassigning searchEdit,
        // resultsList and suggestionAdapter, which the handler and editor callback then use.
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
            ListViewUtil.setup(resultsList);
            // The hint is a fixed English string rather than a resource, so it does not follow the
            // saved language.
            searchEdit.setHint("Search ...");
            // Registers this activity so that onEditorAction receives the keyboard's search
            // action.
            searchEdit.setOnEditorActionListener(this);
            this.searchDialog = new Dialog(this, R.style.MaterialSearch);
            this.searchDialog.setContentView(toolbarHistory);
            this.searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.searchDialog.getWindow().setGravity(Gravity.BOTTOM);
            this.searchDialog.show();
            // The dialog fills the window and sits at the bottom. The keyboard is forced visible,
            // and FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind
            // it.
            this.searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            this.searchDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // A null or empty history is replaced with a new empty list, so the adapter always
            // gets a non-null list.
            if(arrayList == null || arrayList.size() <= 0)  {
                arrayList = new ArrayList();
            }
            this.suggestionAdapter = new SearchResultAdapter(this, (ArrayList) arrayList);
            resultsList.setVisibility(View.VISIBLE);
            resultsList.setAdapter(this.suggestionAdapter);
            // Each listener is given this activity, through which it can reach the dialog, the
            // field and the adapter stored in the public fields.
            parentToolbar.setOnClickListener(new SizeSearchDismissListener(this));
            resultsList.setOnItemClickListener(new SizeItemClickListener(this));
            searchEdit.addTextChangedListener(new SizeSearchTextWatcher(this));
            backIcon.setOnClickListener(new SizeSearchBackListener(this));
            clearIcon.setOnClickListener(new SearchMicClickListener(this));
        }
        // Super decides the return value for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
