/*
 * Hosts a ViewPager in a vertical white layout, backed by CommonPagerViewAdapter over a fragment
 * list this view owns, and records the fragment of the selected page. Callers add fragments
 * through addItemsView, which also selects the first page; swipes reach setCurrentItem through the
 * page-change listener, so nowFragment stays in step with the visible page.
 */
package com.zenverex.courier.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenverex.courier.adapter.CommonPagerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommViewPager extends LinearLayout {

    private ViewPager viewPager;
    private Context mContext;
    private List<Fragment> fragments;
    private Fragment nowFragment;
    /**
     * Static counter shared by every instance; each constructor takes the next value as its
     * pager's id, so pagers in one window get distinct ids.
     */
    private static int i = 0x7c8;
    private CommonPagerViewAdapter mAdapter;

    public Fragment getNowFragment() {
        return nowFragment;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CommViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.rgb(255, 255, 255));
        viewPager = new ViewPager(context);
        viewPager.setId(i++);
        // Height 0 with weight 1 lets the pager take all vertical space the other children leave.
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(viewPager);
        FragmentManager fm = null;
        if (context instanceof FragmentActivity) {
            ;
        }
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        fragments = new ArrayList<>();
        // The adapter holds the same list object that addItemsView appends to, so
        // notifyDataSetChanged sees the new fragments.
        mAdapter = new CommonPagerViewAdapter(fm, fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                setCurrentItem(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    public void addItemsView(List<Fragment> views) {
        fragments.addAll(views);
        mAdapter.notifyDataSetChanged();
        // Always jumps back to page 0, so the list must hold at least one fragment by now or
        // fragments.get throws.
        setCurrentItem(0);
    }

    public void setCurrentItem(int pos) {
        viewPager.setCurrentItem(pos);
        nowFragment = fragments.get(pos);
    }
}
