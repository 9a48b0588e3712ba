/*
 * Builds the home screen: a four-image banner flipper and four three-column product grids, each
 * with a See-all link. onAttach must run first, since it stores the context and MainActivity that
 * onCreateView uses for layout managers, preferences and receiver registration. The view posts
 * user settings as JSON to MAIN_URL; the OkHttp callback stores the parsed reply in the shared
 * response field and wakes a main-thread ResponseHandler that is given this fragment. A receiver
 * on the application context reposts on login and setting broadcasts and is unregistered in
 * onDestroyView, before onDetach clears the activity.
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
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.belneno.MainActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technolifestyle.com.imageslider.FlipperLayout;

import app.adapter.ProductGridAdapter;
import app.handlers.ResponseHandler;
import app.model.Product;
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
import technolifestyle.com.imageslider.FlipperView;

public class MainFragment extends androidx.fragment.app.Fragment {

    /**
     * Endpoint posted to on view creation and on each matching broadcast.
     */
    public String MAIN_URL = "https://store.example/ajax/dragon_show_main/";
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.get("application/json; charset=utf-8");
    public FlipperLayout flipperLayout;
    public String sex, userId, language, requestBody, roznicaFlag,filialId ;
    public CardView recomSection,allNewBadge, poshivSection, bigSizesSection;
    public JSONObject requestParams = new JSONObject(),response;
    public Handler handler;
    /**
     * Each list below is the object its grid adapter is built with in onCreateView, so changes to
     * these same list objects are what the grids show.
     */
    public JSONArray recomArray, popularArray,poshivArray,bigSizesArray;
    public boolean selfRoznica;
    public RecyclerView popularRecycler, poshivRecycler, bigsizeRecycler;
    public ArrayList<Product> recomProducts = new ArrayList<Product>(),
            popularProducts = new ArrayList<Product>(),
            poshivProducts = new ArrayList<Product>(),
            bigSizesProducts = new ArrayList<Product>();
    public ProductGridAdapter recommendedAdapter, popularAdapter,
            poshivAdapter, bigsizeAdapter ;
    /**
     * Set in onAttach; used for the grid layout managers, the flipper views and the preference
     * lookup.
     */
    public Context context;
    public TextView newProdsText;
    public SharedPreferences prefs;
    /**
     * Set in onAttach and cleared in onDetach. It supplies the application context used to
     * register and unregister the receiver.
     */
    public MainActivity activity;
    public BroadcastReceiver receiver;
