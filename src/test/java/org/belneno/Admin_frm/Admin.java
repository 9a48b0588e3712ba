package org.belneno.Admin_frm;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import prefs.PrefsProvider;
import shop.ShopServer;

/** What the admin tests share: the server, the signed-in admin's prefs, waiting for an answer, reading a list row. */
final class Admin {
    private Admin() {
    }

    /** The server with its data fresh, and the prefs MainActivity writes when admin@belneno.test signs in. */
    static SharedPreferences signIn() {
        ShopServer.start();
        ShopServer.reset();
        SharedPreferences prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor e = prefs.edit().putString("userid", "1").putString("email", "admin@belneno.test")
                .putString("password", "admin123").putString("selfAdmin", "1").putString("gold", "0");
        for (String p : new String[] {"chkSceta", "chkOptoviki", "chkOpt_postav", "chkOpt_add", "chkOpt_pay", "chkOpt_psw",
                "chkReport", "chkReport_prib", "chkReport_rash", "chkReport_rabot", "chkReport_divid"}) {
            e.putString(p, "1");
        }
        e.commit();
        return prefs;
    }

    /** Idles the main looper until the condition holds (the server's answer handled), for at most five seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row view at a position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
