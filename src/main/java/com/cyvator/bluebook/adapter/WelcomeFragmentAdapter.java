/*
 * Serves a fixed list of WelcomeFragment pages to a ViewPager, one page per list entry in list
 * order.
 */
package com.cyvator.bluebook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvator.bluebook.fragment.WelcomeFragment;

import java.util.List;

/**
 * Pages of the welcome screen.
 */
public class WelcomeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * FragmentPagerAdapter keeps the pages it creates in the manager, so getItem is asked only for
     * a position whose fragment the manager does not already hold.
     */
    private List<WelcomeFragment> fragments;

    public WelcomeFragmentAdapter(FragmentManager fm, List<WelcomeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
