/*
 * Downloads an order PDF on the calling thread, saves it into the app's external Downloads folder
 * and tells RemotePDFActivity's handler how it went. The URL comes from the activity's orderId and
 * its action, and is also stored in the activity's cacheKey. The response's content length goes
 * into pageIndex. After the attempt, the handler gets one message: "aa" once the whole stream is
 * written, or "error" if any Exception was caught. The work does network I/O, so it has to run off
 * the main thread.
 */
package app.ui;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.belneno.HomeFragments.RemotePDFActivity;

public final class PdfDownloader implements Runnable {
    public final RemotePDFActivity activity;

    @Override
    public final void run() {
        // "share_fast" selects the shared-images path; any other action selects the orders path.
        if (activity.action.equals("share_fast")) {
            activity.cacheKey = "https://shop.example/ShareImages/" + activity.orderId + ".pdf";
        } else {
            activity.cacheKey = "https://shop.example/orders/" + activity.orderId + ".pdf";
        }
        String url = activity.cacheKey;
        boolean downloaded = false;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            // The target is a fixed subfolder of the app-specific Downloads directory, created
            // together with any missing parents.
            File file = new File(this.activity.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "OLIGARCH");
            if (!file.exists()) {
                file.mkdirs();
            }
            Environment.getExternalStorageDirectory();
            File file2 = new File(file, activity.fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2);
                 InputStream inputStream = httpURLConnection.getInputStream()) {
            // getContentLength returns -1 when the server sends no length. The value is stored as
            // given and only appears in the log line.
            activity.pageIndex = httpURLConnection.getContentLength();
            StringBuilder sb = new StringBuilder();
            sb.append("Starting PDF download...");
            sb.append(activity.pageIndex);
            sb.append(" size");
            Log.d("MYTAG", sb.toString());
            // 1 MiB buffer. Each pass writes exactly the bytes just read, and the loop stops when
            // read returns -1 at end of stream (or 0).
            byte[] buffer = new byte[1048576];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            }
            // Reached only when every read and write succeeded. Any exception leaves downloaded
            // false and may leave a partly written file.
            downloaded = true;
            Log.d("MYTAG", "Download Complete. Open PDF Application installed in the device.");
        } catch (MalformedURLException e) {
            Log.d("MYTAG", "Some error occured. Press back and try again.");
        } catch (IOException e) {
            Log.d("MYTAG", "Some error occured. Press back and try again.");
        } catch (Exception e) {
            Log.d("MYTAG", "Failed to download image. Please check your internet connection.");
        }
        // Sent after both success and caught failure, so the activity hears back either way.
        Message message = new Message();
        message.obj = downloaded ? "aa" : "error";
        activity.handler.sendMessage(message);
    }

    public PdfDownloader(RemotePDFActivity remotePDFActivity) {
        this.activity = remotePDFActivity;
    }
}
