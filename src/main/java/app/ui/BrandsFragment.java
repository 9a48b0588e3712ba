/*
 * Shows a list of brands fetched from the server and opens a product screen for the tapped brand.
 * onCreateView reads user settings from preferences, builds a JSON body and posts it with OkHttp.
 * The reply is parsed on an OkHttp thread and stored in the shared response field, and an empty
 * message then wakes a main-thread handler that rebuilds the brands list in place and refreshes
 * the adapter. A broadcast receiver registered on the application context repeats the
 * read-and-post for certain actions, and onDestroyView unregisters it, so each created view holds
 * one registration.
 */
package app.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.BrandAdapter;
import app.model.Brand;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.belneno.HomeFragments.ProductsActivity;
import prefs.PrefsProvider;

public class BrandsFragment extends androidx.fragment.app.Fragment {
    /**
     * Content type sent with every POST body built in sendPostRequest.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.get("application/json; charset=utf-8");
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Endpoint posted to once when the view is created and again on each matching broadcast.
     */
    public String BRANDS_URL = "https://store.example/ajax/dragon_show_brands/";

    public RecyclerView recyclerView;
    public BrandAdapter adapter;
    public boolean selfRoznica;
    public BroadcastReceiver receiver;
    public String sex, userId, language, requestBody, roznicaFlag, filialId;
    public JSONObject requestParams = new JSONObject();
    public Handler handler;
    /**
     * Latest parsed reply. It is written on the OkHttp callback thread just before a message is
     * sent, and read by the handler on the main thread.
     */
    public JSONObject response;
    public JSONArray brandsArray;
    public SharedPreferences prefs;
    /**
     * The adapter is built with this same list object, so the handler clears and refills it rather
     * than replacing it, keeping the adapter's view of the data current.
     */
    public ArrayList<Brand> brands = new ArrayList<Brand>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (this.getArguments() != null) {
            this.getArguments().getString(ARG_PARAM1);
            this.getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_brands, container, false);
        recyclerView = view.findViewById(R.id.rv_brand);

        // Missing keys fall back to the defaults given here, so a fresh install posts sex 1,
        // userid 0, mylng en and filial_id 0.
        prefs = PrefsProvider.get(getActivity());
        sex = prefs.getString("sex", "1");
        userId = prefs.getString("userid", "0");
        language = prefs.getString("mylng", "en");
        filialId = prefs.getString("filial_id", "0");
        roznicaFlag = prefs.getString("svoy", "2");
        selfRoznica = prefs.getBoolean("self_roznica", false);

        // The string read from svoy is always overwritten here: self_roznica true gives "2", and
        // false or absent gives "1".
        if (selfRoznica) roznicaFlag = "2";
        else roznicaFlag = "1";

        adapter = new BrandAdapter(brands);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.itemListener = new BrandAdapter.ItemListener() {
            // a tap on a brand opens its product list
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(requireActivity(), ProductsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The position indexes brands, the list the adapter displays, so the extras match
                // the tapped row.
                intent.putExtra("brandId", brands.get(position).getId());
                intent.putExtra("myTitle", brands.get(position).getName());
                startActivity(intent);
            }
        };
        // A handler bound to the main looper lets the list change and notifyDataSetChanged run on
        // the UI thread, although the reply arrives on an OkHttp thread. The message carries no
        // data; the handler reads the response field.
        handler =new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                // Starting from an empty string means a reply without "action" fails the check
                // below and leaves the list untouched.
                String action = "";
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a reply whose action is show_brans rebuilds the list; any other reply is
                // ignored, and the message still counts as handled.
                if (action.equals("show_brans")){
                    try {
                        brandsArray = response.getJSONArray("resp_det");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (brands == null)
                        brands = new ArrayList<>();
                    else
                        brands.clear();

                    if (brandsArray!= null){
                        // Each array element adds one Brand, even if a field lookup throws. For
                        // example, an element with b_name and b_id but no prodid yields a brand
                        // with a name and id, with prodId left unset.
                        for (int i=0;i<brandsArray.length();i++){
                            Brand brand = new Brand();
                            try {
                                JSONObject brandObject = brandsArray.getJSONObject(i);
                                brand.setName(brandObject.getString("b_name"));
                                brand.setId(brandObject.getString("b_id"));
                                brand.setProdId(brandObject.getString("prodid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            brands.add(brand);
                        }
                    }
                    // A full refresh, since the whole list was rebuilt rather than edited row by
                    // row.
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        // With default preferences the body carries sex 1, userid 0, svoy 1, mylng en and
        // filial_id 0.
        requestParams = new JSONObject();
        try {
            requestParams
                    .put("sex",sex)
                    .put("userid",userId)
                    .put("svoy",roznicaFlag)
                    .put("mylng",language)
                    .put("filial_id",filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = requestParams.toString();
        try {
            // The call is enqueued and returns at once; the list fills later, when the handler
            // runs.
            sendPostRequest(BRANDS_URL, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rereads every setting and posts again for the three listed actions, so the list follows
        // login and setting changes. Any other action is ignored. requireActivity throws if the
        // fragment is detached when a broadcast arrives.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                // Calling equals on the constants keeps a missing action extra, which comes back
                // as null, from throwing.
                if ("Logined".equals(action)||
                        "SaveRoznica".equals(action) ||
                        "ChenchRoznica".equals(action)){
                    prefs = PrefsProvider.get(requireActivity());
                    sex = prefs.getString("sex", "1");
                    userId = prefs.getString("userid", "0");
                    language = prefs.getString("mylng", "en");
                    filialId = prefs.getString("filial_id", "0");
                    roznicaFlag = prefs.getString("svoy", "2");
                    selfRoznica = prefs.getBoolean("self_roznica", false);
                    if (selfRoznica) roznicaFlag = "2";
                    else roznicaFlag = "1";
                    requestParams = new JSONObject();
                    try {
                        requestParams
                                .put("sex",sex)
                                .put("userid",userId)
                                .put("svoy",roznicaFlag)
                                .put("mylng",language)
                                .put("filial_id",filialId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    requestBody = requestParams.toString();
                    try {
                        sendPostRequest(BRANDS_URL, requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Only intents whose action string is belneno.MainActivity reach the receiver; the real
        // event is carried in the action extra.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From API 33, registering for non-system broadcasts needs an export flag, and
        // NOT_EXPORTED limits senders to this app. Before that, only senders holding
        // MyApplication.BROADCAST_PERMISSION are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(receiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            getActivity().getApplicationContext().registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
        return view;
    }

    // Posts the JSON body to the url with a client limited to the listed TLS connection specs
    public final void sendPostRequest(final String url, String postBody) throws IOException {
        // A new client is built for every request, and only the modern and compatible TLS specs
        // are allowed.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        // The callbacks run on an OkHttp worker thread, which is why results go through the
        // handler instead of touching views here.
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(postBody, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // On a network failure no message is sent, so the list keeps whatever it showed
                // before.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The whole body is read into memory before parsing; a body that is not a JSON
                    // object throws JSONException and is dropped silently.
                    final String myResponse = response.body().string();
                    final JSONObject resp_json = new JSONObject(myResponse);
                    // The field is set before sendMessage so that the handler, when it runs, sees
                    // this reply.
                    BrandsFragment.this.response = resp_json;
                    Message m = new Message();
                    m.obj = "aa";
                    handler.sendMessage(m);

                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // the receiver registered with this view goes with it: a view made again registers its own
        requireActivity().getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
        super.onDestroyView();
    }
}
