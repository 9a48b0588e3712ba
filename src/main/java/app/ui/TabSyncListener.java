package app.ui;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabSyncListener extends ViewPager2.e_2 {

    public final TabLayout tabLayout;

    public TabSyncListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void c(int position) {
        tabLayout.l(tabLayout.i(position), true);
    }
}
