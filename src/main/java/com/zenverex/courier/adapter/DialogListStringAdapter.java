/*
 * Generic adapter that shows each list item as the result of its toString in a single TextView
 * row, so the row text depends entirely on how the element type implements toString.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;

import java.util.List;

public class DialogListStringAdapter<T> extends BaseGenericAdapter<T> {

	public DialogListStringAdapter(Context context, List<T> list) {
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

		// A null element fails on toString here. For a type that does not override toString,
		// Object's default class-and-hash form is shown.
		T bean = list.get(position);
		holder.fragment_second_register_popup_list_tv.setText(bean.toString());

		return view;
	}

	public class ViewHolder {
		private TextView fragment_second_register_popup_list_tv;
	}
}
