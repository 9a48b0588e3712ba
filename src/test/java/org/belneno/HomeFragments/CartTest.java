/*
 * Exercises the cart screen of a signed-in retail customer against a local shop server reset
 * before each test. The tests cover the listed line and its total, count changes through the row's
 * counter, and removal of the last piece. They also cover navigation to the product and to
 * checkout, and the recovery when a count change gets no answer. Each test opens the cart and
 * waits for its first server answer before touching any row.
 */
package org.belneno.HomeFragments;

import static org.belneno.TestSupport.offline;
import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.belneno.AspectRatioImageView;
import org.belneno.Counter.IncDecView;
import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsProvider;
import shop.ShopServer;

/** The cart of a signed-in customer (Anna: one line, product 105 in size XL). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        // Customer 2 in branch 2, with retail mode on and a cart count of 1 matching the one line
        // the server holds; the stored credentials let the screen ask for the cart.
        prefs.edit().putString("userid", "2").putString("email", "anna@belneno.test").putString("password", "anna123")
                .putString("filial_id", "2").putBoolean("self_roznica", true).putString("cart_cnt", "1").commit();
    }

    private BagActivity openCart() throws InterruptedException {
        BagActivity bag = Robolectric.buildActivity(BagActivity.class).setup().get();
        // responseJson becomes non-null once the cart request is answered, so the rows and the
        // total exist afterwards.
        waitFor(() -> bag.responseJson != null);
        return bag;
    }

    private static View row(BagActivity bag) {
        // An exact 1080x1920 measure and layout give the list real children; getChildAt(0) is the
        // first visible row, the only line in this cart.
        bag.bagList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        bag.bagList.layout(0, 0, 1080, 1920);
        return bag.bagList.getChildAt(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Robolectric's legacy graphics leave a window invisible, and Fresco loads only what shows
    public void cartListsItsLinesWithTheTotalAndChangesACount() throws Exception {
        BagActivity bag = openCart();
        assertEquals(1, bag.bagItems.size());
        String price = bag.bagItems.get(0).price;
        // The total is the price followed by a yen sign; with one piece it equals the line's
        // price.
        assertEquals(price + "\u00a5", bag.totalText.getText().toString());
        assertEquals("Trousers Nordic Wool", ((TextView) row(bag).findViewById(R.id.tvProdName)).getText().toString());
        AspectRatioImageView picture = row(bag).findViewById(R.id.imgUser);
        waitFor(() -> picture.getHierarchy().hasImage()); // the line's picture, through Fresco's pipeline
        assertTrue(picture.getHierarchy().hasImage());

        IncDecView counter = row(bag).findViewById(R.id.counter);
        counter.incrementButton.performClick();
        // Checkout stays off while the count change is in flight.
        assertFalse(bag.checkoutButton.isEnabled());
        waitFor(() -> "2".equals(bag.bagItems.get(0).myCnt));

        // The total is recomputed from the new count, so a price of 1600 would give "3200¥"; the
        // price must be an integer string for parseInt.
        assertEquals(2 * Integer.parseInt(price) + "\u00a5", bag.totalText.getText().toString());
        // The stored cart count follows the server's new count.
        assertEquals("2", prefs.getString("cart_cnt", ""));
        assertTrue(bag.checkoutButton.isEnabled());
    }

    @Test
    public void theLastPieceRemovedLeavesTheEmptyCart() throws Exception {
        BagActivity bag = openCart();
        IncDecView counter = row(bag).findViewById(R.id.counter);
        counter.decrementButton.performClick();
        // Removing the only piece empties the list once the server answers.
        waitFor(() -> bag.bagItems.isEmpty());

        assertEquals(View.VISIBLE, bag.emptyView.getVisibility());
        assertEquals(View.GONE, bag.totalPanel.getVisibility());
        assertEquals("0", prefs.getString("cart_cnt", ""));
        // Reopening the cart checks that the empty state comes from the server's cart, not only
        // from the old screen.
        BagActivity again = openCart();
        assertEquals(View.VISIBLE, again.emptyView.getVisibility());
        assertEquals(View.GONE, again.bagList.getVisibility());
    }

    @Test
    public void aLineOpensItsProductAndCheckoutOpensTheCheckout() throws Exception {
        BagActivity bag = openCart();
        row(bag).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees the
        // checkout intent.
        Intent product = shadowOf(bag).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("105", product.getStringExtra("prodId"));
        assertEquals("1", product.getStringExtra("hideCart"));

        bag.checkoutButton.performClick();
        assertEquals(CheckOutActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
        // the cart leaves with it, so no stale cart waits under the order's FinishActivity
        assertTrue(bag.isFinishing());
    }

    @Test
    public void anUnansweredCountChangeGivesTheCartBack() throws Exception {
        BagActivity bag = openCart();
        IncDecView counter = row(bag).findViewById(R.id.counter);
        // Inside offline the request gets no answer, and the screen has to turn checkout back on
        // by itself.
        offline(() -> {
            counter.incrementButton.performClick();
            assertFalse(bag.checkoutButton.isEnabled());
            waitFor(() -> bag.checkoutButton.isEnabled());
        });
        assertTrue(bag.checkoutButton.isEnabled());
        assertTrue(bag.bagList.isEnabled());
        // The counter returns to the value it had before the failed change.
        assertEquals("1", ((IncDecView) row(bag).findViewById(R.id.counter)).getCounterValue());
        assertEquals(bag.getString(R.string.str_servererror), ShadowToast.getTextOfLatestToast());
    }
}
