/*
 * Binds orders to item_order_base rows with a "confirm delivery" button and the same details
 * layout as OrderAdapter1. The button asks for confirmation and then posts to deliveryDone for any
 * order not in the unpay state, or for an unpay order whose source is crowdsourcing. Any other
 * unpay order instead asks to confirm payment, stores the order's id and total in the paymoney
 * preferences and opens PayMoneyActivity. A successful delivery reply removes the order by id and
 * refreshes the view and counts; bof.proOnRefresh runs once the list is empty. The info area opens
 * OrderDetailsActivity with type 2.
 */
package com.zenverex.courier.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zenverex.courier.activity.PayMoneyActivity;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 待收货 订单界面adapter
 */
public class ProcessAdapter1 extends BaseGenericAdapter<MyOrderBean> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by all rows and set to the tapped row's index on each button click; the payment
     * confirmation reads it as a bounds check.
     */
    private int pindex = 0;
    /**
     * Holds the most recently built confirmation dialog; the dialog's button handlers dismiss
     * whichever dialog this field holds when they run.
     */
    private Dialog dialog;
    /**
     * Overwritten on each bind with that row's order.
     */
    private MyOrderBean bean;
    private View v;
    private BaseOrderActivity bof = new BaseOrderActivity();

    /**
     * Keeps its own context and an inflater from that context's layout inflater system service.
     */
    public ProcessAdapter1(Context context, List<MyOrderBean> list) {
        super(context, list);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder tag; a recycled row
        // reads the same holder back.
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
        holder.tv_operation_iob.setText("确认送达");
        holder.tv_operation_iob.setTextColor(0xff4465f7);
        holder.tv_order_number_iob.setText("订单编号：" + bean.getPay_id());
        holder.tv_name_iob.setText("收货人：" + bean.getRealname());
        holder.tv_address_iob.setText("地址：" + bean.getAddress());

        // A listener is built per bind, so it captures this row's position and order; the button
        // and the info area share it and are told apart by view identity.
        ItemOnclickListener itemOnclickListener = new ItemOnclickListener(holder, position);
        holder.tv_operation_iob.setOnClickListener(itemOnclickListener);
        holder.ll_order_info_iob.setOnClickListener(itemOnclickListener);
        return convertView;
    }

    /**
     * Captures both the index and the order object at construction. The payment path uses the
     * captured order, while the delivery path re-reads list.get(index) when the user confirms.
     */
    private class ItemOnclickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int index;
        private MyOrderBean mybean;

        public ItemOnclickListener(ViewHolder holder, int index) {
            this.holder = holder;
            this.index = index;
            mybean = list.get(index);
        }

        @Override
        public void onClick(View v) {
            if (v == holder.tv_operation_iob) {
                // Recorded before the dialog opens. send's callback removes the delivered order by
                // its id, not by this index.
                pindex = index;
                // Does nothing when earlier removals have left index past the end of the list.
                if (list.size() > pindex) {
                    if ("unpay".equals(mybean.getPay_state())) {
                        if ("crowdsourcing".equals(mybean.getFrom_type())) {
                            // Disabled while the confirmation is open. The cancel button, or
                            // send's callbacks after confirming, enable it again.
                            holder.tv_operation_iob.setEnabled(false);
                            dialog = DialogUtil.confirmDialog(context, "确定送达？", "取消", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    send(list.get(index).getId(), holder);
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    holder.tv_operation_iob.setEnabled(true);
                                }
                            });
                            dialog.show();
                        } else {
                            // The payment branch leaves the button enabled, so no cancel handler
                            // has to restore it.
                            dialog = DialogUtil.confirmDialog(context, "确定代付？", "取消", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Bounds check on the shared pindex, which a tap on another
                                    // row may have changed since this dialog opened.
                                    if (pindex < list.size()) {
                                        dialog.dismiss();
                                        // The paymoney preferences are cleared and then only id
                                        // and money are written, so no values from an earlier
                                        // order remain. commit writes synchronously before the
                                        // activity starts.
                                        SharedPreferences sp = context.getSharedPreferences("paymoney", context.MODE_PRIVATE);
                                        SharedPreferences.Editor sp_editor = sp.edit();
                                        sp_editor.clear();
                                        sp_editor.putString("id", mybean.getId());
                                        sp_editor.putString("money", mybean.getTotalMoney());
                                        sp_editor.commit();
                                        Intent intent = new Intent(context, PayMoneyActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        holder.tv_operation_iob.setEnabled(false);
                        dialog = DialogUtil.confirmDialog(context, "确定送达？", "取消", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read from the list when the user confirms, using the
                                // index captured at bind time.
                                send(list.get(index).getId(), holder);
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                holder.tv_operation_iob.setEnabled(true);
                            }
                        });
                        dialog.show();
                    }
                }
            } else if (v == holder.ll_order_info_iob) {
                /** 跳转到订单详情 */
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                Bundle mBunlde = new Bundle();
                mBunlde.putSerializable("bean", list.get(index));
                mBunlde.putInt("type", 2);
                intent.putExtras(mBunlde);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sends the same courierId and orderId body to deliveryDone as OrderNumAdapter.sendAll does.
     */
    private void send(final String orderid, final ViewHolder holder) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderId", orderid);
        BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp, new BaseAsyncHttpResponseHandler(context) {
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("配送完成", object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    // The string comparison also matches a JSON boolean true, because getString
                    // turns it into "true".
                    if (json.getString("success").equals("true")) {
                        // Searches by id so earlier removals do not shift the target. For example,
                        // if row 0 was removed first, an order bound at index 2 is now found at 1.
                        int doneIndex = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(orderid, list.get(i).getId())) {
                                doneIndex = i;
                                break;
                            }
                        }
                        // A reply for an order that is no longer in the list changes nothing
                        // beyond the toast.
                        if (doneIndex >= 0) {
                            list.remove(doneIndex);
                            notifyDataSetChanged();
                            bof.getNum(context);
                            // proOnRefresh runs only after the last order in the list is removed.
                            if (list.size() == 0)
                                bof.proOnRefresh();
                        }
                    }
                    // The server's msg is shown whether or not delivery succeeded.
                    showToast(json.optString("msg"));
                    holder.tv_operation_iob.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                holder.tv_operation_iob.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                holder.tv_operation_iob.setEnabled(true);
            }
        });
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
