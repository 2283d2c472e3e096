/*
 * Builds the list rows for completed courier orders. getView binds each MyOrderBean into a
 * recycled row and picks the source icons and the refund label. It then picks one of four layouts
 * by from_type (sichu, crowdsourcing, supplychain, or anything else) and inflates one child row
 * into ll_child for each Menu line. Each bind attaches a new ItemOnclickListener, tied to that
 * row's holder and position, which dials numbers, opens the map screen, folds the detail section
 * or calls toUpload. toUpload asks the server for the order's evidence state, saves it with the
 * order summary in the "OrderState" preferences, then starts UploadOrderStateActivity.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.zenverex.courier.R;
import com.zenverex.courier.activity.MyBaiduMapActivity;
import com.zenverex.courier.activity.UploadOrderStateActivity;
import com.zenverex.courier.domin.Menu;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseGenericAdapter, from which list, context and mInflater are inherited, since none of
 * them is declared here.
 */
public class CompleteAdapter extends BaseGenericAdapter<MyOrderBean> {
    /**
     * Overwritten with the current row's order on every getView call. Click handling does not read
     * it; each ItemOnclickListener keeps its own order.
     */
    private MyOrderBean bean;
    /**
     * Replaced by the bound order's detail list in each branch that draws child rows. It may
     * become null when the order has no details, and the loops guard for that.
     */
    private List<Menu> menulist = new ArrayList<Menu>();
    /**
     * Running total of item quantities while child rows are added. Each branch resets it to 0
     * after writing tv_all_count, so rows do not add to each other; for example, quantities 2 and
     * 3 give "X5", then 0.
     */
    private int count;
    private View v;//代表底部一行item的view
    /**
     * Taken from the system service in the constructor and used for the child rows, while the main
     * row is inflated with the inherited mInflater.
     */
    private LayoutInflater inflater;
    private int pindex;

