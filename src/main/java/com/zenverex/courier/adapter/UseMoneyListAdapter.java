/*
 * Shows budget or money records in a list view, one row each, with type, amount, state and state
 * time. Rows are reused through convertView. On first inflation the four TextViews are found once
 * and stored in a Holder set as the view's tag, and later calls read the Holder back from that
 * tag. The rows come from `list` and are inflated with `mInflater`, both inherited from
 * BaseGenericAdapter.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.UseMoneyBean;

import java.util.List;

public class UseMoneyListAdapter extends BaseGenericAdapter<UseMoneyBean> {
    private LayoutInflater inflater;
    public UseMoneyListAdapter(Context c, List<UseMoneyBean> list) {
        super(c, list);
        inflater = (LayoutInflater) c.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child lookups are cached.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.usemoneylist_items, null);
            holder.money_type = (TextView) convertView.findViewById(R.id.money_type);
            holder.money_state = (TextView) convertView.findViewById(R.id.money_state);
            holder.money_money = (TextView) convertView.findViewById(R.id.money_money);
            holder.money_time = (TextView) convertView.findViewById(R.id.money_time);

            // For the non-negative positions a list passes, position % 2 is only 0 or 1, so the
            // two branches cover every newly inflated row.
            if (position % 2 == 0)
                convertView.setBackgroundColor(Color.WHITE);
            else if (position % 2 == 1)
                convertView.setBackgroundResource(R.color.black_gray);
            convertView.setTag(holder);
        } else {
            // A reused row already holds its Holder, so no findViewById calls run again.
            holder = (Holder) convertView.getTag();
        }
        final UseMoneyBean umb = list.get(position);

        holder.money_type.setText(umb.getBudgetType());
        holder.money_money.setText(umb.getMoney());
        holder.money_state.setText(umb.getState());
        holder.money_time.setText(umb.getStateTime());
        return convertView;
    }

    /**
     * Holds the four looked-up TextViews so that each reuse of a row skips the view lookups.
     */
    private class Holder {
        TextView money_type,money_money,money_state,money_time;
    }
}
