/*
 * Loads the user's saved address on create, then fills the country, region and city spinners as
 * the server answers. Every request goes through postJson. Its reply is stored in mResponse and
 * dispatched to a ResponseHandler on the main looper, which shares the spinner fields with this
 * class. CountrySelectListener calls requestRegions when a country is picked. Saving writes the
 * fields to prefs, broadcasts SaveAddress with the same values within this package, and closes
 * with the return transition.
 */
package org.belneno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import app.adapter.ItemSpinnerAdapter;
import app.handlers.ResponseHandler;
import app.model.SpinnerItem;
import locale.LocaleHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.PrefsProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery address: country, region and city lists from the server, the cargo company, its phone and the
 * personal code. Saving keeps them in the my_* prefs and tells the app (SaveAddress), which sends them on.
 */
public class AddressActivity extends AppCompatActivity {
    /**
     * Media type of every request body that postJson sends.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public String addressUrl = "https://store.example/ajax/dragon_show_myaddress/";
    public String regionUrl = "https://store.example/ajax/dragon_show_region/";
    public String cityUrl = "https://store.example/ajax/dragon_show_city/";

    public Toolbar toolbar;
    public SharedPreferences prefs;
    public String userId, language;
    public JSONObject mResponse;
    public Handler handler;

    public Spinner countrySelect, regionSelect, citySelect;
    public SpinnerItem[] countrySpin, regionSpin, citySpin;
    public ItemSpinnerAdapter mCountryAdapt, mRegionAdapt, mCityAdapt;
    /**
     * Ids and titles start empty, and saveAddress writes them as they are. Saving before the lists
     * answer therefore stores empty ids and the address ", , ".
     */
    public String mSelectedCountry = "", mSelectedRegion = "", mSelectedCity = "";
    public String mStringCountry = "", mStringRegion = "", mStringCity = "";
    /**
     * Stays "0" unless changed, and is sent as requisites_id in the SaveAddress broadcast.
     */
    public String mRequisitesId = "0";
    public TextInputEditText kargoNomEdit, kargoPhoneEdit, persCodeEdit;

    /** The list position, less one, of the item with this id (the handler adds one); -1 when it is not there. */
    public static int pairPosition(SpinnerItem[] items, ItemSpinnerAdapter adapter, String id) {
        // The loop is bounded by adapter.getCount but indexes items, so items must be at least
        // that long, and id must not be null. A match at index 3 returns 2, which the handler
        // turns back into 3.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (id.equals(items[i].id)) {
                return i - 1;
            }
        }
        return -1;
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrap(context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The transitions feature has to be requested before super.onCreate and setContentView add
        // content to the window.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Holds the enter transition until onResume starts it.
        postponeEnterTransition();
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        toolbar = findViewById(R.id.toolbar);
        // The close icon is the home button, which onOptionsItemSelected turns into
        // finishAfterTransition.
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.str_adres_dostavki));

        prefs = PrefsProvider.get(this);
        userId = prefs.getString("userid", "0");
        language = prefs.getString("mylng", "en");

        countrySelect = findViewById(R.id.sp_country);
        regionSelect = findViewById(R.id.sp_region);
        citySelect = findViewById(R.id.sp_city);
        kargoNomEdit = findViewById(R.id.kargo_nom);
        kargoPhoneEdit = findViewById(R.id.kargo_phone);
        persCodeEdit = findViewById(R.id.pers_code);
        TextView save = findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
            }
        });

        // The handler has to exist before the first postJson, because the reply callback posts
        // through it.
        handler = new Handler(Looper.getMainLooper(), new ResponseHandler(1, this));
        JSONObject request = new JSONObject();
        try {
            request.put("userid", userId);
            request.put("mylng", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(addressUrl, request.toString());
    }

    /** Asks for the regions of the chosen country. */
    public final void requestRegions() {
        JSONObject request = new JSONObject();
        try {
            // CountrySelectListener sets mSelectedCountry just before it calls this.
            request.put("country_id", mSelectedCountry);
            request.put("mylng", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(regionUrl, request.toString());
    }

    /** Asks for the cities of the chosen region. */
    public final void requestCities() {
        JSONObject request = new JSONObject();
        try {
            // mSelectedRegion has to be set before this is called, or the request sends an empty
            // id.
            request.put("region_id", mSelectedRegion);
            request.put("mylng", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(cityUrl, request.toString());
    }

    public final void saveAddress() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("my_kargo", String.valueOf(kargoNomEdit.getText()));
        editor.putString("my_kargoPhone", String.valueOf(kargoPhoneEdit.getText()));
        editor.putString("my_persCode", String.valueOf(persCodeEdit.getText()));
        editor.putString("my_country_id", mSelectedCountry);
        editor.putString("my_region_id", mSelectedRegion);
        editor.putString("my_city_id", mSelectedCity);
        // Country, region and city titles are joined with ", "; the broadcast below carries the
        // same string.
        editor.putString("address", mStringCountry + ", " + mStringRegion + ", " + mStringCity);
        editor.apply();
        Intent intent = new Intent("belneno.MainActivity");
        intent.putExtra("action", "SaveAddress");
        intent.putExtra("address", mStringCountry + ", " + mStringRegion + ", " + mStringCity);
        intent.putExtra("kargo_nom", String.valueOf(kargoNomEdit.getText()));
        intent.putExtra("pers_code", String.valueOf(persCodeEdit.getText()));
        intent.putExtra("requisites_id", mRequisitesId);
        // Setting the package delivers the broadcast only to receivers in this app.
        intent.setPackage(getPackageName());
        getApplicationContext().sendBroadcast(intent);
        finishAfterTransition();
    }

    public final void postJson(String url, String json) {
        // Each request builds its own client, limited to the modern and compatible TLS specs, so
        // plain HTTP URLs are not allowed.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        Call call = client.newCall(new Request.Builder().url(url).post(RequestBody.create(json, jsonMediaType)).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure nothing reaches the handler, and the spinners keep what
                // they showed.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is parsed on OkHttp's background thread; a body that is not JSON
                    // only prints a trace.
                    JSONObject answer = new JSONObject(Objects.requireNonNull(response.body()).string());
                    // mResponse is assigned on the main thread right before dispatchMessage, which
                    // runs the handler's callback at once rather than queueing it. The Message
                    // itself is empty, and all the data travels in mResponse.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mResponse = answer;
                            handler.dispatchMessage(new Message());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts the enter transition postponed in onCreate, once the activity is resumed.
        startPostponedEnterTransition();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();
        }
        // Any other item, and home too, still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