public View rootView;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"HandlerLeak", "NotifyDataSetChanged"})
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        rootView = root;
        // Sets the exit transition and the shared-element callback for leaving this screen.
        // postponeEnterTransition holds this fragment's enter transition until
        // startPostponedEnterTransition is called.
        Transition sharedExit = TransitionInflater.from(getContext()).
                        inflateTransition(R.transition.grid_exit_transition);
                setExitTransition(sharedExit);
                ProductImageCallback callback = new ProductImageCallback(this);
                setExitSharedElementCallback(callback);
                postponeEnterTransition();

        // getActivity is non-null here because onAttach has already run. The application's
        // preferences are then replaced by PrefsProvider's, using the stored context.
        MyApplication application = (MyApplication) getActivity().getApplication();
        prefs = application.prefs;
        prefs = PrefsProvider.get(context);
        sex = prefs.getString("sex", "1");
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        roznicaFlag = prefs.getString("svoy", "2");
        language = prefs.getString("mylng", "en");

        selfRoznica = prefs.getBoolean("self_roznica", false);
        // As elsewhere, the svoy string read above is replaced: self_roznica true gives "2",
        // otherwise "1".
        if (selfRoznica) roznicaFlag = "2";
        else roznicaFlag = "1";
        newProdsText = root.findViewById(R.id.tvNewProds);
        // Each See-all link gets a listener built from this fragment, a section key and the title
        // string resource for that section.
        root.findViewById(R.id.tv_all_newprods).setOnClickListener(new SeeAllClickListener(this, "all_new", R.string.str_newitems));
        root.findViewById(R.id.tv_allLast).setOnClickListener(new SeeAllClickListener(this, "all_recom", R.string.str_recomIzdel));
        root.findViewById(R.id.all_sales).setOnClickListener(new SeeAllClickListener(this, "all_sales", R.string.str_rasprodaja));
        root.findViewById(R.id.all_poshiv).setOnClickListener(new SeeAllClickListener(this, "all_poshiv", R.string.str_poshiv));
        root.findViewById(R.id.all_bigsize).setOnClickListener(new SeeAllClickListener(this, "all_bigsizes", R.string.str_bigsizes));

        recomSection = root.findViewById(R.id.card_lastsize);
        allNewBadge = root.findViewById(R.id.cvNew);
        poshivSection = root.findViewById(R.id.poshiv_card);
        bigSizesSection = root.findViewById(R.id.bigsize_card);
        poshivRecycler = root.findViewById(R.id.rv_poshiv);
        // All four grids share one setup: a ProductGridAdapter on its own list, nested scrolling
        // off, three columns, and an empty item listener, so taps on grid items do nothing from
        // here.
        poshivAdapter = new ProductGridAdapter(poshivProducts);
        poshivRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager poshivLayoutManager = new GridLayoutManager(context, 3);
        poshivRecycler.setLayoutManager(poshivLayoutManager);
        poshivRecycler.setAdapter(poshivAdapter);
        poshivAdapter.itemListener = () -> {};

        bigsizeRecycler = root.findViewById(R.id.rv_bigsize);
        bigsizeAdapter = new ProductGridAdapter(bigSizesProducts);
        bigsizeRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager bigsizeLayoutManager = new GridLayoutManager(context, 3);
        bigsizeRecycler.setLayoutManager(bigsizeLayoutManager);
        bigsizeRecycler.setAdapter(bigsizeAdapter);
        bigsizeAdapter.itemListener = () -> {};
        popularRecycler = root.findViewById(R.id.rv_popular);
        popularAdapter = new ProductGridAdapter(popularProducts);
        popularRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        popularRecycler.setLayoutManager(layoutManager);

        popularRecycler.setAdapter(popularAdapter);
        popularAdapter.itemListener = () -> {};

        RecyclerView recommendedRecycler = root.findViewById(R.id.rv_recommended);
        recommendedAdapter = new ProductGridAdapter(recomProducts);
        recommendedRecycler.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager2 = new GridLayoutManager(context, 3);
        recommendedRecycler.setLayoutManager(layoutManager2);
        recommendedRecycler.setAdapter(recommendedAdapter);
        recommendedAdapter.itemListener = () -> {};


        flipperLayout = root.findViewById(R.id.flipper_layout);

        // The loop below runs exactly four times and indexes this array directly, so the two
        // counts must match; a shorter array throws ArrayIndexOutOfBoundsException.
        String[] Urls = {"https://store.example/img/1.jpg",
                "https://store.example/img/2.jpg",
                "https://store.example/img/3.jpg",
                "https://store.example/img/4.jpg"};

        for (int i = 0; i < 4; i++) {
            FlipperView flipperImageView = new FlipperView(context);
            flipperImageView.setDescriptionBackgroundAlpha(0.5f);
            flipperImageView.setOnFlipperClickListener(v -> {});
            try {
                // If a URL is malformed the error is logged and that view is still added, without
                // an image.
                flipperImageView.setImageUrl(Urls[i],new ImageViewLoader());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            flipperLayout.addFlipperView(flipperImageView);
        }
        flipperLayout.setCircleIndicatorHeight(0);

        // Replies are handled on the main thread by a ResponseHandler that receives this fragment;
        // the message itself carries no data.
        handler =new Handler(Looper.getMainLooper(), new ResponseHandler(4,this));
        requestParams = new JSONObject();
        // Same keys as the reload in the receiver, only put in a different order; JSON objects are
        // unordered, so the body means the same.
        try {
            requestParams
                    .put("userid", userId)
                    .put("mylng", language)
                    .put("filial_id",filialId)
                    .put("sex", sex)
                    .put("svoy", roznicaFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = requestParams.toString();
        try {
            sendPostRequest(MAIN_URL, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reposts for four actions, including ChenchFilial. It rereads the prefs object fetched in
        // onCreateView rather than fetching it again.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                if ("Logined".equals(action)||
                        "SaveRoznica".equals(action) ||
                        "ChenchRoznica".equals(action)||
                        "ChenchFilial".equals(action)){
                    sex = prefs.getString("sex", "1");
                    userId = prefs.getString("userid", "0");
                    filialId = prefs.getString("filial_id", "0");
                    roznicaFlag = prefs.getString("svoy", "2");
                    language = prefs.getString("mylng", "en");
                    selfRoznica = prefs.getBoolean("self_roznica", false);
                    if (selfRoznica) roznicaFlag = "2";
                    else roznicaFlag = "1";
                    requestParams = new JSONObject();
                    try {
                        requestParams
                                .put("userid", userId)
                                .put("filial_id", filialId)
                                .put("mylng", language)
                                .put("sex", sex)
                                .put("svoy", roznicaFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestBody = requestParams.toString();
                    try {
                        sendPostRequest(MAIN_URL, requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This relies on activity having been set by onAttach, which always runs before
            // onCreateView.
            activity.getApplicationContext().registerReceiver(receiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            activity.getApplicationContext().registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // the next view registers its own receiver
        if (receiver != null)
            activity.getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public final void onDetach() {
        // onDestroyView runs before onDetach, so the unregister above still has the activity when
        // it needs it.
        activity = null;
        // Tells the base class that this detach callback has run
        super.onDetach();
    }
    // Posts the JSON body to the url with a client limited to the listed TLS connection specs
    public final void sendPostRequest(final String url, String postBody) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        // The callbacks run on an OkHttp worker thread; on failure no message is sent, and the
        // grids keep their current contents.
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(postBody, JSON_MEDIA_TYPE)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    ResponseBody responseBody = response.body();
                    // A null body throws NullPointerException here; the JSONException catch below
                    // does not handle it.
                    Objects.requireNonNull(responseBody);
                    final String myResponse = responseBody.string();
                    final JSONObject resp_json = new JSONObject(myResponse);
                    // Stored before the message is sent, so the handler reads this reply.
                    MainFragment.this.response = resp_json;
                    Message m = new Message();
                    m.obj = "aa";
                    handler.sendMessage(m);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Hosting by anything other than MainActivity makes the cast throw ClassCastException.
        this.context = context;
        activity = (MainActivity)context;
    }

}
