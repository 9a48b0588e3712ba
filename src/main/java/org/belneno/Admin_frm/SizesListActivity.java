/*
 * Shows size groups in an expandable list. The load runs on a background thread, and its JSON
 * reply is parsed on the OkHttp callback thread into the shared response field. A main-looper
 * handler then passes the resp_det array to fill, but only when the action is sizes_list. fill
 * rebuilds three parallel structures: the group list, the group names and a map from group name to
 * sizes. The adapter reads each group's sizes from that map by name. Group expansion, size taps
 * and the search query are handled by separate listener and filter classes that receive this
 * activity or its adapter.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.handlers.GroupExpandListener;
import app.handlers.SizeChildClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locale.LocaleHelper;
import model.SizeOption;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;

/**
 * The size list (admin menu, sizes, item 2): the size groups, each with its sizes and a check mark on the sizes
 * in use; a tap on a size checks or unchecks it, one group is open at a time, the search filters the groups by name.
 */
public class SizesListActivity extends AppCompatActivity {
    public static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    public String listUrl = "https://store.example/ajax/android_sizes_list/";
    public JSONObject json = new JSONObject();
    public JSONObject response;
    public String requestBody;
    public String language;
    public Handler handler;
    public List<SizeItem> allItems = new ArrayList<>();
    public List<String> groupNames = new ArrayList<>();
    /**
     * Keyed by group name, so groups are matched to their sizes by name and not by position. Two
     * groups with the same name both show the sizes of the later one, since put replaces the
     * earlier list.
     */
    public Map<String, List<SizeOption>> childItems = new HashMap<>();
    public ExpandableListView expandableListView;
    public SizeAdapter listAdapter;
    /**
     * Starts at -1, which is no group position, so no group counts as expanded until one is
     * opened.
     */
    public int lastExpandedGroup = -1;

    /** A size group. */
    public static final class SizeItem {
        public String name;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        language = PrefsProvider.get(newBase).getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sizes_list);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.str_sizelist);

        expandableListView = findViewById(R.id.elv_sizes);
        // The adapter is given allItems itself, so clearing and refilling that list in fill
        // changes what the adapter shows.
        listAdapter = new SizeAdapter(this, allItems);
        expandableListView.setAdapter(listAdapter);
        expandableListView.setOnGroupExpandListener(new GroupExpandListener(this));
        expandableListView.setOnChildClickListener(new SizeChildClickListener(this));

        // Created before the load thread starts, so an early reply still has a handler; a reply
        // whose action is not sizes_list leaves the list unchanged.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if ("sizes_list".equals(response.optString("action"))) {
                fill(response.optJSONArray("resp_det"));
            }
            return true;
        });
        new Thread(new SizesListLoadRunnable(this)).start();
    }

    private void fill(JSONArray groups) {
        allItems.clear();
        groupNames.clear();
        childItems.clear();
        // When resp_det is missing, optJSONArray gives null and the loop runs zero times, which
        // leaves an empty list.
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            SizeItem item = new SizeItem();
            item.name = group.optString("group");
            List<SizeOption> options = new ArrayList<>();
            JSONArray sizes = group.optJSONArray("sizes");
            for (int j = 0; sizes != null && j < sizes.length(); j++) {
                SizeOption option = new SizeOption();
                option.name = sizes.optJSONObject(j).optString("name");
                // Only a selected value that reads as "1" checks the size. optString turns a
                // number 1 into "1", while "true", 0 or a missing key give false.
                option.selected = "1".equals(sizes.optJSONObject(j).optString("selected"));
                options.add(option);
            }
            allItems.add(item);
            groupNames.add(item.name);
            childItems.put(item.name, options);
        }
        // Points the adapter back at the full list, so after each load the adapter shows every
        // group, replacing any filtered list it held before.
        listAdapter.items = allItems;
        listAdapter.notifyDataSetChanged();
    }

    public void sendRequest(String url, String body) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON_TYPE)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only cancels the call; nothing is posted to the handler, and
                // the screen keeps whatever it showed.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                try {
                    // Stored before the message is sent because the handler reads this field and
                    // not the message. A reply that is not JSON is only logged, and the handler is
                    // not called.
                    response = new JSONObject(resp.body().string());
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);
        // The shared admin menu is reused here: two of its actions are hidden and the search
        // action is shown.
        menu.findItem(R.id.action_search_vetr).setVisible(false);
        menu.findItem(R.id.action_cart).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.action_searchItem);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The same filter runs on submit and on every change, so the groups narrow as the user
        // types; returning false leaves SearchView its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                new SizesFilter(listAdapter).filter(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                new SizesFilter(listAdapter).filter(text);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /** The groups (filtered by SizesFilter) and their sizes with check marks. */
    public static final class SizeAdapter extends BaseExpandableListAdapter {
        public final SizesListActivity activity;
        public List<SizeItem> items;

        public SizeAdapter(SizesListActivity activity, List<SizeItem> items) {
            this.activity = activity;
            this.items = items;
        }

        /**
         * Looks the sizes up by the group's name in the activity's map, so it works on whichever
         * list items currently holds. A name with no entry gives an empty list, so that group
         * shows no children instead of failing.
         */
        private List<SizeOption> sizes(int group) {
            List<SizeOption> sizes = activity.childItems.get(items.get(group).name);
            return sizes == null ? new ArrayList<>() : sizes;
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int group) {
            return sizes(group).size();
        }

        @Override
        public Object getGroup(int group) {
            return items.get(group);
        }

        @Override
        public Object getChild(int group, int child) {
            return sizes(group).get(child);
        }

        @Override
        public long getGroupId(int group) {
            // Ids are positions in items, and these change when the list is swapped, which is why
            // hasStableIds returns false.
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_size_group, parent, false);
            }
            ((TextView) view.findViewById(R.id.tvGroupName)).setText(items.get(group).name);
            return view;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_size_option, parent, false);
            }
            SizeOption option = sizes(group).get(child);
            ((TextView) view.findViewById(R.id.tvSizeName)).setText(option.name);
            ((ImageView) view.findViewById(R.id.ivCheck)).setVisibility(option.selected ? View.VISIBLE : View.INVISIBLE);
            return view;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    }
}
