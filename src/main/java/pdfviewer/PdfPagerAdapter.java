/*
 * Base ViewPager adapter for a PDF file. The constructor opens the file, builds a PdfRenderer and
 * measures page 0 to size a shared PageBitmapCache. getCount then reports the renderer's page
 * count. Subclasses render pages in instantiateItem, using the inflater, renderer and bitmapCache
 * prepared here. If opening the file or creating the renderer throws IOException, renderer stays
 * null and getCount returns 0.
 */
package pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import androidx.viewpager.widget.PagerAdapter;

import pdferrors.PdfErrorCallback;

public class PdfPagerAdapter extends PagerAdapter {


    public LayoutInflater inflater;
    public String filePath;
    public PdfRenderer renderer;
    public PageBitmapCache bitmapCache;
    /**
     * Multiplier applied to page size in points. At 2, a 595×842-point page yields 1190×1684-pixel
     * bitmaps.
     */
    public float scale;
    /**
     * Passed as cacheFactor, so the bitmap pool holds 1 + 2×1 = 3 slots.
     */
    public int cacheDepth;

    /**
     * Used when the constructor receives a null callback.
     */
    public PdfErrorCallback callback = new PdfErrorCallback();

    public Context context;

    public PdfPagerAdapter(Context context, String filePath, PdfErrorCallback callback) {
        this.filePath = filePath;
        this.context = context;
        this.scale = 2f;
        cacheDepth = 1;
        if (callback != null) {
            this.callback = callback;
        }

        try {
            ParcelFileDescriptor parcelFileDescriptor = openPdfFile(this.filePath);
            renderer = new PdfRenderer(parcelFileDescriptor);
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every slot is sized from page 0, so pages of other sizes are rendered into bitmaps
            // with page 0's dimensions.
            PdfRenderer.Page page = renderer.openPage(0);
            BitmapCacheConfig config = new BitmapCacheConfig();
            config.cacheFactor = cacheDepth;
            config.width = (int) (page.getWidth() * scale);
            config.height = (int) (page.getHeight() * scale);
            // Page 0 must be closed before any other page is opened, because PdfRenderer allows
            // only one open page at a time.
            page.close();
            bitmapCache = new PageBitmapCache(config);
        } catch (IOException ex) {
            this.callback.getClass();
        }

    }

    @Override
    public final int getCount() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == obj;
    }


    /**
     * Resolves path in three ways. An existing file is opened read-only. A missing relative path
     * is opened from the app cache directory; for example, "doc.pdf" becomes cacheDir/doc.pdf. A
     * missing absolute path is opened through the content resolver as a file URI in "rw" mode. A
     * file still missing in the first two cases makes ParcelFileDescriptor.open throw
     * FileNotFoundException.
     */
    public final ParcelFileDescriptor openPdfFile(String path) throws IOException {
        File file = new File(path);
        ParcelFileDescriptor fd;
        if (file.exists()) {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            if (!path.startsWith("/")) {
                file = new File(context.getCacheDir(), path);
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                URI uri = URI.create(String.format("file://%s", path));
                fd = this.context.getContentResolver().openFileDescriptor(Uri.parse(uri.toString()), "rw");
            }
        }
        return fd;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

    }
}
