/*
 * Shows the title of each ServiceCustomerNewsBean in an EntryView row. A tap starts
 * HtmlTextActivity with that item's id under the titleId extra. refreshView swaps in a new list
 * and asks the attached view to redraw.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.HtmlTextActivity;
import com.zenverex.courier.domin.ServiceCustomerNewsBean;
import com.zenverex.courier.widget.EntryView;

import java.util.List;

public class CustomerServiceTypeAdapter extends
		BaseGenericAdapter<ServiceCustomerNewsBean> {

	public CustomerServiceTypeAdapter(Context context,
			List<ServiceCustomerNewsBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_customer_service_type, null);
			holder.myEntryView = (EntryView) view
					.findViewById(R.id.my_item_entry_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The argument is the dimension resource id itself; how it becomes a text size is up to
		// EntryView.
		holder.myEntryView.setInfoTvSize(R.dimen.x13);
		holder.myEntryView.setInfo(list.get(position).getTitle());
		// The anonymous listener captures the final position and looks the item up again when
		// tapped, so after refreshView a tap uses the item now at that index.
		holder.myEntryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("titleId", list.get(position).getId());
				intent.setClass(context, HtmlTextActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		EntryView myEntryView;
	}

	/**
	 * Replaces the list reference rather than its contents. notifyDataSetChanged then makes the
	 * view call getView again for the visible rows.
	 */
	public void refreshView(List<ServiceCustomerNewsBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
