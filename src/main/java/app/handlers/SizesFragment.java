/*
 * Shows one product's sizes as an editable quantity list with a photo pager, loading them by
 * posting the stored size query and saving edited quantities back. onCreateView reads the
 * "query_size" preference, wires the views, adapter and a main-looper handler, then posts the
 * query. postJson stores each parsed reply in response and messages handler. The quantity listener
 * enables saving only while the quantities add up to totalCount, and the save button posts the
 * size-quantity list with productId. onDestroy removes "query_size" so a later instance does not
 * reuse it.
 */
package app.handlers;

import app.adapter.SizeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import locale.LocaleHelper;

import me.relex.photodraweeview.PhotoDraweeView;

import app.model.SizeItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.MultiTouchViewPager;
import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SizesFragment extends Fragment {
    /**
     * Type of every body postJson sends; the charset makes OkHttp encode the JSON string as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public Context context;
    public RecyclerView recyclerView;
    public MultiTouchViewPager viewPager;
    public SharedPreferences preferences;
    /**
     * Built over sizeItems in onCreateView; its listener reports quantity edits back here.
     */
    public SizeAdapter sizesAdapter;
    /**
     * Last parsed reply, set on the OkHttp thread just before handler is messaged.
     */
    public JSONObject response;
    public JSONArray sizesArray;
    public String querySize;
    public String requestBody;
    public String language;
    public TextView productNameView;
    public TextView statusView;
    /**
     * Must be non-null, non-empty and not the text "null" for the save button to post anything.
     */
    public String productId;
    /**
     * Expected total quantity; parsed as an integer on every quantity change, so it must hold a
     * number by then.
     */
    public String totalCount;
    public String article;
    public TextView saveButton;
    /**
     * Rebuilt from zero on each change rather than adjusted by the difference.
     */
    public int currentSum;
    /**
     * Bound to the main looper, so replies posted from OkHttp's background thread are handled on
     * the UI thread.
     */
    public Handler handler;
    /**
     * Image numbers for the pager, one page each; onCreateView sets a single entry, so one page
     * shows.
     */
    public int[] sizeIds;
    /**
     * List given to sizesAdapter and read by the save button and the quantity listener.
     */
    public ArrayList<SizeItem> sizeItems = new ArrayList<>();
    public String statusCode;
    /**
     * Replaced before each post so keys from an earlier request are not sent again.
     */
    public JSONObject requestJson = new JSONObject();
    /**
     * Receives the size query when the view is created.
     */
    public String searchUrl = "https://store.example/ajax/android_show_search_sizes/";
    /**
     * Receives the edited quantities from the save button.
     */
    public String saveUrl = "https://store.example/ajax/android_sizes_save/";

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_sizes, container, false);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.preferences.getString("userid", "0");
        // Empty when nothing is stored, in which case an empty query is posted.
        this.querySize = this.preferences.getString("query_size", "");
        this.language = this.preferences.getString("mylng", "en");
        this.recyclerView = rootView.findViewById(R.id.rvSizes);
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.productNameView = rootView.findViewById(R.id.tvProdName);
        this.statusView = rootView.findViewById(R.id.tvPOstat);
        this.saveButton = rootView.findViewById(R.id.tv_save);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                String codesString = "";
                if (SizesFragment.this.productId != null && !SizesFragment.this.productId.equals("") && !SizesFragment.this.productId.equals("null")) {
                    // builds "size-quantity,size-quantity,..."
                    for (int i = 0; i < SizesFragment.this.sizeItems.size(); i++) {
                        // The first pair gets no leading comma. E.g. sizes S and M with quantities
                        // 2 and 3 give "S-2,M-3". With no items the string stays empty and is
                        // still posted.
                        if (i == 0) {
                            StringBuilder sb = new StringBuilder(codesString);
                            sb.append(SizesFragment.this.sizeItems.get(i).size);
                            sb.append("-");
                            sb.append(SizesFragment.this.sizeItems.get(i).quantity);
                            codesString = sb.toString();
                        } else {
                            StringBuilder sb = new StringBuilder(codesString);
                            sb.append(",");
                            sb.append(SizesFragment.this.sizeItems.get(i).size);
                            sb.append("-");
                            sb.append(SizesFragment.this.sizeItems.get(i).quantity);
                            codesString = sb.toString();
                        }
                    }
                    // A fresh object, so the body holds only mystr and prodId.
                    SizesFragment.this.requestJson = new JSONObject();
                    try {
                        SizesFragment.this.requestJson.put("mystr", codesString);
                        SizesFragment.this.requestJson.put("prodId", SizesFragment.this.productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SizesFragment.this.requestBody = SizesFragment.this.requestJson.toString();
                    try {
                        SizesFragment.this.postJson(SizesFragment.this.saveUrl, SizesFragment.this.requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Set before the pager adapter is attached, because getCount reads its length.
        this.sizeIds = new int[]{1};
        this.viewPager.setAdapter(new SizePhotoPagerAdapter());
        // Applies the stored language (default "en") to this fragment's resources, using the
        // configuration and display metrics of the context LocaleHelper returns.
        Context localized = LocaleHelper.setLocale(requireContext(), this.language);
        getResources().updateConfiguration(localized.getResources().getConfiguration(), localized.getResources().getDisplayMetrics());
        getActivity();
        this.sizesAdapter = new SizeAdapter(this.sizeItems);
        this.recyclerView.setHasFixedSize(true);
        getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.sizesAdapter);
        // Called by the adapter when a row's quantity changes.
        this.sizesAdapter.listener = new SizeAdapter.SizeListener() {
            @Override
            public void onQuantityChanged(int position, SizeItem item) {
                // Copies the edit into this fragment's list entry first, so the sum below includes
                // it.
                SizesFragment.this.sizeItems.get(position).quantity = item.quantity;
                SizesFragment.this.currentSum = 0;
                // E.g. quantities "2" and "3" sum to 5. Against totalCount "5" the texts turn
                // black and save is enabled; against "6" they turn red and save is disabled. A
                // quantity that is not a plain integer makes parseInt throw.
                for (int i = 0; i < SizesFragment.this.sizeItems.size(); i++) {
                    SizesFragment.this.currentSum += Integer.parseInt(SizesFragment.this.sizeItems.get(i).quantity);
                }
                // saving is only allowed when the quantities add up to the expected total
                if (SizesFragment.this.currentSum != Integer.parseInt(SizesFragment.this.totalCount)) {
                    SizesFragment.this.statusView.setTextColor(Color.RED);
                    SizesFragment.this.productNameView.setTextColor(Color.RED);
                    SizesFragment.this.saveButton.setEnabled(false);
                    return;
                }
                SizesFragment.this.statusView.setTextColor(Color.BLACK);
                SizesFragment.this.productNameView.setTextColor(Color.BLACK);
                SizesFragment.this.saveButton.setEnabled(true);
            }
        };
        // Assigned before the first postJson, so the reply callback always finds it set.
        this.handler = new Handler(Looper.getMainLooper(), new ResponseHandler(2, this));
        this.requestJson = new JSONObject();
        try {
            this.requestJson.put("query_size", this.querySize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a field so the exact body sent is available afterwards.
        this.requestBody = this.requestJson.toString();
        try {
            // The reply arrives asynchronously, after this method has returned the view.
            postJson(this.searchUrl, this.requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    // Posts the JSON body; a parsed reply is stored and the handler is notified.
    public final void postJson(String url, String content) throws IOException {
        // A new client is built for each call and accepts both the modern and the compatible TLS
        // connection specs.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
        MediaType mediaType = JSON_MEDIA_TYPE;
        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(content, mediaType)).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                try {
                    String bodyString = httpResponse.body().string();
                    // Assigned before the message is sent so the handler sees the new reply. A
                    // body that is not a JSON object is dropped and no message is sent.
                    SizesFragment.this.response = new JSONObject(bodyString);
                    Message msg = new Message();
                    msg.obj = "aa";
                    SizesFragment.this.handler.sendMessage(msg);
                } catch (JSONException jexc) {
                }
            }

            @Override
            public void onFailure(Call call, IOException iox) {
                // On a network failure nothing is stored or sent, so the screen keeps what it
                // already shows.
                call.cancel();
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Removing the key means a later fragment posts an empty query unless a new search writes
        // "query_size" first.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove("query_size");
        editor.apply();
    }

    /**
     * One zoomable product photo per sizeIds entry.
     */
    public class SizePhotoPagerAdapter extends PagerAdapter {
        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            // Removes the same view that instantiateItem added and returned.
            viewGroup.removeView((View) obj);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            // Reads the current array, so replacing sizeIds changes the page count once the
            // adapter is notified.
            return SizesFragment.this.sizeIds.length;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            PhotoDraweeView photoDraweeView = new PhotoDraweeView(viewGroup.getContext());
            // The product id doubles as the shared-element transition name for the photo.
            ViewCompat.setTransitionName(photoDraweeView, SizesFragment.this.productId);
            // The image address is built from productId, the "-medium-" suffix and the page's
            // sizeIds number, e.g. entry 1 gives an image name ending "-medium-1.jpg".
            Uri uri = Uri.parse("https://store.example/prod_img/" + SizesFragment.this.productId + "-medium-" + SizesFragment.this.sizeIds[position] + ".jpg");
            // Passing the old controller lets Fresco reuse it instead of starting from nothing.
            photoDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
                    .setOldController(photoDraweeView.getController()).build());
            try {
                // A failed add is printed and the view is still returned as the page object.
                viewGroup.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return photoDraweeView;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object obj) {
            // Identity check, because instantiateItem returns the page view itself as its key.
            return view == obj;
        }
    }
}
