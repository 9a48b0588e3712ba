/*
 * Shows each PDF page as a bitmap in an ImageView inflated from view_pdf_page. instantiateItem
 * opens the page and takes a bitmap slot from the shared pool, creating it on first use. It clears
 * the bitmap to transparent, renders the page into it, then adds the view to the container.
 * Because positions share slots, a page can reuse the same bitmap object an earlier page is still
 * displaying.
 */
package pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;

import org.belneno.R;

import pdfclicks.PageClickHandler;
import pdferrors.PdfErrorCallback;

public final class PdfSubsamplingPagerAdapter extends PdfPagerAdapter {


    public PdfSubsamplingPagerAdapter(Context context, String filePath, PdfErrorCallback callback) {
        super(context, filePath, callback);

    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.view_pdf_page, container, false);
        final ImageView imageView = view.findViewById(R.id.subsamplingImageView);

        // When renderer is null, the inflated view is still returned but is never added to the
        // container.
        if (renderer != null && getCount() >= position) {
            PdfRenderer.Page page = renderer.openPage(position);
            // Pages share a small pool of bitmaps, picked by position modulo the pool size
            PageBitmapCache cache = this.bitmapCache;
            // Example: with 3 slots, positions 1 and 4 both use slot 1.
            int slot = position % cache.slotCount;
            if (cache.bitmaps[slot] == null) {
                cache.bitmaps[slot] = Bitmap.createBitmap(cache.width, cache.height, cache.config);
            }
            // Clearing first keeps pixels left from a previously rendered page out of this page's
            // transparent areas.
            cache.bitmaps[slot].eraseColor(Color.TRANSPARENT);
            Bitmap bitmap = cache.bitmaps[slot];
            if (bitmap == null) {
                throw new NullPointerException("Bitmap must not be null");
            }
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new TapHandler());
            // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Closing the page lets the next instantiateItem call open another page, since only
            // one can be open at a time.
            page.close();
            container.addView(view, 0);
        }
        return view;
    }

    public PageClickHandler tapHandler = new PageClickHandler();

    private class TapHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            tapHandler.getClass();
        }

    }

}
