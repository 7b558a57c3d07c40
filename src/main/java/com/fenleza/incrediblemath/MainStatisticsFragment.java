/*
 * Shows two swipeable pages, statistics and usage history, under a tab strip. onCreateView
 * inflates the layout, gives its ViewPager an adapter built on the child fragment manager, and
 * binds the TabLayout to that pager, so the tabs take their count and titles from the adapter.
 * onAttach only checks the host's type and throws a RuntimeException when it is wrong; it keeps no
 * reference to the host.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Two-tab pager with statistics and usage history. The host activity must implement
 * StatisticsFragment.StatisticsListener.
 */
public class MainStatisticsFragment extends Fragment {

    public MainStatisticsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof StatisticsFragment.StatisticsListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_statistics, container, false);

        ViewPager viewPager = view.findViewById(R.id.Container);
        // The pages are nested inside this fragment, so they belong to its child fragment manager
        // and follow this fragment's lifecycle.
        viewPager.setAdapter(new StatisticsPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = view.findViewById(R.id.Tabs);
        // Builds one tab per adapter page, titled by getPageTitle, and keeps tab taps and swipes
        // in step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * The page fragments are created with the adapter and reused by getItem. Only positions 0 and
     * 1 exist; any other index throws.
     */
    class StatisticsPagerAdapter extends FragmentPagerAdapter {
        /**
         * FragmentPagerAdapter calls getItem only for a position whose fragment it has not already
         * added under its tag, so after a state restore these new instances may go unused.
         */
        private final Fragment[] fragments = new Fragment[]{
                new StatisticsFragment(),
                new HistoryFragment()
        };

        StatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Any position other than 0 gets the usage-history title. For a title "a.b",
            // lastIndexOf gives 1 and subSequence(2, 3) returns "b"; with no '.', -1 + 1 = 0 keeps
            // the whole title.
            if (position == 0) {
                title = getString(R.string.statistics_statistics_title);
            } else {
                title = getString(R.string.statistics_usage_history_title);
            }
            // Keeps only the text after the last '.', or the whole title when there is no '.'.
            return title.subSequence(title.lastIndexOf(".") + 1, title.length());
        }
    }
}
