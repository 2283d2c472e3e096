/*
 * Fills popup list rows with either the name or the code name of each MerchantFromBean, chosen by
 * the public showName flag at the time each row is bound.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MerchantFromBean;

import java.util.List;

public class MerchantFromAdapter extends BaseGenericAdapter<MerchantFromBean> {
	/**
	 * Read on every bind, with a default of false that shows code names. After it changes, rows
	 * already on screen keep their old text until getView runs for them again, for instance after
	 * notifyDataSetChanged.
	 */
	public boolean showName = false;

	public MerchantFromAdapter(Context context, List<MerchantFromBean> list) {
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

		MerchantFromBean bean = (MerchantFromBean) list.get(position);
		// When true, rows show getName; when false, they show getCodeName. This applies to every
		// row bound while the flag holds that value.
		if (showName) {
			holder.fragment_second_register_popup_list_tv
					.setText(bean.getName());
		} else {
			holder.fragment_second_register_popup_list_tv.setText(bean
					.getCodeName());
		}
		return view;
	}

	public class ViewHolder {
		private TextView fragment_second_register_popup_list_tv;
	}
}
