/*
 * Binds MyOrderBean orders to rows of item_order_layout, filling in the merchant, order number,
 * warehouse name and address, remark, and target user and address from the bean at each position.
 * Views are reused through a ViewHolder kept in the view tag. Each bind also restores the phone
 * text colors, the start button's background, text and enabled state, and the head's clickability,
 * so a recycled row starts from the same defaults. The fields bean and count are shared by all
 * rows: bean holds the item bound most recently and count is set to 0 on every bind.
 */
package com.zenverex.courier.newjwx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.adapter.BaseGenericAdapter;
import com.zenverex.courier.domin.Menu;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.newjwx.domain.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseGenericAdapter<MyOrderBean> {
    private Dialog dialog;
    private View v;
    private Context context;
    private LayoutInflater inflater;
    private List<Menu> menulist = new ArrayList<Menu>();
    private int pindex = 0;
    private int count;
    private BaseOrderActivity bof = new BaseOrderActivity();
    private MyOrderBean bean;

    /**
     * Stores the context in this class's own field and fetches a LayoutInflater service from it.
     */
    public OrderAdapter(Context context, List<MyOrderBean> list) {
        super(context, list);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Only a newly inflated row gets index and isClick set, so index keeps the position the
        // row was first made for; for example, a row created at position 0 and later reused for
        // position 12 still holds 0.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.index = position;
            convertView = mInflater.inflate(R.layout.item_order_layout, null);
            // 初始化数据
            viewHolder.isClick = false;

            viewHolder.ll_item_head = (LinearLayout) convertView.findViewById(R.id.ll_item_head);
            viewHolder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
            viewHolder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            viewHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHolder.ll_bussiness_info = (LinearLayout) convertView.findViewById(R.id.ll_bussiness_info);
            viewHolder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);
            viewHolder.tv_bussiness_address = (TextView) convertView.findViewById(R.id.tv_bussiness_address);
            viewHolder.tv_bussiness_phone = (TextView) convertView.findViewById(R.id.tv_bussiness_phone);

            viewHolder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);
            viewHolder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);

            viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.btn_upload = (Button) convertView.findViewById(R.id.btn_upload);
            viewHolder.btn_startButton = (Button) convertView.findViewById(R.id.btn_startButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Overwritten on every call, so after scrolling bean refers to the last row bound, not to
        // any particular visible row.
        bean = list.get(position);
        viewHolder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.login_bg));
        viewHolder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.login_bg));
        viewHolder.btn_startButton.setBackgroundResource(R.drawable.btn_order_border);
        viewHolder.btn_startButton.setText("开始配送");
        // Each label is a fixed prefix joined to a bean value; a null value would appear as the
        // text null.
        viewHolder.tv_order_no.setText("订单号：" + bean.getPayId());
        viewHolder.tv_bussiness_name.setText("仓库名字：" + bean.getWarehouseName());
        viewHolder.tv_bussiness_address.setText("仓库地址：" + bean.getWarehouseAddress());
        viewHolder.tv_remark.setText("备注：" + bean.getRemark());
        viewHolder.btn_startButton.setEnabled(true);
        viewHolder.ll_item_head.setClickable(true);
        viewHolder.tv_title_name.setText(bean.getMerchantName());
        viewHolder.tv_user_name.setText(bean.getTargetUser());
        viewHolder.tv_user_address.setText("地址：" + bean.getTargetAddress());
        // Reset to 0 on every bind, so its value after getView is always 0.
        count = 0;
        return convertView;
    }

    private class ChildViewHolder {
        private TextView txt_order_num;
        private TextView txt_productname;
        private TextView txt_money;
    }

    /**
     * Caches the row's child views, together with the index and isClick values that are set only
     * when the row is first inflated.
     */
    public class ViewHolder {
        private int index;
        private LinearLayout ll_item_head;
        private boolean isClick;
        private TextView tv_title_name;
        private TextView tv_order_no;
        private TextView tv_order_time;
        private LinearLayout ll_bussiness_info;
        private TextView tv_bussiness_name;
        private TextView tv_bussiness_address;
        private TextView tv_bussiness_phone;

        private LinearLayout ll_user_info;
        private TextView tv_user_name;
        private TextView tv_user_address;
        private TextView tv_user_phone;

        private TextView tv_remark;
        private Button btn_upload;
        private Button btn_startButton;

        private View v;

    }

}
