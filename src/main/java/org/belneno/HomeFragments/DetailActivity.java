/*
 * Shows one product's detail screen: values from the launching intent and the stored preferences
 * fill the price, size, material and photo views, and the buttons post JSON to the shop server,
 * save or share the shown photo, or open the login sheet. postJson sends requests on OkHttp worker
 * threads and hands each parsed answer, or each failure, to a main-looper handler, which restores
 * the add-to-cart button, stores the cart count and broadcasts it. A broadcast receiver registered
 * in onCreate and removed in onDestroy listens on that same action to refresh the cart badge or
 * reload the login state. The download and share helpers set imageDirectory before their requests
 * run, and the handler's Toast and Shared branches read it, together with imageFileName,
 * afterwards.
 */
package org.belneno.HomeFragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import okhttp3.Callback;
import androidx.core.content.FileProvider;
import okhttp3.Call;

import com.google.android.material.tabs.TabLayout;

import app.callbacks.TextResultListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.stfalcon.imageviewer.StfalconImageViewer;

import locale.LocaleHelper;
import prefs.PrefsProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import me.relex.photodraweeview.PhotoDraweeView;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.LoginSheet;
import ui.ScanCompletedListener;
import app.ui.ShareDownloadCallback;
import app.ui.StringArrayFactory;
import app.ui.ToastDownloadCallback;

/**
 * Screen state lives in public fields that the click listeners, the handler, the receiver and the
 * static download helpers all read and write; the OkHttp callbacks in postJson run on a worker
 * thread and touch only serverResponse and the handler.
 */
public class DetailActivity extends AppCompatActivity {
    public RelativeLayout rootLayout;
    /**
     * Inflated without a parent in onCreate and attached to rootLayout only on the first accepted
     * add-to-cart tap; after the first layout pass it receives the on-screen centre of the
     * R.id.image view.
     */
    public GoodsDetailView goodsDetailView;
    public ImageView bagImage;
    /**
     * "1" hides the cart menu item; any other value, including the default "0" set in onCreate,
     * shows the item with its badge.
     */
    public String hideCart;
    public org.belneno.Counter.IncDecView counterView;
    public org.belneno.MultiTouchViewPager imagePager;
    public ProgressBar progressBar;
    public android.view.Menu menu;
    public android.view.MenuItem searchItem;
    public android.view.MenuItem cartItem;
    public TextView cartBadgeView;

    /**
     * Parsed from the stored or broadcast count text; updateCartBadge shows it capped at 99 and
     * hides the badge at zero.
     */
    public int cartCount;
    public BroadcastReceiver cartReceiver;
    public String cartCountText;

    public Handler handler;
    /**
     * Last answer parsed on postJson's worker thread; the handler reads its own copy from the
     * message instead.
     */
    public JSONObject serverResponse;

    /**
     * "0" means nobody is logged in, so the favorite and add-to-cart clicks open the login sheet
     * instead of sending a request.
     */
    public String userId;
    public String filialId;
    /**
     * "2" when the stored self_roznica flag is set, otherwise "1"; it is sent as svoy and also
     * decides the size checks, the unit price and which size widget is drawn.
     */
    public String priceType;
    /**
     * requestFailed compares the failed request's URL string against this field, so the two must
     * keep matching for the button to be given back.
     */
    public String addToCartUrl = "https://shop.example/ajax/dragon_add_cart/";
    /**
     * Shared between requests: the favorite click replaces it with a fresh object, while the
     * add-to-cart click puts its keys into whatever object is current.
     */
    public JSONObject requestJson = new JSONObject();
    public String requestBody;

    public String language;

    /**
     * Media type of every postJson body, so the server receives the JSON as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public SharedPreferences prefs;
    /**
     * Price of one order unit: price times pieces per pack, rounded half up to a whole number; for
     * priceType "2" the pack count is forced to 1 first.
     */
    public BigDecimal unitPrice;

    /**
     * Text of the last tapped size radio button, or "0" while none has been chosen; the
     * add-to-cart checks treat "0" as a missing size.
     */
    public String selectedSize;
    public boolean vibrateEnabled;

    public TextView productNameView;
    public TextView priceView;
    public TextView discountView;
    public String price;
    public String discount;

    public TextView totalPriceView;
    public String currencySymbol;
    /**
     * Turned into a one-character string once in onCreate and appended after each shown amount.
     */
    public int currencyCodePoint = 0x00A5;

    public TextView piecesInPackView;
    /**
     * Intent text parsed as a double in several checks; the view shows it as received, but for
     * priceType "2" the field is then set to "1".
     */
    public String piecesInPack;

    public LinearLayout upperMaterialLayout;
    public TextView upperMaterialView;
    public LinearLayout innerMaterialLayout;
    public TextView innerMaterialView;
    public String upperMaterial;
    public String innerMaterial;

    public LinearLayout noteLayout;
    public TextView noteView;
    public String productNote;

    public RadioGroup sizesRadioGroup;

