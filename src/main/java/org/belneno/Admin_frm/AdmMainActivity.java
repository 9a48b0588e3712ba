/*
 * Shows the administrator menu as three lists: sale, size and report items, each of which opens
 * another screen. The activity applies the locale saved under "mylng" before its views are built.
 * In onCreate it reads "0"/"1" permission flags from preferences and uses them to decide which
 * items go into each list. A SettingsAdapter shows each list, and that adapter's listener
 * dispatches on the item's string id, not its position, to start the matching activity.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.adapter.SettingsAdapter;
import locale.LocaleHelper;
import app.model.LanguageItem;
import prefs.PrefsProvider;

import java.util.ArrayList;

import okhttp3.MediaType;

import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmMainActivity extends AppCompatActivity
{

    /**
     * JSON content type with UTF-8 charset, in the form OkHttp expects for request bodies.
     */
    final static MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

public SharedPreferences prefs;
/**
 * Flags read from preferences are compared against "1", so any other value, including the "0"
 * default for a missing key, counts as disabled.
 */
public String userId,goldEnabled,selectedDate="";

    public String language,scetaEnabled,optovikiEnabled,reportEnabled;
    /**
     * One shared field that every list listener overwrites before starting an activity, so it
     * holds only the most recently launched intent.
     */
    public Intent launchIntent;
    public TextView reportsLabel;
/**
 * Adapter-backed item lists; the adapters are built over these same list objects, so items must be
 * added before the adapters are created.
 */
public ArrayList<LanguageItem> mainMenuItems =new ArrayList<>();
public final ArrayList<LanguageItem> sizeMenuItems =new ArrayList<>();
public final ArrayList<LanguageItem> reportMenuItems =new ArrayList<>();


    JSONObject postData =new JSONObject();

    @Override
    public final void attachBaseContext(Context context)
    {
        prefs = PrefsProvider.get(context);
        language = prefs.getString("mylng", "en");
        Context newContext = LocaleHelper.setLocale(context, language);
        super.attachBaseContext(newContext);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adm_main);


        // Re-applies the saved locale and pushes its configuration into this activity's own
        // resources, so getString calls below return text in the chosen language.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();

        android.content.res.Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        getResources().updateConfiguration(config, metrics);

        // Slides this screen in from the right while the previous one stays in place;
        // onOptionsItemSelected plays the reverse.
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        final Toolbar toolbar = this.findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        // setSupportActionBar was just given the toolbar, which is why getSupportActionBar is
        // dereferenced without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle(R.string.str_administrator);

     // Re-fetched with the activity context; every flag below comes from this instance.
     prefs = PrefsProvider.get(this);

        String sex = prefs.getString("sex", "1");
     userId = prefs.getString("userid", "0");
     String CHAT_ROOM_ID = prefs.getString("chat_room_id", "0");
     String CART_CNT = prefs.getString("cart_cnt", "0");
        String selfAdmin = prefs.getString("selfAdmin", "0");
        goldEnabled = prefs.getString("gold", "0");


        optovikiEnabled = prefs.getString("chkOptoviki", "0");
        scetaEnabled = prefs.getString("chkSceta", "0");

        String optoviki_postav = prefs.getString("chkOpt_postav", "0");
        String optoviki_add = prefs.getString("chkOpt_add", "0");
        String optoviki_pay = prefs.getString("chkOpt_pay", "0");
        String optoviki_pass = prefs.getString("chkOpt_psw", "0");

       reportEnabled = prefs.getString("chkReport", "0");
       String report_prib = prefs.getString("chkReport_prib", "0");
       String report_rash = prefs.getString("chkReport_rash", "0");
        String report_rabot = prefs.getString("chkReport_rabot", "0");
        String report_divid = prefs.getString("chkReport_divid", "0");


        reportsLabel = findViewById(R.id.tv_reports);


        // Handler on the main thread whose callback runs ShowList; it returns true when the
        // message was handled and false if ShowList threw JSONException.
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    ShowList();


                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return false;
            }
        });


        // With gold "1" the list holds only the jewelry item (id "3"). Otherwise fast sale ("1")
        // and sale ("2") are added, preceded by jewelry for userid "1015" or "1881". For example,
        // gold "0" and userid "1881" gives jewelry, fast sale, sale.
        if (goldEnabled.equals("1")) {

            // Labels in these lists are literal strings, not resources, so they do not change with
            // the "mylng" locale.
            mainMenuItems.add(new LanguageItem("Ювелирные изделия", R.drawable.almaz, "", "3"));
        }
        else {
            if (userId.equals("1015") ||  userId.equals("1881")) {
                mainMenuItems.add(new LanguageItem("Ювелирные изделия", R.drawable.almaz, "", "3"));
            }

            mainMenuItems.add(new LanguageItem("Быстрая продажа", R.drawable.ic_baseline_transfer_within_a_station_24, "", "1"));
            mainMenuItems.add(new LanguageItem("Продажа", R.drawable.ic_baseline_qr_code_2_24, "", "2"));
        }




        RecyclerView rv_admMenu = findViewById(R.id.rv_admMenu);
        SettingsAdapter madapter = new SettingsAdapter(this, mainMenuItems);


        rv_admMenu.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration decoration = new DividerItemDecoration(rv_admMenu.getContext(), DividerItemDecoration.VERTICAL);
        rv_admMenu.addItemDecoration(decoration);

        rv_admMenu.setAdapter(madapter);




