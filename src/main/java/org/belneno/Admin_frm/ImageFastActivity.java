/*
 * Shows a product's name and count over its image, lets the user adjust the text's font size and
 * color, and shares a screenshot of the screen. onCreate reads the intent extras and saved font
 * settings and builds the image URL. onResume starts an ImageLoadTask that fetches the bitmap off
 * the UI thread. The edit menu item opens a dialog whose color button launches a picker that
 * reports back through onColorSelected. The share item captures the window below the status bar as
 * a PNG in the external cache dir and hands it to a chooser through a FileProvider URI.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.ColorPickerClickListener;
import app.handlers.FontSettingsCancelListener;
import app.handlers.FontSettingsSaveListener;

import locale.LocaleHelper;

import org.belneno.R;

import prefs.PrefsProvider;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

public class ImageFastActivity extends AppCompatActivity implements ColorPickerDialogListener {
    
    /**
     * countText starts as the "count" extra and pre-fills the edit dialog's text field.
     */
    public String countText, fontColor, fontSize, prodId,language,prodName,count,imageUrl;
    public static final int DEFAULT_FLAG = 0;
    public TextView nameView, countView, colorButton;

    public Intent intent;
    public ImageView image;
    /**
     * Starts as the saved font color and is replaced by each color picked in onColorSelected.
     */
    public Integer color;
    public SharedPreferences prefs;
    
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Read here because attachBaseContext runs before onCreate, which needs language to apply
        // the locale again.
        prefs = PrefsProvider.get(newBase);
        language = prefs.getString("mylng", "en");
        final Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fast);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        final Context context = LocaleHelper.setLocale(ImageFastActivity.this,language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        
        intent = getIntent();
        prodId = intent.getStringExtra("prodid");
        prodName = intent.getStringExtra("prodName");
        count = intent.getStringExtra("count");
        intent.getStringExtra("size");
        
        countText = count;
        prefs = PrefsProvider.get(ImageFastActivity.this);
        // Colors are saved as the decimal string of a packed color int and parsed with
        // Integer.parseInt; a non-integer value would throw here.
        fontColor = prefs.getString("font_color", "-769226");
        fontSize = prefs.getString("font_size", "28");

        nameView = (TextView) findViewById(R.id.tvName);
        nameView.setText(prodName);
        // setTextSize(float) treats the value as scaled pixels (sp).
        nameView.setTextSize(Float.parseFloat(fontSize));
        nameView.setTextColor(Integer.parseInt(fontColor));

        countView = (TextView) findViewById(R.id.tvcount);
        countView.setText(count);
        countView.setTextColor(Integer.parseInt(fontColor));
        countView.setTextSize(Float.parseFloat(fontSize));

        color = Integer.valueOf(fontColor);
        image = (ImageView) findViewById(R.id.img);
        imageUrl = new StringBuilder("https://shop.example/prod_img/").append(prodId).append("-zoom-1.jpg").toString();
        
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_fast, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right_out);
                break;
            case R.id.action_edit:
                int layout;
                AlertDialog.Builder builder;
                TextView colorBtn;
                Button btnSave, btnCancel;
                View layout2;
                EditText editText, etSize;
                layout = R.layout.modal_fast_reduct;
                layout2 = LayoutInflater.from(ImageFastActivity.this).inflate(layout, null);
                builder = new AlertDialog.Builder(ImageFastActivity.this);
                builder.setView(layout2);

                editText = (EditText) layout2.findViewById(R.id.input_text);
                editText.setText(countText);

                etSize = (EditText) layout2.findViewById(R.id.etSize);
                etSize.setText(fontSize);
                
                colorBtn = (TextView) layout2.findViewById(R.id.tvColorBtn);
                // Kept in a field so onColorSelected can recolor the button after the picker
                // returns; it is only set once this dialog has been opened.
                colorButton = colorBtn;
                colorBtn.setBackgroundColor(Integer.parseInt(fontColor));

                colorButton.setOnClickListener(new ColorPickerClickListener(ImageFastActivity.this));
                
                btnSave = (Button) layout2.findViewById(R.id.btnSave);
                btnCancel = (Button) layout2.findViewById(R.id.btnCancel);
                // Not cancelable, so the dialog closes only through its buttons' listeners.
                builder.setCancelable(false);
                final AlertDialog dlg = builder.create();
                Objects.requireNonNull(Objects.requireNonNull(dlg.getWindow()).getAttributes()).windowAnimations = R.style.DialogAnimation;
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dlg.show();
                btnCancel.setOnClickListener(new FontSettingsCancelListener(dlg));
                btnSave.setOnClickListener(new FontSettingsSaveListener(ImageFastActivity.this, etSize, editText,dlg));
                break;
            case R.id.action_share:
                // Screenshot of the window without the status bar, shared as a PNG
                View contentView = getWindow().getDecorView();
                contentView.setDrawingCacheEnabled(true);
                contentView.buildDrawingCache();
                Bitmap drawingCache = contentView.getDrawingCache();
                Rect frame = new Rect();
                getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(frame);
                // The visible frame's top is taken as the status bar height, the rows cut from the
                // capture. For example, a 1080x2400 capture with top 63 yields a 1080x2337 bitmap
                // starting at y=63.
                int statusBarHeight = frame.top;
                int width = drawingCache.getWidth(); // the window's own size, which can be less than the display's
                int height = drawingCache.getHeight();
                System.out.println(statusBarHeight);
                Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height - statusBarHeight);
                contentView.destroyDrawingCache();

                CharSequence timestamp = "yyyy-MM-dd_hh:mm:ss";
                Date date = new Date();
                DateFormat.format(timestamp, date);
                try {
                    // The name comes from Date.toString(), which includes seconds, so shares in
                    // different seconds write separate files.
                    File file = new File(getExternalCacheDir(), date + ".png");
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    file.setReadable(true, false);
                    
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws and the catch below skips sharing.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "org.belneno.provider", file));
                    intent.setType("image/png");
                    startActivity(Intent.createChooser(intent, "Share image"));
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    

    @Override
    public void onResume() {
        super.onResume();
        // A new task starts on every resume, so the image is fetched again each time the activity
        // returns to the foreground.
        new ImageLoadTask(image).execute(imageUrl);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onColorSelected(int dialogId, int colorValue) {
        // The picker is only reachable from the edit dialog, which sets colorButton before the
        // picker can open.
        colorButton.setBackgroundColor(colorValue);
        color = colorValue;
    }



    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so only the
     * latter touches the ImageView.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                // On any error logo stays null, and onPostExecute then sets a null bitmap, leaving
                // the view without an image.
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){ 
                e.printStackTrace();
                
            }
            return logo;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }
}
