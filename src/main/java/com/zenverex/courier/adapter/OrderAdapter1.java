/*
 * Binds each order in the inherited list to an item_order_base row that shows the pay id, the
 * recipient and the address, with a "start delivery" button. Each row gets one click listener.
 * Tapping the info area opens OrderDetailsActivity with the order and type 1. Tapping the button
 * disables it and posts the order id and the current user's id to the deliveryBegin endpoint. On a
 * successful reply the order is found again by id, removed from the list and the view is
 * refreshed; bof.getNum then runs, and bof.gunOnRefresh runs once the list is empty. The success,
 * failure and finish callbacks all turn the button back on.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.OrderDetailsActivity;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待配送订单界面adapter
 */
public class OrderAdapter1 extends BaseGenericAdapter<MyOrderBean> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call with that row's order; the click code reads from the list
     * by position instead of using this field.
     */
    private MyOrderBean bean;
    private BaseOrderActivity bof = new BaseOrderActivity();

    /**
     * Keeps its own context and an inflater taken from that context's layout inflater system
     * service.
     */
    public OrderAdapter1(Context context, List<MyOrderBean> list) {
        super(context, list);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Row recycling: a new row inflates the layout once and caches its child views in a
        // ViewHolder stored as the tag, and a reused row reads the holder back, so setTag and
        // getTag must stay paired.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_base, null);
            holder.tv_order_number_iob = (TextView) convertView.findViewById(R.id.tv_order_number_iob);
            holder.tv_name_iob = (TextView) convertView.findViewById(R.id.tv_name_iob);
            holder.tv_address_iob = (TextView) convertView.findViewById(R.id.tv_address_iob);
            holder.tv_operation_iob = (TextView) convertView.findViewById(R.id.tv_operation_iob);
            holder.ll_order_info_iob = (LinearLayout) convertView.findViewById(R.id.ll_order_info_iob);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = list.get(position);
        holder.tv_operation_iob.setText("开始配送");
        holder.tv_operation_iob.setTextColor(0xff4465f7);
        holder.tv_order_number_iob.setText("订单编号：" + bean.getPay_id());
        holder.tv_name_iob.setText("收货人：" + bean.getRealname());
        holder.tv_address_iob.setText("地址：" + bean.getAddress());

        // A new listener is built on each bind so it captures this row's current position. One
        // instance serves both the button and the info area, and tells them apart by view
        // identity.
        ItemOnclickListener itemOnclickListener = new ItemOnclickListener(holder, position);
        holder.tv_operation_iob.setOnClickListener(itemOnclickListener);
        holder.ll_order_info_iob.setOnClickListener(itemOnclickListener);
        return convertView;
    }

    /**
     * Holds the row's holder and the position from bind time; onClick compares the clicked view
     * with the holder's cached views.
     */
    private class ItemOnclickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;


        public ItemOnclickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.tv_operation_iob) {
                // Disabled before the request so a second tap cannot post the same order again
                // while the first request is running; send's callbacks enable it again.
                holder.tv_operation_iob.setEnabled(false);
                // Guards against a position that earlier removals have pushed past the end, e.g.
                // position 3 in a list of size 2 sends nothing.
                if (list.size() > 0 && position < list.size()) {
                    MyOrderBean bean = list.get(position);
                    send(bean.getId(), holder);
                }
            } else if (v == holder.ll_order_info_iob) {
                /** 跳转到订单详情 */
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                // The detail screen receives the whole order as a Serializable under "bean" and
                // the type 1; ProcessAdapter1 passes type 2 for its list.
                Bundle mBunlde = new Bundle();
                mBunlde.putSerializable("bean", list.get(position));
                mBunlde.putInt("type", 1);
                intent.putExtras(mBunlde);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Posts orderId and courierId, the latter taken from App.user, to deliveryBegin. The reply is
     * a JSON string whose success field decides whether the order leaves the list.
     */
    private void send(final String orderid, final ViewHolder holder) {
        RequestParams nrp = new RequestParams();
        nrp.put("orderId", orderid);
        nrp.put("courierId", "" + App.user.getUserId());
        BaseHttpClient.post(context, "ci/orderController.do?deliveryBegin", nrp, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("开始配送", object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    // optBoolean yields false when success is missing or unreadable, so such a
                    // reply falls to the branch that only shows the server's msg.
                    if (json.optBoolean("success")) {
                        // The order is looked up by id rather than by the tapped position, because
                        // other rows may have been removed while this request was in flight.
                        int index = indexOfOrder(orderid);
                        // Skips removal if the order is no longer in the list.
                        if (index >= 0) {
                            showToast("亲，开始配送成功!");
                            list.remove(index);
                            notifyDataSetChanged();
                            // Counts are refreshed through bof after every removal; gunOnRefresh
                            // runs only when the last order has gone.
                            bof.getNum(context);
                            if (list.size() == 0)
                                bof.gunOnRefresh();
                        }
                    } else {
                        showToast(json.optString("msg"));
                    }
                    // Skipped when parsing throws JSONException; the onFinish override below still
                    // enables the button.
                    holder.tv_operation_iob.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                holder.tv_operation_iob.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                holder.tv_operation_iob.setEnabled(true);
            }
        });
    }

    /**
     * Linear search by id, returning the first match. TextUtils.equals treats two nulls as equal.
     * A return of -1 means not found, e.g. an order already removed by an earlier reply.
     */
    private int indexOfOrder(String orderid) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(orderid, list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Child views cached once per inflated row view.
     */
    public class ViewHolder {
        private TextView tv_order_number_iob;
        private TextView tv_address_iob;
        private TextView tv_name_iob;
        private TextView tv_operation_iob;
        private LinearLayout ll_order_info_iob;
    }
}
