/*
 * Serves each page's fragment and title by position from the list and array it was given, which it
 * keeps by reference. The titles array needs at least as many entries as there are fragments.
 */
package com.galrezo.common.ui.score_board;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The scorecard's pages, one fragment a hole, with the hole names as page titles.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public PagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        // Only the visible page is resumed, and the other pages are held in the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instance is returned each time. FragmentPagerAdapter asks for it only when it
        // has no fragment stored for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
