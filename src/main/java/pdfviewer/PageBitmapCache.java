/*
 * A fixed array of page bitmaps that all share one width, height and config copied from a
 * BitmapCacheConfig. The slots start null and are filled on first use.
 */
package pdfviewer;

import android.graphics.Bitmap;

public final class PageBitmapCache {
    public int slotCount;
    public int width;
    public int height;
    public Bitmap.Config config;
    public Bitmap[] bitmaps;

    public PageBitmapCache(BitmapCacheConfig cacheConfig) {
        // One slot plus two per cacheFactor. Example: cacheFactor 1 gives 3 slots.
        slotCount = 1 + 2 * cacheConfig.cacheFactor;
        width = cacheConfig.width;
        height = cacheConfig.height;
        config = cacheConfig.config;
        bitmaps = new Bitmap[slotCount];
    }
}