    /**
     * Dash-separated size list from the intent; when it is empty and the price is not "0", the
     * size section is hidden.
     */
    public String sizeOptions;
    public String categoryId;

    public LinearLayout sizesLayout;
    public LinearLayout notAvailableLayout;
    public LinearLayout inStockLayout;
    public TextView addToCartButton;

    public String productId;
    public String productName;
    public ImageView favoriteButton;
    public boolean selfRetail;
    public String favoriteFlag;
    public String favoriteUrl = "https://shop.example/ajax/add_favorite/";
    /**
     * Screen x and y of the centre of the R.id.image view, filled once after the first layout.
     */
    public int[] shopBagCoordinate = new int[2];

    public LinearLayout serviceCountLayout;
    /**
     * Dash-separated image numbers, e.g. "1-3-4", parsed into imageIds, with imageUrls built in
     * the same order.
     */
    public String imageRows;
    public int[] imageIds;
    public String[] imageUrls;
    public LinearLayout sizesPanel;
    public LinearLayout sizesDescriptionPanel;
    public TextView sizesTextView;
    public String manikenSize;
    public TextView countLabel;
    public TextView summLabel;
    public ImageButton manikenButton;
    public ImageButton shareButton;
    public ImageButton downloadButton;
    /**
     * Both are set just before a download or share starts and are read later by the handler when
     * the Toast or Shared message arrives, so they describe the most recent request.
     */
    public String imageFileName;
    public String imageDirectory;
    /**
     * Аттачим базовый контекст на движек локализации
     *
     * @param base - базовый контекст
     */
    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate, so the stored language is read here and kept in the language field
        // that onCreate uses again; an unset language falls back to "en".
        prefs = PrefsProvider.get(base);
        language = prefs.getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The localized configuration is copied onto this activity's own resources, so strings
        // fetched later with getString follow the chosen language too.
        Context context = LocaleHelper.setLocale(this, language);

