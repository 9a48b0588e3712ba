package org.belneno.Admin_frm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowDialog;

/** The admin's sign-in prefs and waiting for the server's answer, for the admin screens' tests. */
final class AdminTestSupport {
    private AdminTestSupport() {
    }

    static void signInAsAdmin(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("userid", "1").putString("email", "admin@belneno.test").putString("password", "admin123")
                .putString("selfAdmin", "1").putString("chkAdmin", "1").putString("chkSceta", "1")
                .putString("chkOptoviki", "1").putString("chkOpt_postav", "1").putString("chkOpt_add", "1")
                .putString("chkOpt_pay", "1").putString("chkOpt_psw", "1").putString("chkReport", "1")
                .putString("chkReport_prib", "1").putString("chkReport_rash", "1").putString("chkReport_rabot", "1")
                .putString("chkReport_divid", "1")
                .commit();
    }

    /** Idles the main looper until the condition holds (the server answers on OkHttp's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist as views. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Asks the server stand-in directly, as the app does: a JSON POST to /ajax/<name>/. */
    static JSONObject post(String name, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://store.example/ajax/" + name + "/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
