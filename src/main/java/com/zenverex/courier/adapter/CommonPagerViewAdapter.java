package com.zenverex.courier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments, one page each; the list is read live, so pages added
 * to it show after notifyDataSetChanged.
 */
public class CommonPagerViewAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CommonPagerViewAdapter(FragmentManager fm, List<Fragment> fragments) {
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
