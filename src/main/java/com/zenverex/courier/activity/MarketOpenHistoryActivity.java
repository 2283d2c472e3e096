/*
 * Shows three history lists as pages of a CommViewPager under three clickable headers. Each page
 * index is tied to one header and indicator bar: 0 merchant registration, 1 investment progress, 2
 * outlet progress. Swipes and header clicks both go through selectFragment. It resets every
 * header, highlights the chosen one and moves the pager, so the header always shows the current
 * page.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.fragment.HistoryMerchantListFragement;
import com.zenverex.courier.fragment.HistoryOpenExpectListFragment;
import com.zenverex.courier.fragment.HistoryOpenShopListFragement;
import com.zenverex.courier.widget.CommViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 开拓历史
 */
public class MarketOpenHistoryActivity extends BaseActivity {
	private TextView tv_history_merchant;
	private TextView tv_history_open_expect;
	private TextView tv_history_open_shop;
	private View v_history_sichu;
	private View v_history_shop;
	private View v_history_merchant;
	private RelativeLayout rl_open_history_merchant;
	private RelativeLayout rl_open_history_open_expect;
	private RelativeLayout rl_open_history_open_shop;
	private CommViewPager history_viewpager;
	/**
	 * The three fragments are created once in initData. Their order in the pager list defines the
	 * indices used in selectFragment.
	 */
	private Fragment history_merchant;
	private Fragment history_open_expect;
	private Fragment history_open_shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_history_layout);
		initView();
		initData();
	}

	/**
	 * Header texts and the title are set in code here rather than read from the layout.
	 */
	private void initView() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.txt_title_name);
		history_viewpager = (CommViewPager) findViewById(R.id.history_viewpager);
		tv_history_merchant = (TextView) findViewById(R.id.tv_history_merchant);
		tv_history_open_expect = (TextView) findViewById(R.id.tv_history_open_expect);
		tv_history_open_shop = (TextView) findViewById(R.id.tv_history_open_shop);
		v_history_merchant = findViewById(R.id.v_history_merchant);
		v_history_sichu = findViewById(R.id.v_history_sichu);
		v_history_shop = findViewById(R.id.v_history_shop);
		
		title.setText("开拓历史");
		tv_history_merchant.setText("商家注册");
		tv_history_open_expect.setText("招商进度");
		tv_history_open_shop.setText("网点进度");
		
		rl_open_history_merchant = (RelativeLayout) findViewById(R.id.rl_open_history_merchant);
		rl_open_history_open_expect = (RelativeLayout) findViewById(R.id.rl_open_history_open_expect);
		rl_open_history_open_shop = (RelativeLayout) findViewById(R.id.rl_open_history_open_shop);
		
		rl_open_history_merchant.setOnClickListener(this);
		rl_open_history_open_expect.setOnClickListener(this);
		rl_open_history_open_shop.setOnClickListener(this);
	}
	
	private void initData() {
		history_merchant = new HistoryMerchantListFragement();
		history_open_expect = new HistoryOpenExpectListFragment();
		history_open_shop = new HistoryOpenShopListFragement();
		// The add order fixes the page indices. Reordering this list without changing the cases in
		// selectFragment would highlight the wrong header.
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(history_merchant);
		fragmentList.add(history_open_expect);
		fragmentList.add(history_open_shop);
		history_viewpager.addItemsView(fragmentList);
		// Only onPageSelected does anything. The other two callbacks are empty.
		history_viewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// A swipe runs the same highlight path as a header click.
				selectFragment(arg0);
			}
		});
		
		// Highlights the first header directly instead of calling selectFragment. Page 0 is also
		// the item set next.
		onClearView();
		tv_history_merchant.setTextColor(getResources().getColor(R.color.login_bg));
		v_history_merchant.setBackgroundColor(getResources().getColor(R.color.login_bg));
		history_viewpager.setCurrentItem(0);
		
	}

	/**
	 * Clears all highlights first, so only one header stays coloured. An index outside 0–2 leaves
	 * all headers plain but still goes to setCurrentItem.
	 */
	public void selectFragment(int arg0) {
		onClearView();
		switch (arg0) {
		case 0:
			tv_history_merchant.setTextColor(getResources().getColor(R.color.login_bg));
			v_history_merchant.setBackgroundColor(getResources().getColor(R.color.login_bg));
			break;
		case 1:
			tv_history_open_expect.setTextColor(getResources().getColor(R.color.login_bg));
			v_history_sichu.setBackgroundColor(getResources().getColor(R.color.login_bg));
			break;
		case 2:
			tv_history_open_shop.setTextColor(getResources().getColor(R.color.login_bg));
			v_history_shop.setBackgroundColor(getResources().getColor(R.color.login_bg));
			break;
		default:
			break;
		}
		// Moving the pager can fire onPageSelected, which calls back into this method with the
		// same index.
		history_viewpager.setCurrentItem(arg0);
	}
	
	/**
	 * Restores the unselected look: black text and white indicator bars for all three headers.
	 */
	private void onClearView() {
		tv_history_merchant.setTextColor(getResources().getColor(R.color.txt_black_color));
		tv_history_open_expect.setTextColor(getResources().getColor(R.color.txt_black_color));
		tv_history_open_shop.setTextColor(getResources().getColor(R.color.txt_black_color));
		
		v_history_merchant.setBackgroundColor(getResources().getColor(R.color.white));
		v_history_sichu.setBackgroundColor(getResources().getColor(R.color.white));
		v_history_shop.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.alpha_action);
		anim.start();
		// The header click cases map to the fixed page indices 0, 1 and 2.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_open_history_merchant:
			selectFragment(0);
			break;
		case R.id.rl_open_history_open_expect:
			selectFragment(1);
			break;
		case R.id.rl_open_history_open_shop:
			selectFragment(2);
			break;
		default:
			break;
		}
	}
	
}
