/*
 * Lists a courier's orders, each with its nested product lines, and drives each order's next step
 * through the server. getView fills the order fields, picks the action button's label from state
 * and pay_state, and rebuilds the product child views. It shares the bean, menulist and menuCount
 * fields across rows. A button click chooses one of three POST requests from the same state
 * fields. On success, the handler removes the order from the adapter's list, refreshes it, and
 * calls getNum and a refresh method on the BaseOrderActivity instance held in bof.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.Menu;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseGenericAdapter<MyOrderBean>{


    private View v;
    private MyOrderBean bean;
    private LayoutInflater inflater ;
    private String str;
    /**
     * Each bound row replaces this with that row's product list, so it only holds meaning while
     * getView runs.
     */
    private List<Menu> menulist =new ArrayList<>();

    /**
     * Running quantity total for the row being bound. getView adds to it and then resets it to
     * zero.
     */
    private int menuCount = 0;
    /**
     * A single instance created with the adapter. Its count and refresh methods are called after
     * each successful request.
     */
    private BaseOrderActivity bof=new BaseOrderActivity();
    public SearchAdapter(Context context, List<MyOrderBean> list) {
        super(context, list);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.gunorder_itemds, null);
            holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
            holder.index=position;
            holder.store_name=(TextView) convertView.findViewById(R.id.store_name);
            holder.txt_username=(TextView) convertView.findViewById(R.id.txt_username);
            holder.txt_send=(TextView) convertView.findViewById(R.id.txt_send);
            holder.txt_sends=(TextView) convertView.findViewById(R.id.txt_sends);
            holder.txt_num=(TextView) convertView.findViewById(R.id.txt_num);
            holder.txt_orderno=(TextView) convertView.findViewById(R.id.txt_orderno);
            holder.address=(TextView) convertView.findViewById(R.id.address);
            holder.img_phone=(ImageView) convertView.findViewById(R.id.img_phone);
            holder.startButton=(Button) convertView.findViewById(R.id.startButton);
            holder.changeOrder=(Button) convertView.findViewById(R.id.changeOrder);
            holder.store_time=(TextView) convertView.findViewById(R.id.store_time);
            holder.txt_all_money=(TextView) convertView.findViewById(R.id.txt_all_money);
            holder.txt_all_count=(TextView) convertView.findViewById(R.id.txt_all_count);
            holder.is_refruse_state=(TextView) convertView.findViewById(R.id.is_refruse_state);
            holder.type_name=(TextView) convertView.findViewById(R.id.type_name);
            holder.newuser=(TextView) convertView.findViewById(R.id.newuser);
            holder.sendMoney=(TextView) convertView.findViewById(R.id.sendMoney);
            holder.card=(TextView) convertView.findViewById(R.id.tv_card);
            holder.score_money=(TextView) convertView.findViewById(R.id.score_money);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
            // This field is overwritten on every bind, so the click handlers read
            // list.get(position) instead of bean, which may by then hold another row.
            bean = list.get(position);
        Log.e("order_state", bean.getState());
        holder.img_phone.setTag(bean.getMobile());
        holder.type_name.setText(bean.getCustType());

        holder.img_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation ani= AnimationUtils.loadAnimation(context, R.anim.alpha_action);
                v.startAnimation(ani);
                // Reads the number through the captured position, not from the tag set on the
                // image above.
                Util.CallTel(context, list.get(position).getMobile());

            }
        });

        // Maps the order state to the button label. confirm also disables the button. A delivery
        // order splits on pay_state, pay versus unpay.
        if (bean.getState().equals("confirm")){
            holder.startButton.setText("已完成");
            holder.startButton.setEnabled(false);
        }else if (bean.getState().equals("delivery")&&bean.getPay_state().equals("pay")){
            holder.startButton.setText("确认完成");
        }else if (bean.getState().equals("refund")){
            holder.startButton.setText("客户退单");
        }else if (bean.getState().equals("delivery")&&bean.getPay_state().equals("unpay")) {
            holder.startButton.setText("确认并代付");
        }else if (bean.getState().equals("accept")) {
            holder.startButton.setText("开始配送");
        }
        // Maps the refund state to its label. Any other value leaves the label's existing text
        // unchanged.
        if (bean.getRstate().equals("askrefund")){
            holder.is_refruse_state.setText("申请退款中");
        }else if (bean.getRstate().equals("norefund")){
            holder.is_refruse_state.setText("拒绝退款");
        }else if (bean.getRstate().equals("berefund")){
            holder.is_refruse_state.setText("已退款");
        }else if (bean.getRstate().equals("normal")){
            holder.is_refruse_state.setText("");
        }
        holder.store_name.setText(bean.getTitle());
        holder.txt_username.setText(bean.getRealname());
        holder.store_time.setText(bean.getDelivery_time());
        // Both flags are compared after trimming, so a value padded with spaces still matches.
        if(bean.getUrgent_time().trim().equals("1")){
            holder.txt_send.setVisibility(View.VISIBLE);

        }else{
            holder.txt_send.setVisibility(View.GONE);
        }
        if(bean.getOrder_type().trim().equals("mobile")){
            holder.txt_sends.setVisibility(View.VISIBLE);
        }else{
            holder.txt_sends.setVisibility(View.GONE);
        }
        holder.txt_orderno.setText("订单号："+bean.getPay_id());
        holder.txt_num.setText("排号:" + bean.getOrder_num() );
        holder.address.setText(bean.getAddress());
        Log.e("SearchAdapter",bean.getDelivery_fee()+"*****"+bean.getCard()+"***** "+bean.getScore_money());
        holder.sendMoney.setText("¥"+bean.getDelivery_fee());
        holder.card.setText("¥"+bean.getCard());
        holder.score_money.setText("¥"+bean.getScore_money());
        holder.txt_all_money.setText("¥"+bean.getTotalMoney());
        menulist = bean.getCourierOrderDetail();
        // Sets the enabled state again for every row. This re-enables buttons in recycled rows
        // that a confirm row or an earlier click had disabled.
        holder.startButton.setEnabled(!bean.getState().equals("confirm"));

        // Both buttons share the same listener logic, so a tap on either runs the same state-based
        // action and disables the start button.
        holder.startButton.setOnClickListener(new ItemOnclickListener(holder,position));
        holder.changeOrder.setOnClickListener(new ItemOnclickListener(holder,position));
        LinearLayout ll_child = (LinearLayout)convertView.findViewById(R.id.ll_child);
        // A recycled row still holds the previous order's product views, so they are cleared
        // before this order's are added.
        ll_child.removeAllViews();
        for (int i = 0; i < menulist.size(); i++)
        {
            // If one product line throws, the error is printed and only that line is left out.
            try {
                View vi = inflater.inflate(R.layout.gun_orderitem_items, null);
                ChildViewHolder childholder = getChildHolder(i, vi);
                Menu menu = menulist.get(i);
                childholder.txt_productname.setText(menu.getName());
                childholder.txt_money.setText("¥" + menu.getPrice());
                childholder.txt_order_num.setText("X" + menu.getQuantity());
                // Adds up quantities for the total shown below. For example, lines of 2 and 3 show
                // X5.
                menuCount += menu.getQuantity();
                ((LinearLayout) convertView.findViewById(R.id.ll_child)).addView(vi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.txt_all_count.setText("X"+menuCount);
        // Reset after display, because the field would otherwise carry this row's total into the
        // next row bound.
        menuCount=0;
        return convertView;
    }

    /**
     * Finds the three product text views in a freshly inflated child, or returns the holder
     * already stored in the view's tag. The index argument is not used.
     */
    public ChildViewHolder getChildHolder(int index,View view) throws Exception
    {

        Object vt = view.getTag();
        ChildViewHolder holder = null;
        if (vt == null) {
            holder = new ChildViewHolder();
            holder.txt_productname = (TextView)view.findViewById(R.id.txt_productname);
            holder.txt_money = (TextView) view.findViewById(R.id.txt_money);
            holder.txt_order_num = (TextView) view.findViewById(R.id.txt_order_num);
        }else{
            holder = (ChildViewHolder)vt;
        }
        return holder;
    }

    public class ViewHolder
    {
        ImageView img_phone,img_exp;
        TextView store_time,           //送达日期
                txt_all_money,
                store_name,            //店铺名称
                txt_username,          //收货人姓名
                txt_send, txt_sends,   //加急：，移动订单>
                txt_orderno,txt_num,               //订单号
                txt_all_count,         //总数量
                address,
                is_refruse_state,
                type_name,
                newuser,
                sendMoney,
                card,
                score_money;
        Button startButton,changeOrder;
        int index;
        LinearLayout ll_child;
    }

    private class ChildViewHolder {
        private TextView txt_productname,txt_money,txt_order_num;
    }

    /**
     * Captures the holder and position from bind time, so a click acts on the order that was at
     * that index when the row was last bound.
     */
    private class ItemOnclickListener implements View.OnClickListener{
        private ViewHolder holder;
        private int position;


        public ItemOnclickListener(ViewHolder holder, int position) {
            super();
            this.holder = holder;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            Animation ani= AnimationUtils.loadAnimation(context, R.anim.alpha_action);
            v.startAnimation(ani);
            // Disables the start button before any request is sent. The next bind decides its
            // enabled state again.
            holder.startButton.setEnabled(false);
            MyOrderBean order=list.get(position);
            // delivery with pay marks delivery done, accept starts delivery, and delivery with
            // unpay has the courier pay for the order. refund only resets the label, and any other
            // state does nothing past disabling the button.
            if (!order.getState().equals("confirm")){
                if (order.getState().equals("delivery")&&order.getPay_state().equals("pay")){
                    process_send(order.getId());
                }else if (order.getState().equals("refund")){
                    holder.startButton.setText("客户退单");
                }else if (order.getState().equals("accept")){
                    accept_send(order.getId());
                }else if (order.getState().equals("delivery")&&order.getPay_state().equals("unpay")){
                    payorder(order.getId());
                }

            }
        }
    }

    /**
     * Removes the first order whose id matches and reports whether one was found. Callers use the
     * result to decide whether to refresh.
     */
    private boolean removeOrder(String orderid){
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(orderid)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the courier id and order id for courier payment. Success means the success field's
     * string equals "true". The server's msg is shown whether or not it succeeded.
     */
    private void payorder(final String orderid){
        RequestParams nrp=new RequestParams();
        nrp.put("courierid", "" + App.user.getUserId());
        nrp.put("orderid", orderid);
        BaseHttpClient.post(context, "ci/orderController.do?courierPayOrder", nrp,new BaseAsyncHttpResponseHandler(context){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try{
                    JSONObject json=new JSONObject(object.toString());
                    if(json.getString("success").equals("true")){
                        removeOrder(orderid);
                        // The list was changed in place above, so the views must be notified to
                        // drop the removed row.
                        SearchAdapter.this.notifyDataSetChanged();
                        bof.getNum(context);
                        bof.proOnRefresh();
                    }
                    showToast(json.optString("msg"));

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }


    //发起开始配送
    private void accept_send(final String orderid){
        RequestParams params=new RequestParams();
        params.put("orderId", orderid);
        params.put("courierId", ""+App.user.getUserId());
        // This request sends orderId and courierId, while the other two requests send orderid and
        // courierId or courierid.
        BaseHttpClient.post(context, "ci/orderController.do?deliveryBegin", params, new BaseAsyncHttpResponseHandler(
                context) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try{
                    Log.e("开始配送",object.toString());
                    JSONObject json=new JSONObject(object.toString());
                    // Unlike the other two requests, success is read as a boolean, and a false or
                    // missing field shows the failure toast.
                    if(json.optBoolean("success")){
                        // Skips the refresh if the order is no longer in the list when the
                        // response arrives.
                        if(removeOrder(orderid)){
                            showToast("亲，开始配送成功!");
                            SearchAdapter.this.notifyDataSetChanged();
                            bof.getNum(context);
                            bof.gunOnRefresh();
                        }
                    }else{
                        showToast("亲，开始配送失败!");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }


    //配送完成回调
    private void process_send(final String orderid){
        // Posts the courier id and order id to mark delivery done. The count and refresh calls run
        // only if the order was still in the list.
        RequestParams nrp=new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderid", orderid);
        BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp,new BaseAsyncHttpResponseHandler(context){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try{
                    Log.e("配送完成",object.toString());
                    JSONObject json=new JSONObject(object.toString());
                    if(json.getString("success").equals("true")){
                        if(removeOrder(orderid)){
                            SearchAdapter.this.notifyDataSetChanged();
                            bof.getNum(context);
                            bof.proOnRefresh();
                        }
                    }
                    // Shown after any response that parses as JSON, whether it reports success or
                    // not.
                    showToast(json.optString("msg"));
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
}
