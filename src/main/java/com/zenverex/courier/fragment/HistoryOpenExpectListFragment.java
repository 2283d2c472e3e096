/*
 * Shows a paged history of merchants the courier has developed, ten rows per request from the
 * development-history endpoint. onCreateView sets up the list view, the shared merchantRecodeList
 * and its adapter, then calls onRefresh for page 1. onRefresh and onLoadMore set curpage and call
 * LoadData, whose handler adds every returned row without filtering. Page 1 replaces the list and
 * later pages append to it. The handler also switches the empty view and footer, and stops the
 * list's refresh and load indicators.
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
import com.zenverex.courier.adapter.OpenExpectAdapter;
import com.zenverex.courier.domin.OpenExpectBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发商家历史列表
 */
public class HistoryOpenExpectListFragment extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
	
	private ScrollerListView merchant_lv;//商家列表
	private LinearLayout line_head;
	private LinearLayout line_footer;
	private LinearLayout empty_view;//列表为空时的view
	private OpenExpectAdapter adapter;//适配器
	/**
	 * Shared by the list callbacks and the failure handler; onRefresh sets it to 1 and onLoadMore
	 * raises it before each request.
	 */
	private int curpage;//请求第几页
	/**
	 * The adapter reads this same list, so it is only changed in place and then announced with
	 * notifyDataSetChanged.
	 */
	private List<OpenExpectBean> merchantRecodeList;
	
	public HistoryOpenExpectListFragment(){
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
      
        merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        
        merchantRecodeList = new ArrayList<OpenExpectBean>();
        adapter = new OpenExpectAdapter(getActivity(), merchantRecodeList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);
        // Starts page 1 as soon as the view is built.
        onRefresh();
        return view;
    }
	/**
	 * @param pageNum 显示页数
	 * @param rowCount 每页显示数量
	 */
	private void LoadData(final int pageNum, int rowCount) {
		RequestParams params = new RequestParams();
		params.put("courierId", App.user.getUserId()+"");
		// No state parameter is sent here, unlike the merchant record lists.
		params.put("page", pageNum+"");//页数
		params.put("rows", rowCount+"");//每页数目
		
		BaseHttpClient.post(getActivity(), "ci/courierDevelopController.do?getCourierDevMerchantHistory", params, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content.toString());
					List<OpenExpectBean> list = GsonUtil.fromJson(json.optString("obj"), 
							new TypeToken<List<OpenExpectBean>>(){}.getType());
					
					// There is no null guard before this check, so a null parse result and an
					// empty page both take this branch.
					if (null==list || 0==list.size()) {
						// Shown when nothing was loaded before this response, or when page 1 itself
						// is empty. This is checked before the page-1 clear below.
						if(merchantRecodeList.size() == 0 || pageNum == 1){
							empty_view.setVisibility(View.VISIBLE);
						}
						if (pageNum == 1) {
							merchant_lv.hideFoort();
							merchantRecodeList.clear();
							adapter.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						} else {
							// A later page with no rows leaves the shown rows alone and hides the
							// load-more footer.
							merchant_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						// Only page 1 clears, so a refresh replaces the list instead of stacking
						// rows.
						if (pageNum == 1) {
							merchantRecodeList.clear();
						}
						
						merchantRecodeList.addAll(list);
						adapter.notifyDataSetChanged();
						
						// Ten is the rows value passed by onRefresh and onLoadMore; a shorter page
						// such as 4 rows is taken as the last one and hides the footer.
						if(list.size()<10){
							merchant_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							merchant_lv.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					merchant_lv.stopRefresh();
					merchant_lv.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
					merchant_lv.stopRefresh();
					merchant_lv.stopLoadMore();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Undoes the load-more step only if curpage has not moved since this request. E.g.
				// page 2 failing sets curpage to 1, so the next load-more asks for page 2 again.
				if (pageNum > 1 && curpage == pageNum) {
					curpage--;
				}
				merchant_lv.stopRefresh();
				merchant_lv.stopLoadMore();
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
		// The footer is shown before the request, and the handler hides or keeps it once the page
		// arrives.
		merchant_lv.showFoort();
		LoadData(curpage, 10);
	}
}
