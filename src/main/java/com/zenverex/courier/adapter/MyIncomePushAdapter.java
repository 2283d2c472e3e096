/*
 * Shows push income entries in the same my_attendance_money_listitem layout as the attendance
 * adapter. Because of that, the ViewHolder fields keep the attendance names while holding
 * different data. Rows are recycled through the holder stored in the view tag.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyIncomePushListBean;

import java.util.List;

public class MyIncomePushAdapter extends BaseGenericAdapter<MyIncomePushListBean> {
	private LayoutInflater inflater;
	
	public MyIncomePushAdapter(Context context, List<MyIncomePushListBean> list) {
		super(context, list);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// if you didn't find a ListItem to recycle you create a new one
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_attendance_money_listitem, null);
			holder.tv_att_mon_date = (TextView)convertView.findViewById(R.id.tv_att_mon_date);
			holder.tv_att_mon_time = (TextView)convertView.findViewById(R.id.tv_att_mon_time);
			holder.tv_att_mon_money = (TextView)convertView.findViewById(R.id.tv_att_mon_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MyIncomePushListBean moneyBean = list.get(position);
		
		// On the shared layout, the date view gets the account date, the time view the quantity
		// and the money view the everyday deduction. Setting all three on each bind replaces
		// whatever a recycled row showed before.
		holder.tv_att_mon_date.setText(moneyBean.getAccountDate());
		holder.tv_att_mon_time.setText(moneyBean.getQuantity());
		holder.tv_att_mon_money.setText(moneyBean.getEverydayDeduct());
		return convertView;
	}
	
	public class ViewHolder {
		private TextView tv_att_mon_date,tv_att_mon_time,tv_att_mon_money;
	}
}
