/*
 * Supplies the pages of a tabbed pager, one per entry in tabTitles, each a fresh FragmentNoticias
 * titled from the matching entry.
 */
package com.example.andres.municiudadano.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.andres.municiudadano.FragmentNoticias;

public class MediaTabsAdapter extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[] { "NOTICIAS" };

    public MediaTabsAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored, so any tab title added to tabTitles would also get a news
        // fragment.
        return new FragmentNoticias();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
