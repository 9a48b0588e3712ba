/*
 * Shows a paged grid of products for the category, brand or search query passed in the intent,
 * with a filter drawer, a three-option sort menu, a search dialog with suggestions, and a cart
 * badge. sendRequest posts a JSON body on an OkHttp background thread and hands the parsed reply
 * to the main-thread handler built in onCreate. The handler switches on the reply's "action" field
 * and fills the filter groups, the suggestion list or the products list. Each product request is
 * built from the same fields: the selected filter ids, the start position, the intent extras and
 * values read from shared preferences. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, keeps favourite marks and the cart count current.
 */
package org.belneno.HomeFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import okhttp3.ConnectionSpec;
import androidx.drawerlayout.widget.DrawerLayout;
import okhttp3.Request;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductExpandableAdapter;
import app.adapter.ProductGridAdapter;
import search.ListViewUtil;
import search.SearchHistory;
import search.SearchResultAdapter;
import app.ui.DialogDismissListener;
import app.ui.GroupExpandListener;
import app.ui.ProductsActivityCallback;
import app.ui.ProductsActivityListener;
import app.ui.ProductsChildClickListener;
import app.ui.ProductsEmptyListener;
import app.ui.ProductsLoadMoreListener;
import app.ui.ProductsRefreshListener;
import app.ui.SearchMicClickListener;
import app.ui.SearchTextWatcher;
import app.ui.SuggestionItemClickListener;
import app.model.FilterItem;
import app.model.Product;
import locale.LocaleHelper;
import prefs.PrefsProvider;
import app.view.LoadMoreView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import com.skydoves.powermenu.PowerMenu;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import okhttp3.Call;

import com.skydoves.powermenu.OnDismissedListener;

/**
 * Implements OnEditorActionListener so that the search dialog's text field can hand its keyboard
 * search action to onEditorAction below.
 */
