/*
 * Lists three fixed branches, each with a localized name, a flag icon and an id of "0", "1" or
 * "2", in a divided vertical RecyclerView. Selecting one opens OstatokFilialActivity with that id
 * in the "filial_id" extra. The locale comes from the "mylng" preference, applied to the base
 * context in attachBaseContext and again to this activity's resources in onCreate, and the back
 * arrow finishes with a slide-out animation.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SettingsAdapter;

import java.util.ArrayList;

import org.belneno.R;
import org.json.JSONObject;

import app.model.LanguageItem;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import locale.LocaleHelper;
import okhttp3.MediaType;
import prefs.PrefsProvider;

public class ReportFilialiActivity extends AppCompatActivity
{
    public Intent intent;

    /**
     * Backing list for SettingsAdapter, filled once in onCreate; its order is the display order.
     */
    public ArrayList<LanguageItem> filials = new ArrayList();
    public String language;
    public SharedPreferences prefs;
    private JSONObject response = new JSONObject();
    private ArrayList<Integer> myrow = new ArrayList();
    private ArrayList<String> item_text = new ArrayList();

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language must be read from newBase here; onCreate reads
        // prefs again from the activity itself.
        prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "en");
        Context ctx = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_filiali);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        Context ctx = LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(ctx.getResources().getConfiguration(),
                ctx.getResources().getDisplayMetrics());
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Филиалы");
        String sex = "0";
        prefs = PrefsProvider.get(this);
        sex = prefs.getString("sex", "1");
        String userId = "0";
        userId = prefs.getString("userid", "0");
        String chatid = "0";
        chatid = prefs.getString("chat_room_id", "0");
        String cartCount = "0";
        cartCount = prefs.getString("cart_cnt", "0");
        String selfAdmin = "0";
        selfAdmin = prefs.getString("selfAdmin", "0");

        // The fourth argument is the branch id that is later sent as "filial_id", so these three
        // lines fix both the row order and the ids.
        filials.add(new LanguageItem(getString(R.string.str_guandzhou),R.drawable.ic_cn,"","0"));
        filials.add(new LanguageItem(getString(R.string.str_turkey),R.drawable.ic_tr,"","1"));
        filials.add(new LanguageItem(getString(R.string.str_moscow),R.drawable.ic_ru,"","2"));
        RecyclerView filialList = findViewById(R.id.rv_filial);
        SettingsAdapter adapter = new SettingsAdapter(this,filials);
        filialList.setLayoutManager(new LinearLayoutManager(this));
        filialList.addItemDecoration(new DividerItemDecoration(filialList.getContext(), DividerItemDecoration.VERTICAL));
        filialList.setAdapter(adapter);
        // Every selection overwrites the intent field and starts a new OstatokFilialActivity for
        // the chosen branch.
        adapter.listener = new SettingsAdapter.SettingsListener(){
                @Override
                public void onSettingSelected(View view, LanguageItem item) {
                    intent = new Intent(ReportFilialiActivity.this, OstatokFilialActivity.class);
                    intent.putExtra("filial_id", item.id);
                    startActivity(intent);

                }
            };

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                // Plays the slide-out animation, the reverse of the slide-in set in onCreate.
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
