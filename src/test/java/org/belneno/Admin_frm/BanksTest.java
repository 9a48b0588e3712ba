/*
 * setUp opens the bank list with the same empty "mydate" extra the admin menu passes, then waits
 * for the four banks. Tests then read balances from the laid-out rows, act through the menu
 * dialogs, and wait for a row to change before comparing. Selecting a row sets BankSelection, and
 * the deposit and transfer dialogs use that selection as their bank.
 */
package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.row;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import session.BankSelection;
import shop.ShopServer;

/** Banks (ScetaActivity, as the admin's reports list opens it) and a bank's movements (BankDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class BanksTest {
    private ScetaActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
        // The extra mirrors the intent AdmMainActivity builds for this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScetaActivity.class).putExtra("mydate", "");
        activity = Robolectric.buildActivity(ScetaActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_sceta);
        // The list fills asynchronously, and every test depends on all four bank rows being
        // present.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    private String text(int position, int id) {
        // Each call lays the list out again through row, so it reads the current bound text after
        // updates.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBanksWithTheirBalances() {
        assertEquals("ABC Bank", text(0, R.id.tvName));
        // A balance shows as a whole number with an optional minus sign and no separators.
        assertTrue(text(0, R.id.tvScet).matches("-?\\d+"));
    }

    @Test
    public void addsABank() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_addbank);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_bank)).setText("Sber");
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The new bank is appended after the four existing ones, at position 4.
        assertEquals("Sber", text(4, R.id.tvName));
    }

    @Test
    public void anEmptyBankNameIsToldAndNotSent() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_addbank);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        // With no name typed, the OK click sets an error on the field. The dialog stays open and
        // the list keeps four banks.
        waitFor(() -> ((EditText) dialog.findViewById(R.id.et_bank)).getError() != null);
        assertNotNull(((EditText) dialog.findViewById(R.id.et_bank)).getError());
        assertTrue(dialog.isShowing());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void putsMoneyOnTheSelectedBank() throws Exception {
        long before = Long.parseLong(text(1, R.id.tvScet));
        // The click stores the chosen bank in the static BankSelection, and the deposit dialog
        // shows that name.
        row(list, 1).performClick();
        assertEquals("Cash desk", BankSelection.name);
        shadowOf(activity).clickMenuItem(R.id.action_addcard);
        Dialog dialog = latestDialog();
        assertEquals("Cash desk", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_sum)).setText("1500");
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Long.parseLong(text(1, R.id.tvScet)) != before);
        // The balance must rise by exactly the deposit. For example, a balance of 2000 becomes
        // 3500.
        assertEquals(before + 1500, Long.parseLong(text(1, R.id.tvScet)));
    }

    @Test
    public void transfersToABankPickedFromTheList() throws Exception {
        long from = Long.parseLong(text(0, R.id.tvScet));
        long to = Long.parseLong(text(2, R.id.tvScet));
        // Row 0 becomes the source bank. The target is then picked from bankList, the activity's
        // second list, which opens when the "to" field is tapped.
        row(list, 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_creditcard);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.et_BankTo).performClick();
        row(activity.bankList, 2).findViewById(R.id.list_row_getail2).performClick();
        assertEquals("Card account", ((TextView) dialog.findViewById(R.id.et_BankTo)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_sum)).setText("1000");
        dialog.findViewById(R.id.btnOk).performClick();
        // Only the target balance is awaited; by then the source is expected to have dropped by
        // the same 1000.
        waitFor(() -> Long.parseLong(text(2, R.id.tvScet)) != to);
        assertEquals(from - 1000, Long.parseLong(text(0, R.id.tvScet)));
        assertEquals(to + 1000, Long.parseLong(text(2, R.id.tvScet)));
    }

    @Test
    public void showsABanksMovementsFromTheList() throws Exception {
        row(list, 0).performLongClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A long click opens the bank's movements, with ABC Bank at row 0 passed as bank id "4".
        assertEquals("4", started.getStringExtra("bankid"));
        BankDetailActivity detail = Robolectric.buildActivity(BankDetailActivity.class, started).setup().get();
        RecyclerView movements = detail.findViewById(R.id.lvDopDohod);
        waitFor(() -> movements.getAdapter().getItemCount() > 0);
        assertEquals("ABC Bank", detail.getTitle().toString());
        assertTrue(movements.getAdapter().getItemCount() > 0);
    }
}