// set a SettingSelectedListener
        madapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public void onSettingSelected(View view, LanguageItem setting) {

                // Ids match the ones given when items were added, so the order of items in the
                // list does not affect which activity opens.
                switch (setting.id) {
                    case "1":


                        launchIntent = new Intent(AdmMainActivity.this, FastBayActivity.class );
                        startActivity(launchIntent);


                        break;


                    case "2":


                        launchIntent = new Intent(AdmMainActivity.this, ProdajaActivity.class );
                        startActivity(launchIntent);


                        break;

                    case "3":

                        launchIntent = new Intent(AdmMainActivity.this, GoldBayActivity.class );
                        startActivity(launchIntent);


                        break;



                    // An unknown id does nothing.
                    default:
                                   break;
                }
            }
        };




        // The size list always has both items, with ids "1" (size change) and "2" (size list) and
        // localized labels.
        sizeMenuItems.add(new LanguageItem(getString(R.string.str_sizechenge), R.drawable.ic_hanger, "", "1"));
        sizeMenuItems.add(new LanguageItem(getString(R.string.str_sizelist), R.drawable.ic_baseline_dry_cleaning_24, "", "2"));


        RecyclerView rv_sizes = findViewById(R.id.rv_sizes);
        SettingsAdapter sizeAdapter = new SettingsAdapter(this, sizeMenuItems);


        rv_sizes.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerSize = new DividerItemDecoration(rv_sizes.getContext(), DividerItemDecoration.VERTICAL);
        rv_sizes.addItemDecoration(dividerSize);

        rv_sizes.setAdapter(sizeAdapter);




// set a SettingSelectedListener
        sizeAdapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public void onSettingSelected(View view, LanguageItem setting) {

                switch (setting.id) {
                    case "2":


                        launchIntent = new Intent(AdmMainActivity.this, SizesListActivity.class );
                        // CLEAR_TOP makes Android finish any activities stacked above an existing
                        // instance of the target in the task, instead of stacking a second copy.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launchIntent);

                        break;

                    case "1":


                        launchIntent = new Intent(AdmMainActivity.this, SizeChengeActivity.class );
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launchIntent);

                        break;


                    default:
                        break;
                }
            }
        };


        // The reports heading is shown unconditionally, even when only the always-present branch
        // item is in its list.
        reportsLabel.setVisibility(View.VISIBLE);




        // Report items get fixed ids whatever is shown: "1" optoviki, "2" reports, "3" banks, "4"
        // branch stock, "5" balance. With chkOptoviki, chkReport and chkSceta all "1" the list has
        // five entries in the order 1, 2, 3, 4, 5; with all three "0" it holds only item "4".
        if (optovikiEnabled.equals("1")) {
            reportMenuItems.add(new LanguageItem("Оптовые покупатели", R.drawable.ic_baseline_people_alt_24, "", "1"));
        }

        if (reportEnabled.equals("1")) {
        reportMenuItems.add(new LanguageItem("Отчеты", R.drawable.ic_baseline_insert_chart_outlined_24, "", "2"));
        }

        if (scetaEnabled.equals("1")) {
        reportMenuItems.add(new LanguageItem("Банки", R.drawable.ic_baseline_account_balance_24, "", "3"));
        }



        reportMenuItems.add(new LanguageItem("Остатки на филиалах", R.drawable.ic_baseline_article_24, "", "4"));


        // chkReport gates two items, reports ("2") and balance ("5"), which sit at different
        // places in the list.
        if (reportEnabled.equals("1")) {
            reportMenuItems.add(new LanguageItem("Баланс", R.drawable.ic_baseline_insert_chart_outlined_24, "", "5"));
        }




        RecyclerView rv_reports = findViewById(R.id.rv_reports);
        SettingsAdapter reportAdapter = new SettingsAdapter(this, reportMenuItems);


        rv_reports.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration divider = new DividerItemDecoration(rv_reports.getContext(), DividerItemDecoration.VERTICAL);
        rv_reports.addItemDecoration(divider);

        rv_reports.setAdapter(reportAdapter);




// set a SettingSelectedListener
        reportAdapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public void onSettingSelected(View view, LanguageItem setting) {

                switch (setting.id) {
                    case "1":


                        launchIntent = new Intent(AdmMainActivity.this, OptovikiActivity.class );
                        startActivity(launchIntent);


                        break;

                    case "2":


                        launchIntent = new Intent(AdmMainActivity.this, ReportsActivity.class );
                        startActivity(launchIntent);


                        break;

                    case "3":


                        launchIntent = new Intent(AdmMainActivity.this, ScetaActivity.class );
                        // Passes selectedDate to the banks screen under the "mydate" extra key.
                        launchIntent.putExtra("mydate", selectedDate );
                        startActivity(launchIntent);


                        break;

                    case "4":


                        launchIntent = new Intent(AdmMainActivity.this, ReportFilialiActivity.class );

                        startActivity(launchIntent);


                        break;

                    case "5":


                        launchIntent = new Intent(AdmMainActivity.this, BalansActivity.class );

                        startActivity(launchIntent);


                        break;




                    default:
                                   break;
                }
            }
        };

    }



    private void ShowList() throws JSONException {

    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
