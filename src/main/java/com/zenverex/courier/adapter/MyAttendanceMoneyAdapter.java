/*
 * Shows one attendance record per row of my_attendance_money_listitem: the attendance date, the
 * working hours and the day's salary, each copied into its own TextView as the bean's getter
 * returns it. Rows are recycled, with their three TextViews cached in a ViewHolder stored in the
 * view tag.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyAttendanceMoneyListBean;

import java.util.List;

public class MyAttendanceMoneyAdapter extends BaseGenericAdapter<MyAttendanceMoneyListBean> {
	private LayoutInflater inflater;
	
	public MyAttendanceMoneyAdapter(Context context, List<MyAttendanceMoneyListBean> list) {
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
		MyAttendanceMoneyListBean moneyBean = list.get(position);
		
		// Every bind sets all three fields, so no text from a recycled row's earlier position
		// stays visible.
		holder.tv_att_mon_date.setText(moneyBean.getAttendanceDate());
		holder.tv_att_mon_time.setText(moneyBean.getWorkingHours());
		holder.tv_att_mon_money.setText(moneyBean.getDaySalary());
		return convertView;
	}
	
	public class ViewHolder {
		private TextView tv_att_mon_date,tv_att_mon_time,tv_att_mon_money;
	}
}
