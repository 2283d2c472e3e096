/*
 * Binds courier orders that are in progress to list rows and handles every action on a row.
 * getView builds or reuses a row through ViewHolder, resets the views a recycled row may have
 * changed, then fills it by the order's from_type: sichu, crowdsourcing, supplychain or any other
 * value, each with its own blocks and buttons. Each bind attaches one ItemOnclickListener holding
 * that row's holder and position, and its clicks open confirm dialogs, maps, phone calls, the
 * payment screen or the upload screen, or send the deliveryDone, printOrder, getEvidence and
 * changeOrderId requests. A confirmed delivery removes the order from the shared list by id and
 * refreshes the adapter.
 */
package com.zenverex.courier.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.MyBaiduMapActivity;
import com.zenverex.courier.activity.PayMoneyActivity;
import com.zenverex.courier.activity.UploadOrderStateActivity;
import com.zenverex.courier.domin.Menu;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.CreateQRImage;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessAdapter extends BaseGenericAdapter<MyOrderBean> {
    /**
     * Last confirm dialog built by a click on any row. The dialog's own button listeners dismiss
     * whatever this field holds when they run, so the field is shared by all rows rather than
     * owned by one.
     */
    private Dialog dialog;
    /**
     * QR dialog from showRQCode, kept in a field so that its close listener can dismiss it.
     */
    private Dialog RQdialog;
    private View v;
    /**
     * Order of the row currently being bound. getView overwrites it on each call, so it only
     * describes the row inside that call; click handling uses the listener's own copy instead.
     */
    private MyOrderBean bean;
    /**
     * Item list of the order last bound, replaced from getCourierOrderDetail in each branch that
     * lists items; it may be null.
     */
    private List<Menu> menulist = new ArrayList<Menu>();
    /**
     * Set from the listener's position when the deliver button is tapped, and checked against the
     * list size before the pay-on-behalf screen opens.
     */
    private int pindex = 0;//被点击的项的index
    /**
     * Running quantity total for the row being bound. Each item-listing branch adds every item's
     * quantity, writes the sum to tv_all_count and then resets it to zero. Example: items with
     * quantities 2 and 3 show X5.
     */
    private int count = 0;
    /**
     * Used after a confirmed delivery to call getNum with the adapter's context.
     */
    private BaseOrderActivity bof = new BaseOrderActivity();
    /**
     * Inflater for the per-item rows; the row layout itself is inflated with mInflater from the
     * base adapter.
     */
    private LayoutInflater inflater;

    /**
     * Obtains a LayoutInflater from the given context; the list goes to the base adapter, and the
     * rest of the class reads it as list.
     */
    public ProcessAdapter(Context context, List<MyOrderBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the views of one order row so a recycled row skips the findViewById lookups; it is
     * kept in the row's tag.
     */
    public class ViewHolder {
        private Button btn_startButton;
        private Button btn_Button;//显示二维码
        private Button btn_upload;//上传订单凭证
        private Button btn_paint_ticket;//打印小票
        private Button btn_changeOrder;//申请更改
        private LinearLayout ll_item_head;
        private TextView tv_title_name;
        private ImageView iv_order_type;//订单类型
        private ImageView iv_order_type2;//订单类型
        private TextView tv_other;
        private TextView tv_num;
        private ImageView iv_order_from_type;//订单来源

        private LinearLayout ll_bussiness_info;
        private TextView tv_order_time;
        private TextView tv_order_no;

        private TextView tv_bussiness_name;
        private TextView tv_bussiness_phone;
        private TextView tv_bussiness_map;
        private TextView tv_bussiness_address;

        private LinearLayout ll_user_info;
        private TextView tv_user_name;
        private TextView tv_urgent;
        private ImageView iv_user_lv;
        private TextView tv_distance;
        private TextView tv_user_phone;
        private TextView tv_user_map;
        private TextView tv_user_address;

        /**
         * Detail block that the header tap shows and hides; ll_child inside it receives one
         * inflated row per ordered item.
         */
        private LinearLayout ll_order_detail;
        private LinearLayout ll_child;
        private TextView tv_send_money;//配送费
        private TextView tv_score_money;//积分减免
        private TextView tv_all_money;//总的金额
        private TextView tv_all_count;//总的数量
        private TextView tv_card;//优惠券减免
        private TextView tv_remark;//备注
        private TextView tv_vip_discount;//会员减免
        private TextView tv_refruse_state;
        private LinearLayout ll_other;
        private LinearLayout ll_delvery, ll_discount;
        private LinearLayout ll_score;
        private LinearLayout ll_vip;
        /**
         * Position at the time the holder was created.
         */
        private int index;
        /**
         * Header toggle state: true after a header tap has hidden the detail block, false while it
         * is shown. Every bind sets it back to false.
         */
        private boolean isClick;
        private View v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.index = position;
            // The holder is created only for a fresh view. A recycled view reuses the holder
            // stored in its tag, so holder.index keeps the value from when the
            // view was first built.
            convertView = mInflater.inflate(R.layout.order_item_layout_new, null);
            holder.isClick = false;

            //=============Head
            holder.ll_item_head = (LinearLayout) convertView.findViewById(R.id.ll_item_head);
            holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.iv_order_type = (ImageView) convertView.findViewById(R.id.iv_order_type);
            holder.iv_order_type2 = (ImageView) convertView.findViewById(R.id.iv_order_type2);

            //===商家信息模块
            holder.ll_bussiness_info = (LinearLayout) convertView.findViewById(R.id.ll_bussiness_info);
            holder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);
            holder.tv_bussiness_address = (TextView) convertView.findViewById(R.id.tv_bussiness_address);
            holder.tv_bussiness_phone = (TextView) convertView.findViewById(R.id.tv_bussiness_phone);
            holder.tv_bussiness_map = (TextView) convertView.findViewById(R.id.tv_bussiness_map);

            //===收货用户信息模块
            holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_urgent = (TextView) convertView.findViewById(R.id.tv_urgent);
            holder.iv_user_lv = (ImageView) convertView.findViewById(R.id.iv_user_lv);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);
            holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.tv_user_map = (TextView) convertView.findViewById(R.id.tv_user_map);

            //============子项模块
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
            holder.btn_Button = (Button) convertView.findViewById(R.id.btn_Button);
            holder.btn_upload = (Button) convertView.findViewById(R.id.btn_upload);
            holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);
            holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);


            // Storing the holder in the tag is what lets the else branch recover it when the list
            // hands this view back.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // From here on every bind sets the row's state again, because a recycled view still
        // carries the text, colours, visibility and listeners of the order it showed last.
        this.bean = list.get(position);
        holder.isClick = false;

        //加载数据

        holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_green);
        // Phone and map labels and the button backgrounds are reset to the in-progress colour and
        // style on each bind.
        holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.btn_paint_ticket.setBackgroundResource(R.drawable.paint_ticket_bg);
        holder.btn_startButton.setBackgroundResource(R.drawable.btn_process_order_border);
        holder.btn_Button.setBackgroundResource(R.drawable.btn_process_order_border);
        holder.btn_upload.setBackgroundResource(R.drawable.btn_process_order_border);

        // One listener per bind holds this row's holder and position. It is attached to every
        // clickable view below, and onClick tells them apart by view id.
        ItemOnclickListener itemOnclickListener = new ItemOnclickListener(holder, position);
        holder.btn_startButton.setText("已完成");

        holder.tv_order_no.setText("订单号：" + bean.getPay_id());
        holder.tv_remark.setText("备注：" + bean.getRemark());
        holder.tv_num.setText("排号:" + bean.getOrder_num());


        // Default button state for every order: print hidden, deliver shown and enabled, QR and
        // upload hidden. The from_type branches below show again only what their kind of order
        // uses. For example, supplychain hides deliver and shows QR and upload.
        holder.btn_paint_ticket.setVisibility(View.GONE);
        holder.btn_startButton.setEnabled(true);//按钮可用
        holder.btn_startButton.setVisibility(View.VISIBLE);
        holder.btn_startButton.setOnClickListener(itemOnclickListener);

        holder.btn_upload.setOnClickListener(itemOnclickListener);

        holder.btn_Button.setVisibility(View.GONE);
        holder.btn_upload.setVisibility(View.GONE);
        holder.btn_Button.setOnClickListener(itemOnclickListener);
        holder.btn_Button.setText("显示二维码");

        holder.btn_paint_ticket.setOnClickListener(itemOnclickListener);

        // The header and the phone and map labels share the same listener as the buttons.
        holder.ll_item_head.setOnClickListener(itemOnclickListener);
        holder.tv_bussiness_phone.setOnClickListener(itemOnclickListener);
        holder.tv_user_phone.setOnClickListener(itemOnclickListener);
        holder.tv_bussiness_map.setOnClickListener(itemOnclickListener);
        holder.tv_user_map.setOnClickListener(itemOnclickListener);

        // Visibility from urgent_time is set here. Further down, the label is set visible again
        // with the text 新 for every order.
        if (bean.getUrgent_time().trim().equals("1")) {
            holder.tv_urgent.setVisibility(View.VISIBLE);
        } else {
            holder.tv_urgent.setVisibility(View.GONE);
        }

        // This text replaces the one set above, so the deliver button reads 确认送达 on every row.
        holder.btn_startButton.setText("确认送达");

        //验证发单类型并付值

        if (bean.getOrder_type() == null) {
            holder.tv_distance.setVisibility(View.GONE);
            holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
            holder.iv_order_type.setVisibility(View.VISIBLE);
            if ("sichu".equals(bean.getFrom_type())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
            } else if ("iwash".equals(bean.getFrom_type())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
            } else if ("crowdsourcing".equals(bean.getFrom_type())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
            } else if ("supply".equals(bean.getRealname()) || "主仓库".equals(bean.getRealname())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.chargeback);
            } else if ("supplychain".equals(bean.getFrom_type())) {
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
            }
        } else {
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.iv_order_type.setVisibility(View.VISIBLE);
            if ("sichu".equals(bean.getFrom_type())) {
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
            } else if ("iwash".equals(bean.getFrom_type())) {
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
            } else if ("crowdsourcing".equals(bean.getFrom_type())) {
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
            } else if ("supply".equals(bean.getRealname()) || "主仓库".equals(bean.getRealname())) {
                holder.iv_order_type.setBackgroundResource(R.mipmap.chargeback);
            } else if ("supplychain".equals(bean.getFrom_type())) {
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
            } else {
                holder.iv_order_type.setVisibility(View.GONE);
            }
        }

        // Only normal hides the refund label. askrefund, norefund and berefund show it with their
        // own text; any other value shows it and leaves its text as it was on the row's previous
        // bind.
        if ("normal".equals(bean.getRstate())) {//普通的
            holder.tv_refruse_state.setVisibility(View.GONE);
        } else {
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
        }
        if ("askrefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("申请退款中");
        } else if ("norefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("拒绝退款");
        } else if ("berefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("已退款");
        } else if ("normal".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("");
        }
        holder.tv_urgent.setText("新");
        holder.tv_urgent.setVisibility(View.VISIBLE);
        // The user level icon is hidden by default and turned on again by the sichu, supplychain
        // and general branches.
        holder.iv_user_lv.setVisibility(View.GONE);
        // The other-cost row appears only when StringUtil reports the value as non-empty; for
        // example, 5 shows ¥5.
        if (StringUtil.isEmpty(bean.getOtherCost())) {
            holder.ll_other.setVisibility(View.GONE);
        } else {
            holder.ll_other.setVisibility(View.VISIBLE);
            holder.tv_other.setText("¥" + bean.getOtherCost());
        }
        // sichu orders show the shop and user blocks and the expandable item list with its totals,
        // and hide the print button.
        if ("sichu".equals(bean.getFrom_type())) {//私厨
            holder.ll_item_head.setClickable(true);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.btn_paint_ticket.setVisibility(View.GONE);

            holder.tv_title_name.setText("私厨订单");
            holder.tv_order_time.setText("送达时间 " + bean.getTimeRemark());
            holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
            holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
            holder.tv_user_name.setText("收货：" + bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());

            holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean) + "米");

            // The child container is cleared first because a recycled row still holds the item
            // views of its previous order; without the clear, items would pile up across binds.
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_child);
            ll.removeAllViews();
            menulist = bean.getCourierOrderDetail();
            // With no item list, no item rows are added, as in the general branch.
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                // Each item gets its own freshly inflated row. An exception on one item is logged
                // and that item skipped, so the others still show; its quantity is not counted if
                // the exception comes before the addition.
                try{
                    View v1 = inflater.inflate(R.layout.gun_orderitem_items, null);
                    ChildViewHolder holderChild = getChildHolder(i, v1);
                    Menu menu = menulist.get(i);

                    holderChild.txt_productname.setText(menu.getName());
                    holderChild.txt_money.setText("¥" +menu.getPrice());
                    holderChild.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", "" + count);
                    count += menu.getQuantity();
                    ll = (LinearLayout) convertView.findViewById(R.id.ll_child);
                    ll.addView(v1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Total money is the order's own value, not a sum of item prices; only the count is
            // summed here.
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            holder.tv_all_count.setText("X" + count);
            // Resetting here keeps the shared counter from carrying this row's quantities into the
            // next row bound.
            count = 0;
        } else if ("crowdsourcing".equals(bean.getFrom_type())) {//配送订单
            holder.tv_title_name.setVisibility(View.VISIBLE);
            holder.tv_order_time.setText("发单时间 " + bean.getTimeRemark());
            holder.tv_title_name.setText("收入 " + bean.getDelivery_fee() + "元");
            holder.ll_item_head.setClickable(false);
            holder.ll_order_detail.setVisibility(View.GONE);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.GONE);

            holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
            holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
            holder.tv_user_name.setText("收货：" + bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());

            holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean) + "米");

        } else if ("supplychain".equals(bean.getFrom_type())) {//供应链
            holder.btn_startButton.setVisibility(View.GONE);
            holder.btn_Button.setVisibility(View.VISIBLE);
            holder.tv_title_name.setVisibility(View.VISIBLE);
            holder.tv_title_name.setText("商城订单");
            holder.btn_upload.setVisibility(View.VISIBLE);
            holder.tv_order_time.setText("发单时间 " + bean.getCreate_day());
            holder.ll_item_head.setClickable(true);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
            holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
            holder.tv_user_name.setText("收货：" + bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());


            // Same item listing as the sichu branch, including the clear before rows are added.
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_child);
            ll.removeAllViews();
            menulist = bean.getCourierOrderDetail();
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                try{
                    View v1 = inflater.inflate(R.layout.gun_orderitem_items, null);
                    ChildViewHolder holderChild = getChildHolder(i, v1);
                    Menu menu = menulist.get(i);

                    holderChild.txt_productname.setText(menu.getName());
                    holderChild.txt_money.setText("¥" +menu.getPrice());
                    holderChild.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", "" + count);
                    count += menu.getQuantity();
                    ll = (LinearLayout) convertView.findViewById(R.id.ll_child);
                    ll.addView(v1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            holder.tv_all_count.setText("X" + count);
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            count = 0;

        } else {//一般项目
            // Any other from_type hides the shop block and shows the print button. Title, name and
            // time are shown without prefixes, and the distance text is emptied.
            holder.ll_item_head.setClickable(true);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.ll_bussiness_info.setVisibility(View.GONE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.btn_paint_ticket.setVisibility(View.VISIBLE);

            holder.tv_title_name.setText(bean.getTitle());
            holder.tv_user_name.setText(bean.getRealname());
            holder.tv_order_time.setText(bean.getTimeRemark());
            holder.tv_distance.setText("");
            holder.tv_user_address.setText("地址：" + bean.getAddress());

            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_child);

            ll.removeAllViews();
            menulist = bean.getCourierOrderDetail();

            // A null item list leaves the container empty and the count at X0.
            if (menulist != null) {
                for (int i = 0; i < menulist.size(); i++) {
                    try{
                        View v1 = inflater.inflate(R.layout.gun_orderitem_items, null);
                        ChildViewHolder holderChild = getChildHolder(i, v1);
                        Menu menu = menulist.get(i);

                        holderChild.txt_productname.setText(menu.getName());
                        holderChild.txt_money.setText("¥" +menu.getPrice());
                        holderChild.txt_order_num.setText("X" + menu.getQuantity());
                        Log.e("menuCount1", "" + count);
                        count += menu.getQuantity();
                        ll = (LinearLayout) convertView.findViewById(R.id.ll_child);
                        ll.addView(v1);
                    }catch (Exception e){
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
     * Views of one item row inside ll_child.
     */
    private class ChildViewHolder {
        private TextView txt_productname;
        private TextView txt_money;
        private TextView txt_order_num;
    }

    /**
     * Returns the holder from the row's tag when there is one; otherwise looks up the three text
     * views. Rows passed in by getView are freshly inflated with no tag, so they take the lookup
     * path, and the new holder is not put back into the tag.
     */
    public ChildViewHolder getChildHolder(int i, View v) throws Exception {
        ChildViewHolder holder;
        Object tag = v.getTag();
        if (tag == null) {
            holder = new ChildViewHolder();

            holder.txt_productname = (TextView) v.findViewById(R.id.txt_productname);
            holder.txt_money = (TextView) v.findViewById(R.id.txt_money);
            holder.txt_order_num = (TextView) v.findViewById(R.id.txt_order_num);

        } else {
            holder = (ChildViewHolder) tag;
        }

        return holder;
    }

    /**
     * Handles every click on one bound row. It keeps the holder and position from getView and
     * reads the order once at construction, so mybean stays the order that sat at that position
     * when the row was bound.
     */
    private class ItemOnclickListener implements View.OnClickListener {

        private ViewHolder holder;
        private int index;
        private MyOrderBean mybean;

        public ItemOnclickListener(ViewHolder e, int pos) {
            this.holder = e;
            this.index = pos;
            this.mybean = list.get(index);
        }

        @Override
        public void onClick(View v) {
            // Each click first plays the alpha animation on the tapped view, then dispatches on
            // its id. Ids not listed do nothing.
            Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
            v.startAnimation(ani);
            switch (v.getId()) {
                case R.id.btn_Button:
                    showRQCode(mybean);
                    break;
                // A header tap flips the detail block between shown and hidden, with isClick
                // remembering the last state. The next bind resets isClick, and the order's branch
                // decides the visibility again.
                case R.id.ll_item_head:
                    if (holder.isClick) {
                        holder.ll_order_detail.setVisibility(View.VISIBLE);
                        holder.isClick = false;
                    } else {
                        holder.ll_order_detail.setVisibility(View.GONE);
                        holder.isClick = true;
                    }
                    break;
                case R.id.tv_bussiness_phone://商家电话
                    // Phone taps look the order up again by the stored position rather than using
                    // mybean.
                    Util.CallTel(context, list.get(index).getM_phone());
                    break;
                case R.id.tv_user_phone://用户电话
                    Util.CallTel(context, list.get(index).getMobile());
                    break;
                case R.id.btn_upload:
                    toUpload(mybean, context);
                    break;
                case R.id.btn_startButton://确认送达按钮点击事件
                    // pindex is stored on the adapter; send() removes the delivered order by its
                    // id, not by pindex.
                    pindex = index;
                    // Guard against a position past the end of the list, which can occur once
                    // orders have been removed since the row was bound.
                    if (list.size() > pindex) {

                        // Any pay state other than unpay counts as paid. Paid orders and unpaid
                        // crowdsourcing orders share the same flow. The button is disabled so a
                        // second request cannot start, and cancel enables it again. Confirm calls
                        // send, whose handlers enable it when the request ends.
                        if (!"unpay".equals(mybean.getPay_state())) {
                            //已支付订单
                            holder.btn_startButton.setEnabled(false);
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
                                    holder.btn_startButton.setEnabled(true);
                                }
                            });
                            dialog.show();
                        } else {
                            if ("crowdsourcing".equals(mybean.getFrom_type())) {//配送订单
                                holder.btn_startButton.setEnabled(false);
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
                                        holder.btn_startButton.setEnabled(true);
                                    }
                                });
                                dialog.show();
                            } else {
                                //未支付货到付款的
                                dialog = DialogUtil.confirmDialog(context, "确定代付？", "取消", "确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // pindex is checked again when the dialog is
                                                // confirmed, since the list can shrink while the
                                                // dialog is open. If it is out of range, the tap
                                                // does nothing and the dialog stays open.
                                                if (pindex < list.size()) {
                                                    dialog.dismiss();

                                                    // Unpaid orders of other kinds go to pay-on-behalf,
                                                    // and the button is not disabled on this path. The
                                                    // order's id and total reach PayMoneyActivity
                                                    // through the paymoney preferences. These are
                                                    // cleared first so no value from an earlier order
                                                    // remains, and commit writes them before the
                                                    // activity starts.
                                                    SharedPreferences sp = context.getSharedPreferences("paymoney",
                                                            context.MODE_PRIVATE);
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
                                        }
                                );
                                dialog.show();
                            }
                        }
                    }
                    break;
                case R.id.tv_bussiness_map://商家位置
                    // The shop's longitude and latitude go to the map screen as LONG and LATI; the
                    // user map tap does the same with the user's coordinates.
                    Intent intent = new Intent(context, MyBaiduMapActivity.class);
                    intent.putExtra("LONG", list.get(index).getM_longitude());
                    intent.putExtra("LATI", list.get(index).getM_latitude());
                    context.startActivity(intent);
                    break;
                case R.id.tv_user_map:
                    //用户位置
                    Intent intent1 = new Intent(context, MyBaiduMapActivity.class);
                    intent1.putExtra("LONG", list.get(index).getU_longitude());
                    intent1.putExtra("LATI", list.get(index).getU_latitude());
                    context.startActivity(intent1);
                    break;
                case R.id.btn_paint_ticket://打印小票
                    // Printing asks for confirmation first; the dialog is dismissed before
                    // printTickets sends the request.
                    dialog = DialogUtil.confirmDialog(context, "确定要打印小票吗？", "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            printTickets(list.get(index).getId());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Fetches the order's evidence check state, then opens the upload screen. The state, order id,
     * name, pay id and address go into the OrderState preferences, which are cleared first, and
     * the screen gets the order id as num. When success is false the state stays -1 and the screen
     * still opens. A missing obj or state throws JSONException, which is logged, and nothing
     * opens.
     */
    private void toUpload(MyOrderBean mybean, Context mContext) {
        RequestParams param = new RequestParams();
        param.put("orderId", mybean.getId());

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
                    String checkState = "-1";
                    if (json.optBoolean("success")) {
                        JSONObject js = new JSONObject(json.getString("obj"));
                        checkState = js.getString("state");
                    }
                    SharedPreferences spes = context.getSharedPreferences("OrderState", context.MODE_PRIVATE);
                    SharedPreferences.Editor spesse = spes.edit();
                    spesse.clear();
                    spesse.putString("id", mybean.getId());
                    spesse.putString("name", mybean.getRealname());
                    spesse.putString("pay", mybean.getPay_id());
                    spesse.putString("address", mybean.getAddress());
                    spesse.putString("CheckState", checkState);
                    spesse.putBoolean("canUpdate", true);
                    spesse.commit();

                    Intent myintent = new Intent(context, UploadOrderStateActivity.class);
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

    /**
     * Reports the order as delivered for the logged-in courier. On success the order is found in
     * the list by id, not by position, so removal stays correct if rows shifted while the dialog
     * was open. If no order has that id, nothing is removed. The server's msg is shown as a toast
     * whether or not success was true.
     */
    private void send(final String orderId, ViewHolder holder) {
        RequestParams nrp = new RequestParams();
        // The courier id comes from the logged-in App.user and is sent as text.
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderId", orderId);
        BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("配送完成", object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    if (json.getString("success").equals("true")) {
                        int doneIndex = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (orderId.equals(list.get(i).getId())) {
                                doneIndex = i;
                                break;
                            }
                        }
                        if (doneIndex >= 0) {
                            // The row removed is the delivered order's own. The adapter is
                            // notified right away so the list stops showing it.
                            list.remove(doneIndex);
                            ProcessAdapter.this.notifyDataSetChanged();
                            // After the removal, the adapter's BaseOrderActivity instance recounts
                            // the orders. When the last order is gone, proOnRefresh asks for a
                            // full reload.
                            bof.getNum(context);
                            if (list.size() == 0) {
                                BaseOrderActivity.proOnRefresh();
                            }
                        }
                    }
                    showToast(json.optString("msg"));
                    holder.btn_startButton.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The button is enabled again on finish as well as on success and failure, so it
                // is usable after any outcome of the request.
                holder.btn_startButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                holder.btn_startButton.setEnabled(true);
            }
        });

    }

    /**
     * Asks the server to print the order's ticket and shows the returned msg; a parse error is
     * only logged.
     */
    private void printTickets(String orderId) {
        RequestParams nrp = new RequestParams();
        nrp.put("orderId", orderId);
        BaseHttpClient.post(context, "ci/orderController.do?printOrder", nrp, new BaseAsyncHttpResponseHandler(context) {

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    showToast(json.optString("msg"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    //============================显示订单二维码

    private void showRQCode(final MyOrderBean order) {
        // Shows a loading dialog while the server returns the QR content for the order. The obj
        // text is prefixed by courier type: GYL_PURCHASE_ORDER/ for type 4 and GYL_MERCHANT_ORDER/
        // for type 5, other types unprefixed. It is then drawn as a square QR image half the
        // display width; on a display 1080 pixels wide that is 540 by 540.
        final Dialog upload_dialog = DialogUtil.toastDialog(context, "加载中...");
        upload_dialog.show();
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderId", order.getId());
        BaseHttpClient.post(context, "ci/supplyOrderController.do?changeOrderId=", nrp, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    Log.e("配送完成", object.toString());
                    JSONObject json = new JSONObject(object.toString());
                    // The loading dialog is dismissed before the result is checked, and again in
                    // onFinish and onFailure, so it closes on every path.
                    upload_dialog.dismiss();
                    if (json.getBoolean("success")) {
                        String url = json.getString("obj");

                        if (App.user.getCourierType().equals("4")) {
                            url = "GYL_PURCHASE_ORDER/" + url;
                        }
                        if (App.user.getCourierType().equals("5")) {
                            url = "GYL_MERCHANT_ORDER/" + url;
                        }

                        CreateQRImage cq = new CreateQRImage();
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Bitmap rq_bitmap = cq.createQRImage(url, wm.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay().getWidth() / 2);
                        RQdialog = DialogUtil.RQconfirm(context, "物流订单二维码", rq_bitmap, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the QR dialog also calls proOnRefresh so the order list
                                // reloads.
                                RQdialog.dismiss();
                                BaseOrderActivity.proOnRefresh();
                            }
                        });
                        RQdialog.show();
                    } else {
                        // When success is false, the server's msg is shown and no QR is built.
                        showToast(json.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                upload_dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                upload_dialog.dismiss();
            }
        });

    }

}
