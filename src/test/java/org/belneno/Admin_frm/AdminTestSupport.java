/*
 * Gives the admin tests shared steps: it writes a complete set of admin sign-in flags, forces a
 * RecyclerView to lay out so rows can be clicked, reads a text view, and fetches the latest
 * dialog. Every method is static, and the private constructor blocks instances.
 */
package org.belneno.Admin_frm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.belneno.TestSupport;
import org.robolectric.shadows.ShadowDialog;

/** The admin's sign-in prefs and the rows of a list, for the admin screens' tests (waitFor and post from TestSupport). */
final class AdminTestSupport extends TestSupport {
    private AdminTestSupport() {
    }

    static void signInAsAdmin(Context context) {
        // Every permission flag is set to "1", so any admin list is full unless a test overrides a
        // flag. commit makes the values readable as soon as this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("userid", "1").putString("email", "admin@belneno.test").putString("password", "admin123")
                .putString("selfAdmin", "1").putString("chkAdmin", "1").putString("chkSceta", "1")
                .putString("chkOptoviki", "1").putString("chkOpt_postav", "1").putString("chkOpt_add", "1")
                .putString("chkOpt_pay", "1").putString("chkOpt_psw", "1").putString("chkReport", "1")
                .putString("chkReport_prib", "1").putString("chkReport_rash", "1").putString("chkReport_rabot", "1")
                .putString("chkReport_divid", "1")
                .commit();
    }

    /** Lays a list out so that its rows exist as views. */
    static View row(RecyclerView list, int position) {
        // Measuring at an exact 1080×1920 and then laying out binds view holders for the rows that
        // fit. findViewHolderForAdapterPosition returns null for a row that was not laid out, and
        // reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        // The view under id must be a TextView, otherwise the cast throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        // Returns the most recently created dialog, or null if none has been shown yet.
        return ShadowDialog.getLatestDialog();
    }
}
