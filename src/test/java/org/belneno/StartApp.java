/*
 * Drives WelcomeActivity and then MainActivity with stored sign-in details. It polls until the
 * background sign-in and the first home tab are done, then prints the signed-in name, toolbar
 * title, bottom navigation, cart badge, home tabs and every visible text on the home page. It
 * asserts nothing, so a slow or failed load still prints whatever is on screen.
 */
package org.belneno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsProvider;
import shop.ShopServer;

/**
 * The start command (README): runs the launcher under Robolectric against the shop server's stand-in,
 * follows it to MainActivity and prints what the first screen shows. Not a *Test: the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a customer who signed in on an earlier run: MainActivity signs in again in the background
        SharedPreferences prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        // Only e-mail and password are stored. The user id and name printed later must come from
        // the background sign-in.
        prefs.edit().putString("email", "anna@belneno.test").putString("password", "anna123").commit();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The launcher only starts the next screen, so its Intent is passed on to MainActivity by
        // hand.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity started: " + next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // Polls up to 200 times, 50 ms apart (about ten seconds). It stops once "jwt" is set and
        // the home tab shows its new-products count, and carries on regardless if that never
        // happens.
        for (int i = 0; i < 200 && (prefs.getString("jwt", "").isEmpty() || !homeLoaded(main)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // "(nobody)" and "0" show that the sign-in did not complete.
        System.out.println("Signed in as: " + prefs.getString("fullname", "(nobody)") + ", user id " + prefs.getString("userid", "0"));
        System.out.println("Toolbar title: " + main.getSupportActionBar().getTitle());
        BottomNavigationView nav = main.findViewById(R.id.bn);
        Menu menu = nav.getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Items print as "title" or "title (selected)", joined with " | ".
            items.add(menu.getItem(i).getTitle() + (menu.getItem(i).isChecked() ? " (selected)" : ""));
        }
        System.out.println("Bottom navigation: " + String.join(" | ", items));
        // Prints "-" when there is no badge view, the badge text when it is visible, and "hidden"
        // otherwise.
        System.out.println("Cart badge: " + (main.cartBadge == null ? "-" : main.cartBadge.getVisibility() == View.VISIBLE ? main.cartBadge.getText() : "hidden"));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" instead of throwing.
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println("Home tabs: " + String.join(" | ", tabTitles));
        System.out.println("Home page:");
        List<String> texts = new ArrayList<>();
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, so "f0" is
        // the first home tab.
        collectTexts(main.homeFragment.getChildFragmentManager().findFragmentByTag("f0").getView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static boolean homeLoaded(MainActivity main) {
        // Each step can still be absent while the home screen loads: the fragment's view, the tab
        // fragment, then its view. The check therefore answers false instead of throwing.
        androidx.fragment.app.Fragment tab = main.homeFragment.getView() == null ? null
                : main.homeFragment.getChildFragmentManager().findFragmentByTag("f0");
        View home = tab == null ? null : tab.getView();
        TextView count = home == null ? null : home.findViewById(R.id.tvNewProds);
        // The tab counts as loaded once tvNewProds has any text.
        return count != null && count.getText().length() > 0;
    }

    /** The visible texts of a view tree, a grid's product names on one line. */
    private static void collectTexts(View view, List<String> out) {
        // A hidden or gone view is skipped together with all of its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // RecyclerView is tested before ViewGroup because it is one. Each attached row is
        // flattened into one space-joined line, and the rows are joined with "; " inside brackets,
        // for example "[Suit 120; Shirt 40]". Only rows already laid out are included.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collectTexts(list.getChildAt(i), row);
                names.add(String.join(" ", row));
            }
            out.add("[" + String.join("; ", names) + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
