/*
 * A two-tab page in which the header texts and the pager are kept in step by selectTab. selectTab
 * is called on a tab tap, on a swipe through onPageSelected, and once at start. The fragments are
 * handed to CommViewPager in order, so index 0 is the address list and index 1 the store list, the
 * same indices selectTab and onClick use.
 */
package com.zenverex.courier.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.fragment.MySendRoundAddressFragment;
import com.zenverex.courier.fragment.MySendRoundStoreFragment;
import com.zenverex.courier.widget.CommViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的配送圈: two tabs, the delivery addresses (page 0) and the bound stores (page 1).
 */
public class MySendRoundActivity extends BaseActivity {

    /**
     * The two tab headers; only their text colour marks which page is shown.
     */
    private TextView tv_send_round_address, tv_send_round_store;
    private CommViewPager send_round_viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_send_round);
        setBack();
        setTitle(getString(R.string.send_round));
        tv_send_round_address = (TextView) findViewById(R.id.tv_send_round_address);
        tv_send_round_store = (TextView) findViewById(R.id.tv_send_round_store);
        tv_send_round_address.setOnClickListener(this);
        tv_send_round_store.setOnClickListener(this);
        send_round_viewpager = (CommViewPager) findViewById(R.id.send_round_viewpager);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MySendRoundAddressFragment());
        fragments.add(new MySendRoundStoreFragment());
        // The order of this list fixes the page indices that selectTab relies on.
        send_round_viewpager.addItemsView(fragments);
        // Keeps the tab highlight in step when the user swipes.
        send_round_viewpager.getViewPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Sets the first highlight, since no page change has fired yet.
        selectTab(0);
    }

    private void selectTab(int position) {
        // The chosen tab turns orange (0xFF, 0x66, 0x00) and the other black: position 1 gives a
        // black address tab and an orange store tab.
        tv_send_round_address.setTextColor(position == 0 ? Color.rgb(0xFF, 0x66, 0x00) : Color.BLACK);
        tv_send_round_store.setTextColor(position == 1 ? Color.rgb(0xFF, 0x66, 0x00) : Color.BLACK);
        // After a swipe the pager already shows this position, so the call asks for the page it is
        // on.
        send_round_viewpager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_round_address:
                selectTab(0);
                break;
            case R.id.tv_send_round_store:
                selectTab(1);
                break;
        }
    }
}
