/*
 * Checks that the admin menu's three lists hold only the items the stored permission flags allow,
 * and that each row starts the intended screen. Before each test, setUp stores a full set of admin
 * flags. The second test then switches a few flags before building the menu, because the lists are
 * filled when the activity is set up.
 */
package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class AdminMenuTest {
    @Before
    public void setUp() {
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks a row and returns the class of the activity it started. getNextStartedActivity
     * removes the intent it returns, so each call sees only its own click's intent. A click that
     * starts nothing makes getComponent throw.
     */
    private static String opened(AdmMainActivity menu, int list, int position) {
        AdminTestSupport.row(menu.findViewById(list), position).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyItemTheAdminMayUseOpensItsScreen() {
        AdmMainActivity menu = Robolectric.buildActivity(AdmMainActivity.class).setup().get();
        // With every flag at "1", the counts are 2 main, 2 size and 5 report items.
        assertEquals(2, menu.mainMenuItems.size());
        assertEquals(2, menu.sizeMenuItems.size());
        assertEquals(5, menu.reportMenuItems.size());
        assertEquals(FastBayActivity.class.getName(), opened(menu, R.id.rv_admMenu, 0));
        assertEquals(ProdajaActivity.class.getName(), opened(menu, R.id.rv_admMenu, 1));
        assertEquals(SizeChengeActivity.class.getName(), opened(menu, R.id.rv_sizes, 0));
        assertEquals(SizesListActivity.class.getName(), opened(menu, R.id.rv_sizes, 1));
        assertEquals(OptovikiActivity.class.getName(), opened(menu, R.id.rv_reports, 0));
        assertEquals(ReportsActivity.class.getName(), opened(menu, R.id.rv_reports, 1));
        // The bank screen is opened by hand here because its "mydate" extra is checked as well as
        // its class.
        AdminTestSupport.row(menu.findViewById(R.id.rv_reports), 2).performClick();
        Intent banks = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScetaActivity.class.getName(), banks.getComponent().getClassName());
        assertEquals("", banks.getStringExtra("mydate"));
        assertEquals(ReportFilialiActivity.class.getName(), opened(menu, R.id.rv_reports, 3));
        assertEquals(BalansActivity.class.getName(), opened(menu, R.id.rv_reports, 4));
    }

    @Test
    public void listsFollowThePermissions() {
        // These writes come after setUp's sign-in and overwrite its "1" values. The activity is
        // built only afterwards, so it sees the changed flags.
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("gold", "1").putString("chkReport", "0")
                .putString("chkSceta", "0").putString("chkOptoviki", "0").commit();
        AdmMainActivity menu = Robolectric.buildActivity(AdmMainActivity.class).setup().get();
        // With "gold" set, the main list shrinks to one item, which opens GoldBayActivity.
        assertEquals(1, menu.mainMenuItems.size());
        assertEquals(GoldBayActivity.class.getName(), opened(menu, R.id.rv_admMenu, 0));
        // Turning off the report, bank and wholesale flags leaves one report out of five.
        assertEquals(1, menu.reportMenuItems.size());
        assertEquals(ReportFilialiActivity.class.getName(), opened(menu, R.id.rv_reports, 0));
    }
}
