/*
 * Supplies WeatherFragment pages to a ViewPager, creating each page on its first request and
 * caching it in the shared fragments list. positions records which page indexes are instantiated
 * (1) or destroyed (0), so callers can tell which pages are live.
 */
package com.fenvaro.weathercoocn.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fenvaro.weathercoocn.WeatherFragment;

import java.util.List;

/**
 * 设置viewpager的适配器
 */
public class WeaFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<WeatherFragment> fragments;
    private Handler homeHandler = null;
    private int[] positions = null;

    public WeaFragmentPagerAdapter(FragmentManager _fm) {
        super(_fm);
    }

    public WeaFragmentPagerAdapter(FragmentManager fm,
            List<WeatherFragment> _fragments, Handler homeHandler) {
        this(fm);
        fragments = _fragments;
        this.homeHandler = homeHandler;
        // Nine slots, so instantiateItem and destroyItem accept only positions 0 to 8; a new int
        // array already starts at zero, and the loop sets the same values.
        positions = new int[9];
        for (int i = 0; i < 9; i++) {
            positions[i] = 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        WeatherFragment fragment;
        if (fragments.size() > position) {
            fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        // Pads the list with nulls so that set(position) has a slot: asking for position 3 with a
        // list of size 1 adds three nulls, and getCount grows to 4.
        while (position >= fragments.size()) {
            fragments.add(null);
        }
        fragment = WeatherFragment.newInstance(position, false, homeHandler);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        positions[position] = 1;
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged, so
        // all pages are rebuilt through getItem.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        positions[position] = 0;
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public int[] getPositions() {
        return positions;
    }

}
