/*
 * Drives the admin size-editing screens against a local shop server that each test starts and
 * resets, after signing in as admin. The main test searches for a product and edits its per-size
 * counts through the row counters. It checks that save turns off when the counts stop summing to
 * the product's total and back on when they do, then reads the stored counts back from the server.
 * Other tests cover a save pressed before any product is loaded, the size list's groups and check
 * state, and the size filter run away from the main thread.
 */
package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.post;
import static org.belneno.Admin_frm.AdminTestSupport.row;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.List;

import org.belneno.Counter.IncDecView;
import org.belneno.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.handlers.SizesFragment;
import model.SizeOption;
import shop.ShopServer;

/** Sizes (SizeChengeActivity with SizesFragment): find a product, spread its count over the sizes, save. */
@RunWith(RobolectricTestRunner.class)
public class SizesTest {

    /**
     * Start, then reset, so every test begins from the same server data the assertions rely on
     * (three sizes totalling 14 for the searched product), then store an admin sign-in in the
     * application.
     */
    private static void startSignedIn() {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
    }

    @Test
    public void findsAProductAndSavesItsSizesWhenTheyAddUp() throws Exception {
        startSignedIn();
        // setup() runs the activity through create, start and resume, so its menu and fragment
        // container exist before the search.
        SizeChengeActivity activity = Robolectric.buildActivity(SizeChengeActivity.class).setup().get();
        SizesFragment sizes = findSprint(activity, null);
        // The sizes arrive from the server asynchronously, so the test polls until all three rows
        // are loaded.
        waitFor(() -> sizes.sizeItems.size() == 3);
        assertEquals("14", sizes.totalCount);
        assertTrue(sizes.saveButton.isEnabled());

        ((IncDecView) row(sizes.recyclerView, 0).findViewById(R.id.counter)).incrementButton.performClick();
        // One extra piece on row 0 makes the rows sum to 15 instead of 14, so save turns off.
        assertFalse(sizes.saveButton.isEnabled());
        ((IncDecView) row(sizes.recyclerView, 1).findViewById(R.id.counter)).decrementButton.performClick();
        // Taking one piece from row 1 brings the sum back to 14, and save turns on again.
        assertTrue(sizes.saveButton.isEnabled());
        sizes.saveButton.performClick();

        JSONObject query = new JSONObject().put("query_size", "101");
        // The save is asynchronous; the server is polled until the first size reads 5, and any
        // error counts as "not yet" instead of failing the wait.
        waitFor(() -> {
            try {
                return post("android_show_search_sizes", query).getJSONArray("size_list").getJSONObject(0).getLong("mOst") == 5;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject saved = post("android_show_search_sizes", query);
        assertEquals(5, saved.getJSONArray("size_list").getJSONObject(0).getLong("mOst"));
        // With S and M at 5 each, L holds 14 - 10 = 4, which is why the loop below runs four
        // times.
        assertEquals(5, saved.getJSONArray("size_list").getJSONObject(1).getLong("mOst"));

        // all of L moved to S: the product found again still lists L, at 0, so stock can be moved back into it
        for (int i = 0; i < 4; i++) {
            ((IncDecView) row(sizes.recyclerView, 2).findViewById(R.id.counter)).decrementButton.performClick();
            ((IncDecView) row(sizes.recyclerView, 0).findViewById(R.id.counter)).incrementButton.performClick();
        }
        sizes.saveButton.performClick();
        // The fragment's own save answer is awaited before searching again, so the second search
        // reads the saved counts.
        waitFor(() -> "S-M".equals(sizes.response.optString("mytext")));
        // Passing the old fragment makes the helper wait for a new one instead of returning this
        // one.
        SizesFragment again = findSprint(activity, sizes);
        waitFor(() -> again.sizeItems.size() == 3);
        assertEquals("L", again.sizeItems.get(2).size);
        assertEquals("0", again.sizeItems.get(2).quantity);
    }

    @Test
    public void saveBeforeTheProductIsFoundSendsNothing() throws Exception {
        startSignedIn();
        SizeChengeActivity activity = Robolectric.buildActivity(SizeChengeActivity.class).setup().get();
        SizesFragment sizes = new SizesFragment();
        // The save is pressed offline with no product loaded; productId must still be null
        // afterwards.
        AdminTestSupport.offline(() -> {
            activity.replaceFragment(sizes);
            waitFor(() -> sizes.saveButton != null);
            sizes.saveButton.performClick();
        });
        assertNull(sizes.productId);
    }

    /** Finds "Sprint" through the screen's search; its sizes open in a new fragment. */
    private static SizesFragment findSprint(SizeChengeActivity activity, SizesFragment before) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_search_vetr);
        Dialog search = latestDialog();
        ((EditText) search.findViewById(R.id.edt_tool_search)).setText("Sprint");
        ListView suggestions = search.findViewById(R.id.list_search);
        waitFor(() -> suggestions.getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        // A search on the same activity replaces the fragment; waiting until it differs from
        // before (null on the first search) avoids returning the stale one.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != before);
        return (SizesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }
    @Test
    public void sizeListShowsEachGroupsSizesInUseAndATapChecksOne() throws Exception {
        startSignedIn();
        SizesListActivity activity = Robolectric.buildActivity(SizesListActivity.class).setup().get();
        // Groups load asynchronously, so the named group is awaited before its children are read.
        waitFor(() -> activity.groupNames.contains("Sportswear"));
        List<SizeOption> sport = activity.childItems.get("Sportswear");
        assertTrue(sport.get(0).selected);
        // The starting state of child 3 is recorded so the check holds whichever way the tap flips
        // it.
        boolean before = sport.get(3).selected;

        int group = activity.groupNames.indexOf("Sportswear");
        // Expanding the group gives its children flat positions; the packed child position is then
        // turned into the flat index that performItemClick needs.
        activity.expandableListView.expandGroup(group);
        int flat = activity.expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 3));
        activity.expandableListView.performItemClick(null, flat, 3);
        assertEquals(!before, sport.get(3).selected);
    }

    @Test
    public void theSizeFilterOffTheMainThreadLeavesTheShownGroupsAlone() throws Exception {
        startSignedIn();
        SizesListActivity activity = Robolectric.buildActivity(SizesListActivity.class).setup().get();
        waitFor(() -> activity.groupNames.contains("Sportswear"));
        int shown = activity.listAdapter.getGroupCount();
        // performFiltering runs here on the test thread, not the main one; only the adapter's
        // shown group count is compared before and after.
        new SizesFilter(activity.listAdapter).performFiltering("nothing");
        assertEquals(shown, activity.listAdapter.getGroupCount());
    }
}
