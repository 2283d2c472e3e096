/*
 * Fills popup list rows with the name of each MerchantTypeBean, using the shared single-TextView
 * row layout. A ViewHolder kept in the view tag lets recycled rows skip the lookup.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MerchantTypeBean;

import java.util.List;

public class MerchantTypeAdapter extends BaseGenericAdapter<MerchantTypeBean> {

	public MerchantTypeAdapter(Context context, List<MerchantTypeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// Inflation and findViewById happen only for a fresh row; a recycled row already carries
		// the holder set in this branch.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(
					R.layout.fragment_second_register_popup_list_item, null);
			holder.fragment_second_register_popup_list_tv = (TextView) view
					.findViewById(R.id.fragment_second_register_popup_list_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MerchantTypeBean bean = (MerchantTypeBean) list.get(position);
		holder.fragment_second_register_popup_list_tv.setText(bean.getName());
		return view;
	}

	public class ViewHolder {
		private TextView fragment_second_register_popup_list_tv;
	}
}
