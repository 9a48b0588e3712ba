/*
 * Builds a three-tab home screen: a ViewPager2 whose pages come from a list held by the nested
 * adapter, and a TabLayout whose tabs are added in the same order. Selecting a tab moves the
 * pager, and the page callback moves the tab back, so both stay on the same index. Preferences are
 * read when the fragment attaches. The layout is inflated in onCreateView before onViewCreated
 * wires up the pager and tabs.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import prefs.PrefsProvider;

public class HomeFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public ViewPager2 pager;
    public PagerAdapter pagerAdapter;
    public SharedPreferences prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // prefs is assigned twice, and the value kept is the application object's prefs from the
        // next line.
        prefs = PrefsProvider.get(requireActivity());
        String sex, userid, cart_cnt, filial;
        prefs = ((MyApplication) getActivity().getApplication()).prefs;
        sex = prefs.getString("sex", "1");
        userid = prefs.getString("userid", "0");
        cart_cnt = prefs.getString("cart_cnt", "0");
        filial = prefs.getString("filial_title", "Guangzhou");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.content_main, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity())
                .getSupportActionBar().setTitle("OLIGARCH");
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        FragmentManager fm = getChildFragmentManager();
        pager = view.findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(fm, getLifecycle());
        // The page order here must match the tab order below: index 0 home, 1 categories, 2
        // brands. Adding or moving a page needs the matching tab moved too.
        Fragment page = new MainFragment();
        pagerAdapter.fragments.add(page);
        page = new CategoryFragment();
        pagerAdapter.fragments.add(page);
        page = new BrandsFragment();
        pagerAdapter.fragments.add(page);

        // The adapter's list is filled before it is attached, because getItemCount reads the
        // list's size.
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        TabLayout.Tab bTab = tabLayout.newTab();
        bTab.setText(R.string.str_home);
        tabLayout.addTab(bTab);
        bTab = tabLayout.newTab();
        bTab.setText(R.string.str_kategorii);
        tabLayout.addTab(bTab);
        bTab = tabLayout.newTab();
        bTab.setText(R.string.str_brendi);
        tabLayout.addTab(bTab);


        // The tab position is used directly as the pager index, so tapping the third tab shows
        // page 2, the BrandsFragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab bTab) {
                pager.setCurrentItem(bTab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // keep the selected tab in sync with the visible page
        pager.registerOnPageChangeCallback(new TabSyncListener(tabLayout));

    }

    /**
     * Serves pages from a plain list. The item count is the list size, and each slot holds the
     * next fragment to hand out for that position.
     */
    public static final class PagerAdapter extends FragmentStateAdapter {

        public ArrayList<Fragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fp, Lifecycle lifecycle) {
            super(fp, lifecycle);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment page = fragments.get(position);
            // the pager asks again for a page it dropped: that one gets a new fragment of the same kind
            fragments.set(position, new FragmentFactory().instantiate(page.getClass().getClassLoader(), page.getClass().getName()));
            return page;
        }

    }

}
