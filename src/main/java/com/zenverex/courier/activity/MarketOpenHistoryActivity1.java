/*
 * Shows three fragment lists inside a CommViewPager, headed passed, pending review and rejected.
 * Taps on the three header rows and page swipes both go through selectFragment, which recolors one
 * underline bar and moves the pager, so the highlight and the page stay in step. initView must run
 * before initData, because initData uses the pager and underline views that initView looks up.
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
import com.zenverex.courier.fragment.HistoryMerchantExaminationListFragement;
import com.zenverex.courier.fragment.HistoryMerchantListFragement;
import com.zenverex.courier.fragment.HistoryMerchantRejectedListFragement;
import com.zenverex.courier.widget.CommViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 开拓记录
 */
public class MarketOpenHistoryActivity1 extends BaseActivity

{
	/**
	 * Header rows act as tabs. Their click listener is this activity's onClick, which maps each
	 * row id to a page index from 0 to 2.
	 */
	private RelativeLayout rl_open_history_merchant, rl_open_history_open_expect, rl_open_history_open_shop;
	private TextView tv_history_merchant, tv_history_open_expect, tv_history_open_shop;
	/**
	 * Underline bars under the three headers. At most one is set to the app color to mark the
	 * current page, and the rest are white.
	 */
	private View v_history_merchant, v_history_sichu, v_history_shop;
	private CommViewPager history_viewpager;
	private Fragment history_passed_merchant, history_examination_merchant, history_rejected_merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_history_layout);
		// The order matters: initData reads history_viewpager and the underline views, which
		// initView assigns.
		initView();
		initData();
	}

	private void initView()

	{
		setColorStatu(R.color.app_color, true);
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
		tv_history_merchant.setText("已通过");
		tv_history_open_expect.setText("待审核");
		tv_history_open_shop.setText("已拒绝");
		rl_open_history_merchant = (RelativeLayout) findViewById(R.id.rl_open_history_merchant);
		rl_open_history_open_expect = (RelativeLayout) findViewById(R.id.rl_open_history_open_expect);
		rl_open_history_open_shop = (RelativeLayout) findViewById(R.id.rl_open_history_open_shop);
		rl_open_history_merchant.setOnClickListener(this);
		rl_open_history_open_expect.setOnClickListener(this);
		rl_open_history_open_shop.setOnClickListener(this);
	}

	private void initData()

	{
		history_passed_merchant = new HistoryMerchantListFragement();
		history_examination_merchant = new HistoryMerchantExaminationListFragement();
		history_rejected_merchant = new HistoryMerchantRejectedListFragement();

		// The list order fixes the page indices: 0 is passed, 1 is pending review and 2 is
		// rejected. selectFragment and onClick use the same indices.
		List<Fragment> views = new ArrayList<Fragment>();
		views.add(history_passed_merchant);
		views.add(history_examination_merchant);
		views.add(history_rejected_merchant);
		history_viewpager.addItemsView(views);
		history_viewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener()

		{

			@Override
			public void onPageSelected(int p)

			{
				// Swipes reach here, so the underline follows the page even when no header was
				// tapped.
				selectFragment(p);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		// The initial state mirrors selectFragment(0): clear all bars, color the first one and
		// show page 0.
		onClearView();
		v_history_merchant.setBackgroundColor(getResources().getColor(R.color.app_color));
		history_viewpager.setCurrentItem(0);
	}

	private void onClearView()

	{
		// Resets all three bars to white so the caller can then color just one.
		v_history_merchant.setBackgroundColor(getResources().getColor(R.color.white));
		v_history_sichu.setBackgroundColor(getResources().getColor(R.color.white));
		v_history_shop.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Highlights the bar for page i and moves the pager there. For an i outside 0 to 2 the default
	 * branch leaves every bar white, but setCurrentItem still runs with that i.
	 */
	public void selectFragment(int i)
	{
		onClearView();

		switch (i) {
		case 0:
			v_history_merchant.setBackgroundColor(getResources().getColor(R.color.app_color));
			break;
		case 1:
			v_history_sichu.setBackgroundColor(getResources().getColor(R.color.app_color));
			break;
		case 2:
			v_history_shop.setBackgroundColor(getResources().getColor(R.color.app_color));
			break;
		default:
			break;
		}
		history_viewpager.setCurrentItem(i);
	}

	@Override
	public void onClick(View v)

	{
		Animation an = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		an.start();
		// Back closes the screen, and each header row selects its page by the index fixed in
		// initData.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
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
		}
	}
}
