/*
 * Runs the store's main screen: four tab fragments swapped by hide and show under a bottom
 * navigation bar, a toolbar with a cart badge and a search dialog, and the network calls that sign
 * the user in and save profile and address data. onCreate loads the stored session from
 * preferences, builds the tabs and, when both an email and a password are stored, posts a login.
 * postRequest parses each reply into loginResponse on an OkHttp thread and hands it to the
 * main-thread handler, which passes it to ResponseHandler; parseLoginResponse turns the "login"
 * array into fields and preferences or clears the session. A broadcast receiver on the action
 * "belneno.MainActivity" lets other screens update badges, switch tabs or trigger saves, and
 * notification extras in the start or new intent pick a tab or open a product list.
 * currentFragment has to name the visible tab at all times, because every switch hides it before
 * showing the next one.
 */
package org.belneno;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import searchlisteners.SearchItemClick;
import searchlisteners.SearchTextWatcher;

import app.ui.FavoritesFragment;
import app.ui.HomeFragment;
import app.ui.SettingsFragment;
import app.notifications.NotificationsFragment;

import com.github.javiersantos.appupdater.AppUpdater;

import app.handlers.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import locale.LocaleHelper;

import org.belneno.HomeFragments.BagActivity;
import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;

import search.ListViewUtil;
import search.SearchHistory;
import search.SearchResultAdapter;

import menu.MenuEntry;

/**
 * Implements OnEditorActionListener so the search field in the dialog built by
 * onOptionsItemSelected reports its keyboard search action to onEditorAction.
 */
