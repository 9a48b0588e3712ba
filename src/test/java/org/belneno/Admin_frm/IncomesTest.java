/*
 * Robolectric tests for the income report, its detail screen and the add form, plus static helpers
 * that ExpensesTest and ReportsTest reuse. setUp opens the income report and waits for its two
 * seeded rows. The tests then add, delete or fail to save entries and check the report's sums. The
 * helpers fill the form, post an entry dated today straight to the server, simulate a real long
 * press through touch events, and perform a deletion during which another row is tapped before the
 * reply is handled.
 */
package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Supplier;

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
public class IncomesTest {
    private ReportDopDohodActivity report;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
        report = Robolectric.buildActivity(ReportDopDohodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        // Two seeded income names make up the report before any test acts.
        AdminTestSupport.waitFor(() -> report.adapter.getItemCount() == 2);
    }

    @Test
    public void addAnIncomeThenOnlyTodaysEntryCanBeDeleted() throws Exception {
        DopDohodActivity add = Robolectric.buildActivity(DopDohodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> add.dohodItems != null);
        add.dohodNameView.performClick();
        // The first name in the picker is the one the form is then filled with.
        AdminTestSupport.row(add.dohodRecycler, 0).performClick();
        assertEquals("Sublet income", add.dohodNameView.getText().toString());
        add.sumInput.setText("500");
        add.noteInput.setText("Parking");
        add.findViewById(R.id.btnKupleno).performClick();
        AdminTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first row's sum rises from the seeded 20000 by the 500 just saved.
        assertEquals("20500", report.items.get(0).sum);

        AdminTestSupport.row(report.recyclerView, 0).findViewById(R.id.list_row_getail).performClick();
        DohodDetailActivity detail = Robolectric.buildActivity(DohodDetailActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 2);
        // Delete stays hidden until an entry is long-pressed, and a long press on the older first
        // entry does not show it.
        assertFalse(detail.deleteMenuItem.isVisible());
        AdminTestSupport.row(detail.recyclerView, 0).performLongClick();
        assertFalse(detail.deleteMenuItem.isVisible());
        View today = AdminTestSupport.row(detail.recyclerView, 1);
        assertEquals("500", AdminTestSupport.text(today, R.id.tvSumm));
        // Only the entry saved today offers delete, which makes the menu item visible.
        today.performLongClick();
        assertTrue(detail.deleteMenuItem.isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 1);
        assertEquals(1, detail.adapter.getItemCount());
        // Removing today's 500 brings the report row back to 20000.
        assertEquals("20000", report.items.get(0).sum);
    }

    @Test
    public void aLongPressOnTodaysEntryKeepsDeleteOfferedAndDeletesThatEntry() throws Exception {
        // Posting a second entry for today directly gives the detail its two rows without going
        // through the form.
        enterToday("oligarch_save_dohod", new JSONObject().put("DohId", "1").put("summ", "500"));
        AdminTestSupport.row(report.recyclerView, 0).findViewById(R.id.list_row_getail).performClick();
        DohodDetailActivity detail = Robolectric.buildActivity(DohodDetailActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        deleteTheLastRowThenTapTheFirst(detail, detail.recyclerView, () -> detail.deleteMenuItem);
        // The remaining entry is the older 20000 one, so the long-pressed entry is the one that
        // was deleted.
        assertEquals("20000", detail.entries.get(0).sum);
    }

    @Test
    public void aSaveThatCannotReachTheServerIsToldAndCanBeTriedAgain() throws Exception {
        DopDohodActivity add = incomeForm("500");
        saveWithTheServerUnreachable(add.findViewById(R.id.btnKupleno));
    }

    /** The income form filled in for "Sublet income", with the sum given. */
    static DopDohodActivity incomeForm(String sum) throws Exception {
        DopDohodActivity add = Robolectric.buildActivity(DopDohodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> add.dohodItems != null);
        // The id and shown name are set by hand to match the first income name, skipping the
        // picker.
        add.dohodId = "1";
        add.dohodNameView.setText("Sublet income");
        add.sumInput.setText(sum);
        add.noteInput.setText("Parking");
        return add;
    }

    /** Saves while the server drops every request: the button comes back and the screen's error dialog says so. */
    static void saveWithTheServerUnreachable(View save) throws Exception {
        // The click and the wait both run inside offline, so the request fails while the button is
        // re-enabled.
        AdminTestSupport.offline(() -> {
            save.performClick();
            AdminTestSupport.waitFor(save::isEnabled);
        });
        assertTrue(save.isEnabled());
        // The error text is read from the latest dialog's decor view, not from the activity.
        assertEquals("Error", AdminTestSupport.text(AdminTestSupport.latestDialog().getWindow().getDecorView(), R.id.msgText));
    }

    /** An entry of today in the first bank, by the admin, straight to the server. */
    static void enterToday(String endpoint, JSONObject entry) throws Exception {
        // The JSONObject passed in gains bank 4, today's date as dd.MM.yyyy, user 1 and a note.
        // Because the object itself is changed, callers should not reuse it.
        AdminTestSupport.post(endpoint, entry.put("BankId", "4").put("pay_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
                .put("userid", "1").put("note", "Today"));
    }

    /** A finger held on the view past the long-press time, then lifted, as a user long-presses. */
    static void longPress(View view) {
        // The same down time is used for both events, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling for twice the system long-press timeout lets the view's pending long-press
        // callback run before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling again runs anything the up event posted, so asserts that follow see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the second of a detail screen's two rows, deletes it, and taps the first row before the server's answer is handled. */
    static void deleteTheLastRowThenTapTheFirst(Activity detail, RecyclerView list, Supplier<MenuItem> delete) throws Exception {
        AdminTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A real touch long press is used here, so a row's touch handling is exercised and not
        // only performLongClick.
        longPress(AdminTestSupport.row(list, 1));
        assertTrue(delete.get().isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        AdminTestSupport.latestDialog().findViewById(R.id.btnOk).performClick();
        // The first row is tapped straight after confirming, while the delete reply is still
        // pending. This checks that the tap does not change which entry is removed or hide the
        // delete path.
        AdminTestSupport.row(list, 0).performClick();
        // Only after the tap does the test wait for the list to drop to one row.
        AdminTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
