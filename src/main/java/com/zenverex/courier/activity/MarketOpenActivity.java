/*
 * Acts as a menu for the market-development screens. It maps each entry's click to one target
 * activity, plus the back action. Two entries wipe stored SharedPreferences before launching, so
 * their forms start empty. The history entry opens MarketOpenHistoryActivity.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zenverex.courier.R;

/**
 * 开拓功能
 */
public class MarketOpenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_market_layout);
		initView();
	}

	/**
	 * The views are only needed to attach listeners. onClick tells them apart by id, so the ids in
	 * the layout must match the cases there.
	 */
	private void initView() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		LinearLayout ll_open_merchant = (LinearLayout) findViewById(R.id.ll_open_merchant);
		ll_open_merchant.setOnClickListener(this);
		LinearLayout ll_history = (LinearLayout) findViewById(R.id.ll_history);
		ll_history.setOnClickListener(this);
		LinearLayout ll_open_expect = (LinearLayout) findViewById(R.id.ll_open_expect);
		ll_open_expect.setOnClickListener(this);
		LinearLayout ll_open_partner = (LinearLayout) findViewById(R.id.ll_open_partner);
		ll_open_partner.setOnClickListener(this);
		LinearLayout ll_open_shop = (LinearLayout) findViewById(R.id.ll_open_shop);
		ll_open_shop.setOnClickListener(this);
		LinearLayout ll_open_supplier = (LinearLayout) findViewById(R.id.ll_open_supplier);
		ll_open_supplier.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Loads and starts the alpha animation on every click, before the switch, including the
		// back click.
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.alpha_action);
		anim.start();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_history:
			intent.setClass(this, MarketOpenHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_open_expect:
			// commit() writes synchronously, so the "OpenExpect" data is already empty when
			// OpenExpectActivity starts.
			SharedPreferences expect_sp = getSharedPreferences("OpenExpect", MODE_PRIVATE);
			SharedPreferences.Editor expect_se = expect_sp.edit();
			expect_se.clear();
			expect_se.commit();
			intent.setClass(this, OpenExpectActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_open_merchant:
			intent.setClass(this, AddMerchantActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_open_partner:
			intent.setClass(this, OpenPartnerActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_open_shop:
			// The wipe comes before startActivity so OpenShopActivity never sees the previous shop
			// registration.
			clearData();
			intent.setClass(this, OpenShopActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_open_supplier:
			intent.setClass(this, OpenSupplierActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Empties three preference files with synchronous commits. The "shopListState" file is then
	 * left holding only isShopStateClean = true.
	 */
	private void clearData() {
		SharedPreferences state = getSharedPreferences("ShopRegisterState", MODE_PRIVATE);
		SharedPreferences.Editor stateEd = state.edit();
		stateEd.clear();
		stateEd.commit();

		SharedPreferences shop = getSharedPreferences("shop", MODE_PRIVATE);
		SharedPreferences.Editor shopEd = shop.edit();
		shopEd.clear();
		shopEd.commit();

		SharedPreferences shopListState = getSharedPreferences("shopListState", MODE_PRIVATE);
		SharedPreferences.Editor shopStateEditor = shopListState.edit();
		shopStateEditor.clear();
		// Within one Editor, clear() is applied before the put calls whatever their order, so this
		// flag survives the clear.
		shopStateEditor.putBoolean("isShopStateClean", true);
		shopStateEditor.commit();
	}

}