public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    /**
     * Static and set again in each onCreate, so it holds the manager of the most recently created
     * MainActivity.
     */
    public static FragmentManager fragmentManager;
    /**
     * Content type for every request body built in postRequest.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public String gold;
    public String selfAdmin;
    /**
     * Last JSON body built from requestData, shared by the login, address and profile requests.
     */
    public String requestJson;
    public String email;
    public String password;
    /**
     * Last reply parsed by postRequest, whichever URL it came from; parseLoginResponse reads its
     * "login" array and throws JSONException when that key is absent.
     */
    public JSONObject loginResponse;
    public EditText searchEdit;
    public ListView searchList;
    public SearchResultAdapter searchAdapter;
    public ArrayList<String> searchHistory;
    public Dialog searchDialog;
    public String notifCategoryId;
    public String notifCategoryName;
    public String exchangeRate;
    public String adminPermission;
    public String scetaPermission;
    public String optovikiPermission;
    public String postavPermission;
    public String addPermission;
    public String payPermission;
    public String pswPermission;
    public String reportPermission;
    public String reportProfitPermission;
    public String reportExpensePermission;
    public String reportWorkPermission;
    public String reportDividendPermission;
    public BroadcastReceiver broadcastReceiver;
    public SharedPreferences prefs;
    public Handler handler;
    public MenuItem searchMenuItem;
    public JSONArray itemsArray;
    public MenuItem cartMenuItem;
    public JSONArray savedArray;
    public Intent intent;
    public BottomNavigationView bottomNav;
    public TextView cartBadge;
    public Toolbar toolbar;
    /**
     * Numeric form of cartCountText that drives updateCartBadge.
     */
    public int cartCount;
    /**
     * Read from self_roznica at start; decides how parseLoginResponse rewrites self_svoy when the
     * server sends 3.
     */
    public Boolean selfRetail;
    public String notifActivity;
    public Boolean notifBadge;
    public ListeningScheduledExecutorService executor;
    public BadgeDrawable badgeDrawable;
    public JSONArray loginArray;
    public Integer unreadCount;
    public MyApplication app;
    public String language;
    public String ownFlag;
    public String selfOwnFlag;
    public String filialId;
    public String fullName;
    public Menu optionsMenu;
    public String tokenJson;
    public String fbToken;
    public String startExtra;
    public String userId;
    public String cartCountText;
    /**
     * Endpoints used with postRequest; every reply, whatever the endpoint, ends up in
     * loginResponse and goes through the handler.
     */
    public String loginUrl = "https://store.example/ajax/android_login/";
    public String suggestionsUrl = "https://store.example/ajax/android_show_suggestions/";
    public String saveProfileUrl = "https://store.example/ajax/android_save_selfdata/";
    public String saveAddressUrl = "https://store.example/ajax/dragon_save_myAddress/";
    public String tokenRefreshUrl = "https://store.example/ajax/android_TokenRefresh/";
    /**
     * One JSON object reused by every request: put overwrites keys of the same name but removes
     * nothing. For example, after the auto-login in onCreate, the token-refresh body still carries
     * the password and mylng keys.
     */
    public JSONObject requestData = new JSONObject();
    /**
     * Filled in onCreate: settings first, then either sign-in or exit, depending on the stored
     * user id.
     */
    public ArrayList<MenuEntry> menuItems = new ArrayList<>();
    /**
     * Created eagerly; on a recreated activity, onCreate replaces these with the instances the
     * fragment manager restored.
     */
    public HomeFragment homeFragment = new HomeFragment();
    public FavoritesFragment favoritesFragment = new FavoritesFragment();
    public NotificationsFragment notificationsFragment = new NotificationsFragment();
    public SettingsFragment settingsFragment = new SettingsFragment();
    /**
     * The tab now shown. Every tab switch hides this one first, so it must stay in step with what
     * is visible.
     */
    public Fragment currentFragment = homeFragment;
    /**
     * Maps the bottom bar selection to a tab; any id other than home, notification or settings
     * selects favorites.
     */
    public final NavigationBarView.OnItemSelectedListener navListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            Fragment selected;
            if (itemId == R.id.navigation_home) {
                selected = homeFragment;
            } else if (itemId == R.id.navigation_notification) {
                selected = notificationsFragment;
            } else if (itemId == R.id.navigation_settings) {
                selected = settingsFragment;
            } else {
                selected = favoritesFragment;
            }
            // setCustomAnimations applies only to operations added after it, so the fade plays on
            // show and not on hide.
            fragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                    .show(selected)
                    .commit();
            currentFragment = selected;
            // Returning true lets the bar mark the tapped item as selected.
            return true;
        }
    };

    /** Reads the "login" array of the last server response and stores the user data. */
    public final void parseLoginResponse() throws JSONException {
        // Keeps the array in loginArray and its text for the empty-object check below.
        String loginText = (loginArray = loginResponse.getJSONArray("login")).toString();
        // && binds tighter than ||, so this reads as (empty array and a stored email) or an array
        // holding one empty object, [{}]. Both clear the stored session. The empty-object case has
        // to be caught here because the getString calls below would throw on its missing keys.
        if (loginArray.length() == 0 && !email.isEmpty() || loginText.equals("[{}]")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("email");
            editor.remove("password");
            editor.remove("userid");
            editor.remove("cart_cnt");
            editor.remove("cart_sum");
            editor.remove("svoy");
            editor.remove("selfAdmin");
            editor.remove("gold");
            editor.remove("fullname");
            editor.remove("jwt");
            editor.remove("chkAdmin");
            editor.remove("chkSceta");
            editor.remove("chkOptoviki");
            editor.remove("chkOpt_postav");
            editor.remove("chkOpt_add");
            editor.remove("chkOpt_pay");
            editor.remove("chkOpt_psw");
            editor.remove("chkReport");
            editor.remove("chkReport_prib");
            editor.remove("chkReport_rash");
            editor.remove("chkReport_rabot");
            editor.remove("chkReport_divid");
            editor.apply();
            // Fields go back to the signed-out defaults that onCreate uses when nothing is stored.
            email = "";
            password = "";
            userId = "0";
            cartCountText = "0";
            selfAdmin = "0";
            gold = "0";
            return;
        }
        // An empty array with no stored email lands here and gets the same session reset as above.
        if (loginArray.length() == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("email");
            editor.remove("password");
            editor.remove("userid");
            editor.remove("cart_cnt");
            editor.remove("cart_sum");
            editor.remove("svoy");
            editor.remove("selfAdmin");
            editor.remove("gold");
            editor.remove("fullname");
            editor.remove("jwt");
            editor.remove("chkAdmin");
            editor.remove("chkSceta");
            editor.remove("chkOptoviki");
            editor.remove("chkOpt_postav");
            editor.remove("chkOpt_add");
            editor.remove("chkOpt_pay");
            editor.remove("chkOpt_psw");
            editor.remove("chkReport");
            editor.remove("chkReport_prib");
            editor.remove("chkReport_rash");
            editor.remove("chkReport_rabot");
            editor.remove("chkReport_divid");
            editor.apply();
            email = "";
            password = "";
            userId = "0";
            cartCountText = "0";
            selfAdmin = "0";
            gold = "0";
            return;
        }
        // Only the first object is read. getString throws JSONException for any missing key, so a
        // partial reply changes the fields assigned before the failure while nothing from it
        // reaches preferences, since apply comes later.
        JSONObject jsonObject = loginArray.getJSONObject(0);
        userId = jsonObject.getString("userid");
        cartCountText = jsonObject.getString("cart_cnt");
        ownFlag = jsonObject.getString("svoy");
        selfOwnFlag = jsonObject.getString("self_svoy");
        filialId = jsonObject.getString("filial_id");
        selfAdmin = jsonObject.getString("adm");
        gold = jsonObject.getString("gold");
        fullName = jsonObject.getString("fullname");
        exchangeRate = jsonObject.getString("kurs");
        adminPermission = jsonObject.getString("chkAdmin");
        scetaPermission = jsonObject.getString("chkSceta");
        optovikiPermission = jsonObject.getString("chkOptoviki");
        postavPermission = jsonObject.getString("chkOpt_postav");
        addPermission = jsonObject.getString("chkOpt_add");
        payPermission = jsonObject.getString("chkOpt_pay");
        pswPermission = jsonObject.getString("chkOpt_psw");
        reportPermission = jsonObject.getString("chkReport");
        reportProfitPermission = jsonObject.getString("chkReport_prib");
        reportExpensePermission = jsonObject.getString("chkReport_rash");
        reportWorkPermission = jsonObject.getString("chkReport_rabot");
        reportDividendPermission = jsonObject.getString("chkReport_divid");
        jsonObject.getJSONArray("admins");
        if (fullName.equals("")) {
            fullName = email;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid", userId);
        editor.putString("cart_cnt", cartCountText);
        editor.putString("svoy", ownFlag);
        editor.putString("self_svoy", selfOwnFlag);
        editor.putString("filial_id", filialId);
        editor.putString("selfAdmin", selfAdmin);
        editor.putString("gold", gold);
        editor.putString("fullname", fullName);
        // The jwt goes straight into preferences and has no field.
        editor.putString("jwt", jsonObject.getString("jwt"));
        // If svoy is 2, self_roznica becomes true and self_svoy is kept as sent. Otherwise, a
        // self_svoy of 3 is rewritten to 2 or 1 from selfRetail and self_roznica is left as
        // stored; a self_svoy of 2 sets it true; anything else sets it false. Example: svoy 1,
        // self_svoy 3 and selfRetail false store self_svoy 1.
        if (ownFlag.equals("2")) {
            editor.putBoolean("self_roznica", true);
        } else if (selfOwnFlag.equals("3")) {
            if (selfRetail) {
                editor.putString("self_svoy", "2");
            } else {
                editor.putString("self_svoy", "1");
            }
        } else if (selfOwnFlag.equals("2")) {
            editor.putBoolean("self_roznica", true);
        } else {
            editor.putBoolean("self_roznica", false);
        }
        editor.putString("chkAdmin", adminPermission);
        editor.putString("chkSceta", scetaPermission);
        editor.putString("chkOptoviki", optovikiPermission);
        editor.putString("chkOpt_postav", postavPermission);
        editor.putString("chkOpt_add", addPermission);
        editor.putString("chkOpt_pay", payPermission);
        editor.putString("chkOpt_psw", pswPermission);
        editor.putString("chkReport", reportPermission);
        editor.putString("chkReport_prib", reportProfitPermission);
        editor.putString("chkReport_rash", reportExpensePermission);
        editor.putString("chkReport_rabot", reportWorkPermission);
        editor.putString("chkReport_divid", reportDividendPermission);
        editor.putString("kurs", exchangeRate);
        editor.apply();
        // The server's copy of the push token, compared with the one kept under fb in the
        // preferences file named _, whose default is empty.
        String serverToken = jsonObject.getString("token");
        String storedToken = getSharedPreferences("_", MODE_PRIVATE).getString("fb", "empty");
        fbToken = storedToken;
        // Send the local push token to the server when it differs from the stored one
        if (storedToken != null && !storedToken.isEmpty() && !fbToken.equals("empty") && !serverToken.equals(fbToken)) {
            try {
                requestData.put("email", email);
                requestData.put("token", fbToken);
                tokenJson = requestData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The refresh reply also comes back through loginResponse and the handler, like
                // any other.
                postRequest(tokenRefreshUrl, tokenJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Posts the JSON to the url; the parsed answer is handed to the handler. */
    public final void postRequest(String url, String json) throws IOException {
        // A new client is built per call; listing both TLS specs lets the connection fall back to
        // the broader compatible set when the modern one fails to negotiate.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .build();
        RequestBody body = RequestBody.create(json, jsonMediaType);
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so the reply
        // is passed to the main-looper handler instead of touching views here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // The HTTP status is not checked: any body that parses as JSON is treated as a
                    // reply. A body that does not parse is only logged, and no message reaches the
                    // handler.
                    String responseText = Objects.requireNonNull(response.body()).string();
                    // Written on the worker thread, then read on the main thread once the handler
                    // processes the message.
                    MainActivity.this.loginResponse = new JSONObject(responseText);
                    Message message = new Message();
                    message.obj = "aa";
                    MainActivity.this.handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFailure(Call call, IOException e) {
                // On failure nothing is sent to the handler, so the screen that asked gets no
                // reply at all.
                e.printStackTrace();
                Log.e("intercept", "Request is not successful");
            }
        });
    }

    /**
     * Does nothing until onCreateOptionsMenu has found cartBadge. A count of zero hides the badge;
     * any other count is capped, so 150 shows 99 and 7 shows 7. Visibility is set only when it
     * actually changes.
     */
    public final void updateCartBadge() {
        if (cartBadge != null) {
            if (cartCount == 0) {
                if (cartBadge.getVisibility() != View.GONE) {
                    this.cartBadge.setVisibility(View.GONE);
                }
            } else {
                cartBadge.setText(String.valueOf(Math.min(cartCount, 99)));
                if (this.cartBadge.getVisibility() != View.VISIBLE) {
                    this.cartBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Runs before onCreate, so prefs and language are filled here from PrefsProvider before
        // the base context is wrapped by LocaleHelper.
        language = (prefs = PrefsProvider.get(context)).getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.wrap(context));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code the mic button in the search dialog uses. The first recognition
        // result fills the search field, which fires its text watcher just as typing would.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String spokenText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            searchEdit.setText(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A one-thread scheduler, made by Guava into a daemon-thread executor that is shut down
        // when the JVM exits, then decorated to return ListenableFutures.
        ScheduledExecutorService service = MoreExecutors.getExitingScheduledExecutorService(new ScheduledThreadPoolExecutor(1));
        executor = MoreExecutors.listeningDecorator(service);
        // prefs first comes from the application object, then is replaced by PrefsProvider a few
        // lines below.
        prefs = (app = (MyApplication) getApplication()).prefs;
        // Starts the update library's check for this activity.
        new AppUpdater(this).setButtonDoNotShowAgain((String) null).start();
        setContentView(R.layout.activity_main);
        Intent startIntent = intent = getIntent();
        // startExtra defaults to empty so the equals checks in onCreateOptionsMenu and onResume
        // never meet null.
        startExtra = "";
        // myExtra is read only when the intent has extras; otherwise the empty default stays.
        if (startIntent.getExtras() != null && intent.getStringExtra("myExtra") != null) {
            startExtra = intent.getStringExtra("myExtra");
        }
        email = (prefs = PrefsProvider.get(this)).getString("email", "");
        password = prefs.getString("password", "");
        prefs.getString("sex", "1");
        userId = prefs.getString("userid", "0");
        prefs.getString("chat_room_id", "0");
        cartCountText = prefs.getString("cart_cnt", "0");
        selfAdmin = prefs.getString("selfAdmin", "0");
        gold = prefs.getString("gold", "0");
        prefs.getString("filial_title", "Guangzhou");
        // Throws NumberFormatException if the stored count is not an integer; the default 0
        // parses.
        cartCount = Integer.parseInt(cartCountText);
        selfRetail = prefs.getBoolean("self_roznica", false);
        language = prefs.getString("mylng", "en");
        notifBadge = prefs.getBoolean("notifiBadge", false);
        // Notification extras, any of which may be null; notifActivity picks the routing further
        // down.
        this.notifActivity = (intent = getIntent()).getStringExtra("notif_activity");
        notifCategoryId = intent.getStringExtra("notif_category_id");
        notifCategoryName = intent.getStringExtra("notif_category_name");
        // From here on, any reader of MainActivity.fragmentManager sees this activity's manager.
        MainActivity.fragmentManager = getSupportFragmentManager();
        (toolbar = findViewById(R.id.toolbar)).setTitleTextColor(getColor(R.color.red_900));
        setSupportActionBar(toolbar);
        getWindow().setEnterTransition(null);
        getWindow().setExitTransition(null);
        (bottomNav = findViewById(R.id.bn)).setOnItemSelectedListener(navListener);
        // Unread badge on the third bottom navigation item, hidden until there is something to show
        int itemId = bottomNav.getMenu().getItem(2).getItemId();
        badgeDrawable = bottomNav.getOrCreateBadge(itemId);
        badgeDrawable.setVisible(false);
        // Network replies arrive on OkHttp threads; this handler moves each one to the main thread
        // and builds a new ResponseHandler for it.
        handler = new Handler(Looper.getMainLooper(), message -> {
            // every answer (login, token, address, profile, suggestions) goes to the shared response switch
            new ResponseHandler(5, MainActivity.this).handleMessage(message);
            return true;
        });
        this.menuItems.add(new MenuEntry(getString(R.string.str_settings),
                R.drawable.ic_settings_black_24dp, "4"));
        // A user id of 0 means no stored user, so the second entry offers sign-in instead of exit.
        if (userId.equals("0")) {
            this.menuItems.add(new MenuEntry(getString(R.string.str_signin),
                    R.drawable.ic_signin, "6"));
        } else {
            this.menuItems.add(new MenuEntry(getString(R.string.str_exit),
                    R.drawable.ic_logout, "5"));
        }
        // Sign-in with stored credentials. Its reply reaches ResponseHandler through the handler,
        // so until then the fields read above keep their stored values.
        if (!email.isEmpty() && !password.isEmpty()) {
            try {
                requestData.put("email", email);
                requestData.put("password", password);
                requestData.put("mylng", language);
                requestJson = requestData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postRequest(loginUrl, requestJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Acts only on intents carrying an action extra; any other intent is ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            @SuppressLint({"RestrictedApi", "NotifyDataSetChanged"})
            public final void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    SharedPreferences.Editor editor = prefs.edit();
                    // Every case returns except messages, which breaks out to the tab switch
                    // placed after the switch statement.
                    switch (action) {
                        case "showBadge":
                            badgeDrawable.setVisible(true);
                            return;
                        case "messages":
                            break;
                        case "getMain":
                            // commitAllowingStateLoss lets the switch run even after the activity
                            // state has been saved, where commit would throw.
                            fragmentManager.beginTransaction()
                                    .hide(currentFragment)
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                                    .show(homeFragment)
                                    .commitAllowingStateLoss();
                            currentFragment = homeFragment;
                            bottomNav.getMenu().findItem(R.id.navigation_home).setChecked(true);
                            Objects.requireNonNull(getSupportActionBar()).setTitle("STOREFRONT");
                            searchMenuItem.setVisible(true);
                            return;
                        // Subtracts this room's count from the total. Example: AllNotifCnt 7 and
                        // chat_cnt_<room> 3 store 4 and show the badge; a result of 0 or below
                        // hides the badge and stores notifiBadge false.
                        case "resetChatRoom": {
                            String chatRoomId = intent.getStringExtra("chat_room_id");
                            int count = prefs.getInt("AllNotifCnt", 0)
                                    - prefs.getInt("chat_cnt_" + chatRoomId, 0);
                            editor.putBoolean("notifiBadge", count > 0);
                            editor.putInt("AllNotifCnt", count);
                            editor.apply();
                            badgeDrawable.setVisible(count > 0);
                            return;
                        }
                        case "XMPP_Message":
                            notifBadge = prefs.getBoolean("notifiBadge", false);
                            badgeDrawable.setVisible(notifBadge);
                            return;
                        // A count of zero hides the badge; any other count shows it with that
                        // number.
                        case "totalUnreadCount":
                            unreadCount = intent.getIntExtra("UnreadCount", 0);
                            if (unreadCount.intValue() == 0) {
                                badgeDrawable.setVisible(false);
                            } else {
                                badgeDrawable.setVisible(true);
                            }
                            badgeDrawable.setNumber(unreadCount);
                            return;
                        // Re-reads prefs and the user id, then sends the address fields stored
                        // under the my_ keys; the reply comes back through loginResponse.
                        case "SaveAddress":
                            prefs = PrefsProvider.get(MainActivity.this);
                            userId = prefs.getString("userid", "0");
                            try {
                                requestData.put("userid", userId);
                                requestData.put("my_kargo", prefs.getString("my_kargo", ""));
                                requestData.put("my_kargoPhone", prefs.getString("my_kargoPhone", ""));
                                requestData.put("my_persCode", prefs.getString("my_persCode", ""));
                                requestData.put("my_country_id", prefs.getString("my_country_id", "0"));
                                requestData.put("my_region_id", prefs.getString("my_region_id", "0"));
                                requestData.put("my_city_id", prefs.getString("my_city_id", "0"));
                                requestData.put("my_userName", prefs.getString("my_userName", ""));
                                requestData.put("my_userLastName", prefs.getString("my_userLastName", "0"));
                                requestData.put("user_phone", prefs.getString("my_phone", ""));
                                requestJson = requestData.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                postRequest(saveAddressUrl, requestJson);
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        // cartCnt must be a numeric string: a missing extra or any other text
                        // makes parseInt throw inside onReceive.
                        case "BagCnt":
                            cartCountText = intent.getStringExtra("cartCnt");
                            cartCount = Integer.parseInt(cartCountText);
                            updateCartBadge();
                            return;
                        // Handled exactly like BagCnt.
                        case "Logined":
                            cartCountText = intent.getStringExtra("cartCnt");
                            cartCount = Integer.parseInt(cartCountText);
                            updateCartBadge();
                            return;
                        // Stores the edited fields locally first, then posts them together with
                        // the current userId.
                        case "SaveProfile":
                            editor.putString("my_userName", intent.getStringExtra("my_userName"));
                            editor.putString("my_userLastName", intent.getStringExtra("my_userLastName"));
                            editor.putString("my_email", intent.getStringExtra("my_email"));
                            editor.putString("my_phone", intent.getStringExtra("my_phone"));
                            editor.apply();
                            try {
                                requestData.put("userid", userId);
                                requestData.put("f_name", intent.getStringExtra("my_userName"));
                                requestData.put("l_name", intent.getStringExtra("my_userLastName"));
                                requestData.put("email", intent.getStringExtra("my_email"));
                                requestData.put("phone", intent.getStringExtra("my_phone"));
                                requestJson = requestData.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                postRequest(saveProfileUrl, requestJson);
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        // Unknown actions, including the OpenOrders broadcast sent from onResume,
                        // do nothing here.
                        default:
                            return;
                    }
                    // "messages": switch to the notifications screen
                    fragmentManager.beginTransaction()
                            .hide(currentFragment)
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                            .show(notificationsFragment)
                            .commit();
                    currentFragment = notificationsFragment;
                    Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_notifications));
                    searchMenuItem.setVisible(false);
                }
            }
        };
        // A fresh start adds all four tabs to the same container with only home shown. Later
        // switches just hide and show, so each tab keeps its views and state.
        if (bundle == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.frameLayout, homeFragment)
                    .commit();
            fragmentManager.beginTransaction()
                    .add(R.id.frameLayout, favoritesFragment)
                    .hide(favoritesFragment)
                    .commit();
            fragmentManager.beginTransaction()
                    .add(R.id.frameLayout, settingsFragment)
                    .hide(settingsFragment)
                    .commit();
            fragmentManager.beginTransaction()
                    .add(R.id.frameLayout, notificationsFragment)
                    .hide(notificationsFragment)
                    .commit();
        } else {
            // the fragment manager has brought the tabs back: the fields name those, and the shown one is current
            for (Fragment tab : fragmentManager.getFragments()) {
                if (tab instanceof HomeFragment) homeFragment = (HomeFragment) tab;
                else if (tab instanceof FavoritesFragment) favoritesFragment = (FavoritesFragment) tab;
                else if (tab instanceof SettingsFragment) settingsFragment = (SettingsFragment) tab;
                else if (tab instanceof NotificationsFragment) notificationsFragment = (NotificationsFragment) tab;
                else continue;
                // The restored tab that is not hidden becomes currentFragment, which keeps the
                // hide-and-show switches in step.
                if (!tab.isHidden()) currentFragment = tab;
            }
        }
        // Notification routing: the product-list cases open ProductsActivity with a from_btn value
        // or a category, while messages and all_orders switch tabs here.
        if (notifActivity != null) {
            switch (notifActivity) {
                case "all_new":
                    (intent = new Intent(this, ProductsActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from_btn", "all_new");
                    intent.putExtra("myTitle", getString(R.string.str_newitems));
                    startActivity(intent);
                    break;
                case "messages":
                    fragmentManager.beginTransaction()
                            .hide(currentFragment)
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                            .show(notificationsFragment)
                            .commit();
                    currentFragment = notificationsFragment;
                    bottomNav.getMenu().findItem(R.id.navigation_notification).setChecked(true);
                    Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_notifications));
                    break;
                case "all_recom":
                    (intent = new Intent(this, ProductsActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from_btn", "all_recom");
                    intent.putExtra("myTitle", getString(R.string.str_recomIzdel));
                    startActivity(intent);
                    break;
                case "all_sales":
                    (intent = new Intent(this, ProductsActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from_btn", "all_sales");
                    intent.putExtra("myTitle", getString(R.string.str_rasprodaja));
                    startActivity(intent);
                    break;
                case "all_orders":
                    fragmentManager.beginTransaction()
                            .hide(currentFragment)
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                            .show(settingsFragment)
                            .commitAllowingStateLoss();
                    currentFragment = settingsFragment;
                    bottomNav.getMenu().findItem(R.id.navigation_settings).setChecked(true);
                    Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_appsettings));
                    // OrdersActivity opens only for a signed-in user; otherwise only the settings
                    // tab is shown.
                    if (!userId.equals("0")) {
                        startActivity(intent = new Intent(this, OrdersActivity.class));
                    }
                    break;
                // The category id and name come from the start intent's extras read earlier in
                // onCreate.
                case "notif_category":
                    (intent = new Intent(this, ProductsActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("categoryId", notifCategoryId);
                    intent.putExtra("myTitle", notifCategoryName);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it; older versions require senders to hold MyApplication.BROADCAST_PERMISSION.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu optionsMenu) {
        this.optionsMenu = optionsMenu;
        getMenuInflater().inflate(R.menu.menu_admin_main, optionsMenu);
        searchMenuItem = optionsMenu.findItem(R.id.action_search_vetr);
        cartMenuItem = optionsMenu.findItem(R.id.action_cart);
        // A start with myExtra getOrders hides the search item.
        if (startExtra.equals("getOrders")) {
            searchMenuItem.setVisible(false);
        }
        View actionView = cartMenuItem.getActionView();
        // The cart item uses a custom action view, so its badge is looked up there and a click on
        // the view is routed to onOptionsItemSelected by hand.
        cartBadge = actionView.findViewById(R.id.cart_badge);
        updateCartBadge();
        actionView.setOnClickListener(v -> onOptionsItemSelected(cartMenuItem));
        return true;
    }

    @Override
    public final void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered; the catch lets
        // destruction carry on.
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false leaves other actions to
        // their default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchDialog.dismiss();
            String query = searchEdit.getText().toString();
            Intent intent = new Intent(this, ProductsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // srch_frm marks the source in from_btn, and the typed text becomes the list title.
            intent.putExtra("from_btn", "srch_frm");
            intent.putExtra("myTitle", query);
            startActivity(intent);
            View tokenView = new View(this);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("TAG", "Okay: " + intent.getBooleanExtra("is okay", false));
        this.notifActivity = intent.getStringExtra("notif_activity");
        intent.getStringExtra("notif_category_id");
        notifCategoryName = intent.getStringExtra("notif_category_name");
        if (notifActivity != null) {
            if (notifActivity.equals("messages")) {
                fragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                        .show(notificationsFragment)
                        .commit();
                currentFragment = notificationsFragment;
                bottomNav.getMenu().findItem(R.id.navigation_notification).setChecked(true);
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_notifications));
                searchMenuItem.setVisible(false);
            } else if (this.notifActivity.equals("all_orders")) {
                fragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                        .show(settingsFragment)
                        .commit();
                currentFragment = settingsFragment;
                bottomNav.getMenu().findItem(R.id.navigation_settings).setChecked(true);
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_appsettings));
                searchMenuItem.setVisible(false);
                if (!userId.equals("0")) {
                    startActivity(new Intent(this, OrdersActivity.class));
                }
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The cart item opens BagActivity and the search item builds a new full-screen dialog each
        // time; in both cases the item is still passed on to super.
        int itemId = item.getItemId();
        if (itemId != R.id.action_cart) {
            if (itemId == R.id.action_search_vetr) {
                // Saved history fills the list before anything is typed; a null or empty history
                // gives an empty adapter.
                ArrayList list = SearchHistory.load(this);
                View view = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
                LinearLayout parentLayout = view.findViewById(R.id.parent_toolbar_search);
                ImageView backButton = view.findViewById(R.id.img_tool_back);
                searchEdit = view.findViewById(R.id.edt_tool_search);
                ImageView micButton = view.findViewById(R.id.img_tool_mic);
                ListViewUtil.setup(searchList = view.findViewById(R.id.list_search));
                searchEdit.setHint("Search ...");
                searchEdit.setOnEditorActionListener(this);
                (searchDialog = new Dialog(this, R.style.MaterialSearch)).setContentView(view);
                searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                searchDialog.getWindow().setGravity(Gravity.BOTTOM);
                searchDialog.show();
                searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window go to the windows
                // behind it.
                searchDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                ArrayList suggestions = list == null || list.size() <= 0 ? new ArrayList<>() : list;
                searchAdapter = new SearchResultAdapter(this, suggestions);
                searchList.setVisibility(View.VISIBLE);
                searchList.setAdapter(searchAdapter);
                parentLayout.setOnClickListener(v -> searchDialog.dismiss());
                searchList.setOnItemClickListener(new SearchItemClick(this));
                searchEdit.addTextChangedListener(new SearchTextWatcher(this));
                backButton.setOnClickListener(v -> searchDialog.dismiss());
                // Voice input; the recognised text arrives in onActivityResult with request code 100
                micButton.setOnClickListener(v -> {
                    Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    startActivityForResult(speechIntent, 100);
                });
            }
        } else {
            startActivity(new Intent(this, BagActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // startExtra is used only once: it is cleared after the switch, so later resumes keep
        // whichever tab the user picked.
        if (startExtra.equals("getOrders")) {
            fragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                    .show(settingsFragment)
                    .commitAllowingStateLoss();
            currentFragment = settingsFragment;
            bottomNav.getMenu().findItem(R.id.navigation_settings).setChecked(true);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_appsettings));
            startExtra = "";
            // Broadcast of OpenOrders on the same action. This activity's receiver falls through
            // to its default case, so only other receivers can act on it.
            Intent intent = new Intent("belneno.MainActivity");
            intent.putExtra("action", "OpenOrders");
            getApplicationContext().sendBroadcast(intent);
        } else if (startExtra.equals("getMain")) {
            fragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0)
                    .show(homeFragment)
                    .commitAllowingStateLoss();
            currentFragment = homeFragment;
            bottomNav.getMenu().findItem(R.id.navigation_home).setChecked(true);
            Objects.requireNonNull(getSupportActionBar()).setTitle("STOREFRONT");
            startExtra = "";
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {}
}
