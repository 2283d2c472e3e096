/*
 * Shows a paged history of the courier's network (shop) development records, ten rows per request.
 * onCreateView wires shop_lv to an adapter over shopRecodeList and fetches page 1 through
 * onRefresh. Refresh and load-more gestures set curpage and call LoadData. Its handler replaces
 * the list on page 1 or appends on later pages, with no filtering. It also sets the empty view and
 * footer visibility, and ends the loading indicators on success, parse error and failure.
 */
package com.zenverex.courier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.OpenShopAdapter;
import com.zenverex.courier.domin.ShopHistoryBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOpenShopListFragement extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
	
	private ScrollerListView shop_lv;//商家列表
	private LinearLayout line_head;
	private LinearLayout line_footer;
	private LinearLayout empty_view;//列表为空时的view
	private OpenShopAdapter adapter;//适配器
	/**
	 * Holds the page last requested; onRefresh resets it to 1, onLoadMore increments it, and a
	 * failed later page decrements it.
	 */
	private int curpage;//请求第几页
	private LinearLayout ll_merchant_empty_not;
	/**
	 * Given to the adapter at creation, so updates must mutate this list and then call
	 * notifyDataSetChanged.
	 */
	private List<ShopHistoryBean> shopRecodeList;
	
	public HistoryOpenShopListFragement(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
      
        shop_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        
        shopRecodeList = new ArrayList<ShopHistoryBean>();
        adapter = new OpenShopAdapter(getActivity(), shopRecodeList);
        shop_lv.setAdapter(adapter);
        shop_lv.setOnItemClickListener(this);
        shop_lv.setPullLoadEnable(true);
        shop_lv.setXListViewListener(this);
        // Loads the first page immediately when the view is created.
        onRefresh();
        return view;
    }
	/**
	 * @param pageNum 显示页数
	 * @param rowCount 每页显示数量
	 */
	private void LoadData(final int pageNum, int rowCount) {
		RequestParams params = new RequestParams();
		params.put("courierId", App.user.getUserId() + "");
		params.put("page", pageNum + "");
		params.put("rows", rowCount + "");
		
		BaseHttpClient.post(getActivity(), "ci/networkDevelopController.do?getNetworkRecord", params, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content.toString());
					// The result may be null since there is no guard here; the check below treats
					// null like an empty page.
					List<ShopHistoryBean> list = GsonUtil.fromJson(json.optString("obj"), 
							new TypeToken<List<ShopHistoryBean>>(){}.getType());
					
					if (null==list || 0==list.size()) {
						// Shown when the list will be empty after this response, including the
						// page-1 clear below.
						if(pageNum == 1 || shopRecodeList.size() == 0){
							empty_view.setVisibility(View.VISIBLE);
						}
						if (pageNum == 1) {
							shop_lv.hideFoort();
							shopRecodeList.clear();
							adapter.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						} else {
							// An empty later page keeps the shown rows and only hides the
							// load-more footer.
							shop_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						// Clearing on page 1 makes a pull-to-refresh replace the rows rather than
						// append duplicates.
						if (pageNum == 1) {
							shopRecodeList.clear();
						}
						
						shopRecodeList.addAll(list);
						adapter.notifyDataSetChanged();
						
						// Ten equals the rows requested; a page with fewer, e.g. 6, is the last
						// one, so the footer is hidden, while exactly 10 keeps it for another
						// load-more.
						if(list.size()<10){
							shop_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							shop_lv.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					shop_lv.stopRefresh();
					shop_lv.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
					shop_lv.stopRefresh();
					shop_lv.stopLoadMore();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Steps back only when curpage still matches this request, so a refresh that reset
				// it meanwhile stays at 1. E.g. curpage 4 failing becomes 3, and the next
				// load-more retries page 4.
				if (pageNum > 1 && curpage == pageNum) {
					curpage--;
				}
				shop_lv.stopRefresh();
				shop_lv.stopLoadMore();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		curpage = 1;
		LoadData(curpage, 10);
	}

	@Override
	public void onLoadMore() {
		curpage++;
		// Shows the footer while the next page loads; the response handler then hides or keeps it.
		shop_lv.showFoort();
		LoadData(curpage, 10);
	}
}
