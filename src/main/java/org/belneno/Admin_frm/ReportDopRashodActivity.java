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
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.y0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nu.d0_2;
import nu.e0_2;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDopRashodActivity extends h.d_2 {

    public Handler handler;
    public JSONObject response;
    public String date;
    public JSONArray respDetails;
    public Intent intent;
    public BroadcastReceiver receiver;
    public MenuItem deleteItem, rotateItem, newItem;
    public String language;
    // row last tapped in the list, -1 when none
    public int selectedIndex = -1;
    public class RashodItem {
        public String name;
        public String id;
        public String sum;
    }
    public static final class RashodViewHolder extends RecyclerView.c0_2 {
        public final TextView nameView, summView;
        public final LinearLayout rowLayout;
        public RashodViewHolder(View view){
            super(view);
            summView = view.findViewById(R.id.tvSumm);
            nameView = view.findViewById(R.id.tvName);
            rowLayout = view.findViewById(R.id.list_row_getail);
        }
    }
    public final class RashodAdapter extends RecyclerView.e_2 {
        public List<RashodItem> items;
        public RashodAdapter(List items) {
            this.items = items;
        }
        @Override
        public RecyclerView.c0_2 l(RecyclerView p1, int p2)
        {
            View v = com.google.android.material.datepicker.y_2.a(p1, R.layout.item_report_doprashod, p1, false);
            return new ReportDopRashodActivity.RashodViewHolder(v);
        }
        @SuppressLint("RecyclerView")
        @Override
        public void j(RecyclerView.c0_2 holder, int position)
        {
            final RashodItem rashodRow = items.get(position);
            ((RashodViewHolder)holder).nameView.setText(rashodRow.name);
            ((RashodViewHolder)holder).summView.setText(rashodRow.sum);
            ((RashodViewHolder)holder).rowLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        selectedIndex = position;
                        f();
                        intent = new Intent(ReportDopRashodActivity.this, RashodDetailActivity.class);
                        intent.putExtra("mydate", date);
                        intent.putExtra("title", rashodRow.name);
                        intent.putExtra("RashId", rashodRow.id);
                        startActivity(intent);
                    }
            });
            if(selectedIndex == position) {
                ((RashodViewHolder)holder).rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));
            }else{
                ((RashodViewHolder)holder).rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));
            }
        }
        @Override public int c() { return items.size(); }
        @Override public long d(int position) { return position; }
    }
    public RashodAdapter adapter;
    public RecyclerView recyclerView;
    public List<RashodItem> items, i_Items;
    public final List<RashodItem> loadItems() {
        if (items == null)
            items = new ArrayList<ReportDopRashodActivity.RashodItem>();
        else
            items.clear();
        if(respDetails != null) {
            for (int i = 0; i < respDetails.length(); i++) {
                ReportDopRashodActivity.RashodItem thisrow = new ReportDopRashodActivity.RashodItem();
                JSONObject obj;
                try {
                    obj = respDetails.getJSONObject(i);
                    thisrow.name = obj.getString("RashName");
                    thisrow.sum = obj.getString("sum");
                    thisrow.id = obj.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(thisrow);
            }
        }
        return items;
    }
    public String url = "https://store.example/ajax/oligarch_report_doprashod/";
    public JSONObject params = new JSONObject();
    public static final nu.v_2 JSON_MEDIA_TYPE = nu.v_2.a_2.b("application/json; charset=utf-8");
    @Override
    public void attachBaseContext(Context newBase)
    {
        SharedPreferences prefs = b6.a_2.a(newBase);
        language = prefs.getString("mylng", "en");
        Context ctx = dv.LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(ctx);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dop_rashod);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context ctx = dv.LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(ctx.getResources().getConfiguration(), ctx.getResources().getDisplayMetrics());
        Toolbar tb = findViewById(R.id.id_toolbar);
        tb.setNavigationIcon(R.drawable.ic_back);
        H(tb);
        F().m(true);
        F().n();
        setTitle("Дополнительные расходы");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Object sdate = extras.get("mydate");
        date = sdate.toString();
        TextView tvInfo = findViewById(R.id.tvInfo);
        recyclerView = findViewById(R.id.lvDopRashod);
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback(){
                @Override
                public boolean handleMessage(Message message)
                {
                    String action = null;
                    try {
                        action = response.getString("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (action.equals("oligarch_report_doprashod")) {
                        selectedIndex = -1;
                        i_Items = loadItems();
                        adapter.f();        
                    }
                    return true;
                }
            });
        i_Items = loadItems();
        adapter = new RashodAdapter(i_Items);
        as.f_2.f(3, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager());
        recyclerView.setAdapter(adapter);
        try {
            params.put("mydate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String js = params.toString();
        try {
            sendRequest(url, js);
        } catch (IOException e) {
            e.printStackTrace();
        }
        receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getStringExtra("action");
                if (action == null) {
                    return;
                }
                if (action.equals("oligarch_delete_doprashod")) {
                    if (selectedIndex < 0 || selectedIndex >= i_Items.size()) {
                        return;
                    }
                    String summ = intent.getStringExtra("summ");
                    Integer cl = Integer.valueOf(Integer.parseInt(i_Items.get(selectedIndex).sum));
                    cl = cl - Integer.parseInt(summ);
                    i_Items.get(selectedIndex).sum = Integer.toString(cl);
                    adapter.f();
                }else if (action.equals("oligarch_save_rashod")) {
                    int id = -1;
                    String summ = intent.getStringExtra("summ");
                    String RahsId = intent.getStringExtra("RashId");
                    String RahsName = intent.getStringExtra("RashName");
                    for (int i = 0; i < i_Items.size(); i++) {
                        RashodItem row = i_Items.get(i);
                        if (row.id.equals(RahsId)) {
                            id = i;
                            break;
                        }
                    }
                    if (id >= 0) {
                        Integer cl = Integer.valueOf(Integer.parseInt(i_Items.get(id).sum));
                        cl = cl + Integer.parseInt(summ);
                        i_Items.get(id).sum = Integer.toString(cl);
                    }else {
                        if (items == null)
                            items = new ArrayList<ReportDopRashodActivity.RashodItem>();
                        RashodItem thisrow = new RashodItem();
                        thisrow.name = RahsName;
                        thisrow.sum = summ;
                        thisrow.id = RahsId;
                        items.add(thisrow);
                    }
                    adapter.f();
                }
            }
        };
        IntentFilter intFilt = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intFilt, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intFilt);
        }
    }
    public final void sendRequest(String url, String content) throws IOException {
        nu.x_2.a_2 mCallBuilder = new nu.x_2.a_2();
        nu.j_2[] arr = {nu.j_2.e, nu.j_2.f};
        nu.x_2 callnew = y0_2.h(arr, mCallBuilder, mCallBuilder);
        d0_2 body = d0_2.a_2.a(content, JSON_MEDIA_TYPE);
        androidx.fragment.app.n_2.c(url, "POST", body, callnew).u(new nu.f_2(){
                @Override
                public void b(ru.e_2 call, IOException e) {
                    call.cancel();
                }
                @Override
                public void a(ru.e_2 call, e0_2 response) {
                    try {
                        String str = response.J.k();
                        ReportDopRashodActivity.this.response = new JSONObject(str);
                        respDetails = ReportDopRashodActivity.this.response.getJSONArray("resp_det");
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
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        switch (id){
            case android.R.id.home:
                finish();

                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_new:
                intent = new Intent(this, DopRashodActivity.class);
                intent.putExtra("mydate", date);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mnu_delete, menu);
        newItem = menu.findItem(R.id.action_new);
        rotateItem = menu.findItem(R.id.action_rotate);
        deleteItem = menu.findItem(R.id.action_delete);
        return true;
    }
    @Override
    public void onDestroy()
    {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
