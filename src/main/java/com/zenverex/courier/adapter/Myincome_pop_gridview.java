/*
 * Fills a grid of popup cells, one per Menu, each showing the menu's name in the incomeType_one
 * TextView of myincome_pop_win_layout. Cells are recycled, with the TextView cached in a
 * ViewHolder stored in the view tag.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.Menu;

import java.util.List;

public class Myincome_pop_gridview extends BaseGenericAdapter<Menu> {
	public LayoutInflater inflater;
	public boolean state = true;

	public Myincome_pop_gridview(Context context, List<Menu> list) {
		super(context, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myincome_pop_win_layout, null);
			holder.tv = (TextView) convertView.findViewById(R.id.incomeType_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The item is read on every bind, so a recycled cell shows its new menu's name rather than
		// the one it held before.
		Menu m = list.get(position);
		holder.tv.setText(m.getName());
		return convertView;
	}

	public class ViewHolder {
		private TextView tv;
	}

	private class ItemOnclickListener implements View.OnClickListener {
		private ViewHolder holder;

		public ItemOnclickListener(ViewHolder holder) {
			this.holder = holder;
		}

		public void onClick(View view) {
		}
	}
}
