/*
 * Shows a courier's delivery-scope list and bound-merchant list, each in its own ListView.
 * onCreate wires the two adapters to lists kept in fields and then fires two independent POST
 * requests. Each request sends the user id, page 1 and a page size of 999, and fills its list from
 * the "obj" array of its JSON response. When the response's msg equals a fixed no-data text, that
 * list is left unchanged.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.ScopeAdapter;
import com.zenverex.courier.adapter.StoreAdapter;
import com.zenverex.courier.domin.ShopListBean;
import com.zenverex.courier.domin.StoreBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRoundActivity extends BaseActivity {
	private LinearLayout back;
	private ListView sendround_lv, sendround_lv_store;
	private TextView tv_title_name;
	private Animation ani;
	private ScopeAdapter scopeAdapter;
	private StoreAdapter sAdapter;
	private List<ShopListBean> all_list = new ArrayList<>();
	/**
	 * Nothing in this class changes curpage, so it stays 1 and each successful response clears its
	 * list before adding.
	 */
	private int curpage = 1;
	/**
	 * A page size of 999 with page 1 asks for everything in a single request.
	 */
	private int rowv = 999;
	private List<StoreBean> all_list_store = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sendround);
		initView();
		// The two requests do not depend on each other and may finish in either order, since each
		// one updates only its own list and adapter.
		GetSend();
		getStore();
	}

	private void getStore() {
		RequestParams params = new RequestParams();
		params.put("courierId", "" + App.user.getUserId());
		params.put("page", "" + curpage);
		params.put("rows", "" + rowv);
		BaseHttpClient.post(this, "ci/courierController.do?queryBindMerchantList", params, new BaseAsyncHttpResponseHandler(this) {

			@Override
			public void onFailure(Throwable throwable, String s) {
				// On failure the base handler is the only handler, and the merchant list stays as
				// it was.
				super.onFailure(throwable, s);
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				Log.e("绑定门店", object.toString());
				try {
					JSONObject json = new JSONObject(object.toString());
					// When msg equals the fixed no-binding text, a toast is shown and the list is
					// untouched. If msg is missing, getString throws and the JSONException catch
					// leaves the list unchanged.
					if ("暂无聚我行的绑定商户".equals(json.getString("msg"))) {
						Toast("示例平台暂未绑定商户");
					} else {
						List<StoreBean> sbean = GsonUtil.fromJson(json.optString("obj"),
								new TypeToken<List<StoreBean>>() {
								}.getType());
						if (curpage == 1) {
							all_list_store.clear();
						}
						all_list_store.addAll(sbean);
						sAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Every clicked view plays the alpha animation, but only the back control does anything
		// more.
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		sendround_lv = (ListView) findViewById(R.id.sendround_lv);
		sendround_lv_store = (ListView) findViewById(R.id.sendround_lv_store);
		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		tv_title_name.setText(getString(R.string.send_round));
		// Each adapter holds its field list itself, so the response handlers can just change the
		// list and call notifyDataSetChanged.
		sAdapter = new StoreAdapter(this, all_list_store);
		sendround_lv_store.setAdapter(sAdapter);
		scopeAdapter = new ScopeAdapter(this, all_list);
		sendround_lv.setAdapter(scopeAdapter);

	}

	private void GetSend() {
		RequestParams params = new RequestParams();
		params.put("courierId", "" + App.user.getUserId());
		params.put("page", "" + curpage);
		params.put("rows", "" + rowv);
		BaseHttpClient.post(this, "ci/courierController.do?queryDeliveryScopeList", params, new BaseAsyncHttpResponseHandler(this) {

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject json = new JSONObject(object.toString());
					Log.e("绑定地址", object.toString());
					// The list is parsed only when msg differs from the fixed no-scope text, and
					// otherwise nothing changes.
					if (!"暂无聚我行的派送范围".equals(json.getString("msg"))) {
						List<ShopListBean> list = GsonUtil.fromJson(json.optString("obj"),
								new TypeToken<List<ShopListBean>>() {
								}.getType());
						// If parsing yields null, the scope list and adapter are left as they
						// were.
						if (list != null) {
							if (curpage == 1) {
								all_list.clear();
							}
							all_list.addAll(list);
							scopeAdapter.notifyDataSetChanged();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
