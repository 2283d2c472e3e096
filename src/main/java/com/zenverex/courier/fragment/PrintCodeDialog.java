/*
 * Shows one order passed in the launching intent under the key "data", lists its items, and lets
 * the courier start or confirm delivery. onCreate fills the header fields, picks the confirm
 * button's label from the order's two button flags, and copies the order's item list into iiList,
 * which backs the adapter. onClick either closes with result code 100 or calls sendOrder, which
 * posts the order state and, when the server returns code 0, also closes with result 100. datas is
 * set in onCreate and read later by onClick and sendOrder, so both rely on onCreate having found
 * the extra.
 */
package com.zenverex.courier.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.BaseGenericAdapter;
import com.zenverex.courier.domin.PrintCodeOrderData;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintCodeDialog extends Activity implements View.OnClickListener {

	TextView order_id_txt, order_time_txt, order_num_txt;
	TextView txt_no;
	TextView txt_yes;
	Dialog dialog;
    OListViewAdapter adapter;
    ListView listView;
    /**
     * Read from the intent in onCreate; nothing checks it for null, so the activity needs the
     * "data" extra to start.
     */
    PrintCodeOrderData datas = null;
    /**
     * The same list instance is handed to the adapter, so filling it later only needs a
     * notifyDataSetChanged call.
     */
    List<PrintCodeOrderData.ItemInfoList> iiList = new ArrayList<PrintCodeOrderData.ItemInfoList>();
	View txt_g;
	Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_show_order_context);
		// Built once here, shown by sendOrder before the request and dismissed by the response
		// handler.
		loadingDialog = DialogUtil.toastDialog(PrintCodeDialog.this, "请稍后");
		order_id_txt = (TextView) findViewById(R.id.order_id);
		order_time_txt = (TextView) findViewById(R.id.order_time);
		order_num_txt = (TextView) findViewById(R.id.order_num);
		adapter = new OListViewAdapter(PrintCodeDialog.this, iiList);
		listView = (ListView) findViewById(R.id.lv_select_dialog);
		listView.setAdapter(adapter);

		txt_no = (TextView) findViewById(R.id.txt_no);
		txt_yes = (TextView) findViewById(R.id.txt_yes);
		txt_g = findViewById(R.id.txt_g);
		txt_no.setOnClickListener(this);
		txt_yes.setOnClickListener(this);
		
		
		datas = (PrintCodeOrderData) getIntent().getSerializableExtra("data");
		order_id_txt.setText("订单号：" + datas.getOrderNum());
		order_time_txt.setText("发单时间：" + datas.getOrderCreateTime());
		order_num_txt.setText("排号：" + datas.getOrderSortNum());

		// The confirm check runs after the start check, so when both flags are true the second
		// label wins, and sendOrder then sends itemstate "4".
		boolean show =false;
		if (datas.isStartDeliveryButtonStatus()) {
			txt_yes.setText("确认配送");
			show = true;
		}
		if (datas.isConfirmDeliveryButtonStatus()) {
			txt_yes.setText("确认送达");
			show = true;
		}
		// With neither flag set, the confirm button and the txt_g view are hidden, leaving only
		// txt_no.
		if(!show){
			txt_yes.setVisibility(View.GONE);
			txt_g.setVisibility(View.GONE);
		}
		iiList.addAll(datas.getDistributionItemInfoList());
		// The items are added after the adapter is attached, so the list view has to be told about
		// the change.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 主列表的Adapter
	 */
	public class OListViewAdapter extends BaseGenericAdapter<PrintCodeOrderData.ItemInfoList> {

	
		public OListViewAdapter(Context context,List<PrintCodeOrderData.ItemInfoList> list) {
			super(context, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Holder pattern: the row layout is inflated and its TextViews looked up only when no
			// recycled view is supplied; reused rows get their holder back from the tag.
			CHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(PrintCodeDialog.this, R.layout.dialog_show_order_context_item, null);
				holder = new CHolder();
				// The row layout reuses the ids order_id and order_num, here for the item name and
				// the quantity.
				holder.txt_productname = (TextView) convertView.findViewById(R.id.order_id);
				holder.txt_order_num = (TextView) convertView.findViewById(R.id.order_num);
				convertView.setTag(holder);
			} else {
				holder = (CHolder) convertView.getTag();
			}

			PrintCodeOrderData.ItemInfoList iinfo = (PrintCodeOrderData.ItemInfoList) getItem(position);

			holder.txt_productname.setText(iinfo.getItemName());
			// A delivery quantity of 3 with unit name "kg" shows as "x3kg".
			holder.txt_order_num.setText("x" + iinfo.getDeliveryQuantity() +iinfo.getUnitName());

			return convertView;
		}

	}
	
	public class CHolder {
		public TextView txt_productname;
		public TextView txt_order_num;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_no:
			// The same code 100 is set after a successful post, so the caller gets this code from
			// both buttons.
			setResult(100);
			finish();
			break;
		case R.id.txt_yes:
			sendOrder(datas.getOrderId());
			break;
		}

	}

	/**
	 * Courier type "5" posts to the order endpoint and type "4" to the purchase endpoint; any
	 * other type returns before the loading dialog is shown or a request is made.
	 */
	private void sendOrder(int orderId) {
		String url;
		if (App.user.getCourierType().equals("5")) {
			url = "http://erp.example:6067/order/startOrCompleteSplitDelivery";
		}else if(App.user.getCourierType().equals("4")){
			url = "http://erp.example:6067/purchase/startOrCompleteSplitDelivery";
		}else{
			return;
		}
		loadingDialog.show();
		RequestParams nrp = new RequestParams();
		nrp.put("orderId", "" + orderId);
		nrp.put("userId", "" + App.user.getUserId());
		// "4" when the order is awaiting confirmation of arrival, otherwise "2".
		nrp.put("itemstate",datas.isConfirmDeliveryButtonStatus()?"4":"2");
		BaseHttpClient.post2(PrintCodeDialog.this, url, nrp, new BaseAsyncHttpResponseHandler(PrintCodeDialog.this) {

			@Override
			public void onSuccess(String response) {
			
				loadingDialog.dismiss();

				try {
					JSONObject json = new JSONObject(response);
					int code = json.optInt("code");
					// JSONObject.optInt returns 0 for a missing field, so a response without
					// "code" also counts as success.
					if (code ==0) {// 成功
						ToastUtil.getInstance(PrintCodeDialog.this).showToast(json.optString("msg"));
						setResult(100);
						finish();
					}  else {
						// On a nonzero code the server's message is shown and the dialog stays
						// open for another try.
						ToastUtil.getInstance(PrintCodeDialog.this).showToast(json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance(PrintCodeDialog.this).showToast("数据解析失败，请刷新后确认订单状态");
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				// The dialog is dismissed here and again in onFinish, so it is closed on the
				// failure path as well.
				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
			}
		});
	}
}
