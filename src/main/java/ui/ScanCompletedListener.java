package ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Сохранённое фото попало в галерею: больше ничего делать не нужно. */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
