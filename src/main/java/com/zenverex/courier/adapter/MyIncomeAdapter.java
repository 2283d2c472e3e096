/*
 * Adapter over MyIncomeBean that inflates my_income_item rows and caches their type name, count
 * and grade TextViews in a ViewHolder kept in the view tag. On each call, getView takes the bean
 * at the requested position from the inherited list and then returns the row.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyIncomeBean;

import java.util.List;

public class MyIncomeAdapter extends BaseGenericAdapter<MyIncomeBean>{
	private LayoutInflater inflater;
	
	public MyIncomeAdapter(Context context, List<MyIncomeBean> list) {
		super(context, list);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three lookups run once per inflated row; recycled rows reuse the holder already
		// stored in their tag.
		if (convertView == null) {
			// if you didn't find a ListItem to recycle you create a new one
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_income_item, null);
			holder.type_name = (TextView)convertView.findViewById(R.id.type_name);
			holder.type_count = (TextView)convertView.findViewById(R.id.type_count);
			holder.type_grade = (TextView)convertView.findViewById(R.id.type_grade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MyIncomeBean myIncomeBean = list.get(position);
		
		return convertView;
	}
	public class ViewHolder {
		private TextView type_name,type_count,type_grade;
	}
	
	
}
