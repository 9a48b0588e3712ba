/*
 * Shows a searchable list of Optovik entries requested from the server for the stored user id, and
 * lets the user pick one or go on to create a new user. onCreate posts the request, then wires an
 * adapter to the list that buildOptovikList returns. When refreshHandler gets a message, that same
 * list instance is cleared, refilled from responseArray, and the adapter is told to redraw.
 * Picking a row broadcasts its username and mId within the app package and closes the screen. The
 * add-user menu item opens AddUserActivity, and a save_newuser broadcast closes this screen as
 * well.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.AddedResponseCallback;
import app.handlers.SpacingItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsProvider;

public class AddedActivity extends AppCompatActivity {

    /**
     * After each rebuild, this field, filteredOptoviks and the adapter's list all refer to the one
     * optovikList instance.
     */
    public List<Optovik> optoviks;
    public List<Optovik> filteredOptoviks;
    public Handler refreshHandler;
    /**
     * Reused buffer for buildOptovikList: it is created once, then only cleared and refilled,
     * never replaced.
     */
    public ArrayList optovikList;
    public String optovikUrl;
    public JSONObject requestJson;
    public JSONObject response;
    /**
     * Entries read by buildOptovikList; it stays null until assigned, and buildOptovikList treats
     * null as no entries.
     */
    public JSONArray responseArray;
    public OptovikAdapter adapter;
    public static final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");
    public RecyclerView recyclerView;
    public String userId;
    public SharedPreferences prefs;
    public Menu menu;
    public MenuItem addUserItem;
    /**
     * Registered on the application context in onCreate, which outlives the activity, so only the
     * unregister in onDestroy stops it from firing after this screen is gone.
     */
    public BroadcastReceiver receiver;

    public AddedActivity() {
        optovikUrl = "https://brand-house.org/ajax/dragon_show_optoviki/";
        requestJson = new JSONObject();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added);
        //activityAnimate
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(mToolbar);
        // Включаем кнопку для возвращения в основное Activity
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        this.setTitle(getString(R.string.str_pokupatel));
        recyclerView = (RecyclerView) findViewById(R.id.listAddView);

        prefs = PrefsProvider.get(this);
        userId = prefs.getString("userid", "0");
        prefs.getString("doljn", "0");

        // The no-argument Handler constructor binds to the looper of the thread running onCreate,
        // which is the main thread, so the adapter can be refreshed here. An empty array leaves
        // the current rows unchanged.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (responseArray.length() > 0) {
                    // buildOptovikList returns the same list the adapter already holds, so
                    // notifyDataSetChanged is enough to show the new rows without building a new
                    // adapter.
                    optoviks = buildOptovikList();
                    filteredOptoviks = optoviks;
                    adapter.notifyDataSetChanged();
                }
            }
        };
        try {
            // The request carries only the stored user id, which is "0" when none is saved.
            requestJson.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String optoviksRequest = requestJson.toString();
        try {
            // Asynchronous: the reply goes to AddedResponseCallback, which is handed this
            // activity.
            getOptoviks(optoviksRequest);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Gives the adapter the list instance that later rebuilds refill; the list is empty while
        // responseArray is still null.
        optoviks = buildOptovikList();
        // Two decorations are stacked: the custom spacing first, then a vertical divider.
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OptovikAdapter(optoviks);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //Create broadcast receiver
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // This receiver also gets the AddedOptovik broadcast sent by this activity's own
                // rows; only save_newuser, sent by AddUserActivity, closes the screen here.
                String actionType = intent.getStringExtra("action");
                if (actionType.equals("save_newuser")) {
                    finish();
                    //activityAnimate
                    overridePendingTransition(R.anim.stay, R.anim.right_out);
                }
            }
        };
        //Register receiver
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From Android 13 the not-exported flag limits the receiver to broadcasts from this app.
        // Older versions instead require senders to hold MyApplication.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }

    private void getOptoviks(String json) throws IOException {
        // Builds a new default client on every call. This RequestBody.create overload takes the
        // media type first.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder()
                .url(optovikUrl)
                .method("POST", requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new AddedResponseCallback(this));
    }

    /**
     * Rebuilds the entries from responseArray into the reused optovikList and returns it. Each
     * array element becomes one Optovik with username, email and mId. If a key is missing, the
     * exception is caught and the entry is still added, with the fields not yet read left null.
     * Example: an array of three objects gives three entries; a null array gives an empty list.
     */
    public List<Optovik> buildOptovikList() {

        // Reusing one instance keeps the adapter's reference valid across rebuilds.
        if (optovikList == null) {
            optovikList = new ArrayList();
        } else {
            optovikList.clear();
        }
        if (responseArray != null) {
            for (int i = 0; i < responseArray.length(); i++) {
                Optovik optovik = new Optovik();
                try {
                    optovik.username = responseArray.getJSONObject(i).getString("username");
                    optovik.email = responseArray.getJSONObject(i).getString("email");
                    optovik.memberId = responseArray.getJSONObject(i).getString("mId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                optovikList.add(optovik);
            }
        }
        return optovikList;
    }

    /**
     * Binds each Optovik to a row. It reads the list given to its constructor, so it sees new data
     * only through that shared instance.
     */
    public class OptovikAdapter extends RecyclerView.Adapter {
        public List<Optovik> optoviks;
        public final AddedActivity activity = AddedActivity.this;

        public OptovikAdapter(List<Optovik> optoviks) {
            this.optoviks = optoviks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_added_content, viewGroup, false);
            return new OptovikViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final Optovik optovik = optoviks.get(i);
            OptovikViewHolder optovikViewHolder = (OptovikViewHolder) viewHolder;
            optovikViewHolder.usernameView.setText(optovik.username);
            optovikViewHolder.emailView.setText(optovik.email);
            // Each bind sets a fresh click listener that captures this row's entry, so a recycled
            // holder always reports the entry it currently shows.
            optovikViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                        notifyDataSetChanged();
                        // Uses the app's package and the same action string as AddUserActivity, so
                        // receivers of that action get the chosen username and mId; the screen
                        // then closes.
                        Intent intent = new Intent("belneno.MainActivity");
                        intent.setPackage(getPackageName());
                        intent.putExtra("action", "AddedOptovik");
                        intent.putExtra("username", optovik.username);
                        intent.putExtra("mId", optovik.memberId);
                        getApplicationContext().sendBroadcast(intent);
                        finish();
                        //activityAnimate
                        overridePendingTransition(R.anim.stay, R.anim.right_out);
                }
            });

        }


        @Override
        public int getItemCount() {
            return optoviks.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }
    /**
     * Static, so holders keep no reference to the activity; views are looked up once per created
     * holder and reused on every rebind.
     */
    public static final class OptovikViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameView;
        public TextView emailView;
        public LinearLayout rowLayout;

        public OptovikViewHolder(View optovikView) {
            super(optovikView);
            this.usernameView = (TextView) optovikView.findViewById(R.id.username);
            this.emailView = (TextView) optovikView.findViewById(R.id.email);
            rowLayout = (LinearLayout) optovikView.findViewById(R.id.list_row_getail);
        }
    }

    //Добавляем класс для хранения данных
    public class Optovik {
        public String username;
        public String email;
        /**
         * Filled from the JSON key mId.
         */
        public String memberId;

    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        this.menu = menu;
        final MenuItem item;
        getMenuInflater().inflate(R.menu.add_search, menu);
        //Получаем пункт меню searchItem, который содержит в себе SearchView
        item = menu.findItem(R.id.action_searchItem);
        SearchView mSearchView = (SearchView) item.getActionView(); //находим SearchViewt через ActionView у searchItem
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM); //устанавливаем ему оба параметра
        item.setActionView(mSearchView); //делаем у SearchItem активным SearchView



        TextView searchTxtView = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text); //находим текст SearchView
        searchTxtView.setTextColor(getResources().getColor(R.color.gray_dark)); //меняем цвет текста
        searchTxtView.setHintTextColor(getResources().getColor(R.color.colorYellow)); //меняем цвет hint-текста
        //меняем цвет и значок крестика для сброса SearchView
        ImageView searchCloseImg = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);//androidx.appcompat:searchCloseIcon
        searchCloseImg.setColorFilter(getResources().getColor(R.color.colorWhite)); //устанавливаем его цвет в белый
        //Находим пункт меню Register_user
        addUserItem = menu.findItem(R.id.action_add_user);
        addUserItem.setVisible(true);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //по вызову этого слушателя поиск будет работать вне зависимости от параметра android:imeOptions="actionSearch"
            @Override
            public boolean onQueryTextSubmit(String newText) //ключевые слова, по которым производится поиск
            {
                new AddedFilter(adapter).filter(newText); //поиск по ключевым словам
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) //ключевые слова, по которым производится поиск
            {
                new AddedFilter(adapter).filter(newText); //поиск по ключевым словам
                return false;
            }
        });
        //конец слушателя SearchView

        return true;
    }

    @Override
    public void onDestroy () {
        //Unregister the receiver
        try {
            // Unregistering a receiver that is not registered throws, so the call is guarded;
            // super.onDestroy still runs either way.
            if (receiver != null) {
                getApplicationContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                //activityAnimate
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                // Hides the soft keyboard, which the search field may have opened, through
                // whichever view holds focus; when no view is focused, nothing needs hiding.
                View view = this.getCurrentFocus();
                if(view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                break;
            case R.id.action_add_user:
                // CLEAR_TOP closes any activities above an existing AddUserActivity in the task.
                // This screen stays underneath until its receiver sees save_newuser.
                Intent intent = new Intent(this, AddUserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
