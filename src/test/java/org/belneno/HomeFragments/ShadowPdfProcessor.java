/*
 * Robolectric shadow for the platform's PdfProcessor, so that PdfRenderer can open a file in
 * tests. create() reads the whole file descriptor and counts the matches of "/Type /Page" as
 * pages. The page size is fixed and the rendering, retain and release calls do nothing, so bitmaps
 * stay blank.
 */
package org.belneno.HomeFragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Robolectric has no PDF engine: PdfRenderer's processor here counts the file's page objects and draws nothing. */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * Count of matched page objects in the file opened by this processor; getNumPages returns it.
     */
    private int pages;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF content can be searched as
        // text without decoding errors.
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // \s* matches both "/Type/Page" and "/Type /Page", and \b keeps "/Type /Pages" (the page
        // tree) from being counted.
        Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf);
        while (page.find()) {
            pages++;
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages;
    }

    @Implementation
    protected int getPageWidth(int page) {
        return 595;
    }

    @Implementation
    protected int getPageHeight(int page) {
        return 842;
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    /**
     * Nothing is drawn, so the target bitmap keeps whatever it held before.
     */
    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
    }
}
