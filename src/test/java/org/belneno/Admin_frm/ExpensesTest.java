/*
 * Robolectric tests for the expense screens, run against a local ShopServer that is started and
 * reset before each test. Each test keeps the reports hub and the expense report open. It then
 * works a detail screen or the add form, and checks that both the report rows and the hub's total
 * follow the change. Several steps are shared with the income tests through IncomesTest's static
 * helpers: entering an entry for today, long-press deletion, and saving while the server is
 * unreachable. Because server replies arrive asynchronously, every step that depends on one waits
 * for its effect before asserting.
 */
package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.belneno.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {
    /**
     * The hub is kept open only so that later asserts can check that its second row's total
     * follows changes made on other screens.
     */
    private ReportsActivity hub;
    private ReportDopRashodActivity report;

    @Before
    public void setUp() throws Exception {
        // Start comes before reset, so that every test begins from the same seeded data that the
        // fixed totals below depend on.
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
        hub = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // An empty mydate extra is the form used throughout for the unfiltered period; ReportsTest
        // passes a real range instead.
        report = Robolectric.buildActivity(ReportDopRashodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        // Both screens load asynchronously, so this waits for the three expense names and for the
        // hub's expense total to leave its initial "0".
        AdminTestSupport.waitFor(() -> report.adapter.getItemCount() == 3 && !"0".equals(hub.items.get(1).count));
    }

    @Test
    public void entriesOfANameAndDeletingOne() throws Exception {
        View rent = AdminTestSupport.row(report.recyclerView, 0);
        assertEquals("Shop rent", AdminTestSupport.text(rent, R.id.tvName));
        // The row's detail button starts RashodDetailActivity; the intent is taken from the
        // report's shadow and built by hand.
        rent.findViewById(R.id.list_row_getail).performClick();
        RashodDetailActivity detail = Robolectric.buildActivity(RashodDetailActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 1);
        assertEquals("Shop rent", detail.getTitle().toString());

        View entry = AdminTestSupport.row(detail.recyclerView, 0);
        entry.performClick();
        assertEquals("February rent", ((TextView) detail.findViewById(R.id.tvInfo)).getText().toString());
        // A long press on the one entry is what makes the delete menu item visible.
        AdminTestSupport.row(detail.recyclerView, 0).performLongClick();
        assertTrue(detail.deleteItem.isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        // Deleting asks for confirmation first; btnOk in that dialog sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 0);

        assertEquals(0, detail.adapter.getItemCount());
        // The rent name stays as a row but its sum drops to "0". The seeded 41200 total loses the
        // 30000 rent entry, giving 11200 on the hub.
        assertEquals("0", report.items.get(0).sum);
        assertEquals("11200", hub.items.get(1).count);
    }

    @Test
    public void addingAnExpenseUnderANewNameAndAnEmptySumIsNotSent() throws Exception {
        DopRashodActivity add = Robolectric.buildActivity(DopRashodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> add.rashodList != null);
        View save = add.findViewById(R.id.btnKupleno);
        // Saving an empty form must send nothing, so the button is never disabled for a request.
        save.performClick();
        assertTrue(save.isEnabled());

        // A name not yet in the list is added through the dialog opened by imgAddRash; the form
        // then selects it.
        add.findViewById(R.id.imgAddRash).performClick();
        Dialog newName = ShadowDialog.getLatestDialog();
        ((EditText) newName.findViewById(R.id.input_text)).setText("Taxi");
        newName.findViewById(R.id.btnSave).performClick();
        AdminTestSupport.waitFor(() -> "Taxi".equals(add.rashodName));
        assertEquals("Taxi", add.rashodNameView.getText().toString());

        add.bankNameView.performClick();
        RecyclerView banks = add.bankRecycler;
        // Row 1 of the bank picker becomes the selected bank.
        AdminTestSupport.row(banks, 1).performClick();
        assertEquals("Cash desk", add.bankNameView.getText().toString());

        // The sum field takes no decimal flag, so sums are typed as whole numbers.
        assertEquals(0, add.summInput.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL);
        add.summInput.setText("1500");
        add.noteInput.setText("Airport");
        save.performClick();
        // The save is finished once a dialog other than the name dialog is showing and the button
        // is enabled again.
        AdminTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != newName && save.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Idling the main looper runs what the OK button posted, including the updates to the
        // report and the hub.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After a successful save the sum field is cleared, ready for the next entry.
        assertEquals("", add.summInput.getText().toString());
        // The new name becomes a fourth report row; the hub total grows from 41200 by 1500 to
        // 42700.
        assertEquals(4, report.adapter.getItemCount());
        assertEquals("Taxi", report.items.get(3).name);
        assertEquals("1500", report.items.get(3).sum);
        assertEquals("42700", hub.items.get(1).count);
    }

    @Test
    public void aLongPressedEntryKeepsDeleteOfferedAndIsTheOneDeleted() throws Exception {
        // A second rent entry of 3000 dated today is posted straight to the server, so the rent
        // detail shows two rows.
        IncomesTest.enterToday("oligarch_save_rashod", new JSONObject().put("RashId", "3").put("summ", "3000"));
        AdminTestSupport.row(report.recyclerView, 0).findViewById(R.id.list_row_getail).performClick();
        RashodDetailActivity detail = Robolectric.buildActivity(RashodDetailActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        IncomesTest.deleteTheLastRowThenTapTheFirst(detail, detail.recyclerView, () -> detail.deleteItem);
        // The surviving first row is the older 30000 entry, which shows that the long-pressed
        // entry of today is the one removed.
        assertEquals("30000", detail.rows.get(0).sum);
    }

    @Test
    public void aSaveThatCannotReachTheServerIsToldAndCanBeTriedAgain() throws Exception {
        DopRashodActivity add = Robolectric.buildActivity(DopRashodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> add.rashodList != null);
        // The id and name are set directly rather than picked, so only the save path is exercised.
        add.rashodId = "3";
        add.rashodNameView.setText("Shop rent");
        add.summInput.setText("3000");
        add.noteInput.setText("Cleaning");
        IncomesTest.saveWithTheServerUnreachable(add.findViewById(R.id.btnKupleno));
    }
}
