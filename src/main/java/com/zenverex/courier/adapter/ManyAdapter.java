/*
 * Binds a list of courier orders to list rows, and turns taps on a row into delivery,
 * pay-on-behalf, QR-code, evidence-upload, ticket-print, phone and map actions. getView reuses a
 * ViewHolder kept in the row's tag and resets the shared widgets. It then branches on from_type to
 * lay out a private-kitchen, crowdsourcing, supply-chain or ordinary row, rebuilding the item
 * lines on every bind. Each bind attaches a new ItemOnclickListener holding that row's holder and
 * position. Its onClick dispatches on the view id to send, printTickets, toUpload or showRQCode,
 * which post to the server and update the list, a dialog or stored preferences when the reply
 * arrives. The fields bean, menulist, count, pindex and dialog are shared by all rows, so they
 * only describe the row most recently bound or clicked.
 */
package com.zenverex.courier.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenverex.courier.activity.ManyOrderDetaiActivity;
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

/**
 * Relies on BaseGenericAdapter for list, context, mInflater and showToast. send removes entries
 * from list directly and then calls notifyDataSetChanged, so list is the same object the adapter
 * reads rows from.
 */
public class ManyAdapter extends BaseGenericAdapter<MyOrderBean> {

    /**
     * Taken from the constructor's context and used to inflate the item lines. The row layout
     * itself is inflated with the parent's mInflater.
     */
    private LayoutInflater inflater;
    /**
     * The QR dialog's close listener is created before this field is assigned and reads it only
     * when clicked. By then it holds the dialog being shown. Only the most recent QR dialog is
     * kept.
     */
    private Dialog RQdialog;
    private View v;
    /**
     * Shared by every confirmation dialog the click listener opens. Each button handler dismisses
     * whatever this field holds when the button fires, which is the dialog created last.
     */
    private Dialog dialog;
    /**
     * The order bound by the current getView call. It is overwritten for each row, so it only has
     * meaning inside getView.
     */
    private MyOrderBean bean;
    /**
     * Item lines of the order being bound, reassigned from getCourierOrderDetail in every branch
     * that lists items. It may be null, and then the item loop adds nothing.
     */
    private List<Menu> menulist = new ArrayList<Menu>();
    /**
     * Index of the row whose deliver button was pressed last.
     */
    private int pindex = 0;
    /**
     * Running quantity total for the row being bound. The item loop adds to it, the total label
     * shows it, and it is then set back to 0 so the next row starts from zero.
     */
    private int count = 0;
    private BaseOrderActivity bof = new BaseOrderActivity();

    /**
     * contexts must supply the layout inflater service. The order list goes to the parent
     * unchanged.
     */
    public ManyAdapter(Context contexts, List<MyOrderBean> lists) {
        super(contexts, lists);
        inflater = (LayoutInflater) contexts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A recycled convertView still carries the state of the order it showed before. So colours,
     * backgrounds, button texts, visibilities and listeners are reset here before the from_type
     * branch adjusts them for this order.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // First use of this row: every child view is looked up once and kept in a new ViewHolder
        // stored as the view's tag. Recycled rows then skip the findViewById calls.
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
            // The urgent label's text from the layout is saved in its tag so each bind can restore
            // it. A new-customer row later overwrites that text.
            holder.tv_urgent.setTag(holder.tv_urgent.getText());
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
            holder.btn_Button = (Button) convertView.findViewById(R.id.btn_Button);
            holder.btn_upload = (Button) convertView.findViewById(R.id.btn_upload);

            holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);

            holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);

            // A tap on the whole row goes to the holder itself, which opens the detail screen for
            // the order last bound to it.
            convertView.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bean and holder.orderBean both point at this position's order. The holder's copy is the
        // one the row click reads later, after bean has moved on to other rows.
        bean = list.get(position);
        holder.orderBean = list.get(position);
        holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_green);

        holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.process_color));
        holder.btn_paint_ticket.setBackgroundResource(R.drawable.paint_ticket_bg);
        holder.btn_startButton.setBackgroundResource(R.drawable.btn_process_order_border);
        holder.btn_Button.setBackgroundResource(R.drawable.btn_process_order_border);
        holder.btn_upload.setBackgroundResource(R.drawable.btn_process_order_border);

        // A new listener is made on every bind and captures this holder and position. Its
        // constructor calls list.get(position) immediately, so position must lie within list.
        OnClickListener listener = new ItemOnclickListener(holder, position);
        // This label is only a starting value. The pay-state check below always replaces it.
        holder.btn_startButton.setText("已完成");
        holder.isClick = false;
        holder.tv_order_no.setText("订单号：" + bean.getPay_id());

        holder.tv_remark.setText("备注：" + bean.getRemark());
        holder.tv_num.setText("排号:" + bean.getOrder_num());
        holder.btn_paint_ticket.setVisibility(View.GONE);
        // Re-enabled on every bind because the deliver flow disables this button while a confirm
        // dialog or request is pending. A recycled row would otherwise keep it disabled.
        holder.btn_startButton.setEnabled(true);
        holder.btn_startButton.setVisibility(View.VISIBLE);
        holder.btn_startButton.setOnClickListener(listener);
        holder.btn_upload.setOnClickListener(listener);
        // The QR and upload buttons start hidden. Only the supply-chain branch shows them, and it
        // hides the deliver button instead.
        holder.btn_Button.setVisibility(View.GONE);
        holder.btn_upload.setVisibility(View.GONE);
        holder.btn_Button.setOnClickListener(listener);
        holder.btn_Button.setText("显示二维码");
        holder.btn_paint_ticket.setOnClickListener(listener);
        holder.ll_item_head.setOnClickListener(listener);
        holder.tv_bussiness_phone.setOnClickListener(listener);
        holder.tv_user_phone.setOnClickListener(listener);
        holder.tv_bussiness_map.setOnClickListener(listener);
        holder.tv_user_map.setOnClickListener(listener);

        // The saved layout text is put back before visibility is decided. urgent_time must not be
        // null because it is trimmed. A value of "1", or " 1 " after trimming, shows the label;
        // anything else hides it.
        holder.tv_urgent.setText((CharSequence) holder.tv_urgent.getTag());
        if (this.bean.getUrgent_time().trim().equals("1")) {
            holder.tv_urgent.setVisibility(View.VISIBLE);
        } else {
            holder.tv_urgent.setVisibility(View.GONE);
        }


        // getPay_state must not be null. The value "unpay" selects the pay-on-behalf wording here
        // and the payment dialog in ItemOnclickListener.
        if (bean.getPay_state().equals("unpay")) { // 如果订单未支付
            holder.btn_startButton.setText("代付并送达");
        } else {
            // 如果订单已经支付
            holder.btn_startButton.setText("确认送达");
        }

        // 订单类型
        if (bean.getOrder_type().equals("mobile")) {
            // Mobile orders hide the distance, show a phone icon in the first image and put the
            // source icon in the second. The checks run in order, so the realname test is reached
            // only when from_type is none of sichu, iwash or crowdsourcing. For example, a
            // supplychain order with realname "supply" gets the chargeback icon.
            holder.tv_distance.setVisibility(View.GONE);
            holder.iv_order_type.setVisibility(View.VISIBLE);
            holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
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
            // Other order types show the source icon in the first image and hide that image when
            // no case matches.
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

        // Any rstate other than "normal" shows the refund label. The chain below then sets its
        // text, and an rstate value it does not list leaves the text the recycled row already had.
        // rstate must not be null for these equals calls.
        if ("normal".equals(bean.getRstate())) { // 不是退款订单
            holder.tv_refruse_state.setVisibility(View.GONE);
        } else {
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
        }
        if (bean.getRstate().equals("askrefund")) { // 申请退款
            holder.tv_refruse_state.setText("申请退款中");
        } else if (bean.getRstate().equals("norefund")) { // 拒绝退款
            holder.tv_refruse_state.setText("拒绝退款");
        } else if (bean.getRstate().equals("berefund")) { // 已退款
            holder.tv_refruse_state.setText("已退款");
        } else if (bean.getRstate().equals("normal")) { // 正常订单
            holder.tv_refruse_state.setText("");
        }

        // A VIP level picks its badge. A new customer, by custType or by isNewUser, instead gets
        // "new" text in the urgent label and has the badge hidden. The from_type branches below
        // make the badge visible again for private-kitchen, supply-chain and ordinary rows, so the
        // hiding only lasts on crowdsourcing rows. A row that matches none of these keeps its
        // current badge image.
        if ("VIP5".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip5);
        } else if ("VIP4".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip4);
        } else if ("VIP3".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip3);
        } else if ("VIP2".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip2);
        } else if ("VIP1".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip1);
        } else if ("新".equals(bean.getCustType()) || bean.isNewUser()) {
            holder.tv_urgent.setText("新");
            holder.tv_urgent.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.GONE);
        }

        // Hidden first so a recycled row loses the icon. It is shown only when m_source is "3" and
        // the source name also matches, and in that case getM_sourceName must not be null.
        holder.iv_order_from_type.setVisibility(View.GONE);
        if ("3".equals(bean.getM_source()) && bean.getM_sourceName().equals("代购")) {
            holder.iv_order_from_type.setVisibility(View.VISIBLE);
        }

        // 其他费用
        if (StringUtil.isEmpty(bean.getOtherCost())) {
            // The other-cost line appears only when StringUtil reports a non-empty value, prefixed
            // with the currency sign.
            holder.ll_other.setVisibility(View.GONE);
        } else {
            holder.ll_other.setVisibility(View.VISIBLE);
            holder.tv_other.setText("¥" + bean.getOtherCost());
        }
        // Default title text. The supply-chain branch keeps it, while the private-kitchen,
        // crowdsourcing and ordinary branches replace it.
        holder.tv_title_name.setText("分批送");
        // 判断是否是私厨订单
        if ("sichu".equals(bean.getFrom_type())) {
            // Private-kitchen rows show both the sender and receiver blocks, keep the details open
            // and hide the print button. The distance comes from StringUtil.getDistance for this
            // order.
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
            ((LinearLayout) convertView.findViewById(R.id.ll_child)).removeAllViews();

            // The item list is rebuilt on every bind. The container was just cleared, and one
            // freshly inflated line is added per Menu, so recycled rows never keep the items of
            // another order.
            menulist = bean.getCourierOrderDetail();
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                // An exception on one item is printed and the loop moves on to the next, so the
                // remaining items still appear.
                try {
                    View v = inflater.inflate(R.layout.gun_orderitem_items, null);
                    // v is a newly inflated view with no tag, so getChildHolder builds a new
                    // holder each time.
                    ChildViewHolder holderItem = getChildHolder(i, v);
                    Menu menu = menulist.get(i);

                    holderItem.txt_productname.setText(menu.getName());
                    holderItem.txt_money.setText("¥" + menu.getPrice());
                    holderItem.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", "" + count);
                    // Quantities add up in the shared count. For example, items with quantities 1,
                    // 2 and 4 make the label below read X7.
                    count += menu.getQuantity();
                    ((LinearLayout) convertView.findViewById(R.id.ll_child)).addView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The amount shown is the order's own total from the bean, not a sum of the item
            // prices.
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            holder.tv_all_count.setText("X" + count);
            // Cleared so the next row's total does not include this row's items.
            count = 0;
        } else if ("crowdsourcing".equals(bean.getFrom_type())) {// 如果是众包订单，就对页面在做一些更改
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
        } else if ("supplychain".equals(bean.getFrom_type())) {//供应链订单
            // Supply-chain rows swap the deliver button for the QR-code and upload buttons. They
            // take the time from create_day rather than timeRemark, and they set no distance text.
            holder.btn_startButton.setVisibility(View.GONE);
            holder.btn_Button.setVisibility(View.VISIBLE);
            holder.tv_title_name.setVisibility(View.VISIBLE);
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
            ((LinearLayout) convertView.findViewById(R.id.ll_child)).removeAllViews();

            menulist = bean.getCourierOrderDetail();
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                try {
                    View v = inflater.inflate(R.layout.gun_orderitem_items, null);
                    ChildViewHolder holderItem = getChildHolder(i, v);
                    Menu menu = menulist.get(i);

                    holderItem.txt_productname.setText(menu.getName());
                    holderItem.txt_money.setText("¥" + menu.getPrice());
                    holderItem.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", "" + count);
                    count += menu.getQuantity();
                    ((LinearLayout) convertView.findViewById(R.id.ll_child)).addView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.tv_all_count.setText("X" + count);
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            count = 0;
        } else {// 普通订单
            // Ordinary rows hide the sender block, show the print-ticket button, use the order
            // title as the row title and clear the distance text.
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

            ((LinearLayout) convertView.findViewById(R.id.ll_child)).removeAllViews();

            menulist = bean.getCourierOrderDetail();
            for (int i = 0; menulist != null && i < menulist.size(); i++) {
                try {
                    View v = inflater.inflate(R.layout.gun_orderitem_items, null);
                    ChildViewHolder holderItem = getChildHolder(i, v);
                    Menu menu = menulist.get(i);

                    holderItem.txt_productname.setText(menu.getName());
                    holderItem.txt_money.setText("¥" + menu.getPrice());
                    holderItem.txt_order_num.setText("X" + menu.getQuantity());
                    Log.e("menuCount1", "" + count);
                    count += menu.getQuantity();
                    ((LinearLayout) convertView.findViewById(R.id.ll_child)).addView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.tv_all_count.setText("X" + count);
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());
            count = 0;
        }

        return convertView;
    }

    /**
     * Looks up the three text views of an item line, or reuses a ChildViewHolder if the view
     * already carries one as its tag. It does not store the new holder as the tag. The throws
     * clause is why each caller wraps the call in try.
     */
    public ChildViewHolder getChildHolder(int position, View v) throws Exception {
        Object tag = v.getTag();
        ChildViewHolder holder;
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
     * Holds one row's views and the order last bound to it, and also handles clicks on the whole
     * row.
     */
    public class ViewHolder implements View.OnClickListener {
        private int index;
        /**
         * true while a header tap has collapsed the details. getView sets it back to false on
         * every bind, matching the expanded state the branches set up.
         */
        private boolean isClick;
        private LinearLayout ll_item_head, ll_bussiness_info, ll_user_info,
                ll_order_detail, ll_child;
        private TextView tv_num, tv_order_no, tv_order_time, tv_title_name,
                tv_bussiness_name, tv_bussiness_address, tv_bussiness_phone,
                tv_bussiness_map, tv_user_name, tv_urgent, tv_distance,
                tv_user_address, tv_user_phone, tv_user_map, tv_send_money,
                tv_card, tv_score_money, tv_all_count, tv_all_money, tv_remark, tv_vip_discount;
        private Button btn_paint_ticket, btn_changeOrder, btn_startButton, btn_Button, btn_upload;
        private ImageView iv_order_type, iv_order_type2, iv_user_lv;
        private View v;
        private LinearLayout ll_delvery, ll_discount, ll_score, ll_vip;
        private TextView tv_refruse_state;
        /**
         * Reassigned on every bind, so onClick always sends the order currently shown in this row.
         */
        private MyOrderBean orderBean;

        private ImageView iv_order_from_type;

        private LinearLayout ll_other;
        private TextView tv_other;

        /**
         * Opens ManyOrderDetaiActivity for a result with request code 100. It passes the order id,
         * pay id, time, queue number, and the sender's and receiver's name, address and phone as
         * extras. context must be an Activity or the cast throws.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("order_id", orderBean.getId());
            intent.putExtra("pay_id", orderBean.getPay_id());
            intent.putExtra("order_time", orderBean.getTimeRemark());
            intent.putExtra("order_num", orderBean.getOrder_num());
            intent.putExtra("send_name", orderBean.getM_sourceName());
            intent.putExtra("send_address", orderBean.getM_address());
            intent.putExtra("send_phone", orderBean.getM_phone());
            intent.putExtra("shou_name", orderBean.getRealname());
            intent.putExtra("shou_address", orderBean.getAddress());
            intent.putExtra("shou_phone", orderBean.getMobile());
            intent.setClass(context, ManyOrderDetaiActivity.class);
            ((Activity) context).startActivityForResult(intent, 100);
        }

    }

    private class ChildViewHolder {
        private TextView txt_productname;
        private TextView txt_money;
        private TextView txt_order_num;
    }

    /**
     * 执行送达操作
     */
    private void send(final String orderid, final ViewHolder holder) {
        // The request carries the courier id from App.user, which must be logged in, and the order
        // id chosen in the confirm dialog.
        RequestParams rp = new RequestParams();
        rp.put("courierId", "" + App.user.getUserId());
        rp.put("orderId", orderid);
        BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", rp,
                new BaseAsyncHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            Log.e("配送完成", object.toString());
                            JSONObject json = new JSONObject(object.toString());
                            // success is compared as the string "true". If the key is missing,
                            // getString throws, and the catch skips both the toast and the
                            // re-enable below.
                            if (json.getString("success").equals("true")) {
                                // The delivered order is looked up by its id and removed only if
                                // it is still in the list, and an empty list then triggers a full
                                // reload instead of showing nothing.
                                int row = -1;
                                for (int i = 0; i < list.size(); i++) {
                                    if (orderid.equals(list.get(i).getId())) {
                                        row = i;
                                        break;
                                    }
                                }
                                if (row >= 0) {
                                    list.remove(row);
                                    notifyDataSetChanged();
                                    // The counters are refreshed only after a row was actually
                                    // removed, through BaseOrderActivity's static getNum.
                                    BaseOrderActivity.getNum(context);
                                    if (list.size() == 0) {
                                        BaseOrderActivity.proOnRefresh();
                                    }
                                }
                            }
                            // The server's message is shown whether or not the delivery succeeded.
                            // optString returns an empty string when msg is missing.
                            showToast(json.optString("msg"));
                            holder.btn_startButton.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The deliver button was disabled before the dialog opened. It is
                        // re-enabled here and in onFailure too, so a failed or malformed reply
                        // still leaves it usable.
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
     * Asks the server to print the ticket for the given order id and shows the returned msg.
     * Failures go only to the parent handler.
     */
    private void printTickets(String id) {
        RequestParams rp = new RequestParams();
        rp.put("orderId", id);
        BaseHttpClient.post(context, "ci/orderController.do?printOrder", rp,
                new BaseAsyncHttpResponseHandler(context) {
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

    // 查询凭证状态后进入上传订单状态界面
    private void toUpload(final MyOrderBean mybean, final Context mContext) {
        // Fetches the evidence state for this order. It then saves the order's fields to the
        // OrderState preferences and opens UploadOrderStateActivity with the order id as the num
        // extra.
        RequestParams rp = new RequestParams();
        rp.put("orderId", mybean.getId());
        BaseHttpClient.post(context, "/ci/confirmOrderEvidenceController.do?getEvidence", rp,
                new BaseAsyncHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            // checkState stays "-1" when success is false, so the upload screen
                            // still opens, just with that state.
                            String checkState = "-1";
                            if (json.optBoolean("success")) {
                                // obj arrives as a JSON string and is parsed a second time. If obj
                                // or state is missing, a JSONException is thrown and the screen is
                                // not opened.
                                JSONObject obj = new JSONObject(json.getString("obj"));
                                checkState = obj.getString("state");
                            }
                            SharedPreferences spes = context.getSharedPreferences("OrderState",
                                    Context.MODE_PRIVATE);
                            Editor spesse = spes.edit();
                            // Cleared first so keys left over from a previous order do not remain
                            // alongside this one.
                            spesse.clear();
                            spesse.putString("id", mybean.getId());
                            spesse.putString("name", mybean.getRealname());
                            spesse.putString("pay", mybean.getPay_id());
                            spesse.putString("address", mybean.getAddress());
                            spesse.putString("CheckState", checkState);
                            spesse.putBoolean("canUpdate", true);
                            // commit writes synchronously, so the stored values are in place
                            // before the activity is started on the next lines.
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

    // 物流订单二维码
    private void showRQCode(final MyOrderBean order) {
        // Shows a loading dialog and asks the server for this order's code string. It prefixes the
        // string by courier type, renders it as a square QR bitmap and shows it in a dialog.
        // Closing that dialog reloads the order list.
        final Dialog upload_dialog = DialogUtil.toastDialog(context,
                "加载中...");
        upload_dialog.show();
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", "" + App.user.getUserId());
        nrp.put("orderId", order.getId());
        BaseHttpClient.post(context, "ci/supplyOrderController.do?changeOrderId=", nrp,
                new BaseAsyncHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            Log.e("配送完成", object.toString());
                            JSONObject json = new JSONObject(object.toString());
                            // The loading dialog is closed as soon as the reply parses, before the
                            // QR bitmap is built.
                            upload_dialog.dismiss();
                            if (json.getBoolean("success")) {
                                String url = json.getString("obj");
                                // Courier types "4" and "5" each add their own prefix. Any other
                                // type encodes the server string unchanged.
                                if (App.user.getCourierType().equals("4")) { // 4
                                    // 等于购入单
                                    url = "GYL_PURCHASE_ORDER/" + url;
                                }
                                if (App.user.getCourierType().equals("5")) { // 5
                                    // 等于销售单
                                    url = "GYL_MERCHANT_ORDER/" + url;
                                }
                                CreateQRImage cq = new CreateQRImage();
                                WindowManager wm = (WindowManager) context
                                        .getSystemService(Context.WINDOW_SERVICE);
                                // The side is half the display width. For example, a
                                // 1080-pixel-wide display gives a 540 by 540 bitmap.
                                Bitmap rq_bitmap = cq.createQRImage(url,
                                        wm.getDefaultDisplay().getWidth() / 2,
                                        wm.getDefaultDisplay().getWidth() / 2);
                                // RQdialog is assigned before the dialog is shown, so the close
                                // listener always finds it set.
                                RQdialog = DialogUtil.RQconfirm(context, "物流订单二维码",
                                        rq_bitmap, new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                RQdialog.dismiss();
                                                BaseOrderActivity.proOnRefresh();
                                            }
                                        });
                                RQdialog.show();

                            } else {
                                showToast(json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The loading dialog is also dismissed on finish and on failure, so it
                        // closes whichever callback runs.
                        upload_dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        upload_dialog.dismiss();
                    }
                });
    }


    // 监听
    private class ItemOnclickListener implements View.OnClickListener {

        private ViewHolder holder;
        private int index;
        /**
         * The order at index when the row was bound. The QR, upload and pay paths use it. The
         * phone, map, deliver and print cases read list.get(index) at click time instead, so the
         * two can differ once earlier rows have been removed.
         */
        private MyOrderBean mybean;

        public ItemOnclickListener(ViewHolder holder, int index) {
            this.holder = holder;
            this.index = index;
            mybean = list.get(index);
        }

        @Override
        public void onClick(View v) {
            // Every tapped view plays the alpha_action animation before its action runs.
            Animation ani = AnimationUtils.loadAnimation(context,
                    R.anim.alpha_action);
            v.startAnimation(ani);

            switch (v.getId()) {
                case R.id.btn_Button:
                    showRQCode(this.mybean);
                    break;
                case R.id.ll_item_head:
                    // A header tap toggles the detail block. isClick true means the block is
                    // currently collapsed.
                    if (holder.isClick) { // 展开
                        holder.ll_order_detail.setVisibility(View.VISIBLE);
                        holder.isClick = false;
                    } else { // 收起
                        holder.ll_order_detail.setVisibility(View.GONE);
                        holder.isClick = true;
                    }
                    break;
                case R.id.tv_bussiness_phone:
                    Util.CallTel(context, list.get(index).getM_phone());
                    break;
                case R.id.tv_user_phone:
                    Util.CallTel(context, list.get(index).getMobile());
                    break;
                case R.id.btn_upload:
                    toUpload(this.mybean, context);
                    break;
                case R.id.btn_startButton:
                    // Records the row whose deliver button was pressed.
                    pindex = index;
                    // The click is ignored if the recorded index is no longer inside list, for
                    // example after rows were removed.
                    if (list.size() > pindex) {
                        // Unpaid crowdsourcing orders and all paid orders confirm delivery and
                        // call send. Other unpaid orders instead confirm paying on the courier's
                        // behalf.
                        if (this.mybean.getPay_state().equals("unpay")) {// 未支付
                            if ("crowdsourcing".equals(this.mybean.getFrom_type())) { // 众包订单
                                // Disabled before the dialog so a second tap cannot open another
                                // one. Cancel re-enables it, while confirm leaves re-enabling to
                                // the callbacks in send.
                                holder.btn_startButton.setEnabled(false);
                                dialog = DialogUtil.confirmDialog(context,
                                        "确定送达？", "取消", "确定",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                send(list.get(index).getId(), holder);
                                                dialog.dismiss();
                                            }
                                        }, new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                dialog.dismiss();
                                                holder.btn_startButton.setEnabled(true);
                                            }
                                        });
                                dialog.show();
                            } else {
                                dialog = DialogUtil.confirmDialog(context,
                                        "确定代付？", "取消", "确定",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Checks the recorded index again, because the list
                                                // may have shrunk while the dialog was open.
                                                if (pindex < list.size()) {
                                                    dialog.dismiss();
                                                    // Writes this order's id and total to the paymoney
                                                    // preferences, after clearing older values, and then
                                                    // opens PayMoneyActivity.
                                                    SharedPreferences sp = context
                                                            .getSharedPreferences(
                                                                    "paymoney",
                                                                    Context.MODE_PRIVATE);
                                                    Editor sp_editor = sp
                                                            .edit();
                                                    sp_editor.clear();
                                                    sp_editor.putString("id", mybean.getId());
                                                    sp_editor.putString("money", mybean.getTotalMoney());
                                                    sp_editor.commit();
                                                    Intent intent = new Intent(context, PayMoneyActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            }

                                        }, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }

                                        });
                                dialog.show();
                            }
                        } else {
                            holder.btn_startButton.setEnabled(false);
                            dialog = DialogUtil.confirmDialog(context,
                                    "确定送达？", "取消", "确定",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            send(list.get(index).getId(), holder);
                                            dialog.dismiss();
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            dialog.dismiss();
                                            holder.btn_startButton.setEnabled(true);
                                        }
                                    });
                            dialog.show();
                        }
                    }
                    break;
                case R.id.tv_bussiness_map: // 商家——>百度地图
                    // Opens the map screen with the sender's coordinates passed as the LONG and
                    // LATI extras. The receiver case below does the same with the user's
                    // coordinates.
                    Intent intent = new Intent(context, MyBaiduMapActivity.class);
                    intent.putExtra("LONG", list.get(index).getM_longitude());
                    intent.putExtra("LATI", list.get(index).getM_latitude());
                    context.startActivity(intent);
                    break;
                case R.id.tv_user_map: // 买家——>百度地图
                    Intent intent1 = new Intent(context, MyBaiduMapActivity.class);
                    intent1.putExtra("LONG", list.get(index).getU_longitude());
                    intent1.putExtra("LATI", list.get(index).getU_latitude());
                    context.startActivity(intent1);
                    break;
                case R.id.btn_paint_ticket:
                    // Printing only starts after the courier confirms. The order id is read from
                    // list at the moment the confirm button is pressed.
                    dialog = DialogUtil.confirmDialog(context, "确定要打印小票吗？",
                            "取消", "确定", new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    printTickets(list.get(index).getId());
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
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

}
