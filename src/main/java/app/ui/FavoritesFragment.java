/*
 * Shows the signed-in user's favourite products in a list filled from JSON replies to POST
 * requests. onCreateView reads the "userid", "filial_id" and "self_svoy" preferences and builds a
 * main-looper Handler. If the user id is "0" it shows a sign-in prompt; otherwise it calls
 * loadFavorites, which sends the request and creates the adapter. postJson runs the request on
 * OkHttp's threads, stores the parsed reply in the shared response field and messages the handler,
 * which rebuilds favoriteItems on the main thread. A broadcast receiver, registered with the view
 * and unregistered in onDestroyView, refetches or trims the list on "setFavorite", "Logined",
 * "ChenchFilial" and "ChenchRoznica" actions.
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.FavoritesAdapter;
import app.model.FavoriteProduct;
import prefs.PrefsProvider;
import locale.LocaleHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.belneno.HomeFragments.DetailActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends Fragment {
    public JSONArray productsList;
    public FavoritesAdapter favoritesAdapter;

    /**
     * favoriteItems is the same list instance handed to FavoritesAdapter in loadFavorites, so it
     * is only cleared, added to and removed from in place; tempItems is a staging buffer refilled
     * from each reply before being copied into it.
     */
    public ArrayList<FavoriteProduct> favoriteItems = new ArrayList<>();
    public ArrayList<FavoriteProduct> tempItems = new ArrayList<>();
    public LinearLayout noLoginLayout;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public FragmentActivity activity;
    public SharedPreferences prefs;
    public String language;
    public String selfSvoy, userId, filialId;
    public BroadcastReceiver favoritesReceiver;

    /**
     * requestParams and requestJson are rebuilt from scratch before every request, by
     * loadFavorites, the remove listener and the receiver branches alike.
     */
    public String requestJson;
    public JSONObject requestParams;
    public String showFavoritesUrl = "https://shop.example/ajax/dragon_show_favorites/";
    public String addFavoriteUrl = "https://shop.example/ajax/add_favorite/";
    /**
     * Written on an OkHttp callback thread in postJson's onResponse and read in handleMessage on
     * the main thread.
     */
    public JSONObject response;
    public Handler handler;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * requestParams starts as an empty object, so it is non-null before any request builds it.
     */
    public FavoritesFragment() {
        requestParams = new JSONObject();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = requireActivity();
        View view = inflater.inflate(org.belneno.R.layout.fragment_favorites, container, false);

        prefs = PrefsProvider.get(activity);
        prefs = ((MyApplication) requireActivity().getApplication()).prefs;
        // A user id of "0", also the default when the key is absent, marks the signed-out state
        // tested below; selfSvoy defaults to "2" and filialId to "0".
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        prefs.getString("cart_cnt", "0");
        selfSvoy = prefs.getString("self_svoy", "2");
        prefs.getBoolean("notif_vibrate", true);
        language = prefs.getString("mylng", "en");

        // Applies the stored language code (default "en") to this fragment's resources, so strings
        // loaded from them afterwards use that locale.
        Context context = LocaleHelper.setLocale(requireContext(), language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        // Bound to the main looper so that adapter and view updates run on the UI thread, even
        // though postJson's callback fires on an OkHttp worker thread.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean handleMessage(Message msg) {
                if (favoritesAdapter == null) return true; // signed out: loadFavorites made no list to fill
                String action = null;
                try {
                    action = response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replies whose action is "add_favorite", sent by the adapter's remove listener,
                // leave the list as it is; any other reply is read as a full favourites list and
                // replaces the current contents.
                if (!action.equals("add_favorite")) {
                    try {
                        // If the reply has no "products_list" key, getJSONArray throws before the
                        // assignment, so productsList keeps whatever array it held before.
                        productsList = response.getJSONArray("products_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Clearing first and then copying from tempItems keeps the adapter bound to
                    // the same list object while its contents are replaced wholesale.
                    favoriteItems.clear();
                    if (tempItems == null) {
                        tempItems = new ArrayList<>();
                    } else {
                        tempItems.clear();
                    }
                    if (productsList != null) {
                        for (int i = 0; i < productsList.length(); i++) {
                            FavoriteProduct favoriteProduct = new FavoriteProduct();
                            // A product missing any of these keys stops at the first missing one,
                            // but it is still added below with the fields set so far.
                            try {
                                JSONObject obj = productsList.getJSONObject(i);
                                favoriteProduct.setProdId(obj.getString("prodid"));
                                favoriteProduct.setName(obj.getString("prodname"));
                                favoriteProduct.setCntInPacket(obj.getString("cntinpak"));
                                favoriteProduct.setDiscount(obj.getString("discount"));
                                favoriteProduct.setPrice(obj.getString("price"));
                                favoriteProduct.setPacketPrice(obj.getString("allprice"));
                                favoriteProduct.setSizes(obj.getString("sizes"));
                                favoriteProduct.setFavorite(obj.getString("favorite"));
                                favoriteProduct.setSales(obj.getString("sales"));
                                favoriteProduct.setSkidka(obj.getString("Skidka"));
                                favoriteProduct.setMaterVerh(obj.getString("materVerh"));
                                favoriteProduct.setMaterVnutr(obj.getString("materVnutr"));
                                favoriteProduct.setProdNote(obj.getString("prodNote"));
                                favoriteProduct.setImageRows(obj.getString("imageRows"));
                                favoriteProduct.setBest(obj.getString("best"));
                                favoriteProduct.setCategoriesId(obj.getString("categories_id"));
                                favoriteProduct.setManikenSize(obj.getString("manikenSize"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Example: a products_list of three objects yields three
                            // FavoriteProduct entries here, favoriteItems ends with size 3 and the
                            // list is shown; an empty array leaves size 0 and shows emptyView
                            // instead.
                            FavoritesFragment.this.tempItems.add(favoriteProduct);
                        }
                    }
                    favoriteItems.addAll(FavoritesFragment.this.tempItems);
                    favoritesAdapter.notifyDataSetChanged();

                    if (favoriteItems.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        noLoginLayout = view.findViewById(R.id.ll_NoLogin);
        recyclerView = view.findViewById(R.id.rv_favorites);
        emptyView = view.findViewById(R.id.tvEmpty);

        // The login button opens a LoginSheet dialog on the activity's fragment manager, tagged
        // with the sheet's class name.
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login sheet tagged with its class name
                String tag = LoginSheet.class.getName();
                LoginSheet sheet;
                if (tag.equals(LoginSheet.class.getName())) {
                    sheet = new LoginSheet();
                } else {
                    sheet = null;
                }
                if (sheet != null) {
                    sheet.show(requireActivity().getSupportFragmentManager(), tag);
                }
            }
        });

        // In the signed-out branch loadFavorites is never called, so favoritesAdapter stays null
        // and handleMessage returns early for any reply.
        if (userId.equals("0")) {
            noLoginLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            noLoginLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            loadFavorites();
        }

        // Every broadcast carries an "action" extra that picks the branch; broadcasts without it
        // are ignored.
        favoritesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("action")) {
                    String action = intent.getStringExtra("action");
                    if (action.equals("setFavorite")) {
                        // myTag "1" means refetch the whole list using freshly read preferences;
                        // any other myTag removes the given prodId locally, with no server call.
                        if (intent.getStringExtra("myTag").equals("1")) {
                            prefs = PrefsProvider.get(activity);
                            userId = prefs.getString("userid", "0");
                            filialId = prefs.getString("filial_id", "0");
                            selfSvoy = prefs.getString("self_svoy", "2");
                            requestParams = new JSONObject();
                            try {
                                requestParams.put("userid", userId);
                                requestParams.put("svoy", selfSvoy);
                                requestParams.put("filial_id", filialId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            requestJson = requestParams.toString();
                            try {
                                postJson(showFavoritesUrl, requestJson);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String mProdId = intent.getStringExtra("prodId");
                            // -1 marks "not found", so an unknown prodId changes nothing. Example:
                            // items [A, B, C] with prodId "B" give removeIndex 1,
                            // notifyItemRemoved(1) and a visible list [A, C]; removing the last
                            // remaining item shows emptyView.
                            int removeIndex = -1;
                            for (int i = 0; i < favoriteItems.size(); i++) {
                                if (favoriteItems.get(i).getProdId().equals(mProdId)) {
                                    removeIndex = i;
                                    break;
                                }
                            }
                            if (removeIndex >= 0) {
                                favoriteItems.remove(removeIndex);
                                favoritesAdapter.notifyItemRemoved(removeIndex);

                                if (favoriteItems.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (action.equals("Logined")) {
                        prefs = PrefsProvider.get(activity);
                        userId = prefs.getString("userid", "0");
                        prefs.getString("cart_cnt", "0");
                        selfSvoy = prefs.getString("svoy", "2");
                        prefs.getBoolean("notif_vibrate", true);

                        noLoginLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        loadFavorites();
                    } else if (action.equals("ChenchFilial")) {
                        prefs = PrefsProvider.get(activity);
                        userId = prefs.getString("userid", "0");
                        filialId = prefs.getString("filial_id", "0");
                        selfSvoy = prefs.getString("self_svoy", "2");
                        requestParams = new JSONObject();
                        try {
                            requestParams.put("userid", userId);
                            requestParams.put("svoy", selfSvoy);
                            requestParams.put("filial_id", filialId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestJson = requestParams.toString();
                        try {
                            postJson(showFavoritesUrl, requestJson);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (action.equals("ChenchRoznica")) {
                        prefs = PrefsProvider.get(activity);
                        userId = prefs.getString("userid", "0");
                        filialId = prefs.getString("filial_id", "0");
                        requestParams = new JSONObject();
                        try {
                            requestParams.put("userid", userId);
                            requestParams.put("svoy", intent.getStringExtra("self_svoy"));
                            requestParams.put("filial_id", filialId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestJson = requestParams.toString();
                        try {
                            postJson(showFavoritesUrl, requestJson);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // On API 33 and above RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app;
        // below that, senders must hold MyApplication.BROADCAST_PERMISSION, and the null scheduler
        // delivers onReceive on the main thread.
        IntentFilter mainIntentFilter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activity.registerReceiver(favoritesReceiver, mainIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            activity.registerReceiver(favoritesReceiver, mainIntentFilter, MyApplication.BROADCAST_PERMISSION, null);

        return view;
    }

    /**
     * Must match the single registration in onCreateView; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        activity.unregisterReceiver(favoritesReceiver); // registered with this view in onCreateView
        super.onDestroyView();
    }

    /**
     * Hides the search action while favourites are shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search_vetr).setVisible(false);
    }

    /**
     * Builds a new OkHttpClient per call that accepts both modern and compatible TLS connection
     * specs, then enqueues the POST, so the method returns before any reply arrives.
     */
    public void postJson(String url, String json) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    FavoritesFragment.this.response = new JSONObject(json);
                    // The message's payload is not read; handleMessage takes its data from the
                    // response field set just above.
                    Message msg = new Message();
                    msg.obj = "aa";
                    FavoritesFragment.this.handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The request is enqueued before the adapter is created, which is fine because the reply
     * reaches handleMessage through the main-thread queue, and that only runs after this
     * main-thread call has finished and the adapter exists.
     */
    public void loadFavorites() {
        requestParams = new JSONObject();
        try {
            requestParams.put("userid", userId);
            requestParams.put("svoy", selfSvoy);
            requestParams.put("filial_id", filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJson = requestParams.toString();
        try {
            postJson(showFavoritesUrl, requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Handing favoriteItems to the adapter lets handleMessage and the receiver update what is
        // shown by changing that list and notifying the adapter.
        favoritesAdapter = new FavoritesAdapter(favoriteItems);
        favoritesAdapter.fragment = this;
        // Tapping the favourite control on a row posts userid, prodid and mytag "0" to the
        // add-favorite endpoint; the row itself is not removed here.
        favoritesAdapter.setFavoriteListener(new FavoritesAdapter.FavoriteRemoveListener() {
            @Override
            public void onClickFavorites(String prodId) {
                requestParams = new JSONObject();
                try {
                    requestParams.put("userid", userId);
                    requestParams.put("prodid", prodId);
                    requestParams.put("mytag", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String requestJson1 = requestParams.toString();
                try {
                    postJson(addFavoriteUrl, requestJson1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(favoritesAdapter);
        // Row taps open DetailActivity, passing the product id under the lowercase extra key
        // "prodid".
        favoritesAdapter.setProductListener(new FavoritesAdapter.ProductClickListener() {
            @Override
            public void onProductClick(String prodid) {
                Intent goodsDetail = new Intent(getContext(), DetailActivity.class);
                goodsDetail.putExtra("prodid", prodid);
                startActivity(goodsDetail);
            }
        });
    }
}
