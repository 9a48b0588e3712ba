package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import base.BaseActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import settings.PrefsProvider;

public class MainFragment2 extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public ViewPager2 pager;
    public PagerAdapter pagerAdapter;
    public SharedPreferences prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        prefs = PrefsProvider.getDefault(T());
        String sex, userid, cart_cnt, filial;
        prefs = ((MyApplication) g().getApplication()).prefs;
        sex = prefs.getString("sex", "1");
        userid = prefs.getString("userid", "0");
        cart_cnt = prefs.getString("cart_cnt", "0");
        filial = prefs.getString("filial_title", "Guangzhou");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (I != null) {
            String mParam1 = I.getString(ARG_PARAM1);
            String mParam2 = I.getString(ARG_PARAM2);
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
        ((BaseActivity) g())
                .getTitleBar().setTitle("OLIGARCH");
        FragmentManager fm = j();
        pager = view.findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(fm, getLifecycle());
        Fragment f1 = new MainFragment();
        pagerAdapter.fragments.add(f1);
        f1 = new CategoryFragment();
        pagerAdapter.fragments.add(f1);
        f1 = new BrandsFragment();
        pagerAdapter.fragments.add(f1);

        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        TabLayout.g bTab = tabLayout.j();
        bTab.a(R.string.str_home);
        tabLayout.b(bTab);
        bTab = tabLayout.j();
        bTab.a(R.string.str_kategorii);
        tabLayout.b(bTab);
        bTab = tabLayout.j();
        bTab.a(R.string.str_brendi);
        tabLayout.b(bTab);


        tabLayout.a(new TabLayout.d_2() {
            @Override
            public void b(TabLayout.g bTab) {
                pager.setCurrentItem(bTab.d);
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        });
        // keep the selected tab in sync with the visible page
        pager.F.a.add(new TabSyncListener(tabLayout));

    }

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
            return fragments.get(position);
        }

    }

}
