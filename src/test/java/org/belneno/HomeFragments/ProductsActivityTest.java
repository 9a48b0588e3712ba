/*
 * Robolectric tests for ProductsActivity, the product grid opened by category, by brand or by
 * search, running against ShopServer. open() starts the screen and waits for both products and the
 * three filter groups. cell() and openSocks() lay out the grid so that rows are bound and can be
 * clicked or scrolled. The tests cover opening product pages, paging when scrolled to the end,
 * pull-to-refresh, sort orders kept in prefs, brand and category filters, search suggestions,
 * favourites, and sorting or filtering before or after the server answers.
 */
package org.belneno.HomeFragments;

import static org.belneno.TestSupport.offline;
import static org.belneno.TestSupport.post;
import static org.belneno.TestSupport.waitFor;
import static org.belneno.TestSupport.waitForCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;

import app.model.Product;
import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsProvider;
import search.SearchHistory;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
    }

    /**
     * apply() writes to disk later but updates the in-memory prefs at once, so an activity started
     * right after already reads this user id.
     */
    public static void signIn(String userId) {
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", userId).apply();
    }

    /**
     * Products and filter groups are both filled asynchronously, so this waits for the first page
     * and all three filter groups before a test clicks sort or filter.
     */
    ProductsActivity open(String categoryId, String title) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("myTitle", title);
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        waitFor(() -> activity.products.size() > 0 && activity.groupItem.size() == 3);
        return activity;
    }

    /**
     * The grid is laid out 4000 pixels high so that enough rows are bound for
     * findViewHolderForAdapterPosition, which returns no holder for unbound rows.
     */
    static View cell(ProductsActivity activity, int index) {
        RecyclerView grid = activity.familiarRecyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid.findViewHolderForAdapterPosition(index + 1).itemView; // the grid has one header
    }

    @Test
    public void categoryShowsItsProductsAndTapOpensTheProductPage() throws Exception {
        ProductsActivity activity = open("3", "Sportswear");
        assertEquals("Sportswear", activity.getTitle().toString());
        assertEquals(2, activity.products.size());
        View cell = cell(activity, 0);
        assertEquals("Hoodie Pulse", ((android.widget.TextView) cell.findViewById(R.id.tvName)).getText().toString());

        cell.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The click passes the product id, its image rows and its name to DetailActivity.
        assertEquals("102", started.getStringExtra("prodId"));
        assertEquals("1-2", started.getStringExtra("imageRows"));
        assertEquals("Hoodie Pulse", started.getStringExtra("name"));
    }

    /**
     * Builds a screen from any ProductsActivity intent, waits for products, and joins their ids
     * with spaces, e.g. "107 105 102". This lets a test compare a whole list in one assertion.
     */
    static String ids(Intent intent) throws InterruptedException {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        waitFor(() -> activity.products.size() > 0);
        StringBuilder ids = new StringBuilder();
        for (Product p : activity.products) ids.append(p.prodId).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void aBrandOpensItsOwnProducts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class);
        assertEquals("107 105 102", ids(intent.putExtra("brandId", "3").putExtra("myTitle", "Nordic")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullReloadsTheFirst() throws Exception {
        // The socks category has 24 products served 20 at a time, so only the first page is loaded
        // here.
        ProductsActivity activity = open("30", "Socks");
        assertEquals(20, activity.products.size());
        RecyclerView grid = activity.familiarRecyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 800);
        // Scrolling far past the end reaches the last row, which loads the next page: 20 + 4 = 24.
        grid.scrollBy(0, 100000);
        waitFor(() -> activity.products.size() == 24);
        assertEquals(24, activity.products.size());
        // The list runs from Pack 24 downwards, so the 24th item, at index 23, is Pack 01.
        assertEquals("Socks Pack 01", activity.products.get(23).name);

        grid.scrollBy(0, -100000); // back to the top, then pull down
        SwipeRefreshLayout pull = activity.refreshRecyclerView;
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down near the top, moves in 60-pixel steps down to y = 1500, then up.
        // This pulls far enough to start a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        for (int y = 60; y <= 1500; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        assertTrue(pull.isRefreshing());
        // The refresh spinner is whichever child of the SwipeRefreshLayout is not the
        // RecyclerView, so neither child order is assumed.
        View spinner = pull.getChildAt(0) instanceof RecyclerView ? pull.getChildAt(1) : pull.getChildAt(0);
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner); // Robolectric draws no frames, so the spinner's drop-in animation is ended by hand
        // A refresh replaces the list with the first page only, so 24 items drop back to 20, again
        // starting at Pack 24.
        waitFor(() -> activity.products.size() == 20);
        assertEquals(20, activity.products.size());
        assertEquals("Socks Pack 24", activity.products.get(0).name);
    }

    @Test
    public void sortByPriceDownIsKept() throws Exception {
        ProductsActivity activity = open("3", "Sportswear");
        activity.findViewById(R.id.ll_sort).performClick();
        waitFor(() -> activity.mPowerMenu.isShowing());
        // Menu position 2 is price down. Choosing it stores "2" under "order" in prefs and reloads
        // the products.
        activity.mPowerMenu.getMenuListView().performItemClick(null, 2, 2);
        waitFor(() -> activity.products.size() == 2);

        assertEquals("Track suit Sprint", activity.products.get(0).name);
        assertEquals("2", PrefsProvider.get(activity).getString("order", "0"));
        assertEquals(activity.getString(R.string.str_pricedown), activity.sortText.getText().toString());

        // A freshly opened screen reads the stored order from prefs, so it shows the same first
        // product and sort label without any menu click.
        ProductsActivity again = open("3", "Sportswear");
        waitForCalls();
        assertEquals(2, again.products.size());
        assertEquals("Track suit Sprint", again.products.get(0).name);
        assertEquals(activity.getString(R.string.str_pricedown), again.sortText.getText().toString());
    }

    @Test
    public void filterByBrandThenClear() throws Exception {
        ProductsActivity activity = open("3", "Sportswear");
        activity.findViewById(R.id.tvFilter).performClick();
        ExpandableListView filters = activity.myList;
        filters.expandGroup(1); // brands: Belneno, Nordic
        // performItemClick takes a flat list position, so the packed (group 1, child 1) position
        // of Nordic is converted first.
        int nordic = filters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        filters.performItemClick(null, nordic, 0);
        activity.findViewById(R.id.btnDone).performClick();
        waitFor(() -> activity.products.size() == 1);

        // Selected brand ids are kept comma-wrapped; Nordic is brand 3, as in the brand test
        // above.
        assertEquals(",3,", activity.selectedBrands);
        assertEquals("Hoodie Pulse", activity.products.get(0).name);

        activity.findViewById(R.id.btnClear).performClick();
        // Clear resets the selected flag of each filter child, here Nordic's entry in the brand
        // group.
        assertFalse(activity.hashMap.get(activity.groupItem.get(1)).get(1).selected);
    }

    @Test
    public void searchShowsSuggestionsAndKeepsTheChosenOne() throws Exception {
        ProductsActivity activity = open("3", "Sportswear");
        shadowOf(activity).clickMenuItem(R.id.action_search);
        activity.edt_tool_search.setText("milano");
        // Typing starts a suggestion request, and two product names match "milano".
        waitFor(() -> activity.mAdapter.getCount() == 2);

        assertEquals("Suit Milano Classic", activity.mAdapter.getItem(0));
        activity.mListView.performItemClick(null, 0, 0);
        // Picking a suggestion closes the search dialog, saves the name to the search history and
        // opens a search list titled with it. ids() shows that this list holds only product 103.
        assertFalse(activity.mDialog.isShowing());
        assertTrue(SearchHistory.load(activity).contains("Suit Milano Classic"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Suit Milano Classic", started.getStringExtra("myTitle"));
        assertEquals("103", ids(started));
    }

    /** Types the query into a category's toolbar search and presses the keyboard's search key. */
    ProductsActivity searchFromTheList(String query) throws InterruptedException {
        ProductsActivity activity = open("3", "Sportswear");
        shadowOf(activity).clickMenuItem(R.id.action_search);
        activity.edt_tool_search.setText(query);
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        activity.edt_tool_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    @Test
    public void searchTypedInTheListOpensTheListOfItsProducts() throws Exception {
        ProductsActivity activity = searchFromTheList("milano");

        assertFalse(activity.mDialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), started.getComponent().getClassName());
        // "srch_frm" in from_btn marks the new screen as a search list.
        assertEquals("srch_frm", started.getStringExtra("from_btn"));
        assertEquals("103", ids(started));
    }

    @Test
    public void sortingAndFilteringASearchKeepTheSearch() throws Exception {
        ProductsActivity list = searchFromTheList("nordic");
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The "nordic" search finds 3 products and its own 3 filter groups.
        waitFor(() -> activity.products.size() == 3 && activity.groupItem.size() == 3);

        activity.findViewById(R.id.ll_sort).performClick();
        waitFor(() -> activity.mPowerMenu.isShowing());
        activity.mPowerMenu.getMenuListView().performItemClick(null, 1, 1);
        waitFor(() -> activity.products.size() > 0);
        // Sorting reloads with the search still applied, so the same 3 products come back.
        assertEquals(3, activity.products.size());

        activity.findViewById(R.id.tvFilter).performClick();
        ExpandableListView filters = activity.myList;
        filters.expandGroup(0); // the search's categories: Sportswear, Trousers, Coats
        int sportswear = filters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        filters.performItemClick(null, sportswear, 0);
        activity.findViewById(R.id.btnDone).performClick();
        waitFor(() -> activity.products.size() > 0);
        // Of the search's 3 products, only Hoodie Pulse is in Sportswear.
        assertEquals(1, activity.products.size());
        assertEquals("Hoodie Pulse", activity.products.get(0).name);
    }

    @Test
    public void heartAddsTheProductToFavourites() throws Exception {
        signIn("2");
        ProductsActivity activity = open("3", "Sportswear");
        cell(activity, 0).findViewById(R.id.ivFavorite).performClick();
        // The reply's action is checked so that the favourite tag is read only after the server
        // has answered.
        waitFor(() -> "add_favorite".equals(activity.jsonResponse.optString("action")));

        assertEquals("1", activity.products.get(0).favoriteTag);
        // Reads user 2's favourites straight from the server to show that the add was stored
        // there, not only in the grid.
        String favourites = post("dragon_show_favorites", "{\"userid\":\"2\",\"svoy\":\"1\",\"filial_id\":\"0\"}").toString();
        assertTrue(favourites.contains("\"prodid\":\"102\""));
    }

    /** The socks (24 products, 20 a page) with their grid laid out 800 pixels high. */
    ProductsActivity openSocks() throws InterruptedException {
        ProductsActivity activity = open("30", "Socks");
        // The grid is laid out 800 pixels high so that scrollBy can move it and reach the end.
        activity.familiarRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.familiarRecyclerView.layout(0, 0, 1080, 800);
        return activity;
    }

    /** Picks the sort order at this position of the sort menu. */
    static void sortBy(ProductsActivity activity, int position) throws InterruptedException {
        activity.findViewById(R.id.ll_sort).performClick();
        waitFor(() -> activity.mPowerMenu.isShowing());
        // The list position is also passed as the row id.
        activity.mPowerMenu.getMenuListView().performItemClick(null, position, position);
    }

    @Test
    public void anotherSortOrderEmptiesTheShownGridAtOnce() throws Exception {
        ProductsActivity activity = openSocks();
        RecyclerView grid = activity.familiarRecyclerView;
        offline(() -> {
            // Offline, the sort request gets no answer, so whatever is in the list now was left by
            // the sort itself.
            sortBy(activity, 1);
            grid.scrollBy(0, 3000); // before the answer: the grid must not bind the emptied list's old rows
            // The new sort order empties the products at once, before any answer.
            assertEquals(0, activity.products.size());
        });
    }

    @Test
    public void aListResortedAfterItsLastPageLoadsItsNextPageAgain() throws Exception {
        ProductsActivity activity = openSocks();
        RecyclerView grid = activity.familiarRecyclerView;
        grid.scrollBy(0, 100000);
        waitFor(() -> activity.products.size() == 24); // all loaded: no more pages

        // A new sort order loads only its first page of 20 again.
        sortBy(activity, 1);
        waitFor(() -> activity.products.size() == 20);
        grid.scrollBy(0, -100000);
        // Scrolling back to the top and then to the end again has to load the next page. This
        // shows that the no-more-pages state from the old order was reset.
        grid.scrollBy(0, 100000);
        waitFor(() -> activity.products.size() == 24);
        assertEquals(24, activity.products.size());
    }

    @Test
    public void clearAndDoneBeforeTheFiltersCameLeaveTheList() throws Exception {
        // Offline, neither products nor filters arrive. Clear and Done on the empty filter panel
        // must leave groupItem empty.
        offline(() -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class).putExtra("categoryId", "3");
            ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
            activity.findViewById(R.id.btnClear).performClick();
            activity.findViewById(R.id.btnDone).performClick();
            assertEquals(0, activity.groupItem.size());
        });
    }
}
