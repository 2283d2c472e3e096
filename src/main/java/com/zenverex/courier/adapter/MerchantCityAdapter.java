/*
 * Fills popup list rows with the org name of each MerchantCityBean, using the same single-TextView
 * row layout as the other merchant pickers. Recycled rows keep their ViewHolder in the tag, so the
 * TextView is looked up only when a row is first inflated.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MerchantCityBean;

import java.util.List;

public class MerchantCityAdapter extends BaseGenericAdapter<MerchantCityBean> {

	public MerchantCityAdapter(Context context, List<MerchantCityBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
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

		// The cast matches the adapter's type parameter and leaves the value unchanged.
		MerchantCityBean bean = (MerchantCityBean) list.get(position);
		holder.fragment_second_register_popup_list_tv
				.setText(bean.getOrgName());

		return view;
	}

	public class ViewHolder {
		private TextView fragment_second_register_popup_list_tv;
	}
}
