/*
 * Shows the wallet's income and expense records in a recycler list, one row per UseMoneyBean with
 * its budget type, state, amount and state time. There is no click handling, and the list handed
 * to the constructor is the only one ever used; a null list gives no rows. Each text view is
 * looked up once per holder, and binding just copies the four bean values into them.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.UseMoneyBean;

import java.util.List;

/**
 * Wallet income and expense records: budget type, state, amount and state time per row.
 */
public class UseMoneyAdapter extends RecyclerView.Adapter<UseMoneyAdapter.ViewHolder> {

    private List<UseMoneyBean> list;

    private Context context;

    public UseMoneyAdapter(Context context, List<UseMoneyBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_use_money, parent, false);
        return new ViewHolder(view);
    }

    /**
     * All four views are set on every bind, so a reused row never keeps the values of its previous
     * record.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UseMoneyBean umb = list.get(position);
        holder.money_type.setText(umb.getBudgetType());
        holder.money_state.setText(umb.getState());
        holder.money_money.setText(umb.getMoney());
        holder.money_time.setText(umb.getStateTime());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Finds the four text views once when the row is created, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView money_type, money_state, money_money, money_time;

        public ViewHolder(View itemView) {
            super(itemView);
            money_type = (TextView) itemView.findViewById(R.id.money_type);
            money_state = (TextView) itemView.findViewById(R.id.money_state);
            money_money = (TextView) itemView.findViewById(R.id.money_money);
            money_time = (TextView) itemView.findViewById(R.id.money_time);
        }
    }
}
