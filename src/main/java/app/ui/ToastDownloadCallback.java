package app.ui;

import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.belneno.HomeFragments.DetailActivity;

public final class ToastDownloadCallback implements nu.f_2 {
    public final DetailActivity activity;

    public ToastDownloadCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void b(ru.e_2 call, IOException iOException) {
        iOException.printStackTrace();
    }

    @Override
    public final void a(ru.e_2 call, nu.e0_2 Response) {
        try {
            if (!Response.f()) {
                throw new IOException("Failed to download file: " + Response);
            }
            FileOutputStream fileOutputStream = new FileOutputStream(this.activity.imageDirectory + "/" + this.activity.imageFileName);
            nu.g0_2 responseBody = Response.J;
            Objects.requireNonNull(responseBody);
            fileOutputStream.write(responseBody.c());
            fileOutputStream.close();
            Message message = new Message();
            message.obj = "Toast";
            this.activity.handler.sendMessage(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
