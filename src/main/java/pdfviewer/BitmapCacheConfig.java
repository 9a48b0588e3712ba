/*
 * Settings read once by PageBitmapCache: the bitmap pixel size, cacheFactor and the pixel format,
 * which defaults to ARGB_8888.
 */
package pdfviewer;

import android.graphics.Bitmap;

public final class BitmapCacheConfig {

    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    public int width;
    public int height;
    public int cacheFactor;
    public Bitmap.Config config = DEFAULT_CONFIG;
}
