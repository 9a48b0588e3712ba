package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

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

/**
 * Salary report tests against the local ShopServer. Every expected sum (38000, 128000 and so on)
 * depends on the seeded data it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SalariesTest {
    private ReportsActivity hub;
    private ReportZarplataActivity report;

    @Before
    public void setUp() throws Exception {
        // Start and reset before each test, so payments from an earlier test don't shift the sums.
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
        hub = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        report = Robolectric.buildActivity(ReportZarplataActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        // The report rows and the hub's fourth count both load asynchronously. Wait for both, or
        // the asserts would read the "0" shown before loading ends.
        AdminTestSupport.waitFor(() -> report.reportAdapter.getItemCount() == 3 && !"0".equals(hub.items.get(3).count));
    }

    @Test
    public void aFailedEmployeeSaveFreesTheButtonAndTellsIt() throws Exception {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ReductRabotnikActivity.class)
                .putExtra("RId", "9").putExtra("rab_name", "Maria Sokolova");
        ReductRabotnikActivity reduct = Robolectric.buildActivity(ReductRabotnikActivity.class, edit).setup().get();
        // Offline the save must fail. Its button coming back enabled marks that the failed call
        // has ended.
        AdminTestSupport.offline(() -> {
            reduct.saveButton.performClick();
            AdminTestSupport.waitFor(reduct.saveButton::isEnabled);
        });
        assertTrue(reduct.saveButton.isEnabled());
        assertEquals("Ошибка на сервере!", reduct.nameInput.getError().toString());
        // A failed save keeps the screen open so the entry can be retried.
        assertFalse(reduct.isFinishing());
    }

    @Test
    public void payAnEmployeeThenDeleteTodaysPayment() throws Exception {
        AdminTestSupport.row(report.reportList, 1).performClick();
        shadowOf(report).clickMenuItem(R.id.action_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_sum)).setText("2000");
        // The bank is picked from its own list. Row 1 is the cash desk.
        report.bankView.performClick();
        AdminTestSupport.row(report.bankRecycler, 1).performClick();
        assertEquals("Cash desk", report.bankView.getText().toString());
        pay.findViewById(R.id.btnOk).performClick();
        // Row 1 held 38000, so paying 2000 gives 40000. The hub total goes from 128000 to 130000.
        AdminTestSupport.waitFor(() -> "40000".equals(report.displayItems.get(1).sum));
        assertEquals("40000", report.displayItems.get(1).sum);
        assertEquals("130000", hub.items.get(3).count);

        AdminTestSupport.row(report.reportList, 1).performLongClick();
        ZarplataDetailActivity detail = Robolectric.buildActivity(ZarplataDetailActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        // Two entries: the payment already there plus the one just made.
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 2);
        assertEquals("Maria Sokolova", detail.getTitle().toString());
        // Delete is offered only for row 1, the payment just made, and not for the older row 0.
        AdminTestSupport.row(detail.list, 0).performLongClick();
        assertFalse(detail.deleteItem.isVisible());
        AdminTestSupport.row(detail.list, 1).performLongClick();
        assertTrue(detail.deleteItem.isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 1);
        // Deleting the 2000 brings both sums back to 38000 and 128000.
        assertEquals("38000", report.displayItems.get(1).sum);
        assertEquals("128000", hub.items.get(3).count);
    }

    @Test
    public void aPaymentTheServerRefusesIsToldToTheUser() throws Exception {
        AdminTestSupport.row(report.reportList, 2).performClick();
        shadowOf(report).clickMenuItem(R.id.action_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_sum)).setText("0");
        pay.findViewById(R.id.btnOk).performClick();
        // The error dialog replaces the pay dialog. A new latest dialog marks the answer.
        AdminTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != pay);
        assertEquals("Ошибка на сервере!", AdminTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msgText));
        // A refused payment leaves the row's sum unchanged.
        assertEquals("0", report.displayItems.get(2).sum);
    }

    @Test
    public void searchWithSuggestionsVoiceAndEditingAnEmployee() throws Exception {
        shadowOf(report).clickMenuItem(R.id.action_search_klient);
        report.searchEdit.setText("ma");
        AdminTestSupport.waitFor(() -> report.searchAdapter.getCount() == 1);
        assertEquals("Maria Sokolova", report.searchAdapter.getItem(0));
        // Picking the suggestion both filters the report to that employee and closes the search
        // dialog.
        report.searchList.performItemClick(null, 0, 0);
        AdminTestSupport.waitFor(() -> report.reportAdapter.getItemCount() == 1);
        assertEquals("Maria Sokolova", report.displayItems.get(0).userName);
        assertFalse(report.searchDialog.isShowing());

        shadowOf(report).clickMenuItem(R.id.action_search_klient);
        // Reopening the search still offers the last pick.
        assertEquals("Maria Sokolova", report.searchAdapter.getItem(0));
        report.searchDialog.findViewById(R.id.img_tool_mic).performClick();
        // Only the intent is checked. No recognizer runs under Robolectric.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(report).getNextStartedActivityForResult().intent.getAction());

        AdminTestSupport.row(report.reportList, 0).performClick();
        shadowOf(report).clickMenuItem(R.id.action_reduct);
        Intent edit = shadowOf(report).getNextStartedActivity();
        assertEquals(ReductRabotnikActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("9", edit.getStringExtra("RId"));
        assertEquals("Maria Sokolova", edit.getStringExtra("rab_name"));

        ReductRabotnikActivity reduct = Robolectric.buildActivity(ReductRabotnikActivity.class, edit).setup().get();
        ((EditText) reduct.findViewById(R.id.et_name)).setText("Maria Volkova");
        reduct.findViewById(R.id.btnSave).performClick();
        // The screen finishing marks a saved rename. The search must then find the new name.
        AdminTestSupport.waitFor(reduct::isFinishing);
        shadowOf(report).clickMenuItem(R.id.action_search_klient);
        report.searchEdit.setText("vol");
        AdminTestSupport.waitFor(() -> "Maria Volkova".equals(report.searchAdapter.getItem(0)));
        assertEquals("Maria Volkova", report.searchAdapter.getItem(0));
    }

    @Test
    public void aUserWhoseIdEndsInZeroPaysAsAnyOther() throws Exception {
        // An id ending in zero must take the same payment path as any other id.
        report.userId = "10";
        AdminTestSupport.row(report.reportList, 2).performClick();
        shadowOf(report).clickMenuItem(R.id.action_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sum)).setText("3000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AdminTestSupport.waitFor(() -> "3000".equals(report.displayItems.get(2).sum));
        assertEquals("3000", report.displayItems.get(2).sum);
    }

    @Test
    public void aLongPressOnTodaysPaymentKeepsDeleteOfferedAndDeletesThatPayment() throws Exception {
        // Puts a 2000 payment for employee 9 on the server under today's date before the detail
        // opens.
        IncomesTest.enterToday("android_rabotnik_pay", new JSONObject().put("RId", "9").put("et_sum", "2000"));
        AdminTestSupport.row(report.reportList, 1).performLongClick();
        ZarplataDetailActivity detail = Robolectric.buildActivity(ZarplataDetailActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        IncomesTest.deleteTheLastRowThenTapTheFirst(detail, detail.list, () -> detail.deleteItem);
        // Only the older 38000 payment remains after the delete.
        assertEquals("38000", detail.entries.get(0).sum);
    }
}
