/*
 * Supplies a pager whose index 0 is a FeatureFlags fragment and index 1 a FontFragment, with the
 * tab count and titles passed in.
 */
package com.velradex.name.photo.on.birthday.cake.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.font.FeatureFlags;
import app.font.FontFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private int count;
    private final String[] titles;


    public TabPagerAdapter(FragmentManager fm, int count, String[] titles) {
        super(fm);
        this.count = count;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int index) {
        // Any other index returns null, so count must be at most 2 and titles needs at least count
        // entries.
        switch (index) {
            case 0:
                return new FeatureFlags();
            case 1:
                return new FontFragment();
        }
        return null;
    }
}
