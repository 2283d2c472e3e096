/*
 * Binds orders from the inherited list to orderlist_items rows that show the order number and, for
 * orders in the unpay state, a label saying payment is needed. Tapping a row in the pay state
 * posts to deliveryDone. Tapping a row in the unpay state shows a progress dialog and posts to
 * courierPayOrder. Both requests send the current user's id with the order id. When the reply's
 * success reads "true", the order is removed by id, the view is refreshed, and bof.getNum and
 * bof.proOnRefresh run. Rows in any other state get no click listener.
 */
package com.zenverex.courier.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.fragment.ProcessFragment;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JpushUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货页面的adapter
 */
public class OrderNumAdapter extends BaseGenericAdapter<MyOrderBean> {
    public SharedPreferences sp;
    /**
     * Built once in the constructor and reused: payorder shows it, and its success and failure
     * callbacks dismiss it.
     */
    private Dialog myDialog;
    private static ProcessFragment processfragment;
    private BaseOrderActivity bof = new BaseOrderActivity();
    public LayoutInflater inflater;
    private JpushUtil jpushUtil;


    /**
     * Reads this.context right after super, so it relies on the superclass having stored the
     * context. The progress dialog and the JpushUtil are both built against that context here.
     */
    public OrderNumAdapter(Context context, List<MyOrderBean> list) {
        super(context, list);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        processfragment = new ProcessFragment();
        myDialog = DialogUtil.toastDialog(context, "正在提交,请稍后...");
        jpushUtil = new JpushUtil(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.orderlist_items, null);
            holder.layout_orderitem = (LinearLayout) convertView.findViewById(R.id.layout_orderitem);
            holder.order_txt_num = (TextView) convertView.findViewById(R.id.order_numCard);
            holder.order_txt_isphone = (TextView) convertView.findViewById(R.id.order_txt_isphone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // ItemOnclickListener copies index when the listener is constructed.
        holder.index = position;
        MyOrderBean mob = list.get(position);
        holder.order_id = mob.getRow_num();
        holder.order_txt_num.setText(mob.getOrder_num() + "");
        // The label is cleared for every other state because a recycled row may still show it from
        // an earlier unpay order.
        if (mob.getPay_state().equals("unpay")) {                  //判断是否需要代付的状态
            holder.order_txt_isphone.setText("需代付");
        } else {
            holder.order_txt_isphone.setText("");
        }

        // Rows whose state is neither pay nor unpay get their listener cleared, so a recycled view
        // does not keep the one from its earlier row.
        if (mob.getPay_state().equals("pay")) {        //待收货 状态
            holder.layout_orderitem.setOnClickListener(new ItemOnclickListener(holder));
        } else if (mob.getPay_state().equals("unpay")) {      //代付款 状态
            holder.layout_orderitem.setOnClickListener(new ItemOnclickListener(holder));
        } else {
            holder.layout_orderitem.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches the row's views plus the bound position in index, which each new listener copies when
     * it is built.
     */
    public class ViewHolder {
        LinearLayout layout_orderitem;
        TextView order_txt_num;
        TextView order_txt_isphone;
        int index;
        List<MyOrderBean> orderId_list;
        String order_id;
    }

    /**
     * Fixes the position at construction but reads the order's state at click time. A click acts
     * on whatever order sits at that index in the list when the tap happens.
     */
    private class ItemOnclickListener implements android.view.View.OnClickListener {
        private ViewHolder holder;
        private int pindex;

        public ItemOnclickListener(ViewHolder holder) {
            this.holder = holder;
            pindex = holder.index;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.layout_orderitem) {
                if (list.get(pindex).getPay_state().equals("pay")) {
                    sendAll(list.get(pindex).getId(), pindex);
                } else if (list.get(pindex).getPay_state().equals("unpay")) {
                    payorder(list.get(pindex).getId());
                }
            }

        }
    }

    /**
     * Shows the progress dialog, then posts courierid and orderid, in lower case unlike sendAll's
     * keys, to courierPayOrder.
     */
    private void payorder(final String order_id) {
        myDialog.show();
        RequestParams nrp = new RequestParams();
        nrp.put("courierid", "" + App.user.getUserId());
        nrp.put("orderid", order_id);
        BaseHttpClient.post(context, "ci/orderController.do?courierPayOrder", nrp, new BaseAsyncHttpResponseHandler(context) {
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // Compares success as a string. Android's getString turns a JSON boolean true
                    // into "true", so both forms match.
                    if (json.getString("success").equals("true")) {
                        // Removes the paid order itself; earlier removals may have moved it from
                        // the index captured at click time.
                        removeOrder(order_id);
                        notifyDataSetChanged();
                        bof.getNum(context);
                        bof.proOnRefresh();

                    }
                    // The server's msg is shown whether or not the payment succeeded.
                    showToast(json.optString("msg"));
                    myDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                myDialog.dismiss();
            }
        });
    }

    /**
     * Removes only the first order whose id equals order_id and then stops; with no match the list
     * stays unchanged.
     */
    private void removeOrder(String order_id) {
        for (int i = 0; i < list.size(); i++) {
            if (order_id.equals(list.get(i).getId())) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Posts courierId and orderId for a single order to deliveryDone; p_index is only logged.
     */
    private void sendAll(final String order_id, final int p_index) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderId", order_id);

        Log.e("下表", p_index + "");
        BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp, new BaseAsyncHttpResponseHandler(context) {
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("配送完成", object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    if (json.getString("success").equals("true")) {
                        // proOnRefresh runs here before the removal, while payorder runs it after
                        // the removal and the count refresh.
                        bof.proOnRefresh();
                        removeOrder(order_id);
                        notifyDataSetChanged();
                        bof.getNum(context);
                    }

                    showToast(json.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The failure toast appends BaseHttpClient.lastRequest to the message.
                ToastUtil.getInstance(context).showToast("请联系客服" + BaseHttpClient.lastRequest);
            }
        });
    }
}