public class ProductsActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    /**
     * Set once in onCreate from intent extras (myTitle, category_id, brand_id, from_btn) or from
     * shared preferences (userId, gender, filialId, cart_cnt, order, mylng). order holds the sort
     * menu position as a string, such as "0", "1" or "2", and is rewritten when another sort item
     * is picked.
     */
    public String myTitle, category_id, brand_id, from_btn, userId, gender, cart_cnt, order, mylng, filialId;
    public TextView sortText, ok_filter, clear_filter;

    /**
     * Every product page request in this class, whether first load, sort change, filter apply or
     * refresh, posts to showProductsUrl.
     */
    public String showProductsUrl = "https://shop.example/ajax/tel_show_products/";
    public String showFiltersUrl = "https://shop.example/ajax/dragon_show_filters/";
    public String showAddFavoriteUrl = "https://shop.example/ajax/add_favorite/";
    public String suggestionsUrl = "https://shop.example/ajax/android_show_suggestions/";

    public String request;
    /**
     * Rebuilt from scratch before each product request so that no key from an earlier request
     * carries over. request keeps its string form, which is the body that sendRequest posts.
     */
    public JSONObject jsonRequest = new JSONObject();

    public Handler handler;
    /**
     * Written by the network callback on OkHttp's thread. The handler does not read this field; it
     * works on the separate copy carried in each Message.
     */
    public JSONObject jsonResponse;

    // jsonArray holds the last received suggestions or products list
    public JSONArray jsonArray, jarrayCategories, jarrayBrands, jarraySizes;

    //list views are here
    public ProductExpandableAdapter categoryExpandableAdapter;

    /**
     * Expandable list in the filter drawer. Its adapter reads groupItem as the groups and hashMap
     * as each group's children.
     */
    public ExpandableListView myList;

    public ProductGridAdapter productGridAdapter;

    /**
     * Wrapper that provides pull-to-refresh and load-more; familiarRecyclerView is the inner list
     * it holds, fetched in onCreate to add the header view and item animator.
     */
    public FamiliarRefreshRecyclerView refreshRecyclerView;
    public FamiliarRecyclerView familiarRecyclerView;
    public MenuItem cartItem, searchItem;
    public Menu menu;

    public Dialog mDialog;
    public ListView mListView;
    public EditText edt_tool_search;
    public SearchResultAdapter mAdapter;
    /**
     * Replaced on every show_suggestions reply and passed to mAdapter.
     */
    public ArrayList<String> suggestionsList;
    public BroadcastReceiver receiver;

    //drawer layout definings
    public DrawerLayout drawer;

    /**
     * Filter ids sent as cat_id, brand_id and size_id. ok_filter wraps each checked id in commas,
     * so ids 12 and 30 give ",12,,30,". An empty string means no filter of that kind is applied.
     */
    public String selectedCategories = "";
    public String selectedBrands = "";
    public String selectedSizes = "";
    /**
     * Content type for every request body; the charset parameter tells the server the JSON is
     * UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Returns as soon as the call is queued, because enqueue runs the request on OkHttp's own
     * thread. A new client is built on every call and accepts both the modern and the compatible
     * TLS specs. handler must already be set when a reply comes back; onCreate assigns it before
     * its first call to this method.
     */
    public void sendRequest(String address, String requestBodyContent) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        client.newCall(new Request.Builder().url(address).post(RequestBody.create(requestBodyContent, JSON_MEDIA_TYPE)).build()).enqueue(new Callback()
        {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and can be called only once per
                    // response, so the text is kept in a local and parsed from there.
                    String responseText = response.body().string();

                    // The text is parsed twice, once into the field and once into the object
                    // posted to the handler. If the body is not JSON, the exception is printed and
                    // no message is sent, so nothing on screen changes for that reply.
                    jsonResponse = new JSONObject(responseText);

                    // handler was built on the main looper, so the message's work, which touches
                    // views and adapters, runs on the UI thread rather than on OkHttp's thread.
                    Message msg = new Message();
                    msg.obj = new JSONObject(responseText);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                // On a network failure no message is posted, so the grid, refresh spinner and
                // filter lists are left as they were.
                call.cancel();
            }
        });
    }

    public SharedPreferences prefs;
    /**
     * Set to 1 when the sort order changes, and set back to 0 after each show_products reply and
     * on swipe refresh.
     */
    public int loadMore;
    public Intent intent;

    public PowerMenu mPowerMenu;

    /**
     * Handles a pick in the sort menu. Positions follow the order in which items are added in
     * onCreate: 0 default, 1 price up, 2 price down. Re-picking the current item only updates the
     * label. Picking a new one saves it under "order" and reloads from the start. For example,
     * picking "price down" while orderIndex is 0 stores "2" and requests startPos 0.
     */
    public final OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            // The label and the highlight are updated before the comparison, so they follow the
            // pick even when no reload happens.
            sortText.setText(item.title);
            mPowerMenu.setSelectedPosition(position);

            if (orderIndex != position) {
                order = String.valueOf(position);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("order", order);
                editor.apply();

                orderIndex = position;
                // Clearing first makes startPos 0 and means the reply takes the first-page branch
                // of the handler, which refreshes the whole grid.
                products.clear();
                productGridAdapter.notifyDataSetChanged();
                // A previous reply may have turned load-more off after reaching the total, so it
                // is turned back on for the newly ordered list.
                refreshRecyclerView.setLoadMoreEnabled(true);
                int startPos = products.size();
                loadMore = 1;

                jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("cat_id", selectedCategories);
                    jsonRequest.put("brand_id", selectedBrands);
                    jsonRequest.put("size_id", selectedSizes);
                    jsonRequest.put("startPos", startPos);

                    //constant parameters
                    jsonRequest.put("categoryId", category_id);
                    jsonRequest.put("brandId", brand_id);
                    jsonRequest.put("sex", gender);
                    jsonRequest.put("from_btn", from_btn);
                    jsonRequest.put("order", order);
                    jsonRequest.put("myTitle", myTitle);
                    jsonRequest.put("userid", userId);
                    jsonRequest.put("svoy", d_svoy);
                    jsonRequest.put("filial_id", filialId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request = jsonRequest.toString();

                try {
                    sendRequest(showProductsUrl, request);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public final OnDismissedListener onMenuDismissListener = () -> { };

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity attaches, so that
        // resources, including the strings used for menu and filter titles, resolve through the
        // wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Maps each filter group to its children. The keys are the same FilterItem objects added to
     * groupItem, so groupItem.get(i) is the lookup key for group i.
     */
    public HashMap<FilterItem, List<FilterItem>> hashMap = new HashMap<>();

    /**
     * Integer copy of order, compared with the clicked menu position to decide whether a reload is
     * needed.
     */
    public int orderIndex = 0;

    /**
     * "2" when the self_roznica preference is true and "1" otherwise; it is sent as "svoy" in
     * every product request.
     */
    public String d_svoy;
    public int selectedPosition = -1;
    /**
     * Filter groups are appended in the order categories, brands, sizes. The clear and apply
     * buttons read indexes 0, 1 and 2, which assumes all three groups have arrived.
     */
    public ArrayList groupItem = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 100 and RESULT_OK is read as speech recognizer output. Its
        // first entry fills the search field, and setting the text triggers the field's text
        // watcher.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0).toString();
            edt_tool_search.setText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint({"HandlerLeak", "RestrictedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mail_products_activity);

        // Fade-in for this activity; the pair is matched by the fade-out set when home is pressed.
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // Window enter and exit transitions are turned off, so only the pending fade animations
        // play.
        getWindow().setEnterTransition(null);
        getWindow().setExitTransition(null);

        drawer = findViewById(R.id.product_drawer_layout);

        TextView icon_filter = findViewById(R.id.tvFilter);
        ok_filter = findViewById(R.id.btnDone);
        clear_filter = findViewById(R.id.btnClear);

        icon_filter.setOnClickListener(v -> drawer.openDrawer(Gravity.END));

        // Any of these extras may be absent and then reads as null. JSONObject.put with a null
        // value removes the key, so a missing extra is simply left out of the requests.
        intent = getIntent();
        category_id = intent.getStringExtra("categoryId");
        brand_id = intent.getStringExtra("brandId");
        myTitle = intent.getStringExtra("myTitle");
        from_btn = intent.getStringExtra("from_btn");

        setTitle(myTitle);

        prefs = PrefsProvider.get(this);
        // The instance from PrefsProvider.get is replaced straight away, so all reads and writes
        // below go to the application's shared preferences object.
        prefs = ((MyApplication) getApplication()).prefs;

        gender = prefs.getString("sex", "1");
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");

        cart_cnt = prefs.getString("cart_cnt", "0");
        // The stored svoy value is read here but not assigned; d_svoy is decided by the
        // self_roznica flag below.
        prefs.getString("svoy", "2");
        mylng = prefs.getString("mylng", "en");

        boolean selfRetail = prefs.getBoolean("self_roznica",false);
        if (selfRetail == true)
            d_svoy = "2";
        else
            d_svoy = "1";

        // parseInt throws NumberFormatException if the stored value is not a whole number; with
        // the defaults, "0" gives sort position 0 and an empty cart.
        order = prefs.getString("order", "0");
        orderIndex = Integer.parseInt(order);

        cartCount = Integer.parseInt(cart_cnt);

        // Unchecks every child in all three groups and redraws the drawer list.
        // selectedCategories, selectedBrands, selectedSizes and the grid stay as they were until
        // the apply button is pressed.
        clear_filter.setOnClickListener(v -> {
            if (groupItem.size() < 3) return; // the filters' answer has not come yet
            int childCount;
            childCount = hashMap.get(groupItem.get(0)).size();

            for (int i = 0; i < childCount; i++)
                hashMap.get(groupItem.get(0)).get(i).selected = false;

            categoryExpandableAdapter.notifyDataSetChanged();

            childCount = hashMap.get(groupItem.get(1)).size();

            for (int i = 0; i < childCount; i++)
                hashMap.get(groupItem.get(1)).get(i).selected = false;

            categoryExpandableAdapter.notifyDataSetChanged();

            childCount = hashMap.get(groupItem.get(2)).size();

            for (int i = 0; i < childCount; i++)
                hashMap.get(groupItem.get(2)).get(i).selected = false;

            categoryExpandableAdapter.notifyDataSetChanged();

        });

        // Applies the drawer's checkboxes. It rebuilds the three id strings, empties the grid,
        // closes the drawer and requests the filtered list. Unlike the other product requests, no
        // startPos key is put here.
        ok_filter.setOnClickListener(v -> {
            if (groupItem.size() < 3) return; // the filters' answer has not come yet

            List<FilterItem> list_categories = hashMap.get(groupItem.get(0));
            FilterItem item;

            int count = list_categories.size();

            // Reset before each loop so that the new selection replaces the old one instead of
            // being appended to it.
            selectedCategories = "";

            for (int i = 0; i < count; i++) {

                item = hashMap.get(groupItem.get(0)).get(i);

                // Example: with children 12 and 30 checked, the string goes "" then ",12," then
                // ",12,,30,".
                if (item.selected)
                    selectedCategories = selectedCategories.concat(",")
                            .concat(item.id).concat(",");
            }

            List<FilterItem> list_brands = hashMap.get(groupItem.get(1));
            count = list_brands.size();

            selectedBrands = "";

            for (int i = 0; i < count; i++) {

                item = hashMap.get(groupItem.get(1)).get(i);

                if (item.selected)
                    selectedBrands = selectedBrands.concat(",")
                            .concat(item.id).concat(",");
            }

            List<FilterItem> list_sizes = hashMap.get(groupItem.get(2));
            count = list_sizes.size();

            selectedSizes = "";

            for (int i = 0; i < count; i++) {

                item = hashMap.get(groupItem.get(2)).get(i);

                if (item.selected)
                    selectedSizes = selectedSizes.concat(",")
                            .concat(item.id).concat(",");
            }

            //start sending request
            products.clear();
            // Full refresh after clearing, so the adapter drops every old row before the filtered
            // reply arrives.
            productGridAdapter.notifyDataSetChanged();


            refreshRecyclerView.setLoadMoreEnabled(true);
            drawer.closeDrawers();


            jsonRequest = new JSONObject();
            try {
                jsonRequest.put("cat_id", selectedCategories);
                jsonRequest.put("brand_id", selectedBrands);
                jsonRequest.put("size_id", selectedSizes);

                //constant parameters
                jsonRequest.put("categoryId", category_id);
                jsonRequest.put("brandId", brand_id);
                jsonRequest.put("sex", gender);
                jsonRequest.put("from_btn", from_btn);
                jsonRequest.put("order", order);
                jsonRequest.put("myTitle", myTitle);
                jsonRequest.put("svoy", d_svoy);
                jsonRequest.put("userid", userId);
                jsonRequest.put("filial_id", filialId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            request = jsonRequest.toString();

            try {
                sendRequest(showProductsUrl, request);
            } catch (IOException e) {
                e.printStackTrace();
            }

        });

        // Builds the sort dropdown with three items; the first is marked selected. Their order
        // fixes the positions that the click listener stores as order.
        PowerMenu.Builder builder = new PowerMenu.Builder(this);

        PowerMenuItem defaultItem = new PowerMenuItem(getString(R.string.str_poumolcaniyu), true);
        builder.addItem(defaultItem);

        PowerMenuItem priceUpItem = new PowerMenuItem(getString(R.string.str_priceup), false);
        builder.addItem(priceUpItem);

        PowerMenuItem priceDownItem = new PowerMenuItem(getString(R.string.str_pricedown), false);
        builder.addItem(priceDownItem);

        // The menu closes itself after a pick; binding it to this activity's lifecycle lets the
        // library dismiss it when the activity is destroyed.
        builder.setAutoDismiss(true);
        builder.setLifecycleOwner(this);
        builder.setAnimation(com.skydoves.powermenu.MenuAnimation.SHOWUP_TOP_LEFT);
        builder.setCircularEffect(com.skydoves.powermenu.CircularEffect.BODY);
        builder.setMenuRadius(10.0F);
        builder.setMenuShadow(10.0F);
        builder.setTextColor(ContextCompat.getColor(this, R.color.grey_800));
        builder.setTextSize(12);
        builder.setTextGravity(Gravity.CENTER);
        builder.setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        builder.setSelectedTextColor(Color.WHITE);
        builder.setMenuColor(Color.WHITE);
        builder.setSelectedMenuColor(ContextCompat.getColor(this, R.color.primaryColor));
        builder.setOnMenuItemClickListener(onMenuItemClickListener);
        builder.setOnDismissListener(onMenuDismissListener);
        builder.setPreferenceName("HamburgerPowerMenu");
        builder.setInitializeRule(Lifecycle.Event.ON_CREATE, 0);
        mPowerMenu = builder.build();

        LinearLayout ll_sort = findViewById(R.id.ll_sort);

        // The sort row toggles the dropdown: a second tap while it is open closes it.
        ll_sort.setOnClickListener(v -> {
            if (mPowerMenu.isShowing()) {
                mPowerMenu.dismiss();
            } else {
                // show the sort menu on the clicked view unless its activity is finishing
                mPowerMenu.showAsDropDown(v);
            }
        });

        sortText = findViewById(R.id.sp_sort);

        //refreshing and recyclerview stuff
        refreshRecyclerView = findViewById(R.id.cv_refreshGridRecyclerView);
        // The adapter is given the same products list object, so changes to products followed by
        // notify calls are what update the grid.
        productGridAdapter = new ProductGridAdapter(products);
        productGridAdapter.favoriteListener = new ProductsActivityCallback(this);

        // Custom view shown at the bottom while the next page loads.
        LoadMoreView refreshViewHolder = new LoadMoreView(this);

        refreshRecyclerView.setLoadMoreView(refreshViewHolder);

        // Colours cycled by the pull-to-refresh spinner.
        refreshRecyclerView.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        refreshRecyclerView.setLoadMoreEnabled(true);
        familiarRecyclerView = refreshRecyclerView.getFamiliarRecyclerView();
        familiarRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // empty 50dp footer below the product grid
        int color = this.getColor(R.color.transparent);
        FrameLayout footerLayout = new FrameLayout(this);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout.setBackgroundColor(color);
        TextView footerText = new TextView(this);
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (50.0F * getResources().getDisplayMetrics().density + 0.5F));
        footerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        footerText.setLayoutParams(footerParams);
        footerText.setGravity(Gravity.BOTTOM);
        footerText.setText("");
        footerLayout.addView(footerText);
        // addHeaderView places this empty block above the first product, not after the last one.
        familiarRecyclerView.addHeaderView(footerLayout);

        refreshRecyclerView.setOnItemClickListener(new ProductsActivityListener(this));

        refreshRecyclerView.setOnItemLongClickListener(new ProductsEmptyListener());

        refreshRecyclerView.setOnPullRefreshListener(new ProductsRefreshListener(this));

        refreshRecyclerView.setOnLoadMoreListener(new ProductsLoadMoreListener(this));

        // The adapter is set only after the header and listeners are in place, and before any
        // reply can arrive.
        refreshRecyclerView.setAdapter(productGridAdapter);

        //first time load products

        handler = new Handler(Looper.getMainLooper(), msg -> {
            // each answer is handled with its own JSON: the products and the filters answers come at once
            JSONObject jsonResponse = (JSONObject) msg.obj;
            // The reply's action picks one of three branches; a reply with any other action string
            // changes nothing.
            String action = null;

            try {
                action = jsonResponse.getString("action");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each of the three arrays is optional. A group is added, together with its children,
            // only when its array was read, and the drawer is redrawn after each one. The group
            // ids "0", "1" and "2" follow the order categories, brands, sizes.
            if (action.equals("show_filters")) {
                FilterItem categoriesParent = null, brandsParent = null, sizeParent = null;

                try {
                    jarrayCategories = jsonResponse.getJSONArray("categories");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jarrayCategories != null) {
                    categoriesParent = new FilterItem(getString(R.string.str_kategorii), "0", "0");
                    groupItem.add(categoriesParent);
                    hashMap.put(categoriesParent, addCategoryChildren());

                    categoryExpandableAdapter.notifyDataSetChanged();
                }

                try {
                    jarrayBrands = jsonResponse.getJSONArray("brands");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jarrayBrands != null) {
                    brandsParent = new FilterItem(getString(R.string.str_brendi), "1", "0");
                    groupItem.add(brandsParent);
                    hashMap.put(brandsParent, addBrandsChildren());

                    categoryExpandableAdapter.notifyDataSetChanged();
                }

                try {
                    jarraySizes = jsonResponse.getJSONArray("sizes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jarraySizes != null) {
                    sizeParent = new FilterItem(getString(R.string.str_sizes), "2", "0");
                    groupItem.add(sizeParent);
                    hashMap.put(sizeParent, addSizesChildren());

                    categoryExpandableAdapter.notifyDataSetChanged();
                }

            } else if (action.equals("show_suggestions")) {
                // Collects the "suggest" string of each element; an element without one is skipped
                // after its exception is printed. mListView and mAdapter exist only once the
                // search dialog has been opened from the menu.
                ArrayList<String> suggestions = new ArrayList<>();

                try {
                    jsonArray = jsonResponse.getJSONArray("suggestions");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    try {
                        suggestions.add(jsonArray.getJSONObject(i).getString("suggest"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The strings are copied through an array into a new list, so mAdapter gets a list
                // separate from the local one.
                String[] suggestionArray = new String[suggestions.size()];
                suggestionArray = suggestions.toArray(suggestionArray);
                suggestionsList = new ArrayList<>(Arrays.asList(suggestionArray));

                mListView.setVisibility(View.VISIBLE);
                mAdapter.setItems(suggestionsList);

            } else if (action.equals("show_products")) {

                // Appends one page of products. countOfArrays, the size before appending, decides
                // the branch. If the grid already had rows, the reply is a later page, so only the
                // new range is inserted and the load-more footer stops. If it was empty, the whole
                // grid is refreshed and the pull spinner stops.
                String totalItems = null;
                try {
                    jsonArray = jsonResponse.getJSONArray("products_list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    totalItems = jsonResponse.getString("total");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int totalInt,countOfArrays;
                // An empty "total" is treated as 0, and then the check below turns load-more off.
                if (totalItems.equals(""))
                    totalItems = "0";

                totalInt = Integer.parseInt(totalItems);
                countOfArrays = products.size();

                // newProducts is a reused buffer, emptied on each reply. products keeps references
                // to the same Product objects.
                if (newProducts == null)
                    newProducts = new ArrayList<>();
                else
                    newProducts.clear();

                if (jsonArray != null) {

                    // If an element lacks a field, getString throws partway through; the product
                    // is still added, with only the fields set before the missing one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Product productHolder = new Product();

                        try {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);

                            productHolder.prodId = jsonobject.getString("prodid");
                            productHolder.price = jsonobject.getString("price");
                            productHolder.discount = jsonobject.getString("discount");
                            productHolder.name = jsonobject.getString("name");
                            productHolder.favoriteTag = jsonobject.getString("favorite");
                            productHolder.sales = jsonobject.getString("sales");
                            productHolder.skidka = jsonobject.getString("Skidka");
                            productHolder.cntInPacket = jsonobject.getString("cntInPacket");
                            productHolder.materVerh = jsonobject.getString("materVerh");
                            productHolder.materVnutr = jsonobject.getString("materVnutr");
                            productHolder.prodNote = jsonobject.getString("prodNote");
                            productHolder.packetPrice = jsonobject.getString("packetPrice");
                            productHolder.sizesOpt = jsonobject.getString("sizesOpt");
                            productHolder.imageRows = jsonobject.getString("imageRows");
                            // sizeOptions and sizesOpt are both filled from the same "sizesOpt"
                            // key.
                            productHolder.sizeOptions = jsonobject.getString("sizesOpt");
                            productHolder.best = jsonobject.getString("best");
                            productHolder.categoriesId = jsonobject.getString("categories_id");
                            productHolder.manikenSize = jsonobject.getString("manikenSize");
                            productHolder.bigSize = jsonobject.getString("bigSize");
                        }//try
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        newProducts.add(productHolder);

                    }
                }

                products.addAll(newProducts);

                if (countOfArrays > 0) {
                    // Example: 20 rows shown and 20 new ones arrive, giving
                    // notifyItemRangeInserted(20, 20). The positions are counted in products; the
                    // header view above is not included.
                    productGridAdapter.notifyItemRangeInserted(countOfArrays, newProducts.size());
                    refreshRecyclerView.loadMoreComplete();
                }
                else {
                    productGridAdapter.notifyDataSetChanged();
                    refreshRecyclerView.setRefreshing(false);
                }

                // Example: with total 45, pages of 20, 20 and 5 reach 45 products, so load-more is
                // turned off after the third reply.
                if (products.size() >= totalInt)
                    refreshRecyclerView.setLoadMoreEnabled(false);

                if ((countOfArrays == 0) && (loadMore == 0)) {
                }
                loadMore = 0;

            }

            // Returning true tells the Handler the message was handled.
            return true;
        });



        //products laod
        int countOfArrays = products.size();

        jsonRequest = new JSONObject();
        try {

            jsonRequest.put("cat_id", selectedCategories);
            jsonRequest.put("brand_id", selectedBrands);
            jsonRequest.put("size_id", selectedSizes);
            jsonRequest.put("startPos", countOfArrays);

            //constant parameters
            jsonRequest.put("categoryId", category_id);
            jsonRequest.put("brandId", brand_id);
            jsonRequest.put("sex", gender);
            jsonRequest.put("from_btn", from_btn);
            jsonRequest.put("order", order);
            jsonRequest.put("myTitle", myTitle);
            jsonRequest.put("userid", userId);
            jsonRequest.put("svoy", d_svoy);
            jsonRequest.put("filial_id", filialId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = jsonRequest.toString();

        try {
            sendRequest(showProductsUrl, request);
        } catch (IOException e) {
            e.printStackTrace();
        }


        myList = findViewById(R.id.lvExp);

        Thread  filterThread= new Thread(new ProductsFilterTask(this));
        filterThread.start();

        // Built on the main thread right after the filter thread starts; show_filters replies are
        // handled on the main looper, so this adapter is in place before any of them runs.
        categoryExpandableAdapter = new ProductExpandableAdapter(ProductsActivity.this, groupItem, hashMap);
        myList.setAdapter(categoryExpandableAdapter);

        myList.setOnGroupExpandListener(new GroupExpandListener(this));

        myList.setOnChildClickListener(new ProductsChildClickListener(this));

        //end of filters part


        receiver = new BroadcastReceiver() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions arrive on the "belneno.MainActivity" broadcast and are told apart
                // by the "action" extra.
                String action = intent.getStringExtra("action");

                // Finds the first product whose prodId matches and sets its favourite tag. If no
                // shown product matches, nothing changes.
                if ("setFavorite".equals(action)) {
                    String favoriteStatus = intent.getStringExtra("myTag");
                    int index = -1;
                    String product_id = intent.getStringExtra("prodId");

                    for (int i = 0; i < products.size(); i++) {
                        if (products.get(i).prodId.equals(product_id)) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        products.get(index).favoriteTag = favoriteStatus;
                        productGridAdapter.notifyDataSetChanged();

                    }
                } else if ("BagCnt".equals(action)) {
                    // A cart count that is missing or not a whole number is ignored, so the badge
                    // keeps its last value.
                    String newCartCnt = intent.getStringExtra("cartCnt");
                    int newCartCount;
                    try {
                        newCartCount = Integer.parseInt(newCartCnt);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    cart_cnt = newCartCnt;
                    cartCount = newCartCount;
                    updateCartBadge();


                }

            }
        };


        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From API 33 on, the receiver is registered as not exported. Older versions instead
        // require senders to hold MyApplication.BROADCAST_PERMISSION.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        else
            this.registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);

    }//on create ends

    // Обновление свайпом: каталог с первой позиции и фильтры заново
    public void passProductParams() {
        // Emptying products first makes the reply's countOfArrays 0, so the handler refreshes the
        // whole grid and stops the pull spinner.
        products.clear();
        productGridAdapter.notifyDataSetChanged();
        categoryExpandableAdapter.notifyDataSetChanged();
        refreshRecyclerView.setLoadMoreEnabled(true);
        // Loading starts from position 0 with the current filters and sort; the filter lists are
        // requested again on a new thread.
        loadMore = 0;
        loadProducts(0);
        new Thread(new ProductsFilterTask(this)).start();
    }

    // Страница каталога с позиции startPos, с выбранными фильтрами и сортировкой
    public void loadProducts(int startPos) {
        // Sends the same fields as the other product requests. The handler does not read startPos;
        // it appends or replaces according to how many products are already shown.
        jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cat_id", selectedCategories);
            jsonRequest.put("brand_id", selectedBrands);
            jsonRequest.put("size_id", selectedSizes);
            jsonRequest.put("startPos", startPos);
            jsonRequest.put("categoryId", category_id);
            jsonRequest.put("brandId", brand_id);
            jsonRequest.put("sex", gender);
            jsonRequest.put("from_btn", from_btn);
            jsonRequest.put("order", order);
            jsonRequest.put("myTitle", myTitle);
            jsonRequest.put("userid", userId);
            jsonRequest.put("svoy", d_svoy);
            jsonRequest.put("filial_id", filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = jsonRequest.toString();
        try {
            sendRequest(showProductsUrl, request);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Number shown on the cart badge, parsed from cart_cnt in onCreate and updated by the BagCnt
     * broadcast.
     */
    public int cartCount;

    public void updateCartBadge() {

        // cartBadge is null until the options menu is created, so a call made earlier does
        // nothing; onCreateOptionsMenu calls this again once the badge exists.
        if (cartBadge != null) {
            if (cartCount == 0) {
                if (cartBadge.getVisibility() != View.GONE) {
                    cartBadge.setVisibility(View.GONE);
                }
            } else {
                // The shown number is capped at 99: a count of 150 shows "99", while a count of 7
                // shows "7".
                cartBadge.setText(String.valueOf(Math.min(cartCount, 99)));
                if (cartBadge.getVisibility() != View.VISIBLE) {
                    cartBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public TextView cartBadge;

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        menu = optionsMenu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);

        // The other search item is hidden so that only action_search, handled in
        // onOptionsItemSelected, is shown.
        searchItem = menu.findItem(R.id.action_search_vetr);
        searchItem.setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true); // the catalogue's own search (case R.id.action_search below)

        cartItem = menu.findItem(R.id.action_cart);

        View actionView = cartItem.getActionView();
        // The badge lives inside the cart item's custom action view, which takes the click itself.
        // The listener below forwards that click to onOptionsItemSelected so it opens the cart.
        cartBadge = actionView.findViewById(R.id.cart_badge);

        updateCartBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cartItem);
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver updates products and the badge, so it
        // must not outlive the activity.
        this.unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                // Finishing with the stay/fade-out pair mirrors the fade-in played in onCreate.
                ProductsActivity.this.finish();

                overridePendingTransition(R.anim.stay, R.anim.fade_out);
                break;

            case R.id.action_cart:
                Intent cartIntent = new Intent(ProductsActivity.this, BagActivity.class);
                startActivity(cartIntent);


                break;

            case R.id.action_search:
                //check searchHistory
                ArrayList<String> searchHistory = SearchHistory.load(this);

                View view = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
                View parentView = view.findViewById(R.id.parent_toolbar_search);
                ImageView searchBack = view.findViewById(R.id.img_tool_back);
                edt_tool_search = view.findViewById(R.id.edt_tool_search);
                ImageView searchMic = view.findViewById(R.id.img_tool_mic);
                mListView = view.findViewById(R.id.list_search);
                TextView txtEmpty = view.findViewById(R.id.txt_empty);
                ListViewUtil.setup(mListView);

                //init search bar//
                edt_tool_search.setHint("Search ...");
                edt_tool_search.setOnEditorActionListener(this);

                // The search bar opens as a full-screen dialog with the keyboard forced visible.
                // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window pass to the
                // windows behind it.
                mDialog = new Dialog(this, R.style.MaterialSearch);
                mDialog.setContentView(view);
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mDialog.getWindow().setGravity(Gravity.BOTTOM);
                mDialog.show();
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

                // A null or empty history becomes a new empty list, so the adapter always gets a
                // list.
                if (searchHistory == null || searchHistory.size() <= 0)
                    searchHistory = new ArrayList<>();

                mAdapter = new SearchResultAdapter(this, searchHistory);

                mListView.setVisibility(View.VISIBLE);
                mListView.setAdapter(mAdapter);


                // Tapping the dialog's background closes the search.
                parentView.setOnClickListener(v -> mDialog.dismiss());

                mListView.setOnItemClickListener(new SuggestionItemClickListener(this));

                edt_tool_search.addTextChangedListener(new SearchTextWatcher(this));

                searchBack.setOnClickListener(new DialogDismissListener(this));

             searchMic.setOnClickListener(new SearchMicClickListener(this));


                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public ArrayList<Product> newProducts = new ArrayList<>();

    public ArrayList<Product> products = new ArrayList<>();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
            // Submitting a query closes the dialog and starts this activity again with CLEAR_TOP,
            // from_btn "srch_frm" and the query as its title. No category or brand extras are set,
            // so those keys are left out of the new instance's requests.
            case EditorInfo.IME_ACTION_SEARCH:
                mDialog.dismiss();
                String query = edt_tool_search.getText().toString();
                startActivity(new Intent(this, ProductsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from_btn", "srch_frm").putExtra("myTitle", query));

                View view = new View(this);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                break;

            default:
                // Other editor actions return false, so the text field keeps its default handling.
                return false;
        }

        return true;
    }

    /**
     * Turns each element of jarrayCategories into a FilterItem from c_name and c_id, with "0" as
     * the third argument. Elements missing either key are skipped, so the list can be shorter than
     * the array.
     */
    public List<FilterItem> addCategoryChildren() {
        List<FilterItem> myChildList = new ArrayList<>();
        FilterItem child;

        String c_id, c_name;

        for (int j = 0; j < jarrayCategories.length(); j++) {

            try {
                JSONObject jsonobject = jarrayCategories.getJSONObject(j);


                c_name = jsonobject.getString("c_name");
                c_id = jsonobject.getString("c_id");


                child = new FilterItem(c_name, c_id, "0");
                myChildList.add(child);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return myChildList;
    }

    /**
     * Same as the category case but with b_name and b_id, and the brand's own b_svoy value passed
     * as the third argument instead of "0".
     */
    public List<FilterItem> addBrandsChildren() {
        List<FilterItem> myChildList = new ArrayList<>();
        FilterItem child;

        String c_id, c_name;

        for (int j = 0; j < jarrayBrands.length(); j++) {

            try {
                JSONObject jsonobject = jarrayBrands.getJSONObject(j);


                c_name = jsonobject.getString("b_name");
                c_id = jsonobject.getString("b_id");
                String svoyFilter = jsonobject.getString("b_svoy");


                child = new FilterItem(c_name, c_id, svoyFilter);
                myChildList.add(child);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return myChildList;
    }

    /**
     * Builds size children from s_name and s_id with "0" as the third argument. As with the other
     * groups, malformed elements are dropped and the rest keep their order.
     */
    public List<FilterItem> addSizesChildren() {
        List<FilterItem> myChildList = new ArrayList<>();
        FilterItem child;

        String c_id, c_name;

        for (int j = 0; j < jarraySizes.length(); j++) {

            try {
                JSONObject jsonobject = jarraySizes.getJSONObject(j);
                c_name = jsonobject.getString("s_name");
                c_id = jsonobject.getString("s_id");


                child = new FilterItem(c_name, c_id, "0");
                myChildList.add(child);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return myChildList;
    }




}//class end
