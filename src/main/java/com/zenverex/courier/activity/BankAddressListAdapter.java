/*
 * Renders each BankAddressSearch as a single text row showing its name. Row views are recycled,
 * and a ViewHolder kept in each view's tag holds its TextView.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.adapter.BaseGenericAdapter;
import com.zenverex.courier.utils.ImageLoaders;

import java.util.List;

/**
 * 搜索地址列表适配器
 */
public class BankAddressListAdapter extends BaseGenericAdapter<BankAddressSearch> {

	public BankAddressListAdapter(Context context, List<BankAddressSearch> list) {
		super(context, list);
	}

	private ImageLoaders mLoader = new ImageLoaders();

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A row is inflated and its TextView cached in the tag only when no recycled view is
		// passed in; otherwise the cached holder is reused, so findViewById runs once per row
		// view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
			viewHolder.fragment_second_register_popup_list_tv = (TextView) convertView
					.findViewById(R.id.fragment_second_register_popup_list_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// list and mInflater come from BaseGenericAdapter, and position must lie within list's
		// bounds.
		BankAddressSearch bean = list.get(position);
		viewHolder.fragment_second_register_popup_list_tv.setText(bean.getName());
		return convertView;
	}

	public class ViewHolder {
		private TextView fragment_second_register_popup_list_tv; // 地址名称
	}
}
