/*
 * Shows the user's income and expense records in a list that supports pull-to-refresh and
 * load-more. The field page is shared state: onCreate and onRefresh request page 1, and onLoadMore
 * advances it before requesting. Each reply's "obj" array is parsed with Gson and appended to
 * all_list, which the adapter was given in initView, so notifyDataSetChanged redraws from that
 * same list. The list's refresh and load-more indicators are stopped after a success, a parse
 * error or a network failure.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.UseMoneyListAdapter;
import com.zenverex.courier.domin.UseMoneyBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UseMoneyListActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

	private LinearLayout back;
	private ScrollerListView use_money_list;
    /**
     * Owned by this activity and handed to UseMoneyListAdapter; it must be changed in place, not
     * replaced, for the adapter to see new items.
     */
    private List<UseMoneyBean> all_list;
    private UseMoneyListAdapter uAdapter;
    private TextView tv_title_name;
    /**
     * Pages start at 1; page_size is sent to the server as "rows".
     */
    private int page = 1;
    private int page_size = 10;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usemoneylist);
		initView();
        getIncome(page, page_size);
	}
	
	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}
	}
	
	public void initView(){
        setColorStatu(R.color.app_color,true);
		use_money_list=(ScrollerListView) findViewById(R.id.use_money_list);
        all_list = new ArrayList<UseMoneyBean>();
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
        tv_title_name=(TextView) findViewById(R.id.txt_title_name);
        tv_title_name.setText(getString(R.string.pay_record));
        uAdapter = new UseMoneyListAdapter(this, all_list);
        use_money_list.setAdapter(uAdapter);
        use_money_list.setPullLoadEnable(true);
        use_money_list.setXListViewListener(this);
	}
	
	/***
	 * 获取收支记录列表
	 * @param page
	 * @param page_size
	 */
    private void getIncome(int page, int page_size) {

		RequestParams nrp = new RequestParams();
        nrp.put("userId", App.user.getUserId()+"" );
        nrp.put("page", page+"" );
        nrp.put("rows", page_size+"" );
        BaseHttpClient.post(UseMoneyListActivity.this,"ci/wUserController.do?getBudget", nrp,new BaseAsyncHttpResponseHandler(UseMoneyListActivity.this) {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
			
				try {
					Log.e("收支记录:",response.toString());
                    JSONObject incomedata = new JSONObject(response.toString());
                    List<UseMoneyBean> list = (List<UseMoneyBean>) GsonUtil.fromJson(incomedata.optString("obj"), new TypeToken<List<UseMoneyBean>>(){}.getType());
                    // Old items are cleared only when page 1 comes back non-empty; an empty or
                    // null first page leaves the existing items in place.
                    if (page == 1 && list != null && list.size() > 0){
                        all_list.clear();
                    }
                    if (list != null) {
                        all_list.addAll(list);
                    }
                    uAdapter.notifyDataSetChanged();

                    use_money_list.stopRefresh();
                    use_money_list.stopLoadMore();

				} catch (JSONException e) {
					e.printStackTrace();
                    use_money_list.stopRefresh();
                    use_money_list.stopLoadMore();
                    Toast("获取收支记录失败");
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String error) {
				super.onFailure(throwable, error);
                use_money_list.stopRefresh();
                use_money_list.stopLoadMore();
			}

		});
    }


    @Override
    public void onRefresh() {
        // The assignment resets the field to 1 and passes 1 in one step; the toast is shown as
        // soon as the request is sent, before any reply.
        getIncome(page = 1 ,page_size);
        Toast("已经是最新数据了");
    }

    @Override
    public void onLoadMore() {
        // Pre-increment advances the field first, so from page 1 the first load-more requests page
        // 2 and the field then holds 2.
        getIncome(++ page,page_size);
    }
}
