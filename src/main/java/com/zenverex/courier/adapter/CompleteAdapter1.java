/*
 * Binds a list of MyOrderBean into rows of item_order_base, each showing a fixed status text in
 * grey, plus the pay id, recipient name and address behind fixed label prefixes. getView reuses
 * recycled rows through a ViewHolder stored in the view tag, then attaches a fresh
 * ItemOnclickListener that carries that row's position. Tapping the order info block opens
 * OrderDetailsActivity with the bean at that position, read from the list at click time, and a
 * type value of 3.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.OrderDetailsActivity;
import com.zenverex.courier.domin.MyOrderBean;

import java.util.List;

public class CompleteAdapter1 extends BaseGenericAdapter<MyOrderBean> {
	/**
	 * Overwritten on every getView call with the bean being bound, so it holds only the most
	 * recently drawn row, not any particular row.
	 */
	private MyOrderBean bean;
	private int pindex = 0;
	private View v;
	private Context context;
	private LayoutInflater inflater;

	public CompleteAdapter1(Context context, List<MyOrderBean> list) {
		super(context, list);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once and cached in the tag. The else branch relies on every view
		// passed back here having been created by this branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_base, null);
			holder.tv_order_number_iob = (TextView) convertView
					.findViewById(R.id.tv_order_number_iob);
			holder.tv_name_iob = (TextView) convertView
					.findViewById(R.id.tv_name_iob);
			holder.tv_address_iob = (TextView) convertView
					.findViewById(R.id.tv_address_iob);
			holder.tv_operation_iob = (TextView) convertView
					.findViewById(R.id.tv_operation_iob);
			holder.ll_order_info_iob = (LinearLayout) convertView
					.findViewById(R.id.ll_order_info_iob);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		holder.tv_operation_iob.setText("订单已完成");
		// This ARGB value has a full alpha byte, so the status text is drawn fully opaque.
		holder.tv_operation_iob.setTextColor(0xffbdbdbd);
		holder.tv_order_number_iob.setText("订单编号：" + bean.getPay_id());
		holder.tv_name_iob.setText("收货人：" + bean.getRealname());
		holder.tv_address_iob.setText("地址：" + bean.getAddress());

		// A new listener is built on every bind because recycled rows move between positions.
		// Setting it replaces the listener left from the row's previous position.
		View.OnClickListener onClickListener = new ItemOnclickListener(holder,
				position);

		holder.ll_order_info_iob.setOnClickListener(onClickListener);

		return convertView;
	}

	public class ViewHolder {
		private TextView tv_order_number_iob, tv_name_iob, tv_address_iob,
				tv_operation_iob;
		private LinearLayout ll_order_info_iob;
	}

	private class ItemOnclickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int position;

		/**
		 * Only the position is kept, not the bean, so onClick reads whatever the list holds at
		 * that index when the row is tapped.
		 */
		public ItemOnclickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			android.content.Intent intent;
			if (view == holder.ll_order_info_iob) {
				intent = new android.content.Intent(context,
						OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable compiles only because MyOrderBean is Serializable. The detail
				// screen receives it under the key bean, with the int under type.
				bundle.putSerializable("bean", list.get(position));
				bundle.putInt("type", 3);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
}
