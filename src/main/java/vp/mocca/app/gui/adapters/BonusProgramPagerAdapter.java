/*
 * Serves a list of bonus program fragments to a view pager, with each tab title taken from the
 * same index of the titles list.
 */
package vp.mocca.app.gui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per bonus program; titles holds the tab title of the page at the same index.
 */
public class BonusProgramPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public BonusProgramPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        // Only the page on screen is resumed; the others are kept no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this index throws.
        return mTitles.get(position);
    }
}
