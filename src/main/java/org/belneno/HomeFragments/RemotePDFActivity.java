/*
 * Shows an order's PDF taken from the intent extras "orderid", "act" and "PostavName". It saves
 * the file as <orderid>.pdf under the app's downloads folder, in "OLIGARCH", and lets the user
 * share it. When hasStoragePermission passes, onCreate calls download, which starts a
 * PdfDownloader on a new thread. Otherwise it asks for write permission, and the result callbacks
 * retry. The main-thread handler ends the wait: it either adds a PagerView over the saved file or
 * deletes the file and shows a server error.
 */
package org.belneno.HomeFragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import app.pdfviewer.PagerView;
import app.ui.PdfDownloader;
import app.ui.StoragePermissionClick;
import locale.LocaleHelper;

import org.belneno.R;

/** The PDF of an order (act "share_order") or of a fast purchase ("share_fast"): downloaded, paged through, shared. */
public class RemotePDFActivity extends AppCompatActivity {
    /**
     * The same code is checked in onActivityResult, so coming back from a screen started with it
     * triggers a retry of the download.
     */
    public static final int STORAGE_REQUEST = 123;
    public String action, cacheKey, orderId, postavName, fileName;
    public Context activity;
    public int pageIndex;
    public Handler handler;
    public FrameLayout pdfLayout;
    public View progress, permissionView;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_pdf);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
        activity = this;
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");
        action = intent.getStringExtra("act");
        postavName = intent.getStringExtra("PostavName");
        // The name comes straight from the extra, so a missing "orderid" yields "null.pdf".
        fileName = orderId + ".pdf";

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.str_order_n) + " " + orderId);
        pdfLayout = findViewById(R.id.fl_pdf);
        progress = findViewById(R.id.pb_pdf);
        permissionView = findViewById(R.id.ll_permission);
        findViewById(R.id.tv_permission).setOnClickListener(new StoragePermissionClick(this));

        // The handler is bound to the main looper so the views can be changed from the message.
        // Returning true marks each message as handled.
        handler = new Handler(Looper.getMainLooper(), message -> {
            progress.setVisibility(View.GONE);
            // Only a message whose obj equals "aa" counts as success. Any other value, null
            // included, takes the failure path.
            if (!"aa".equals(message.obj)) {
                // the download failed: no PDF to page through or share
                pdfFile().delete();
                Toast.makeText(this, R.string.str_servererror, Toast.LENGTH_SHORT).show();
                return true;
            }
            pdfLayout.addView(new PagerView(this, pdfFile().getAbsolutePath()));
            return true;
        });
        // From API 19 on the check always passes, so the download starts at once; the request path
        // is reached only on older systems.
        if (hasStoragePermission()) {
            download();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    public final File pdfFile() {
        // A new File is built on every call, so pdfFile, the handler and the share action all
        // point at the same path without keeping a field.
        return new File(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "OLIGARCH"), fileName);
    }

    public final boolean hasStoragePermission() {
        // the PDF goes to the app's own folder (getExternalFilesDir), which needs no permission from API 19 on
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public final void download() {
        // Hides the permission prompt shown after a refusal, in case this is a retry.
        permissionView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        new Thread(new PdfDownloader(this)).start();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasStoragePermission()) {
            download();
        } else {
            progress.setVisibility(View.GONE);
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORAGE_REQUEST && hasStoragePermission()) {
            download();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen with the reverse of the slide-in run in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        } else if (item.getItemId() == R.id.action_share && pdfFile().exists()) {
            // FileProvider gives a content URI under the authority "<package>.provider";
            // getUriForFile throws if no provider with that authority covers the file's folder.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The subject is the supplier name when present, else the screen title "Order N <id>".
            share.putExtra(Intent.EXTRA_SUBJECT, postavName == null || postavName.isEmpty() ? getTitle().toString() : postavName);
            // Lets the app that receives the share read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getTitle()));
        }
        return super.onOptionsItemSelected(item);
    }
}
