/*
 * Drives BalansActivity, the season balance report. setUp builds the activity once the server is
 * reset and the admin is signed in, then waits until the season list has loaded. One test edits
 * the bank total through the edit menu and closes the season; it checks the recalculated rows and
 * the values the server stored for that season. The other test opens an earlier season and expects
 * it to be read-only.
 */
package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import prefs.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class BalansTest {
    private SharedPreferences prefs;
    private BalansActivity balans;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
        prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        balans = Robolectric.buildActivity(BalansActivity.class).setup().get();
        // Other fields are only meaningful after the seasons arrive, so every test starts after
        // this wait.
        AdminTestSupport.waitFor(() -> balans.seasons != null);
    }

    @Test
    public void showsTheSeasonEditsTheBanksAndClosesTheSeasonWithTheAmounts() throws Exception {
        // Index 1 of reportItems and the two header views give the open season's starting figures.
        assertEquals("35750", balans.reportItems.get(1).count);
        assertEquals("110950", ((TextView) balans.findViewById(R.id.tv_prodaji)).getText().toString());
        assertEquals("146300", ((TextView) balans.findViewById(R.id.tv_banki)).getText().toString());

        RecyclerView list = balans.findViewById(R.id.rv_report);
        // Selecting row 6, the bank row, is what makes the edit menu item visible.
        AdminTestSupport.row(list, 6).performClick();
        assertTrue(balans.editMenuItem.isVisible());
        shadowOf(balans).clickMenuItem(R.id.action_reduct);
        AlertDialog banks = balans.banksDialog;
        ((EditText) banks.findViewById(R.id.et_sum)).setText("200000");
        banks.findViewById(R.id.btnOk).performClick();
        // The new total comes back asynchronously, so the test waits for row 6 before checking the
        // stored pref and the dependent rows.
        AdminTestSupport.waitFor(() -> "200000".equals(balans.reportItems.get(6).count));
        assertEquals("200000", prefs.getString("balans_banki", ""));
        // Rows 9 and 11 are totals that move when the bank figure changes; these are their values
        // with banks at 200000.
        assertEquals("429540", balans.reportItems.get(9).count);
        assertEquals("264490", balans.reportItems.get(11).count);

        // an expense of today belongs to the season closed today, not to the next one
        AdminTestSupport.post("oligarch_save_rashod", new JSONObject().put("RashId", "3").put("BankId", "4").put("summ", "3000")
                .put("pay_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))).put("userid", "1"));
        balans.findViewById(R.id.btn_save_sezon).performClick();
        // Closing the season asks for confirmation first, and nothing is sent until the confirm
        // button is clicked.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // A successful close adds a season to the list, three in all here, and resets row 3 to "0"
        // for the new season.
        AdminTestSupport.waitFor(() -> balans.seasons.size() == 3);
        assertEquals(3, balans.seasons.size());
        assertEquals("0", balans.reportItems.get(3).count);

        // Queries the server directly for season id 2. Its detail rows must carry the bank and
        // total figures that were current at closing.
        JSONObject season = AdminTestSupport.post("oligarch_balans_show", "{\"id\":\"2\"}");
        assertEquals("balans_show", season.getString("action"));
        assertEquals("200000", season.getJSONArray("resp_det").getJSONObject(6).getString("summ"));
        assertEquals("429540", season.getJSONArray("resp_det").getJSONObject(9).getString("summ"));
    }

    @Test
    public void aClosedSeasonIsShownReadOnly() throws Exception {
        shadowOf(balans).clickMenuItem(R.id.action_settings);
        // The settings menu item fills seasonList, and row 0 is the earliest season.
        View season2024 = AdminTestSupport.row(balans.seasonList, 0);
        assertEquals("Season 2024", AdminTestSupport.text(season2024, R.id.KormName));
        season2024.performClick();
        AdminTestSupport.waitFor(() -> "100000".equals(balans.reportItems.get(0).count));
        assertEquals("100000", balans.reportItems.get(0).count);
        assertEquals("880000", ((TextView) balans.findViewById(R.id.tv_prodaji)).getText().toString());
        // For a closed season the close button is hidden, and selecting the bank row does not show
        // the edit item.
        assertEquals(View.GONE, balans.findViewById(R.id.btn_save_sezon).getVisibility());
        AdminTestSupport.row(balans.findViewById(R.id.rv_report), 6).performClick();
        assertFalse(balans.editMenuItem.isVisible());
    }
}
