/*
 * Loads product categories into a RecyclerView from a JSON endpoint and loads them again when
 * certain broadcasts arrive. onCreateView reads user settings from preferences, builds a JSON body
 * from them and passes it to postJson, which sends it asynchronously with OkHttp. The reply is
 * parsed into the response field on the OkHttp thread, and a message to a main-looper Handler then
 * lets ResponseHandler act on it on the main thread. A receiver registered on the application
 * context repeats the read, build and post for matching broadcasts, and onDestroyView unregisters
 * it.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryAdapter;
import app.handlers.ResponseHandler;
import model.CategoryItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import prefs.PrefsProvider;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public RecyclerView categoryList;
    /**
     * Endpoint used for the first load and for every broadcast-triggered reload.
     */
    public String categoryUrl="https://store.example/ajax/dragon_show_category/";

    /**
     * Bound to the main Looper; postJson's callback sends to it from an OkHttp thread.
     */
    public Handler handler;
    public ArrayList<CategoryItem> categories=new ArrayList<>();
    public JSONArray categoriesArray;
    /**
     * Copies of preference values, read in onCreateView and read again, all except branchId, when
     * the receiver reloads.
     */
    public String gender,userId,branchId,svoyType,language;public boolean selfRoznica;
    public CategoryAdapter categoryAdapter;

    public JSONObject requestJson=new JSONObject();

    public SharedPreferences prefs;
    public String jsonBody;
    public BroadcastReceiver refreshReceiver;
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.get("application/json; charset=utf-8");

    /**
     * Latest parsed reply, written on the OkHttp thread just before the handler message is sent,
     * so the handler callback sees the new value.
     */
    public JSONObject response;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint({"HandlerLeak", "NotifyDataSetChanged"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_category, container, false);
        categoryList=v.findViewById(R.id.rv_category);

        // Preference defaults apply when nothing is stored yet: sex "1", userid "0", filial_id
        // "0".
        prefs= PrefsProvider.get(requireActivity());
        gender= prefs.getString("sex","1");
        userId= prefs.getString("userid","0");
        branchId= prefs.getString("filial_id","0");

        svoyType= prefs.getString("svoy","2");
        selfRoznica= prefs.getBoolean("self_roznica",false);
        // The stored svoy value is overwritten here: self_roznica true gives "2" and false gives
        // "1", so a stored "5" with self_roznica false is sent as "1".
        if (selfRoznica){svoyType="2";}else {svoyType="1";}
        language=prefs.getString("mylng","en");

        categoryAdapter=new CategoryAdapter(categories);
        categoryList.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        categoryList.setLayoutManager(layoutManager);

        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.listener = new CategoryClickListener(this);

        // ResponseHandler, built with 3 and this fragment, receives the messages on the main
        // thread; the Handler must exist before postJson runs.
        handler= new Handler(Looper.getMainLooper(), new ResponseHandler(3, this));


        // Body keys match the preference keys read above.
        requestJson=new JSONObject();
        try {
            requestJson.put("sex",gender);
            requestJson.put("mylng",language);
            requestJson.put("userid",userId);
            requestJson.put("svoy",svoyType);
            requestJson.put("filial_id",branchId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonBody=requestJson.toString();
        try {
            postJson(categoryUrl,jsonBody);
        } catch (IOException e) {
            e.printStackTrace();
        }


        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getStringExtra("action");
                // Only these three values of the "action" extra trigger a reload; any other value
                // is ignored.
                if (action.equals("Logined")||action.equals("SaveRoznica")||action.equals("ChenchRoznica")) {
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached when a broadcast arrives.
                    prefs= PrefsProvider.get(requireActivity());
                    gender= prefs.getString("sex","1");
                    userId= prefs.getString("userid","0");
                    svoyType = prefs.getString("svoy", "2");
                    selfRoznica= prefs.getBoolean("self_roznica",false);
                    if (selfRoznica){svoyType="2";}else {svoyType="1";}
                    language=prefs.getString("mylng","en");

                    requestJson=new JSONObject();
                    try {
                        requestJson.put("sex",gender);
                        requestJson.put("mylng",language);
                        requestJson.put("userid",userId);
                        requestJson.put("svoy",svoyType);
                        // branchId is not read again here, so the value from onCreateView is sent.
                        requestJson.put("filial_id",branchId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonBody=requestJson.toString();
                    try {
                        postJson(categoryUrl,jsonBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From API 33 a receiver needs an export flag, and RECEIVER_NOT_EXPORTED limits it to
        // broadcasts from this app; earlier versions instead require senders to hold
        // MyApplication.BROADCAST_PERMISSION.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on the application context, so onDestroyView must unregister it on that
            // same context.
            requireActivity().getApplicationContext().registerReceiver(refreshReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().getApplicationContext().registerReceiver(refreshReceiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * A new client is built on each call; with only the MODERN_TLS and COMPATIBLE_TLS specs, plain
     * http URLs are refused.
     */
    public void postJson(String postUrl, String postBody) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        client.newCall(new Request.Builder().url(postUrl).post(RequestBody.create(postBody, JSON_MEDIA_TYPE)).build()).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure no message is sent, so the handler never hears of this
                        // request.
                        call.cancel();
                    }

                    // Runs on an OkHttp thread; a reply that isn't valid JSON is dropped silently,
                    // and a null body throws NullPointerException, which is not caught here.
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        try {
                            ResponseBody body = response.body();
                            Objects.requireNonNull(body);
                            String myResponse = body.string();
                            CategoryFragment.this.response=new JSONObject(myResponse);
                            Message msg = new Message();
                            // The handler receives this fixed marker object, and the data itself
                            // travels through the response field.
                            msg.obj="aa";
                            handler.sendMessage(msg);

                        } catch (JSONException ignored) {}
                    }
                }
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // the receiver registered with this view goes with it: a view made again registers its own
        requireActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
        super.onDestroyView();
    }
}
