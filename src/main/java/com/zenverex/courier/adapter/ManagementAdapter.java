/*
 * Lists ManagementBean titles in management_item rows and opens ManageDescriptionDetailActivity
 * for the tapped entry, passing its id and title as extras. getView reuses recycled rows via a
 * ViewHolder in the view tag. On each bind it gives the row's description block a new
 * MyOnclickListener that holds that row's bean.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.ManageDescriptionDetailActivity;
import com.zenverex.courier.domin.ManagementBean;

import java.util.List;

public class ManagementAdapter extends BaseGenericAdapter<ManagementBean> {
	private LayoutInflater inflater;

	public ManagementAdapter(Context context, List<ManagementBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// if you didn't find a ListItem to recycle you create a new one
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.management_item, null);
			holder.tv_management_item = (TextView) convertView
					.findViewById(R.id.tv_management_item);
			holder.ll_description = (LinearLayout) convertView
					.findViewById(R.id.ll_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean is taken at bind time and handed to the listener. A tap therefore opens the
		// entry the row last displayed, even if the list has changed since, until the row is bound
		// again.
		ManagementBean descriptionBean = list.get(position);
		MyOnclickListener myOnclickListener = new MyOnclickListener(context,
				descriptionBean);
		holder.ll_description.setOnClickListener(myOnclickListener);
		holder.tv_management_item.setText(descriptionBean.getTitle());
		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_description;
		TextView tv_management_item;
		int position;
	}

	/**
	 * Holds a context and a bean fixed at construction; its private constructor can be called only
	 * from code inside ManagementAdapter.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private Context context;
		private ManagementBean managementBean;

		private MyOnclickListener(Context context,
				ManagementBean managementBean) {
			this.context = context;
			this.managementBean = managementBean;
		}

		@Override
		public void onClick(View view) {
			// The intent names its target class explicitly, so no intent resolution is involved in
			// choosing the activity.
			Intent intent = new Intent(context,
					ManageDescriptionDetailActivity.class);
			intent.putExtra("id", managementBean.getId());
			intent.putExtra("title", managementBean.getTitle());
			context.startActivity(intent);
		}
	}
}