    public CompleteAdapter(Context context, List<MyOrderBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Looks up the row's views only when no recycled view is passed in. Every bind resets the
     * colours, buttons and visibility, since a recycled row still shows whatever the last order it
     * displayed had set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Without a recycled view, inflates the row layout and caches every sub-view in a
        // ViewHolder stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.index = position;
            convertView = mInflater.inflate(R.layout.order_item_layout_new, null);
            holder.isClick = false;
            holder.ll_item_head = (LinearLayout) convertView.findViewById(R.id.ll_item_head);
            holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.iv_order_type = (ImageView) convertView.findViewById(R.id.iv_order_type);
            holder.iv_order_type2 = (ImageView) convertView.findViewById(R.id.iv_order_type2);
            holder.ll_bussiness_info = (LinearLayout) convertView.findViewById(R.id.ll_bussiness_info);
            holder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);
            holder.tv_bussiness_address = (TextView) convertView.findViewById(R.id.tv_bussiness_address);
            holder.tv_bussiness_phone = (TextView) convertView.findViewById(R.id.tv_bussiness_phone);
            holder.tv_bussiness_map = (TextView) convertView.findViewById(R.id.tv_bussiness_map);
            holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_urgent = (TextView) convertView.findViewById(R.id.tv_urgent);
            holder.iv_user_lv = (ImageView) convertView.findViewById(R.id.iv_user_lv);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);
            holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.tv_user_map = (TextView) convertView.findViewById(R.id.tv_user_map);

            v = inflater.inflate(R.layout.gun_orderitem_items, null);
            holder.ll_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_order_detail);
            holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
            holder.tv_send_money = (TextView) convertView.findViewById(R.id.tv_send_money);
            holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
            holder.tv_score_money = (TextView) convertView.findViewById(R.id.tv_score_money);
            holder.tv_all_count = (TextView) convertView.findViewById(R.id.tv_all_count);
            holder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_vip_discount = (TextView) convertView.findViewById(R.id.tv_vip_discount);
            holder.ll_delvery = (LinearLayout) convertView.findViewById(R.id.ll_delvery);
            holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.ll_discount);
            holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score);
            holder.ll_vip = (LinearLayout) convertView.findViewById(R.id.ll_vip);
            holder.btn_paint_ticket = (Button) convertView.findViewById(R.id.btn_paint_ticket);
            holder.tv_refruse_state = (TextView) convertView.findViewById(R.id.tv_refruse_state);
            holder.btn_changeOrder = (Button) convertView.findViewById(R.id.btn_changeOrder);
            holder.btn_startButton = (Button) convertView.findViewById(R.id.btn_startButton);
            holder.btn_upload = (Button) convertView.findViewById(R.id.btn_upload);
            holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);
            holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder created on its first inflate; all fields below are
            // rewritten for the new position.
            holder = (ViewHolder) convertView.getTag();
        }
        bean = list.get(position);
        holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_blue);
        holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.btn_startButton.setBackgroundResource(R.drawable.btn_gray_color);
        holder.btn_upload.setBackgroundResource(R.drawable.btn_gray_color);
        // false means the detail section is expanded; ItemOnclickListener flips it when the header
        // is tapped, so it must start false to match the visible state set in the branches below.
        holder.isClick = false;

        // A new listener per bind captures this holder and position. The setOnClickListener calls
        // below replace any listener left on a recycled row.
        ItemOnclickListener onClickListener = new ItemOnclickListener(holder, position);

        holder.btn_startButton.setText("已完成");
        holder.tv_order_no.setText("订单号：" + bean.getPay_id());
        holder.tv_remark.setText("备注：" + bean.getRemark());
        holder.tv_num.setText("排号:" + bean.getOrder_num());
        holder.btn_paint_ticket.setVisibility(View.GONE);
        //点击事件定义

        holder.ll_item_head.setOnClickListener(onClickListener);
        holder.tv_bussiness_phone.setOnClickListener(onClickListener);
        holder.tv_user_phone.setOnClickListener(onClickListener);
        holder.tv_bussiness_map.setOnClickListener(onClickListener);
        holder.tv_user_map.setOnClickListener(onClickListener);
        holder.btn_upload.setOnClickListener(onClickListener);

        // Hidden by default; only the supplychain branch shows the evidence button again.
        holder.btn_upload.setVisibility(View.GONE);
        holder.btn_upload.setText("查看证据");

        // getUrgent_time must not be null, since trim is called on it directly.
        if (bean.getUrgent_time().trim().equals("1")) {//紧急订单
            holder.tv_urgent.setVisibility(View.VISIBLE);
        } else {
            holder.tv_urgent.setVisibility(View.GONE);
        }
        // A null order type puts the phone icon in the first slot and the source icon in the
        // second slot, and hides the distance. Otherwise the source icon goes in the first slot
        // and the distance is shown.
        if (bean.getOrder_type() == null) {
            holder.tv_distance.setVisibility(View.GONE);
            holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
            holder.iv_order_type.setVisibility(View.VISIBLE);
            if ("sichu".equals(bean.getFrom_type())) {//私厨
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
            } else if ("iwash".equals(bean.getFrom_type())) {//社区洗衣
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
            } else if ("crowdsourcing".equals(bean.getFrom_type())) {//悬赏部分订单
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
            } else if ("supply".equals(bean.getRealname()) || "主仓库".equals(bean.getRealname())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.chargeback);
            } else if ("supplychain".equals(bean.getFrom_type())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
            }
        } else {
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.iv_order_type.setVisibility(View.VISIBLE);
            if ("sichu".equals(bean.getFrom_type())) {//私厨
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
            } else if ("iwash".equals(bean.getFrom_type())) {//社区洗衣
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
            } else if ("crowdsourcing".equals(bean.getFrom_type())) {//悬赏部分订单
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
            } else if ("supply".equals(bean.getRealname()) || "主仓库".equals(bean.getRealname())) {
                // In this branch the chargeback icon goes on iv_order_type2, not iv_order_type.
                // iv_order_type is hidden.
                holder.iv_order_type2.setBackgroundResource(R.mipmap.chargeback);
                holder.iv_order_type.setVisibility(View.GONE);
            } else if ("supplychain".equals(bean.getFrom_type())) {
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
            } else {
                // No known source: the first icon slot is hidden.
                holder.iv_order_type.setVisibility(View.GONE);
            }

        }
        // Any refund state other than "normal" shows the label, including null or a value not
        // matched below.
        if ("normal".equals(bean.getRstate())) {
            holder.tv_refruse_state.setVisibility(View.GONE);
        } else {
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
        }
        // Maps the three known refund states to their label text; "normal" clears the text.
        if ("askrefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("申请退款中");
        } else if ("norefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("拒绝退款");
        } else if ("berefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("已退款");
        } else if ("normal".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("");
        }
        //界面调整
        holder.tv_urgent.setText("新");
        holder.tv_urgent.setVisibility(View.VISIBLE);
        holder.iv_user_lv.setVisibility(View.GONE);

        // Other cost is hidden when StringUtil.isEmpty reports it empty; otherwise it is shown
        // with a yuan sign, for example "5" becomes "¥5".
        if (StringUtil.isEmpty(bean.getOtherCost())) {//无其他费用
            holder.ll_other.setVisibility(View.GONE);
        } else {
            holder.ll_other.setVisibility(View.VISIBLE);
            holder.tv_other.setText("¥" + bean.getOtherCost());
        }

        // Private-kitchen order: header can fold the details, merchant block shown, labels
        // prefixed for sender and receiver, and the items listed.
        if ("sichu".equals(bean.getFrom_type())) {//私厨
            holder.ll_item_head.setClickable(true);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.tv_title_name.setText("私厨订单");
            holder.tv_order_time.setText("送达时间 " + bean.getTimeRemark());
            holder.tv_bussiness_name.setText("发货：" + bean.getTitle());//私厨商圈名
            holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
            holder.tv_user_name.setText("收货：" + bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());
            // The distance figure comes from StringUtil.getDistance and is shown in metres.
            holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean) + "米");
            // Found by the same id as holder.ll_child, so this is the same container cached in the
            // holder.
            LinearLayout childLayout = (LinearLayout) convertView.findViewById(R.id.ll_child);
            // A recycled row still holds the previous order's item rows; without clearing, the
            // items would pile up on each bind.
            childLayout.removeAllViews();
            menulist = bean.getCourierOrderDetail();
            // A null detail list skips the loop, leaving count at 0, so the total shows "X0".
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                try {
                    // Each item inflates a fresh view, so getChildHolder always finds no tag and
                    // builds a new holder.
                    View vi = inflater.inflate(R.layout.gun_orderitem_items, null);
                    ChildViewHolder childHolder = getChildHolder(i, vi);
                    Menu menu = menulist.get(i);
                    childHolder.txt_productname.setText(menu.getName());
                    childHolder.txt_money.setText("¥" + menu.getPrice());
                    childHolder.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", count + "");
                    // Adds this line's quantity to the row total; the log prints the total before
                    // adding.
                    count = count + menu.getQuantity();
                    childLayout.addView(vi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The money total comes from the order itself, not from summing the item prices shown.
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            holder.tv_all_count.setText("X" + count);
            count = 0;

        } else if ("crowdsourcing".equals(bean.getFrom_type())) {//众包
            holder.tv_title_name.setVisibility(View.VISIBLE);
            holder.tv_order_time.setText("发单时间 " + bean.getTimeRemark());
            holder.tv_title_name.setText("收入 " + bean.getDelivery_fee() + "元");
            // Must follow the setOnClickListener call above, because setting a click listener
            // makes a view clickable again.
            holder.ll_item_head.setClickable(false);//不可点击
            holder.ll_order_detail.setVisibility(View.GONE);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.GONE);
            holder.tv_bussiness_name.setText("发货：" + bean.getTitle());//众包的是商户名
            holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
            holder.tv_user_name.setText("收货：" + bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());
            holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean) + "米");
        } else if ("supplychain".equals(bean.getFrom_type())) {//商城
            holder.tv_title_name.setVisibility(View.VISIBLE);
            holder.tv_title_name.setText("商城订单");
            holder.tv_order_time.setText("发单时间 " + bean.getCreate_day());
            holder.btn_upload.setVisibility(View.VISIBLE);
            holder.ll_item_head.setClickable(true);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
            holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
            holder.tv_user_name.setText("收货：" + bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());
            LinearLayout childLayout = (LinearLayout) convertView.findViewById(R.id.ll_child);
            // Same clearing as in the sichu branch, for the same recycled-row reason.
            childLayout.removeAllViews();//每次执行之前先清空
            menulist = bean.getCourierOrderDetail();
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                try {
                    View vi = inflater.inflate(R.layout.gun_orderitem_items, null);
                    ChildViewHolder childHolder = getChildHolder(i, vi);
                    Menu menu = menulist.get(i);
                    childHolder.txt_productname.setText(menu.getName());
                    childHolder.txt_money.setText("¥" + menu.getPrice());
                    childHolder.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", count + "");
                    count = count + menu.getQuantity();
                    childLayout.addView(vi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.tv_all_count.setText("X" + count);
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            count = 0;
        } else {
            holder.ll_item_head.setClickable(true);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.ll_bussiness_info.setVisibility(View.GONE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.tv_title_name.setText(bean.getTitle());
            holder.tv_user_name.setText(bean.getRealname());
            holder.tv_order_time.setText(bean.getTimeRemark());
            holder.tv_distance.setText("");
            holder.tv_user_address.setText("地址：" + bean.getAddress());
            LinearLayout childLayout = (LinearLayout) convertView.findViewById(R.id.ll_child);
            childLayout.removeAllViews();
            menulist = bean.getCourierOrderDetail();
            // Same null guard as the other loops, written as an outer if.
            if (menulist != null) {
                for (int i = 0; i < menulist.size(); i++) {
                    try {
                        View vi = inflater.inflate(R.layout.gun_orderitem_items, null);
                        ChildViewHolder childHolder = getChildHolder(i, vi);
                        Menu menu = menulist.get(i);
                        childHolder.txt_productname.setText(menu.getName());
                        childHolder.txt_money.setText("¥" + menu.getPrice());
                        childHolder.txt_order_num.setText("X" + menu.getQuantity());
                        Log.e("menuCount1", count + "");
                        count = count + menu.getQuantity();
                        childLayout.addView(vi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.tv_all_count.setText("X" + count);
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            count = 0;
        }
        return convertView;
    }

    /**
     * Caches one row's views so a recycled row can be rebound without lookups. isClick set to true
     * means the detail section is folded.
     */
    public class ViewHolder {
        private boolean isClick;
        private int index;
        private LinearLayout ll_item_head;
        private TextView tv_title_name, tv_num, tv_order_no, tv_order_time;
        private ImageView iv_order_type;
        private ImageView iv_order_type2;
        private LinearLayout ll_bussiness_info;
        private TextView tv_bussiness_name;
        private TextView tv_bussiness_address;
        private TextView tv_bussiness_phone;
        private TextView tv_bussiness_map;
        private LinearLayout ll_user_info;
        private TextView tv_user_name;
        private TextView tv_urgent;
        private ImageView iv_user_lv;
        private TextView tv_distance;
        private TextView tv_user_address;
        private TextView tv_user_phone;
        private TextView tv_user_map;

        private LinearLayout ll_order_detail;
        private LinearLayout ll_child;
        private TextView tv_send_money, tv_card, tv_score_money, tv_all_count, tv_all_money, tv_remark;
        private TextView tv_vip_discount;
        private LinearLayout ll_delvery, ll_discount, ll_score, ll_vip;
        private View v;
        private Button btn_paint_ticket, btn_changeOrder, btn_startButton, btn_upload;
        private TextView tv_refruse_state;
        private ImageView iv_order_from_type;
        private LinearLayout ll_other;
        private TextView tv_other;

    }

    /**
     * Returns the holder stored as the view's tag when there is one; otherwise looks up the three
     * item text views. Callers catch the declared Exception for each item.
     */
    public ChildViewHolder getChildHolder(int position, View convertView)
            throws Exception {
        Object tag = convertView.getTag();
        ChildViewHolder holder = null;
        if (tag == null) {
            holder = new ChildViewHolder();
            holder.txt_productname = (TextView) convertView.findViewById(R.id.txt_productname);
            holder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            holder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);
        } else {
            holder = (ChildViewHolder) tag;
        }
        return holder;
    }

    /**
     * Holds the name, price and quantity views of one item row.
     */
    private class ChildViewHolder {
        private TextView txt_productname, txt_money, txt_order_num;
    }
//    下面是点击事件区域

    private class ItemOnclickListener implements View.OnClickListener {
        /**
         * The row holder and position captured when the row was bound; click handling compares the
         * clicked view against this holder's fields.
         */
        private ViewHolder holder;
        private int index;
        /**
         * Taken from the list once, at bind time. The phone and map branches read list.get(index)
         * again at click time, but the upload branch uses this copy.
         */
        private MyOrderBean mybean;

        public ItemOnclickListener(ViewHolder holder, int index) {
            this.holder = holder;
            this.index = index;
            mybean = list.get(index);
        }

        @Override
        public void onClick(final View v) {
            Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
            v.startAnimation(ani);
            if (v == holder.tv_user_phone) {
                Util.CallTel(context, list.get(index).getMobile());
            } else if (v == holder.tv_bussiness_phone) {
                Util.CallTel(context, list.get(index).getM_phone());
            } else if (v == holder.ll_item_head) {//总的布局被点击了
                // Toggles the detail section: a folded section (isClick true) is shown again, and
                // a shown one is folded.
                if (holder.isClick) {//是隐藏状态
                    holder.ll_order_detail.setVisibility(View.VISIBLE);
                    holder.isClick = false;
                } else {
                    holder.ll_order_detail.setVisibility(View.GONE);
                    holder.isClick = true;
                }
            } else if (v == holder.tv_bussiness_map) {//查看商户定位
                // Opens the map screen at the merchant's position, passing longitude as "LONG" and
                // latitude as "LATI".
                Intent intent = new Intent(context, MyBaiduMapActivity.class);
                intent.putExtra("LONG", list.get(index).getM_longitude());
                intent.putExtra("LATI", list.get(index).getM_latitude());
                context.startActivity(intent);
            } else if (v == holder.tv_user_map) {//查看用户定位
                // Same map screen and keys as the merchant case, but with the customer's
                // coordinates.
                Intent intent = new Intent(context, MyBaiduMapActivity.class);
                intent.putExtra("LONG", list.get(index).getU_longitude());
                intent.putExtra("LATI", list.get(index).getU_latitude());
                context.startActivity(intent);
            } else if (v == holder.btn_upload) {//点击提交证据
                // Only reachable for supplychain rows, since the other branches leave the button
                // hidden.
                toUpload(mybean, context);
            }
        }
    }

    /**
     * Posts the order id to the evidence endpoint. Only on a response that parses does it save the
     * order to preferences and open the upload screen.
     */
    private void toUpload(final MyOrderBean mybean, Context mContext) {//判断是否已经提交过了
        RequestParams param = new RequestParams();
        param.put("orderId", mybean.getId());
        // The request path is relative; BaseHttpClient builds the full address.
        BaseHttpClient.post(context, "/ci/confirmOrderEvidenceController.do?getEvidence", param, new BaseAsyncHttpResponseHandler(context) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // "-1" is stored when the response has no true "success" flag, so the next
                    // screen still gets a state value.
                    String checkState = "-1";
                    if (json.optBoolean("success")) {
                        // "obj" is read as a string and parsed a second time. A missing "obj" or
                        // "state" throws JSONException, so nothing is saved and no screen opens.
                        JSONObject stateJson = new JSONObject(json.getString("obj"));
                        checkState = stateJson.getString("state");
                    }
                    SharedPreferences spes = context.getSharedPreferences("OrderState", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spesse = spes.edit();
                    // Removes every key left in the "OrderState" file by earlier orders before
                    // this order's values are written.
                    spesse.clear();
                    spesse.putString("id", mybean.getId());
                    spesse.putString("name", mybean.getRealname());
                    spesse.putString("pay", mybean.getPay_id());
                    spesse.putString("address", mybean.getAddress());
                    spesse.putString("CheckState", checkState);
                    spesse.putBoolean("canUpdate", false);
                    // commit writes synchronously, so the values are on disk before the activity
                    // below starts.
                    spesse.commit();
                    Intent myintent = new Intent(context, UploadOrderStateActivity.class);
                    // The order id is also passed directly as the "num" extra.
                    myintent.putExtra("num", mybean.getId());
                    context.startActivity(myintent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

}
