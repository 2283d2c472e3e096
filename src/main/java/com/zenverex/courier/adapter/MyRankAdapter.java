/*
 * Ranking list rows that show the rank, username, order count and total income of each MyRankBean,
 * with row views cached in a ViewHolder held by the view tag.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyRankBean;

import java.util.List;

public class MyRankAdapter extends BaseGenericAdapter<MyRankBean> {
	private LayoutInflater inflater;

	public MyRankAdapter(Context context, List<MyRankBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// if you didn't find a ListItem to recycle you create a new one
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_rank_item, null);
			holder.myrank_num = (TextView) convertView
					.findViewById(R.id.myrank_num);
			holder.myrank_username = (TextView) convertView
					.findViewById(R.id.myrank_username);
			holder.myrank_order_money = (TextView) convertView
					.findViewById(R.id.myrank_order_money);
			holder.tv_my_rank_orderno = (TextView) convertView
					.findViewById(R.id.tv_my_rank_orderno);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyRankBean mrb = (MyRankBean) list.get(position);
		// getRank must be non-null, or toString throws here.
		String rank = mrb.getRank().toString();
		// When the text contains a dot, its last two characters are removed, so 3.0 becomes 3. The
		// cut is always two characters, whatever follows the dot.
		if (rank.contains(".")) {
			rank = rank.substring(0, rank.length() - 2);
		}
		holder.myrank_num.setText(rank);
		holder.myrank_username.setText(mrb.getUsername());
		holder.tv_my_rank_orderno.setText(mrb.getTotal());// 订单数量
		holder.myrank_order_money.setText(mrb.getTotal_income());// 订单金额
		return convertView;
	}

	public class ViewHolder {
		private TextView myrank_num, myrank_username, myrank_order_money,tv_my_rank_orderno;
	}

}