        Resources resources = getResources();
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);

        rootLayout = findViewById(R.id.activity_detail);
        // Inflated without a parent and given match-parent params, so it can cover rootLayout once
        // the first add-to-cart tap attaches it.
        goodsDetailView = (GoodsDetailView) View.inflate(this, R.layout.goods_detail_view, null);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        goodsDetailView.setLayoutParams(params);
        bagImage = goodsDetailView.findViewById(R.id.img_bag);

        hideCart = "0";
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("");
        // The listener removes itself first, so the centre is measured once; e.g. a 40 by 40 view
        // at screen point (100, 50) gives (120, 70), which goodsDetailView receives. When
        // R.id.image is absent, nothing is passed.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View targetView = findViewById(R.id.image);
                if (targetView != null) {
                    targetView.getLocationOnScreen(shopBagCoordinate);
                    shopBagCoordinate[0] += targetView.getWidth() / 2;
                    shopBagCoordinate[1] += targetView.getHeight() / 2;
                    goodsDetailView.setShopBagCoordinate(shopBagCoordinate);
                }
            }
        });

        // Every product value arrives as a string extra; price and cntInPacket are later parsed as
        // numbers, so they must hold numeric text or Double.parseDouble throws.
        Intent intent = getIntent();
        productId = intent.getStringExtra("prodId");
        price = intent.getStringExtra("price");
        discount = intent.getStringExtra("discount");
        productName = intent.getStringExtra("name");
        favoriteFlag = intent.getStringExtra("favorite");
        String productHit = intent.getStringExtra("sales");
        String discountPercent = intent.getStringExtra("skidka");
        piecesInPack = intent.getStringExtra("cntInPacket");
        upperMaterial = intent.getStringExtra("materVerh");
        innerMaterial = intent.getStringExtra("materVnutr");
        productNote = intent.getStringExtra("prodNote");
        String packetPrice = intent.getStringExtra("packetPrice");
        String sizesRows = intent.getStringExtra("sizesRows");
        imageRows = intent.getStringExtra("imageRows");
        sizeOptions = intent.getStringExtra("sizesOpt");
        categoryId = intent.getStringExtra("categories_id");
        manikenSize = intent.getStringExtra("manikenSize");
        String bigSize = intent.getStringExtra("bigSize");
        // The extra overrides the default only when it is present.
        if (intent.getStringExtra("hideCart") != null) hideCart = intent.getStringExtra("hideCart");

        prefs = PrefsProvider.get(this);
        // A missing user id reads as "0", the logged-out value, and a missing cart count also
        // reads as "0".
        userId = prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        cartCountText = prefs.getString("cart_cnt", "0");
        String userHasKP = prefs.getString("svoy", "2");
        vibrateEnabled = prefs.getBoolean("notif_vibrate", true);

        selfRetail = prefs.getBoolean("self_roznica", false);
        if (selfRetail) priceType = "2";
        else priceType = "1";

        // The stored count must be integer text; otherwise parseInt throws NumberFormatException
        // here.
        cartCount = Integer.parseInt(cartCountText);
        // The bag image inside goodsDetailView shows this product's first medium-size picture.
        String imageUrl = "https://shop.example/prod_img/" + productId + "-medium-1.jpg";

        Uri uri = Uri.parse(imageUrl);
        bagImage.setImageURI(uri);

        // Starts unselected each time the screen opens.
        selectedSize = "0";
        currencySymbol = new String(Character.toChars(currencyCodePoint));
        setTitle("");

        favoriteButton = findViewById(R.id.ivFavorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login sheet, no request is sent, and the heart stays
                // unchanged.
                if (userId.equals("0"))
                    showFragmentByClassName(DetailActivity.this, LoginSheet.class.getName());
                else {
                    String myTag;
                    String setTag;

                    // The tag holds the current state: "1" turns into "2" with the plain heart,
                    // and anything else, including a null tag from a missing extra, turns into "1"
                    // with the red heart. The icon changes before the request is sent.
                    setTag = (String) favoriteButton.getTag();
                    if ("1".equals(setTag)) {
                        favoriteButton.setImageResource(R.drawable.ic_love);
                        myTag = "2";
                    } else {
                        favoriteButton.setImageResource(R.drawable.ic_love_red);
                        myTag = "1";
                    }
                    favoriteButton.setTag(myTag);

                    requestJson = new JSONObject();
                    try {
                        requestJson.put("userid", userId);
                        requestJson.put("prodId", productId);
                        requestJson.put("svoy", priceType);
                        requestJson.put("filial_id", filialId);
                        // fTag carries the toggled value, so the server receives the new state
                        // rather than the old one.
                        requestJson.put("fTag", favoriteButton.getTag());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    requestBody = requestJson.toString();
                    try {
                        // An answer whose action is not add_cart changes nothing further in the
                        // handler, and a failure only shows the server error toast.
                        postJson(favoriteUrl, requestBody);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }

                    //обновляем избранное на домашем экране
                    final Intent myIntent = new Intent("belneno.MainActivity");
                    // The broadcast uses the same action that this activity's own receiver listens
                    // on, but that receiver ignores the setFavorite action extra.
                    myIntent.putExtra("myTag", myTag);
                    myIntent.putExtra("prodId", productId);
                    myIntent.putExtra("action", "setFavorite");
                    getApplicationContext().sendBroadcast(myIntent);
                }
            }
        });

        shareButton = findViewById(R.id.act_share);
        downloadButton = findViewById(R.id.act_download);
        manikenButton = findViewById(R.id.act_maniken);
        progressBar = findViewById(R.id.property_gps_spinner);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pager positions start at 0, while the image numbers in the zoom URL start at
                    // 1, so position 0 asks for zoom image 1; the saved name joins the product id
                    // and that number, e.g. product 123 at position 0 gives 1231.jpg.
                    int imageNumber = imagePager.getCurrentItem() + 1;
                    String fileUrl = "https://shop.example/prod_img/" + productId + "-zoom-" + imageNumber + ".jpg";
                    imageFileName = productId + imageNumber + ".jpg";
                    // shareImage sets imageDirectory and starts the download; the handler's Shared
                    // branch later builds the send intent from imageDirectory and imageFileName.
                    shareImage(DetailActivity.this, fileUrl);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays visible until the handler's Toast branch hides it.
                progressBar.setVisibility(View.VISIBLE);
                try {
                    // Same numbering as sharing: the current position plus one.
                    int imageNumber = imagePager.getCurrentItem() + 1;
                    String fileUrl = "https://shop.example/prod_img/" + productId + "-zoom-" + imageNumber + ".jpg";
                    imageFileName = productId + imageNumber + ".jpg";
                    downloadImage(DetailActivity.this, fileUrl);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        manikenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, ManikenActivity.class);
                // With CLEAR_TOP, any activities above an existing ManikenActivity in the task are
                // closed before it is shown, and the manikenSize extra goes along.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("manikenSize", manikenSize);
                startActivity(intent);
            }
        });

        imagePager = findViewById(R.id.view_pager);
        String[] pics;
        // Each dash-separated piece must be an integer, or parseInt throws; e.g. "1-3-4" gives ids
        // 1, 3 and 4, and zoom URLs ending in 1, 3 and 4.
        pics = imageRows.split("-");
        int arrayLength = pics.length;
        imageIds = new int[pics.length];
        imageUrls = new String[pics.length];

        for (int i = 0; i < arrayLength; i++) {
            imageIds[i] = Integer.parseInt(pics[i]);
            imageUrls[i] = "https://shop.example/prod_img/" + productId + "-zoom-" + pics[i] +".jpg";
            Log.d("imageRows", "posters[i]  ---- " + imageUrls[i]);
        }

        // The adapter reads imageIds and productId, so both are filled before it is attached.
        imagePager.setAdapter(new PhotoPagerAdapter());
        androidx.cardview.widget.CardView cardView = findViewById(R.id.cv_datas);

        ProgressBar dataProgress = findViewById(R.id.data_progress);

        noteLayout = findViewById(R.id.llNote);
        upperMaterialLayout = findViewById(R.id.llMaterVerh);
        innerMaterialLayout = findViewById(R.id.llMaterVnutr);
        serviceCountLayout = findViewById(R.id.ser_cnt);
        sizesLayout = findViewById(R.id.ll_sizes);
        inStockLayout = findViewById(R.id.ll_haveOst);
        notAvailableLayout = findViewById(R.id.ll_not_available);

        productNameView = findViewById(R.id.tvProdName);
        FrameLayout flPic = findViewById(R.id.flPic);
        piecesInPackView = findViewById(R.id.tvCntInPak);
        countLabel = findViewById(R.id.cntLabel);
        discountView = findViewById(R.id.tvDiscount);
        priceView = findViewById(R.id.tvPrice);
        summLabel = findViewById(R.id.lblSumm);
        sizesRadioGroup = findViewById(R.id.rg_sizes);
        counterView = findViewById(R.id.counter);

        totalPriceView = findViewById(R.id.myAllPrice);
        noteView = findViewById(R.id.tvNote);
        upperMaterialView = findViewById(R.id.tvMaterVerh);
        innerMaterialView = findViewById(R.id.tvMaterVnutr);
        sizesTextView = findViewById(R.id.str_sizes);
        addToCartButton = findViewById(R.id.tv_addBug);


        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: login first, then the size rule for priceType "2", then the
                // size rule for packs under three pieces; a request is sent only when all of them
                // pass.
                if (userId.equals("0"))
                    showFragmentByClassName(DetailActivity.this, LoginSheet.class.getName());

                else if (selectedSize.equals("0") && "2".equals(priceType) && sizesLayout.getVisibility() == View.VISIBLE) {
                    SweetAlertDialog dialog = new SweetAlertDialog(DetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Oops...");
                    dialog.setCancelButtonBackgroundColor(Color.parseColor("#A5DC86"));
                    dialog.setConfirmButtonBackgroundColor(Color.parseColor("#A5DC86"));
                    dialog.setContentText(getString(R.string.str_pl_select_size));
                    dialog.show();
                } else if (selectedSize.equals("0") && Double.parseDouble(piecesInPack) < 3 && sizesLayout.getVisibility() == View.VISIBLE) {
                    SweetAlertDialog dialog = new SweetAlertDialog(DetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Oops...");
                    dialog.setCancelButtonBackgroundColor(Color.parseColor("#A5DC86"));
                    dialog.setConfirmButtonBackgroundColor(Color.parseColor("#A5DC86"));
                    dialog.setContentText(getString(R.string.str_pl_select_size));
                    dialog.show();
                } else {
                    // addView throws if the view already has a parent, so the view is attached
                    // only on the first accepted tap and reused afterwards.
                    if (goodsDetailView.getParent() == null)
                        rootLayout.addView(goodsDetailView);

                    // animIn is taken from goodsDetailView, and the animation plays on its first
                    // child.
                    goodsDetailView.getChildAt(0).startAnimation(goodsDetailView.animIn);

                    // The text is cleared and the button disabled, so it cannot be tapped again
                    // until the handler sees add_cart or requestFailed gives it back.
                    addToCartButton.setText("");
                    addToCartButton.setEnabled(false);

                    try {
                        requestJson.put("prodId", productId);
                        requestJson.put("userid", userId);
                        requestJson.put("svoy", priceType);
                        requestJson.put("from_m", "detail");
                        // count is the counter's current value, and size is the tapped size text
                        // or "0".
                        requestJson.put("count", counterView.getCounterValue());
                        requestJson.put("size", selectedSize);
                        requestJson.put("filial_id", filialId);
                        requestJson.put("categories_id", categoryId);
                        requestBody = requestJson.toString();
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        postJson(addToCartUrl, requestBody);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        sizesPanel = findViewById(R.id.llSizes);
        sizesDescriptionPanel = findViewById(R.id.llSizesDiscr);

        // The two tabs are added in order, so position 0 is the available-sizes tab and position 1
        // is the size description.
        TabLayout sizesTabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab tabAvailable = sizesTabLayout.newTab();
        tabAvailable.setText(R.string.str_size_available);
        sizesTabLayout.addTab(tabAvailable);
        TabLayout.Tab tabDescription = sizesTabLayout.newTab();
        tabDescription.setText(R.string.str_size_description);
        sizesTabLayout.addTab(tabDescription);

        sizesTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Adding to the cart is possible only from the sizes tab: switching to the
                // description disables the button, and switching back enables it.
                if (tab.getPosition() == 0) {
                    sizesPanel.setVisibility(View.VISIBLE);
                    sizesDescriptionPanel.setVisibility(View.GONE);
                    addToCartButton.setEnabled(true);
                } else {
                    sizesPanel.setVisibility(View.GONE);
                    sizesDescriptionPanel.setVisibility(View.VISIBLE);
                    addToCartButton.setEnabled(false);
                }
            }
        });

        // Recomputes the total from unitPrice each time the counter reports a value; e.g. a
        // unitPrice of 75 and a count of 3 gives 225.
        counterView.resultListener = new TextResultListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(final String newCnt) {
                final String myCount;
                // A count of "0" is pushed back to "1" in the counter, so the total never drops
                // below one unit.
                if (newCnt.equals("0")) {
                    myCount = "1";
                    counterView.setValue(myCount);
                } else {
                    myCount = newCnt;
                }

                // The double product goes through its string form into BigDecimal and is rounded
                // half up to a whole number before the currency sign is added.
                double valueCount = Double.parseDouble(myCount);
                double valueUnit = Double.parseDouble(String.valueOf(unitPrice));
                Double iValue = new Double(valueCount * valueUnit);
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(iValue)).setScale(0, RoundingMode.HALF_UP);
                totalPriceView.setText(String.valueOf(bigDecimal) + currencySymbol);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFailure(final String newCnt) {
                // Unlike onSuccess, the received value is used as it is, with no reset of zero.
                double valueCount = Double.parseDouble(newCnt);
                double valueUnit = Double.parseDouble(String.valueOf(unitPrice));
                Double iValue = new Double(valueCount * valueUnit);
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(iValue)).setScale(0, RoundingMode.HALF_UP);
                totalPriceView.setText(String.valueOf(bigDecimal) + currencySymbol);
            }
        };

        // Bound to the main looper so that network results can touch views. A message whose obj
        // equals the string "Toast" or "Shared" finishes a save or a share; any other obj is cast
        // to JSONObject, the form postJson sends.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @SuppressLint({"SetTextI18n", "ResourceType", "UseCompatLoadingForDrawables"})
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                String messageAction = "";
                if (msg.obj.equals("Toast")) {
                    // The saved file's directory is handed to the media scanner so the gallery can
                    // list it, and then the spinner shown by the download click is hidden.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{imageDirectory}, null, new ScanCompletedListener());
                    Toast.makeText(getApplicationContext(), R.string.str_save_in_galery, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                } else if (msg.obj.equals("Shared")) {

                    // The authority is the package name plus ".provider"; it must match a
                    // FileProvider configured for this app, or getUriForFile throws
                    // IllegalArgumentException.
                    String authority = getApplicationContext().getPackageName() + ".provider";
                    File imageFile = new File(imageDirectory + "/" + imageFileName);
                    Uri photoUri = FileProvider.getUriForFile(DetailActivity.this, authority, imageFile);
                    final Intent sendIntent = new Intent();

                    sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    sendIntent.setType("image/jpg");
                    // The read grant lets the receiving app open the content URI, which it could
                    // not read otherwise.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setAction(Intent.ACTION_SEND);
                    startActivity(Intent.createChooser(sendIntent, imageFileName));
                } else {
                    JSONObject serverResponse = (JSONObject) msg.obj; // this answer's own JSON: another may have come since
                    try {
                        // An answer without an action leaves messageAction empty, so neither
                        // branch below runs.
                        messageAction = serverResponse.getString("action");
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    if ("add_cart".equals(messageAction)) {
                        addToCartButton.setText(R.string.str_addBug);
                        addToCartButton.setEnabled(true);

                        // Vibrates for 500 ms at the default strength when the notif_vibrate
                        // preference is on.
                        if (vibrateEnabled) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                        String myCartCount;
                        try {
                            // A missing my_cnt falls back to "0", which is then stored and
                            // broadcast like a real count.
                            myCartCount = serverResponse.getString("my_cnt");
                        } catch (final JSONException e) {
                            myCartCount = "0";
                            e.printStackTrace();
                        }

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so later reads of cart_cnt see the new count.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cart_cnt", myCartCount);
                        editor.apply();

                        //апдейтим корзину в шапке
                        Intent myIntent = new Intent("belneno.MainActivity");
                        // This activity's own receiver listens on the same action and handles
                        // BagCnt by updating its badge from the cartCnt extra.
                        myIntent.putExtra("action", "BagCnt");
                        myIntent.putExtra("cartCnt", myCartCount);
                        getApplicationContext().sendBroadcast(myIntent);
                    }
                    if ("show_detail".equals(messageAction)) {

                    }
                }
                // Returning true tells the Handler the message was consumed.
                return true;
            }
        });

        productNameView.setText(productName);
        priceView.setText(price + currencySymbol);

        // The discount value is shown only when it is non-empty, not "0" and larger than price;
        // e.g. price 80 with discount 100 shows 100, while price 120 with discount 100 leaves the
        // view as the layout set it.
        if (!("".equals(discount) || "0".equals(discount)) && (Double.parseDouble(discount) > Double.parseDouble(price))) {
            discountView.setText(discount + currencySymbol);
            discountView.setVisibility(View.VISIBLE);
            if (price.equals("0"))
                discountView.setVisibility(View.GONE);
        }

        // A missing manikenSize is treated like an empty one, which hides the button.
        if (manikenSize == null) manikenSize = "";
        if (!manikenSize.equals("")) {
            manikenButton.setVisibility(View.VISIBLE);
        } else {
            manikenButton.setVisibility(View.GONE);
        }

        if (price.equals("0"))
            piecesInPackView.setVisibility(View.GONE);

        piecesInPackView.setText(piecesInPack);

        if ("2".equals(priceType))
            piecesInPack = "1";

        // E.g. 6 pieces at a price of 12.5 give 75; with priceType "2" the pack is 1, and 12.5
        // rounds half up to 13.
        double pieces = Double.parseDouble(piecesInPack);
        double piecePrice = Double.parseDouble(price);
        Double product = new Double(pieces * piecePrice);
        unitPrice = new BigDecimal(String.valueOf(product));
        unitPrice = unitPrice.setScale(0, RoundingMode.HALF_UP);

        if (price.equals("0"))
            totalPriceView.setVisibility(View.GONE);

        totalPriceView.setText(unitPrice + currencySymbol);

        // A price of "1" hides the price, discount, total and sum label, while the counter still
        // shows.
        if (price.equals("1")) {
            totalPriceView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            summLabel.setVisibility(View.GONE);
        }
        counterView.setVisibility(View.VISIBLE);

        LayoutInflater inflater;
        inflater = LayoutInflater.from(this);
        RadioButton radioButton;
        String sizeString = sizeOptions;
        String[] sizeNames;

        // Duplicates are dropped while keeping first-seen order; e.g. "40-42-42-44" gives 40, 42
        // and 44.
        sizeNames = Arrays.stream(sizeString.split("-")).distinct().toArray(new StringArrayFactory());

        int countSizes = sizeNames.length;

        ViewStub stub = findViewById(R.id.layout_stub);
        int sizeChart = 0;

        // Only categories "7", "3", "13" and "26" pick a size-chart layout; any other or null
        // category inflates item_empty. The stub is inflated exactly once, below.
        if (categoryId != null) {
            switch (categoryId) {
                case "7":
                    sizeChart = 1;
                    break;
                case "3":
                    sizeChart = 2;
                    break;
                case "13":
                case "26":
                    sizeChart = 3;
                    break;
            }
        }

        switch (sizeChart) {
            case 1:
                stub.setLayoutResource(R.layout.item_size_kostum);
                break;
            case 2:
                stub.setLayoutResource(R.layout.item_size_sport);
                break;
            case 3:
                stub.setLayoutResource(R.layout.item_sizes_bruki);
                break;
            default:
                stub.setLayoutResource(R.layout.item_empty);
                break;
        }
        stub.inflate();

        //рисуем размеры
        if ("1".equals(priceType) && Double.parseDouble(piecesInPack) > 2) {
            // Reached only for priceType "1" with more than two pieces per pack, where the raw
            // string is shown as text, repeats included; every other case draws one radio button
            // per distinct size below, and none when the price is "0".
            sizesTextView.setText(sizeString);
            sizesTextView.setVisibility(View.VISIBLE);
            if (price.equals("0"))
                sizesTextView.setVisibility(View.GONE);
        } else {
            if (!price.equals("0")) {
                for (int w = 0; w < countSizes; w++) {
                    // Each button gets a generated id so the RadioGroup can tell them apart and
                    // keep one checked; the click listener records the button's text as
                    // selectedSize.
                    radioButton = (RadioButton) inflater.inflate(R.layout.radio_button, sizesRadioGroup, false);
                    radioButton.setId(View.generateViewId());
                    radioButton.setText(sizeNames[w]);
                    radioButton.setOnClickListener(sizeClickListener);
                    sizesRadioGroup.addView(radioButton);
                }
            }
        }

        // Empty options hide the size section, which also lifts both size warnings in the
        // add-to-cart click.
        if (sizeOptions.isEmpty() && !price.equals("0")) {
            sizesLayout.setVisibility(View.GONE);
        }

        // Each material or note row is made visible only when its text is not the empty string.
        if (!"".equals(upperMaterial)) {
            upperMaterialView.setText(upperMaterial);
            upperMaterialLayout.setVisibility(View.VISIBLE);
        }

        if (!"".equals(innerMaterial)) {
            innerMaterialView.setText(innerMaterial);
            innerMaterialLayout.setVisibility(View.VISIBLE);
        }

        if (!"".equals(productNote)) {
            noteView.setText(productNote);
            noteLayout.setVisibility(View.VISIBLE);
        }

        if ("1".equals(favoriteFlag)) {
            favoriteButton.setImageResource(R.drawable.ic_love_red);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_love);
        }
        // The initial tag is the favorite extra, which the heart's click later toggles.
        favoriteButton.setTag(favoriteFlag);

        // The service-count row is hidden for priceType "2", for packs under three pieces, and for
        // priceType "1" in category "2".
        if ("2".equals(priceType)) {
            serviceCountLayout.setVisibility(View.GONE);
        }
        if (Double.parseDouble(piecesInPack) < 3) {
            serviceCountLayout.setVisibility(View.GONE);
        }
        if (!"2".equals(priceType) && "2".equals(categoryId)) {
            serviceCountLayout.setVisibility(View.GONE);
        }
        // A zero price marks the product unavailable: the stock row is swapped for the
        // not-available row and adding to the cart is disabled.
        if (price.equals("0")) {
            inStockLayout.setVisibility(View.GONE);
            notAvailableLayout.setVisibility(View.VISIBLE);
            addToCartButton.setEnabled(false);
            countLabel.setVisibility(View.GONE);
        }

        //обновляем счётчик корзины
        cartReceiver = new BroadcastReceiver() {
            // The receiver is registered on the application context, so it keeps receiving until
            // onDestroy unregisters it; intents without an action extra are ignored.
            public void onReceive(final Context context, final Intent intent) {
                if (intent.hasExtra("action")) {
                    final String actionMessage = intent.getStringExtra("action");
                    // BagCnt carries the new count and refreshes the badge; Logined rereads the
                    // user, cart count, vibration flag and price type from preferences, so later
                    // clicks use the new login.
                    if (actionMessage.equals("BagCnt")) {
                        cartCountText = intent.getStringExtra("cartCnt");
                        cartCount = Integer.parseInt(cartCountText);
                        updateCartBadge();

                    } else if (actionMessage.equals("Logined")) {
                        prefs = PrefsProvider.get(DetailActivity.this);
                        userId = prefs.getString("userid", "0");
                        cartCountText = prefs.getString("cart_cnt", "0");
                        String userHasKP = prefs.getString("svoy", "2");
                        vibrateEnabled = prefs.getBoolean("notif_vibrate", true);

                        selfRetail = prefs.getBoolean("self_roznica", false);
                        if (selfRetail) priceType = "2";
                        else priceType = "1";

                        cartCount = Integer.parseInt(cartCountText);
                    }
                }
            }
        };

        // From Android 13, a receiver registered at runtime must state whether it is exported;
        // older versions instead limit senders to holders of MyApplication.BROADCAST_PERMISSION.
        IntentFilter intentFilter = new IntentFilter("belneno.MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getApplicationContext().registerReceiver(cartReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else
            getApplicationContext().registerReceiver(cartReceiver, intentFilter, MyApplication.BROADCAST_PERMISSION, null);

    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Search is always hidden; the cart item is either hidden or wired to its badge.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_admin_main, menu);

        searchItem = menu.findItem(R.id.action_search_vetr);
        searchItem.setVisible(false);

        cartItem = menu.findItem(R.id.action_cart);
        if (hideCart.equals("1"))
            cartItem.setVisible(false);

        else {
            // Extract the action-view from the menu item
            View actionView = cartItem.getActionView();

            // Get the action-view's textview
            cartBadgeView = actionView.findViewById(R.id.cart_badge);
            // The badge is bound only here, so updates that arrive earlier change cartCount and
            // show once the menu exists.
            updateCartBadge();

            // Handling the click event on the action-view
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A custom action view takes its own clicks, so the click is passed on to the
                    // normal menu handling, which opens BagActivity.
                    onOptionsItemSelected(cartItem);
                }
            });
        }
        return true;
    }

    /**
     * Does nothing until the menu has bound the badge; a count of zero hides it, and e.g. 150
     * items shows "99".
     */
    public final void updateCartBadge() {
        if (cartBadgeView != null) {
            if (cartCount == 0) {
                if (cartBadgeView.getVisibility() != View.GONE) {
                    cartBadgeView.setVisibility(View.GONE);
                }
            } else {
                cartBadgeView.setText(String.valueOf(Math.min(cartCount, 99)));
                if (cartBadgeView.getVisibility() != View.VISIBLE) {
                    cartBadgeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context, so it must be removed here, or
        // it would keep a reference to this finished activity.
        getApplicationContext().unregisterReceiver(cartReceiver);
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();

        // The cart item opens BagActivity, the toolbar's up arrow finishes this screen, and the
        // search item does nothing; each item is still passed to the superclass.
        switch (id) {
            case R.id.action_cart:
                Intent intent = new Intent(this, BagActivity.class);
                startActivity(intent);
                break;
            case R.id.action_search_vetr:
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*******************
     **  Listeners   ***
     *******************/

    public View.OnClickListener sizeClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        public void onClick(View view) {
            // selectedSize becomes the tapped button's label, e.g. "42", which the add-to-cart
            // request sends as size.
            RadioButton myView = (RadioButton) view;
            selectedSize = String.valueOf(myView.getText());
        }
    };

    /**
     * Only the LoginSheet class name produces a sheet, and any other name shows nothing; the name
     * also becomes the fragment tag.
     */
    public static void showFragmentByClassName(DetailActivity activity, String fragmentClassName) {
        LoginSheet fragment = null;
        if (fragmentClassName.equals(LoginSheet.class.getName())) {
            fragment = new LoginSheet();
        }

        if (fragment != null) {
            fragment.show(activity.getSupportFragmentManager(), fragmentClassName);
        }
    }
    /*****************
     **  OKHttp   ***
     ****************/
    public final void postJson(String url, String json) throws IOException {
        // A new client is built for each request, limited to the MODERN_TLS and COMPATIBLE_TLS
        // connection specs.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        RequestBody body = RequestBody.create(json, jsonMediaType);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so each passes
        // its result to the main-looper handler.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @WorkerThread
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Error
                call.cancel();
                // requestFailed touches views, so it runs through the handler on the main thread.
                handler.post(() -> requestFailed(call));
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String responseStr;
                try {
                    // Any HTTP status whose body parses as JSON goes to the handler; a body that
                    // is not JSON is treated like a failure.
                    responseStr = response.body().string();
                    serverResponse = new JSONObject(responseStr);

                    final Message msg = new Message();
                    // The message carries its own parsed object, separate from serverResponse.
                    msg.obj = new JSONObject(responseStr);
                    handler.sendMessage(msg);

                } catch (final JSONException e1) {
                    // Error
                    handler.post(() -> requestFailed(call));
                }
            }
        });
    }

    /** A request with no answer, or none in JSON: an add to the cart gives its button back; the user is told. */
    public final void requestFailed(Call call) {
        // The comparison uses the request's full URL string, so it must equal the addToCartUrl
        // field exactly.
        if (call.request().url().toString().equals(addToCartUrl)) {
            addToCartButton.setText(R.string.str_addBug);
            addToCartButton.setEnabled(true);
        }
        Toast.makeText(getApplicationContext(), R.string.str_servererror, Toast.LENGTH_SHORT).show();
    }

    public final void showImageViewer(int position, PhotoDraweeView picView) {
        // Opens the full-screen viewer over the zoom URLs at the given position; swiping there
        // moves the pager to the same image, and the tapped view is where the opening transition
        // starts.
        ImageLoader imageLoader = new ImageLoader();

        List<String> imagesList = new ArrayList<>(Arrays.asList(imageUrls));
        StfalconImageViewer.Builder<String> viewerBuilder = new StfalconImageViewer.Builder<>(DetailActivity.this, imagesList, imageLoader);
        viewerBuilder.withStartPosition(position);
        viewerBuilder.withHiddenStatusBar(false);
        viewerBuilder.allowZooming(true);
        viewerBuilder.allowSwipeToDismiss(true);
        viewerBuilder.withImageChangeListener(newPosition -> imagePager.setCurrentItem(newPosition));
        viewerBuilder.withBackgroundColorResource(R.color.message_color);
        viewerBuilder.withTransitionFrom(picView);
        viewerBuilder.show();
    }

    public final class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            // One page per parsed image id.
            return imageIds.length;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the test is by identity.
            return view == object;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            // Pages show medium images by id, e.g. id 3 loads medium picture 3, while the viewer
            // and the share button use zoom pictures.
            Uri uri = Uri.parse("https://shop.example/prod_img/" + productId + "-medium-" + imageIds[position] + ".jpg");
            ImageRequest request = null;


            if (uri != null) {
                request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            }
            // setOldController lets Fresco reuse the controller already on the view, and the
            // listener is attached to each page's load.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setControllerListener(new ImageRequestListener())
                    .setOldController(photoDraweeView.getController()).build();
            photoDraweeView.setController(controller);

            photoDraweeView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                // Single and double taps both open the viewer at the pager's current item and
                // report the event as not consumed.
                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                    if (imageUrls != null) {
                        showImageViewer(imagePager.getCurrentItem(), photoDraweeView);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(@NonNull MotionEvent e) {
                    if (imageUrls != null) {
                        showImageViewer(imagePager.getCurrentItem(), photoDraweeView);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });

            try {
                container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoDraweeView;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view returned by instantiateItem is removed when the pager drops it.
            container.removeView((View) object);
        }
    }

    public static void downloadImage(DetailActivity activity, String fileUrl) {

        // The folder under the public Pictures directory is stored on the activity and created if
        // missing before the GET is queued, so the handler's Toast branch can later scan it.
        activity.imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Oligarch";
        File imageFolder = new File(activity.imageDirectory);
        if (!imageFolder.exists()) imageFolder.mkdirs();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(fileUrl);

        Request request = requestBuilder.build();
        // The response is handled by ToastDownloadCallback, which is given the activity.
        client.newCall(request).enqueue(new ToastDownloadCallback(activity));
    }

    /**
     * Same folder setup as downloadImage; the download is handed to ShareDownloadCallback, and the
     * handler's Shared branch later builds the send intent from imageDirectory and imageFileName.
     */
    public static void shareImage(final DetailActivity activity, final String fileUrl) {
        activity.imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Oligarch";
        File imageFolder = new File(activity.imageDirectory);
        if (!imageFolder.exists()) imageFolder.mkdirs();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(fileUrl);

        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new ShareDownloadCallback(activity));
    }

}
