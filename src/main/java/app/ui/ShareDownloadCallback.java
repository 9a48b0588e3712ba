/*
 * Saves a downloaded file for a DetailActivity and then notifies its handler. On success the
 * response body is written to imageDirectory/imageFileName, both read from the activity when the
 * reply arrives, and a "Shared" message is sent. Failures before any reply are only printed.
 */
package app.ui;

import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.belneno.HomeFragments.DetailActivity;

public final class ShareDownloadCallback implements Callback {
    public final DetailActivity activity;

    public ShareDownloadCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            // A non-2xx reply is closed and turned into an IOException, so no file is written and
            // no message is sent.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Failed to download file: " + response);
            }
            // FileOutputStream truncates any existing file at this path.
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.activity.imageDirectory + "/" + this.activity.imageFileName)) {
            ResponseBody responseBody = response.body();
            Objects.requireNonNull(responseBody);
            fileOutputStream.write(responseBody.bytes());
            fileOutputStream.close();
            }
            Message message = new Message();
            message.obj = "Shared";
            this.activity.handler.sendMessage(message);
        } catch (Throwable thrown) {
            // The exception leaves onResponse unchecked, on the OkHttp thread.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
