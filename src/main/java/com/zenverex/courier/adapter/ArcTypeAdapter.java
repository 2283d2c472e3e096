/*
 * Shows the legend for a chart of categories: each RecyclerView row has a coloured border, the
 * category name and its percentage share. The constructor runs setTotal once. It turns every
 * ChartBean's money into a truncated percentage, writes it back into the caller's bean, and
 * records the largest share's position and the sum of all truncated shares. Binding then reads the
 * rewritten values, and the largest row absorbs the gap between that sum and 100.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.ChartBean;
import com.zenverex.courier.utils.Arith;
import com.zenverex.courier.widget.RoundedImageView;

import java.math.BigDecimal;
import java.util.List;

public class ArcTypeAdapter extends RecyclerView.Adapter<ArcTypeAdapter.ViewHolder> {
    private List<ChartBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled by setTotal: the sum of raw amounts, the largest truncated share, the sum of
     * truncated shares, and the index of that largest share.
     */
    double salesCount;
    double salesMaxCount;
    double salesMinCount;
    int MaxPosition;
    /**
     * Fourteen colours. The modulo in onBindViewHolder wraps positions past the end, so row 14
     * reuses the first colour.
     */
    private int[] mColors = {
            Color.parseColor("#009688"),       //馬瑙碧
            Color.parseColor("#00BCD4"),       //藍寶石藍
            Color.parseColor("#03A9F4"),       //淺藍
            Color.parseColor("#2196F3"),       //海窪藍
            Color.parseColor("#3F51B5"),       //紻青
            Color.parseColor("#673AB7"),       //芙蓉紫
            Color.parseColor("#9C27B0"),       //茍紦紫
            Color.parseColor("#E91E63"),       //貯汖紅
            Color.parseColor("#F44336"),       //朱紅

            Color.parseColor("#FF9800"),       //橘黃
            Color.parseColor("#FFC107"),       //藤黃
            Color.parseColor("#FFEB3B"),       //歸巢黃
            Color.parseColor("#CDDC39"),       //蔦蘿綠
            Color.parseColor("#4CAF50")       //常磐綠
    };

    public ArcTypeAdapter(Context context, List<ChartBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Must run before any binding, since onBindViewHolder expects money to already hold
        // percentages. It mutates the beans in the caller's list.
        setTotal();
    }

    @Override
    public ArcTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_arc_type, null);
        ArcTypeAdapter.ViewHolder viewHolder = new ArcTypeAdapter.ViewHolder(view);
        viewHolder.riv_type_color_arc = (RoundedImageView) view.findViewById(R.id.riv_type_color_arc);
        viewHolder.tv_type_name_arc = (TextView) view.findViewById(R.id.tv_type_name_arc);
        viewHolder.tv_type_scale_arc = (TextView) view.findViewById(R.id.tv_type_scale_arc);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ArcTypeAdapter.ViewHolder viewHolder, int position) {

        viewHolder.riv_type_color_arc.setBorderColor(mColors[position % mColors.length]);

        ChartBean chartBean = list.get(position);
        viewHolder.tv_type_name_arc.setText(chartBean.getName());
        if (MaxPosition == position) {
            // The largest slice absorbs the rounding remainder so the shares add up to 100%
            String largestShare = "" + Arith.del(Arith.add(100.0, chartBean.getMoney()), salesMinCount);
            // The text is cut to at most five characters before the percent sign, so a result like
            // 33.40000000000001 shows as 33.40%.
            viewHolder.tv_type_scale_arc.setText(largestShare.substring(0, largestShare.length() > 5 ? 5 : largestShare.length()) + "%");
        } else {
            viewHolder.tv_type_scale_arc.setText(chartBean.getMoney() + "%");
        }

    }

    private void setTotal() {
        for (int i = 0; i < list.size(); i++) {
            salesCount = Arith.add(salesCount, Double.valueOf(list.get(i).getMoney()));
        }
        for (int i = 0; i < list.size(); i++) {
            // If every amount is zero this gives NaN. NaN parses back as NaN and never beats
            // salesMaxCount, so MaxPosition stays 0.
            double share = Double.valueOf(list.get(i).getMoney()) * 100 / salesCount;
            String temp = "" + share;
            // Very small shares print in scientific form, for example 1.0E-4, which the
            // four-character cut would turn into the unparsable "1.0E". toPlainString gives
            // 0.00010, which is cut to 0.00.
            if (temp.contains("E")) {
                temp = BigDecimal.valueOf(share).toPlainString();
            }
            // Truncates rather than rounds and keeps four characters including the point: 66.666…
            // becomes 66.6, 5.1234 becomes 5.12, and 100.0 becomes "100.", which parses as 100.0.
            // For three equal amounts each share is 33.3 and their sum is 99.9.
            double cutShare = Double.valueOf(temp.substring(0, temp.length() > 4 ? 4 : temp.length()));

            // The comparison is strict, so among equal largest shares the first index wins.
            if (salesMaxCount < cutShare) {
                salesMaxCount = cutShare;
                MaxPosition = i;
            }
            salesMinCount = Arith.add(salesMinCount, cutShare);
            list.get(i).setMoney((float) cutShare);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView riv_type_color_arc;
        TextView tv_type_name_arc, tv_type_scale_arc;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Maps null, the empty string and the text "null" to "0"; any other string is returned
     * unchanged.
     */
    private String empty(String str) {
        if (str == null || "".equals(str) || "null".equals(str)) {
            return "0";
        }
        return str;
    }
}
