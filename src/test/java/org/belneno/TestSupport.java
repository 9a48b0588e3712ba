package org.belneno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import shop.ShopServer;

/** What the tests of every screen share: waiting for the server's answer, asking the server directly, FileProvider's roots. */
public class TestSupport {
    protected TestSupport() {
    }

    /** Idles the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms, about five seconds, without throwing; the caller's
        // assertions then fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Idles even when the condition held at once, so tasks posted by the answer still run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No call of the app is on its way: OkHttp names a call's thread after the call's host while the call runs. */
    private static boolean noCallRunning() {
        // A call still queued for a thread is not seen, only a running one.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp https://"));
    }

    /** Waits until no call of the app has run for three checks in a row, so that none answers into the next test. */
    public static void waitForCalls() throws InterruptedException {
        // Array, since the lambda cannot assign a local; a check that sees a call resets the
        // count.
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = noCallRunning() ? quiet[0] + 1 : 0) >= 3);
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the server drops every request unanswered, as an unreachable server would. */
    public static void offline(Steps steps) throws Exception {
        System.setProperty(ShopServer.OFFLINE, "1");
        try {
            steps.run();
        } finally {
            // Waits before clearing, so calls started offline are still dropped rather than
            // answered.
            waitForCalls();
            System.clearProperty(ShopServer.OFFLINE);
        }
    }

    /** Asks the server stand-in directly, as a second client would: a JSON POST (a JSONObject or its text) to /ajax/<name>/. */
    public static JSONObject post(String name, Object json) throws Exception {
        Request request = new Request.Builder().url("https://shop.example/ajax/" + name + "/")
                .post(RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** FileProvider keeps the roots it read in a static cache, and each Robolectric test has other folders. */
    public static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
