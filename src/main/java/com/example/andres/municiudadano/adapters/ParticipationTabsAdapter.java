/*
 * Feeds a ViewPager from a list of TabItem pairs. The page count is the list size, and each
 * position returns the fragment and title stored at that index.
 */
package com.example.andres.municiudadano.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the participation tab, each a fragment under its title.
 */
public class ParticipationTabsAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given, not copied, and the pager is handed the fragment instances it holds.
     */
    private final List<TabItem> tabs;

    public ParticipationTabsAdapter(@NonNull FragmentManager fm, int behavior, List<TabItem> tabs) {
        super(fm, behavior);
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    /**
     * Pairs a tab title with the fragment shown under it. The adapter reads both fields directly.
     */
    public static class TabItem {
        private final String title;
        private final Fragment fragment;

        public TabItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
