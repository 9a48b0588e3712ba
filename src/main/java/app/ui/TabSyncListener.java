/*
 * Moves the tab strip's selection to the page the ViewPager2 selects, keeping tabs and pages on
 * the same index.
 */
package app.ui;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabSyncListener extends ViewPager2.OnPageChangeCallback {

    public final TabLayout tabLayout;

    public TabSyncListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // This relies on the tabs having been added in page order, so page 2 selects the third
        // tab.
        tabLayout.selectTab(tabLayout.getTabAt(position), true);
    }
}
