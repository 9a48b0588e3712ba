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
import java.util.Objects;

import org.belneno.MainActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technolifestyle.com.imageslider.FlipperLayout;

import app.adapter.ProductGridAdapter;
import app.handlers2.ResponseHandler;
import app.model.Product;

public class MainFragment extends androidx.fragment.app.p_2 {

    public String MAIN_URL = "https://store.example/ajax/dragon_show_main/";
    public static final nu.v_2 JSON_MEDIA_TYPE
            = nu.v_2.a_2.b("application/json; charset=utf-8");
    public FlipperLayout flipperLayout;
    public String sex, userId, language, requestBody, roznicaFlag,filialId ;
    public CardView lastSizeCard,newCard, poshivCard, bigsizeCard;
    public JSONObject requestParams = new JSONObject(),response;
    public Handler handler;
    public JSONArray lastArray, newProductsArray,poshivArray,bigsizeArray;
    public boolean selfRoznica;
    public RecyclerView popularRecycler, poshivRecycler, bigsizeRecycler;
    public ArrayList<Product> recommendedProducts = new ArrayList<Product>(),
            popularProducts = new ArrayList<Product>(),
            poshivProducts = new ArrayList<Product>(),
            bigsizeProducts = new ArrayList<Product>();
    public ProductGridAdapter recommendedAdapter, popularAdapter,
            poshivAdapter, bigsizeAdapter ;
    public Context context;
    public TextView newProdsText;
    public SharedPreferences prefs;
    public MainActivity activity;
    public BroadcastReceiver receiver;
public View rootView;
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
    }

    @SuppressLint({"HandlerLeak", "NotifyDataSetChanged"})
    @Override
    public final View C(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        rootView = root;
        Transition sharedExit = TransitionInflater.from(k()).
                        inflateTransition(R.transition.grid_exit_transition);
                f().j = sharedExit;
                ProductImageCallback callback = new ProductImageCallback(this);
                f().n = callback;
                f().q = true;

        MyApplication application = (MyApplication) g().getApplication();
        prefs = application.gsp();
        prefs = b6.a_2.a(context);
        sex = prefs.getString("sex", "1");
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        roznicaFlag = prefs.getString("svoy", "2");
        language = prefs.getString("mylng", "en");

        selfRoznica = prefs.getBoolean("self_roznica", false);
        if (selfRoznica) roznicaFlag = "2";
        else roznicaFlag = "1";
        newProdsText = root.findViewById(R.id.tvNewProds);
        root.findViewById(R.id.tv_all_newprods).setOnClickListener(new z5.d_2(16, this));
        root.findViewById(R.id.tv_allLast).setOnClickListener(new z5.e_2(22, this));
        root.findViewById(R.id.all_sales).setOnClickListener(new z5.o_2(16, this));
        root.findViewById(R.id.all_poshiv).setOnClickListener(new z5.g(11, this));
        root.findViewById(R.id.all_bigsize).setOnClickListener(new com.google.android.material.datepicker.r_2(14, this));

        lastSizeCard = root.findViewById(R.id.card_lastsize);
        newCard = root.findViewById(R.id.cvNew);
        poshivCard = root.findViewById(R.id.poshiv_card);
        bigsizeCard = root.findViewById(R.id.bigsize_card);
        poshivRecycler = root.findViewById(R.id.rv_poshiv);
        poshivAdapter = new ProductGridAdapter(poshivProducts);
        poshivRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager poshivLayoutManager = new GridLayoutManager(3);
        poshivRecycler.setLayoutManager(poshivLayoutManager);
        poshivRecycler.setAdapter(poshivAdapter);
        poshivAdapter.itemListener = new w2.e_2(27);

        bigsizeRecycler = root.findViewById(R.id.rv_bigsize);
        bigsizeAdapter = new ProductGridAdapter(bigsizeProducts);
        bigsizeRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager bigsizeLayoutManager = new GridLayoutManager(3);
        bigsizeRecycler.setLayoutManager(bigsizeLayoutManager);
        bigsizeRecycler.setAdapter(bigsizeAdapter);
        bigsizeAdapter.itemListener = new w0.m_2(21);
        popularRecycler = root.findViewById(R.id.rv_popular);
        popularAdapter = new ProductGridAdapter(popularProducts);
        popularRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(3);
        popularRecycler.setLayoutManager(layoutManager);

        popularRecycler.setAdapter(popularAdapter);
        popularAdapter.itemListener = new b4.a0_2(22);

        RecyclerView recommendedRecycler = root.findViewById(R.id.rv_recommended);
        recommendedAdapter = new ProductGridAdapter(recommendedProducts);
        recommendedRecycler.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager2 = new GridLayoutManager(3);
        recommendedRecycler.setLayoutManager(layoutManager2);
        recommendedRecycler.setAdapter(recommendedAdapter);
        recommendedAdapter.itemListener = new b4.b0_2(23);


        flipperLayout = root.findViewById(R.id.flipper_layout);

        String[] Urls = {"https://store.example/img/1.jpg",
                "https://store.example/img/2.jpg",
                "https://store.example/img/3.jpg",
                "https://store.example/img/4.jpg"};

        for (int i = 0; i < 4; i++) {
            aw.c_2 flipperImageView = new aw.c_2(context);
            flipperImageView.J.setBackground(null);
            flipperImageView.J.setAlpha(0.5f);
            flipperImageView.setOnFlipperClickListener(new w2.e_2(28));
            try {
                flipperImageView.a(Urls[i],new ImageViewLoader());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            flipperLayout.addFlipperView(flipperImageView);
        }
        flipperLayout.setCircleIndicatorHeight(0);

        handler =new Handler(Looper.getMainLooper(), new ResponseHandler(4,this));
        requestParams = new JSONObject();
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
            activity.getApplicationContext().registerReceiver(receiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            activity.getApplicationContext().registerReceiver(receiver, filter);
        }

        return root;
    }

    @Override
    public final void F() {
        try{
            if (receiver != null)
                activity.getApplicationContext().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        activity = null;
        // Tells the base class that this destroy callback has run
        g0 = true;
    }
    // Posts the JSON body to the url with a client limited to the listed TLS connection specs
    public final void sendPostRequest(final String url, String postBody) throws IOException {
        nu.x_2.a_2 clientBuilder = new nu.x_2.a_2();
        nu.x_2 client = androidx.appcompat.widget.y0_2.h(new nu.j_2[]{nu.j_2.e, nu.j_2.f}, clientBuilder, clientBuilder);
        androidx.fragment.app.n_2.c(url, "POST", nu.d0_2.a_2.a(postBody, JSON_MEDIA_TYPE), client).u(new nu.f_2() {
            @Override
            public void b(ru.e_2 call, IOException e) {

                call.cancel();
            }

            @Override
            public void a(ru.e_2 call, nu.e0_2 response) throws IOException {

                try {
                    nu.g0_2 responseBody = response.J;
                    Objects.requireNonNull(responseBody);
                    final String myResponse = responseBody.k();
                    final JSONObject resp_json = new JSONObject(myResponse);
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
    public final void z(Context context) {
        super.z(context);
        this.context = context;
        activity = (MainActivity)context;
    }

}
