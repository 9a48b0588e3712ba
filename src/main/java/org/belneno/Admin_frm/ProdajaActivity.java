/*
 * Runs a sales screen that scans QR codes with the camera, posts the scanned product to a catalog
 * endpoint and keeps a cart badge in step with the count the server returns. A decode on a link
 * with the qr_code prefix fills requestParams and calls postJson, whose OkHttp callback parses the
 * reply and passes it to messageHandler on the main thread. The handler branches on the reply's
 * action: a direct add or a finished size step saves my_cnt to preferences and broadcasts it,
 * while a size step opens a radio dialog whose click listener posts the chosen size. That
 * broadcast comes back through cartReceiver, which updates cartCount and the toolbar badge.
 */
package org.belneno.Admin_frm;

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
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Request;

import locale.LocaleHelper;
import prefs.PrefsProvider;

import org.belneno.HomeFragments.BagActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdajaActivity extends AppCompatActivity {
    /**
     * Shared string state: the scan callback sets productId, the size listener sets selectedSize,
     * and attachBaseContext sets language before onCreate reads it.
     */
    public String selectedSize, currencySymbol, productId, userId, cartCountText,
            addCartUrl, selfSvoyMode, selectSizeUrl, addSizeUrl,
            requestBody, productPrice, language;

    /**
     * requestParams is a single object reused by every request, so keys put by the scan (cartid,
     * self_svoy) are still present when the size listener builds its body.
     */
    public JSONObject requestParams, responseJson;
    public Handler messageHandler;
    public AlertDialog sizeDialog;
    public RadioGroup sizeGroup;
    public TextView priceView, cartBadge;
    public SharedPreferences preferences;
    public BroadcastReceiver cartReceiver;
    public MenuItem searchItem, cartItem;
    public Menu optionsMenu;
    /**
     * Integer copy of cartCountText that updateCartBadge reads; it is parsed in onCreate and again
     * on each BagCnt broadcast.
     */
    public int cartCount;
    public CodeScanner codeScanner;

    public ProdajaActivity() {
        // The scan posts to addCartUrl and the size listener posts to selectSizeUrl.
        addCartUrl = "https://catalog.example/ajax/dragon_add_cart_qr/";
        selectSizeUrl = "https://catalog.example/ajax/dragon_add_cart_qr_selsize/";
        addSizeUrl = "https://catalog.example/ajax/dragon_add_cart_qr_size/";
        requestParams = new JSONObject();
        currencySymbol = new String(Character.toChars(165));
    }

    @Override
    public final void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so preferences and language are ready when
        // onCreate reapplies the locale.
        preferences = PrefsProvider.get(context);
        language = preferences.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(context, language));
    }

    public static final MediaType JSON_MEDIA_TYPE;
    static {
        JSON_MEDIA_TYPE = MediaType.Companion.get("application/json; charset=utf-8");
    }

    public final void postJson(String url, String json) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only MODERN_TLS and COMPATIBLE_TLS are allowed, with no CLEARTEXT spec, so plain http
        // URLs are refused by this client.
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(
                new ConnectionSpec[]{
                        ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS})).build();

        RequestBody body = RequestBody.Companion.create(
                json,
                JSON_MEDIA_TYPE);

        // enqueue returns at once; the reply arrives on an OkHttp worker thread, which is why it
        // is forwarded through messageHandler instead of touching views here.
        client.newCall(new Request.Builder().url(
                url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call sends no message, so no vibration, badge update or dialog follows.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonStr = response.body().string();
                    JSONObject json = new JSONObject(jsonStr);
                    Message msg = new Message();
                    msg.obj = json; // each answer travels with its message, read on the main thread alone
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_prodaja);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        // The locale is reapplied to this activity's resources after setContentView, using the
        // language read in attachBaseContext.
        Context localizedContext = LocaleHelper.setLocale(this, language);
        getResources().updateConfiguration(
                localizedContext.getResources().getConfiguration(),
                localizedContext.getResources().getDisplayMetrics());

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        preferences = PrefsProvider.get(this);
        userId = preferences.getString("userid", "0");
        // cart_cnt is stored as a string; it is sent as cartid on each scan and parsed into
        // cartCount below.
        cartCountText = preferences.getString("cart_cnt", "0");
        selfSvoyMode = preferences.getString("self_svoy", "2");
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing it is requested here, before the scanner is built
            // further down.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 123);
        }
        cartCount = Integer.parseInt(cartCountText);

        setTitle("Продажа");
        selectedSize = "0";

        // Handle messages from network callbacks on the main thread
        messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                responseJson = (JSONObject) msg.obj;
                String tabName = "";
                try {
                    // A reply without action leaves tabName empty, which matches no branch, so the
                    // message is dropped.
                    tabName = responseJson.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("add_cart_qr".equals(tabName)) {
                    // Product added directly to cart — vibrate and update badge
                    Vibrator vibrator = (Vibrator) getSystemService(
                            Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));

                    // If my_cnt is missing, "0" is saved and broadcast, which hides the badge.
                    String cartCount = "0";
                    try {
                        cartCount = responseJson.getString("my_cnt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("cart_cnt", cartCount);
                    editor.apply();
                    // The same action string is the filter for cartReceiver below, so this
                    // broadcast also refreshes this screen's own badge.
                    Intent intent = new Intent("belneno.MainActivity");
                    intent.putExtra("action", "BagCnt");
                    intent.putExtra("cartCnt", cartCount);
                    getApplicationContext().sendBroadcast(intent);

                } else if ("add_cart_qr_size".equals(tabName)) {
                    // Product needs size selection — show size picker dialog
                    if (isFinishing() || isDestroyed()) return true; // the screen was left before the answer came
                    LayoutInflater layoutInflater = LayoutInflater.from(ProdajaActivity.this);

                    // Inflated without a parent because the builder attaches the view to the
                    // dialog.
                    View dialogLayout = layoutInflater.inflate(R.layout.modal_form, null);

                    AlertDialog.Builder dialogBuilder =
                            new AlertDialog.Builder(ProdajaActivity.this);
                    dialogBuilder.setView(dialogLayout);

                    sizeGroup = (RadioGroup)
                            dialogLayout.findViewById(R.id.rg_sizes);
                    priceView = (TextView)
                            dialogLayout.findViewById(R.id.tvPrice);

                    // Create buttons from size
                    String outline = "";
                    try {
                        outline = responseJson.getString("outline");
                        // If outline is missing, the exception skips this line and productPrice
                        // keeps its value from an earlier reply.
                        productPrice = responseJson.getString("my_price");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    priceView.setText(productPrice + currencySymbol);
                    // An outline of "S-M-L" yields three buttons labelled S, M and L; an empty
                    // outline yields one button with empty text.
                    String[] outlineArr = outline.split("-");

                    LayoutInflater inflater = LayoutInflater.from(dialogLayout.getContext());
                    int k = 0;

                    while (k < outlineArr.length) {
                        RadioButton radioButton = (RadioButton)
                                inflater.inflate(R.layout.radio_button, sizeGroup, false);
                        // Each button gets a fresh id so the RadioGroup can tell them apart when
                        // tracking the checked one.
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(outlineArr[k]);
                        radioButton.setOnClickListener(ProdajaActivity.this.sizeClickListener);
                        sizeGroup.addView(radioButton);
                        ++k;
                    }

                    dialogBuilder.setCancelable(true);

                    // Kept in a field so sizeClickListener can close the dialog after posting a
                    // size.
                    sizeDialog = dialogBuilder.create();
                    sizeDialog.show();

                } else if ("add_cart_qr_selsize".equals(tabName)) {
                    // Size selected — vibrate and update badge
                    Vibrator vibrator = (Vibrator) getSystemService(
                            Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));

                    String cartCount = "0";
                    try {
                        cartCount = responseJson.getString("my_cnt");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("cart_cnt", cartCount);
                    editor.apply();
                    Intent intent = new Intent("belneno.MainActivity");
                    intent.putExtra("action", "BagCnt");
                    intent.putExtra("cartCnt", cartCount);
                    getApplicationContext().sendBroadcast(intent);
                }

                return true;
            }
        });

        // === Scanner init ===
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);

        DecodeCallback decodeCallback = new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String qrData = result.getText();
                        if (qrData.startsWith("https://catalog.example/qr_code/")) {
                            try {
                                productId = qrData.substring(32);
                                requestParams.put("prodId", productId);
                                // cartid carries the cart count string read from preferences, as
                                // updated by the receiver.
                                requestParams.put("cartid", cartCountText);
                                requestParams.put("userid", userId);
                                requestParams.put("self_svoy", selfSvoyMode);
                                requestBody = requestParams.toString();
                                // The same requestParams object is serialised and posted; its
                                // reply comes back as action add_cart_qr or add_cart_qr_size.
                                postJson(addCartUrl, requestBody);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };
        // Register the decode callback, also on the running decoder if already initialized
        codeScanner.setDecodeCallback(decodeCallback);

        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the scanner view starts the preview again so another code can be
                // scanned.
                codeScanner.startPreview();
            }
        });

        //получаем данные о количестве товаров в корзине
        cartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose action extra is BagCnt update the count; other actions on
                // the same filter are ignored.
                if (intent.hasExtra("action")) {
                    if (intent.getStringExtra("action").equals("BagCnt")) {
                        cartCountText = intent.getStringExtra("cartCnt");
                        // Both the text and the integer copy are updated, so the next scan sends
                        // the new count as cartid.
                        cartCount = Integer.parseInt(cartCountText);
                        updateCartBadge();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // From Android 13 the receiver is registered as not exported; earlier versions require
        // senders to hold MyApplication.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Context applicationContext = getApplicationContext();
            applicationContext.registerReceiver(cartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(cartReceiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has found the badge view; a count of 0 hides it, and
     * larger counts are capped for display, e.g. 150 shows as 99.
     */
    public final void updateCartBadge() {
        if (cartBadge != null) {
            if (cartCount == 0) {
                if (cartBadge.getVisibility() != View.GONE) {
                    cartBadge.setVisibility(View.GONE);
                }
            } else {
                cartBadge.setText(String.valueOf(Math.min(cartCount, 99)));
                if (cartBadge.getVisibility() != View.VISIBLE) {
                    cartBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);
        searchItem = menu.findItem(R.id.action_search_vetr);
        searchItem.setVisible(false);
        cartItem = menu.findItem(R.id.action_cart);
        final View actionView = cartItem.getActionView();
        // Set here rather than in onCreate because the badge lives in the menu's action view,
        // which exists only once the menu is inflated.
        cartBadge      = actionView.findViewById(R.id.cart_badge);
        updateCartBadge();
        // A menu item with a custom action view does not get item clicks by itself, so the click
        // is forwarded to onOptionsItemSelected.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cartItem);
            }
        });
        return true;
    }

    @Override
    public final void onDestroy() {
        try {
            BroadcastReceiver broadcastReceiver = cartReceiver;
            if (broadcastReceiver != null) {
                // The receiver was registered on the application context in onCreate, so it must
                // be unregistered there too; otherwise it outlives this activity.
                getApplicationContext().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This id closes the screen with a slide-out animation; the cart item opens BagActivity,
        // and other ids only reach super.
        if (id != 16908332) {
            if (id == R.id.action_cart) {
                startActivity(new Intent(this, BagActivity.class));
            }
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    // === SCANNER — PAUSE/RESUME LIFECYCLE ===
    @Override
    public final void onPause() {
        CodeScanner scanner = codeScanner;
        // The camera is released while the activity is paused and reacquired by startPreview in
        // onResume.
        scanner.releaseResources();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        codeScanner.startPreview();
    }

    /** A second decode path: a ScaleSlider link, sent to the cart or the size step by the self_svoy mode (ProdajaSendRunnable). */
    public final class Sender implements DecodeCallback {
        public final ProdajaActivity activity = ProdajaActivity.this;

        @Override
        public void onDecoded(Result result) {
            // Decoding runs off the main thread, so handling is posted to the UI thread.
            runOnUiThread(new ProdajaSendRunnable(this, result));
        }
    }

    public View.OnClickListener sizeClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint({"NonConstantResourceId"})
        public final void onClick(View v) {
            // Only RadioButtons built in the size dialog get this listener, so the cast holds for
            // each click.
            TextView selectedSizeView = (RadioButton) v;
            selectedSize = String.valueOf(selectedSizeView.getText());
            try {
                // productId is the one from the latest scan, which is the product whose sizes the
                // dialog shows.
                requestParams.put("prodId", productId);
                requestParams.put("userid", userId);
                requestParams.put("selectedSize", selectedSize);
                requestBody = requestParams.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson(selectSizeUrl, requestBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The dialog is closed right after the post is queued; the result arrives later as
            // add_cart_qr_selsize.
            sizeDialog.cancel();
        }
    };
}
