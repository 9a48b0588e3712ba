package app.handlers;

import app.adapter.SizeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.p_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers2.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;

import locale.LocaleHelper;

import me.relex.photodraweeview.PhotoDraweeView;

import models.SizeItem;

import org.belneno.MultiTouchViewPager;
import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SizesFragment extends p_2 {
    public static final nu.v_2 JSON_MEDIA_TYPE = nu.v_2.a_2.b("application/json; charset=utf-8");
    public Context context;
    public RecyclerView recyclerView;
    public MultiTouchViewPager viewPager;
    public SharedPreferences preferences;
    public SizeAdapter sizesAdapter;
    public JSONObject responseJson;
    public JSONArray responseArray;
    public String querySize;
    public String requestBody;
    public String language;
    public TextView productNameView;
    public TextView statusView;
    public String productId;
    public String expectedSum;
    public TextView saveButton;
    public int currentSum;
    public Handler handler;
    public int[] sizeIds;
    public ArrayList<SizeItem> sizeItems = new ArrayList<>();
    public String statusCode;
    public JSONObject requestJson2 = new JSONObject();
    public String searchUrl = "https://store.example/ajax/android_show_search_sizes/";
    public String saveUrl = "https://store.example/ajax/android_sizes_save/";

    @Override // androidx.fragment.app.p_2
    public final void B(Bundle bundle) {
        super.B(bundle);
        if (this.I != null) {
            this.I.getString("param1");
            this.I.getString("param2");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override // androidx.fragment.app.p_2
    public final View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = container.getContext();
        View rootView2 = inflater.inflate(R.layout.fragment_sizes, container, false);
        this.preferences = b6.a_2.a(this.context);
        this.preferences.getString("userid", "0");
        this.querySize = this.preferences.getString("query_size", "");
        this.language = this.preferences.getString("mylng", "en");
        this.recyclerView = (RecyclerView) rootView2.findViewById(R.id.rvSizes);
        this.viewPager = (MultiTouchViewPager) rootView2.findViewById(R.id.view_pager);
        this.productNameView = (TextView) rootView2.findViewById(R.id.tvProdName);
        this.statusView = (TextView) rootView2.findViewById(R.id.tvPOstat);
        this.saveButton = (TextView) rootView2.findViewById(R.id.tv_save);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                String codesString = "";
                if (!SizesFragment.this.productId.equals("") && !SizesFragment.this.productId.equals("null")) {
                    // builds "size-quantity,size-quantity,..."
                    for (int i = 0; i < SizesFragment.this.sizeItems.size(); i++) {
                        if (i == 0) {
                            StringBuilder sb2 = new StringBuilder(codesString);
                            sb2.append(SizesFragment.this.sizeItems.get(i).size);
                            sb2.append("-");
                            sb2.append(SizesFragment.this.sizeItems.get(i).quantity);
                            codesString = sb2.toString();
                        } else {
                            StringBuilder sb3 = new StringBuilder(codesString);
                            sb3.append(",");
                            sb3.append(SizesFragment.this.sizeItems.get(i).size);
                            sb3.append("-");
                            sb3.append(SizesFragment.this.sizeItems.get(i).quantity);
                            codesString = sb3.toString();
                        }
                    }
                    SizesFragment.this.requestJson2 = new JSONObject();
                    try {
                        SizesFragment.this.requestJson2.put("mystr", codesString);
                        SizesFragment.this.requestJson2.put("prodId", SizesFragment.this.productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SizesFragment.this.requestBody = SizesFragment.this.requestJson2.toString();
                    try {
                        SizesFragment.this.postJson(SizesFragment.this.saveUrl, SizesFragment.this.requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.sizeIds = new int[]{1};
        this.viewPager.setAdapter(new SizePhotoPagerAdapter());
        Context localized = LocaleHelper.wrapContext(V(), this.language);
        o().updateConfiguration(localized.getResources().getConfiguration(), localized.getResources().getDisplayMetrics());
        g();
        this.sizesAdapter = new SizeAdapter(this.sizeItems);
        this.recyclerView.setHasFixedSize(true);
        g();
        LinearLayoutManager layoutManager = new LinearLayoutManager();
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.sizesAdapter);
        this.sizesAdapter.listener = new SizeAdapter.SizeListener() {
            @Override
            public void onQuantityChanged(int position, SizeItem item) {
                SizesFragment.this.sizeItems.get(position).quantity = item.quantity;
                SizesFragment.this.currentSum = 0;
                for (int i = 0; i < SizesFragment.this.sizeItems.size(); i++) {
                    SizesFragment.this.currentSum += Integer.parseInt(SizesFragment.this.sizeItems.get(i).quantity);
                }
                // saving is only allowed when the quantities add up to the expected total
                if (SizesFragment.this.currentSum != Integer.parseInt(SizesFragment.this.expectedSum)) {
                    SizesFragment.this.statusView.setTextColor(-65536);
                    SizesFragment.this.productNameView.setTextColor(-65536);
                    SizesFragment.this.saveButton.setEnabled(false);
                    return;
                }
                SizesFragment.this.statusView.setTextColor(-16777216);
                SizesFragment.this.productNameView.setTextColor(-16777216);
                SizesFragment.this.saveButton.setEnabled(true);
            }
        };
        this.handler = new Handler(Looper.getMainLooper(), new ResponseHandler(2, this));
        this.requestJson2 = new JSONObject();
        try {
            this.requestJson2.put("query_size", this.querySize);
        } catch (JSONException j) {
            j.printStackTrace();
        }
        this.requestBody = this.requestJson2.toString();
        try {
            postJson(this.searchUrl, this.requestBody);
        } catch (IOException i) {
            i.printStackTrace();
        }
        return rootView2;
    }

    // Posts the JSON body; a parsed reply is stored and the handler is notified.
    public final void postJson(String url, String content) throws IOException {
        nu.x_2.a_2 clientBuilder = new nu.x_2.a_2();
        nu.x_2 client = androidx.appcompat.widget.y0_2.h(new nu.j_2[]{nu.j_2.e, nu.j_2.f}, clientBuilder, clientBuilder);
        nu.v_2 mediaType = JSON_MEDIA_TYPE;
        androidx.fragment.app.n_2.c(url, "POST", nu.d0_2.a_2.a(content, mediaType), client).u(new nu.f_2() {
            @Override
            public void a(ru.e_2 call2, nu.e0_2 httpResponse) {
                try {
                    String bodyString = httpResponse.J.k();
                    SizesFragment.this.responseJson = new JSONObject(bodyString);
                    Message msg = new Message();
                    msg.obj = "aa";
                    SizesFragment.this.handler.sendMessage(msg);
                } catch (JSONException jexc) {
                }
            }

            @Override
            public void b(ru.e_2 call2, IOException iox) {
                call2.cancel();
            }
        });
    }

    @Override // androidx.fragment.app.p_2
    public final void F() {
        this.g0 = true;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove("query_size");
        editor.apply();
    }

    public class SizePhotoPagerAdapter extends r6.a_2 {
        @Override // r6.a_2
        public void a(ViewGroup viewGroup, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override // r6.a_2
        public int b() {
            return SizesFragment.this.sizeIds.length;
        }

        @Override // r6.a_2
        public Object d(ViewGroup viewGroup, int position) {
            PhotoDraweeView photoDraweeView = new PhotoDraweeView(viewGroup.getContext());
            w2.g0_2.d_2.v(photoDraweeView, SizesFragment.this.productId);
            Uri uri = Uri.parse("https://store.example/prod_img/" + SizesFragment.this.productId + "-medium-" + SizesFragment.this.sizeIds[position] + ".jpg");
            ba.e_2 config = ba.b_2.a;
            ba.d_2 input = new ba.d_2(config.a, config.c, config.b, null, null);
            input.k = null;
            if (uri != null) {
                cb.b_2 requestBuilder = new cb.b_2();
                requestBuilder.a = uri;
                input.d = requestBuilder.a();
            } else {
                input.d = null;
            }
            input.f = photoDraweeView.getController();
            photoDraweeView.setController(input.a());
            try {
                viewGroup.addView(photoDraweeView, -1, -1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return photoDraweeView;
        }

        @Override // r6.a_2
        public boolean e(View view, Object obj) {
            return view == obj;
        }
    }
}
