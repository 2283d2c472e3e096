/*
 * Lists a courier's orders as expandable rows and moves each order forward from its row buttons.
 * getView binds one MyOrderBean into a recycled row cached in a ViewHolder, styles it by order
 * state, order type, refund state and source, and rebuilds the item list inside the row. Each bind
 * attaches a fresh ItemOnclickListener carrying that holder and position; it dials a phone, opens
 * the map screen, toggles the detail panel, or advances the order. Advancing goes either to the
 * payment screen through a shared preferences file or to one of the two send methods, which post
 * to the server and drop the order's row on success. The fields pindex, mybean, dialog and count
 * are shared by every row and hold state from the latest click or bind.
 */
package com.zenverex.courier.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.zenverex.courier.domin.Menu;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter over the MyOrderBean list held by BaseGenericAdapter, whose list, context, mInflater
 * and showToast members this class uses directly.
 */
@SuppressLint("HandlerLeak")
public class NewSearchAdapter extends BaseGenericAdapter<MyOrderBean> {

	/**
	 * Inflates the per-item child rows; the order rows themselves are inflated with the inherited
	 * mInflater.
	 */
	private LayoutInflater inflater;
	/**
	 * Holds only the most recent confirm dialog, and the dialog buttons dismiss whatever this
	 * field holds at the moment they are pressed.
	 */
	private Dialog dialog;
	/**
	 * Replaced by the detail list of each order that getView binds, so after a bind it holds that
	 * order's items.
	 */
	private List<Menu> menulist = new ArrayList<Menu>();
	/**
	 * Position of the latest start-button click; the pay dialog's confirm button checks it against
	 * the list size before going on.
	 */
	private int pindex;
	/**
	 * Order from the latest click on a row in the delivery state; the pay dialog reads it when
	 * confirm is pressed, not when the dialog opened.
	 */
	private MyOrderBean mybean;
	private View v;
	private BaseOrderActivity bof = new BaseOrderActivity();
	/**
	 * Running total of item quantities for the row being bound; each branch that builds an item
	 * list resets it to 0 afterwards so the next row starts from zero.
	 */
	private int count;

	@SuppressLint("CommitPrefEdits")
	public NewSearchAdapter(Context context, List<MyOrderBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Order currently being bound; getView overwrites it on every call.
	 */
	private MyOrderBean bean;

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once, then the holder rides on the view as
		// its tag; a recycled row reuses those lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			// Set only when the row is created and not updated on reuse; clicks rely on the
			// position passed to the listener instead.
			holder.index = position;
			convertView = mInflater.inflate(R.layout.order_item_layout_new,
					null);

			// False means the detail panel is expanded; the head click handler flips it each time
			// it hides or shows ll_order_detail.
			holder.isClick = false;
			holder.ll_item_head = (LinearLayout) convertView
					.findViewById(R.id.ll_item_head);
			holder.tv_title_name = (TextView) convertView
					.findViewById(R.id.tv_title_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_order_no = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.iv_order_type = (ImageView) convertView
					.findViewById(R.id.iv_order_type);
			holder.iv_order_type2 = (ImageView) convertView
					.findViewById(R.id.iv_order_type2);

			holder.ll_bussiness_info = (LinearLayout) convertView
					.findViewById(R.id.ll_bussiness_info);
			holder.tv_bussiness_name = (TextView) convertView
					.findViewById(R.id.tv_bussiness_name);
			holder.tv_bussiness_address = (TextView) convertView
					.findViewById(R.id.tv_bussiness_address);
			holder.tv_bussiness_phone = (TextView) convertView
					.findViewById(R.id.tv_bussiness_phone);
			holder.tv_bussiness_map = (TextView) convertView
					.findViewById(R.id.tv_bussiness_map);

			holder.ll_user_info = (LinearLayout) convertView
					.findViewById(R.id.ll_user_info);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_urgent = (TextView) convertView
					.findViewById(R.id.tv_urgent);
			holder.iv_user_lv = (ImageView) convertView
					.findViewById(R.id.iv_user_lv);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_user_address = (TextView) convertView
					.findViewById(R.id.tv_user_address);
			holder.tv_user_phone = (TextView) convertView
					.findViewById(R.id.tv_user_phone);
			holder.tv_user_map = (TextView) convertView
					.findViewById(R.id.tv_user_map);
			v = inflater.inflate(R.layout.gun_orderitem_items, null);

			holder.ll_order_detail = (LinearLayout) convertView
					.findViewById(R.id.ll_order_detail);
			holder.ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);

			holder.tv_send_money = (TextView) convertView
					.findViewById(R.id.tv_send_money);

			holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
			holder.tv_score_money = (TextView) convertView
					.findViewById(R.id.tv_score_money);
			holder.tv_all_count = (TextView) convertView
					.findViewById(R.id.tv_all_count);
			holder.tv_all_money = (TextView) convertView
					.findViewById(R.id.tv_all_money);
			holder.tv_remark = (TextView) convertView
					.findViewById(R.id.tv_remark);

			holder.tv_vip_discount = (TextView) convertView
					.findViewById(R.id.tv_vip_discount);

			holder.ll_delvery = (LinearLayout) convertView
					.findViewById(R.id.ll_delvery);

			holder.ll_discount = (LinearLayout) convertView
					.findViewById(R.id.ll_discount);
			holder.ll_score = (LinearLayout) convertView
					.findViewById(R.id.ll_score);
			holder.ll_vip = (LinearLayout) convertView
					.findViewById(R.id.ll_vip);

			holder.btn_paint_ticket = (Button) convertView
					.findViewById(R.id.btn_paint_ticket);

			holder.tv_refruse_state = (TextView) convertView
					.findViewById(R.id.tv_refruse_state);
			holder.btn_changeOrder = (Button) convertView
					.findViewById(R.id.btn_changeOrder);
			holder.btn_startButton = (Button) convertView
					.findViewById(R.id.btn_startButton);
			holder.btn_Button = (Button) convertView
					.findViewById(R.id.btn_Button);

			holder.iv_order_from_type = (ImageView) convertView
					.findViewById(R.id.iv_order_from_type);
			

			holder.ll_other = (LinearLayout) convertView
					.findViewById(R.id.ll_other);

			holder.tv_other = (TextView) convertView
					.findViewById(R.id.tv_other);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read by position from the adapter's list; position must be within the list size.
		bean = list.get(position);

		// A new listener per bind, so clicks act on the position this row now shows rather than
		// the one it was created for.
		OnClickListener listener = new ItemOnclickListener(holder, position);

		// Reset first because a recycled row may arrive disabled by a finished order or by a
		// pending request.
		holder.btn_startButton.setEnabled(true);
		// A supply-chain order hides the button, so every row shows it first.
		holder.btn_startButton.setVisibility(View.VISIBLE);

		// Only accept, delivery, confirm and cancel restyle the row; any other state keeps the
		// colours, button and label the recycled view last had.
		if ("accept".equals(bean.getState())) {
			holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_orange);
			holder.tv_bussiness_phone.setTextColor(context.getResources()
					.getColor(R.color.login_bg));
			holder.tv_bussiness_map.setTextColor(context.getResources()
					.getColor(R.color.login_bg));
			holder.tv_user_phone.setTextColor(context.getResources().getColor(
					R.color.login_bg));
			holder.tv_user_map.setTextColor(context.getResources().getColor(
					R.color.login_bg));
			holder.btn_startButton.setBackgroundResource(R.drawable.btn_order_border);
			holder.btn_paint_ticket.setVisibility(View.GONE);
			// The start button here leads to send with a position, which posts deliveryBegin.
			holder.btn_startButton.setEnabled(true);
			holder.btn_startButton.setText("开始配送");
		} else if ("delivery".equals(bean.getState())) {
			holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_green);
			holder.tv_bussiness_phone.setTextColor(context.getResources()
					.getColor(R.color.process_color));
			holder.tv_bussiness_map.setTextColor(context.getResources()
					.getColor(R.color.process_color));
			holder.tv_user_phone.setTextColor(context.getResources().getColor(
					R.color.process_color));
			holder.tv_user_map.setTextColor(context.getResources().getColor(
					R.color.process_color));
			holder.btn_paint_ticket.setBackgroundResource(R.drawable.paint_ticket_bg);
			holder.btn_paint_ticket.setVisibility(View.GONE);
			holder.btn_startButton.setBackgroundResource(R.drawable.btn_process_order_border);
			holder.btn_startButton.setEnabled(true);
			// The label follows the same split the click handler uses: unpay leads to the pay or
			// confirm-delivery dialog, any other pay state to the confirm-delivery dialog.
			if(bean.getPay_state().equals("unpay")){
				holder.btn_startButton.setText("代付并送达");
			}else {
				holder.btn_startButton.setText("确认送达");
			}
			
		} else if ("confirm".equals(bean.getState()) || "cancel".equals(bean.getState())) {
			holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_blue);
			holder.tv_bussiness_phone.setTextColor(context.getResources()
					.getColor(R.color.complect_color));
			holder.tv_bussiness_map.setTextColor(context.getResources()
					.getColor(R.color.complect_color));
			holder.tv_user_phone.setTextColor(context.getResources().getColor(
					R.color.complect_color));
			holder.tv_user_map.setTextColor(context.getResources().getColor(
					R.color.complect_color));
			holder.btn_paint_ticket.setVisibility(View.GONE);
			holder.btn_startButton.setBackgroundResource(R.drawable.btn_gray_color);
			// Finished and cancelled orders get a disabled gray button, so their clicks are not
			// delivered to the listener.
			holder.btn_startButton.setEnabled(false);
			holder.btn_startButton.setText("已完成");
		}
		// One listener serves all seven views; onClick tells them apart by comparing the clicked
		// view with the holder's fields.
		holder.btn_startButton.setOnClickListener(listener);
		holder.btn_paint_ticket.setOnClickListener(listener);
		holder.ll_item_head.setOnClickListener(listener);

		holder.tv_bussiness_phone.setOnClickListener(listener);
		holder.tv_user_phone.setOnClickListener(listener);
		holder.tv_bussiness_map.setOnClickListener(listener);
		holder.tv_user_map.setOnClickListener(listener);
		holder.tv_order_no.setText("订单号：" + bean.getPay_id());
		holder.tv_remark.setText("备注：" + bean.getRemark());
		holder.tv_num.setText("排号:" + bean.getOrder_num());
		
		// Mobile orders show a phone icon in the first slot and move the source icon to the second
		// slot; other orders show the source icon in the first slot, or hide it for an unknown
		// source.
		if(bean.getOrder_type().equals("mobile")){
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
			} else if ("crowdsourcing".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			}else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
			}
			
		}else{
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_order_type.setVisibility(View.VISIBLE);
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
			} else if ("crowdsourcing".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			}else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
			}else {
				holder.iv_order_type.setVisibility(View.GONE);
			}
		}

		// Logs the refund state on every bind; getRstate must not be null here or in the equals
		// checks that follow.
		Log.e("退款状态", bean.getRstate());
		// Only normal hides the refund label; every other value shows it.
		if("normal".equals(bean.getRstate())){
			holder.tv_refruse_state.setVisibility(View.GONE);
		}else{
			holder.tv_refruse_state.setVisibility(View.VISIBLE);
		}
		// A refund state outside these four leaves the label visible with whatever text the
		// recycled view held.
		if (bean.getRstate().equals("askrefund")) {
			holder.tv_refruse_state.setText("申请退款中");
		} else if (bean.getRstate().equals("norefund")) {
			holder.tv_refruse_state.setText("拒绝退款");
		} else if (bean.getRstate().equals("berefund")) {
			holder.tv_refruse_state.setText("已退款");
		} else if(bean.getRstate().equals("normal")){
			holder.tv_refruse_state.setText("");
		}
		

		// The first matching level sets the badge; the new-customer branch hides the badge and
		// shows the urgent label with the same text instead.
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
		//判断是否是代购订单
		holder.iv_order_from_type.setVisibility(View.GONE);
		// Hidden first, then shown only for source 3 with the matching source name, so a recycled
		// row does not keep the icon.
		if("3".equals(bean.getM_source()) && bean.getM_sourceName().equals("代购")){
			holder.iv_order_from_type.setVisibility(View.VISIBLE);
		}

		// An empty other cost hides its line; otherwise the amount is shown with a yuan sign.
		if (StringUtil.isEmpty(bean.getOtherCost())) {
			holder.ll_other.setVisibility(View.GONE);
		} else {
			holder.ll_other.setVisibility(View.VISIBLE);
			holder.tv_other.setText("¥" + bean.getOtherCost());
		}

		// from_type chooses the layout: sichu, crowdsourcing and supplychain each have a branch,
		// and anything else falls to the last branch.
		if ("sichu".equals(bean.getFrom_type())// 如果是私厨订单
		) {

			// The head stays clickable so tapping it collapses or expands the item detail.
			holder.ll_item_head.setClickable(true);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_title_name.setText("私厨订单");
			holder.tv_order_time.setText("送达时间 " + bean.getTimeRemark());
			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());

			holder.tv_user_name.setText("接收：" + bean.getRealname());

			holder.tv_user_address.setText("地址：" + bean.getAddress());

			// Distance text comes from StringUtil.getDistance on the whole bean and is shown in
			// metres.
			holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean)
					+ "米");

			LinearLayout ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);
			// Cleared first because a recycled row still holds the previous order's item views.
			ll_child.removeAllViews();
			menulist = bean.getCourierOrderDetail();
			// One child row per Menu; for quantities 2 and 3, count reaches 5 and the total reads
			// X5.
			for (int i = 0; i < menulist.size(); i++) {
				try {
					View v = inflater.inflate(R.layout.gun_orderitem_items,
							null);
					ChildViewHolder childHolder = getChildHolder(i, v);
					Menu menu = menulist.get(i);
					childHolder.txt_productname.setText(menu.getName());
					childHolder.txt_money.setText("¥" + menu.getPrice());
					childHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					// Added before addView, so an item whose view fails after this line still
					// counts toward the total.
					count += menu.getQuantity();
					LinearLayout ll_child1 = (LinearLayout) convertView
							.findViewById(R.id.ll_child);
					ll_child1.addView(v);
				} catch (Exception e) {
					// A failing item is skipped and the loop goes on with the rest.
					e.printStackTrace();
				}
			}
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			holder.tv_all_count.setText("X" + count);
			// Reset after display so the next row starts its total at zero.
			count = 0;
		} else if ("crowdsourcing".equals(bean.getFrom_type())) {
			// Crowdsourcing rows show the delivery fee as income in the title, hide the item
			// detail and the level badge, and make the head unclickable.
			holder.tv_title_name.setVisibility(View.VISIBLE);
			holder.tv_order_time.setText("发单时间 " + bean.getTimeRemark());
			holder.tv_title_name.setText("收入 " + bean.getDelivery_fee() + "元");
			holder.ll_item_head.setClickable(false);
			holder.ll_order_detail.setVisibility(View.GONE);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.GONE);
			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
			holder.tv_user_name.setText("接收：" + bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());
			holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean)
					+ "米");
		} else if ("supplychain".equals(bean.getFrom_type())) {
			// Supply-chain orders get no action buttons, so the listener's start-button branch
			// cannot be reached for them.
			holder.btn_startButton.setVisibility(View.GONE);
			holder.btn_Button.setVisibility(View.GONE);
			holder.tv_title_name.setVisibility(View.VISIBLE);
			holder.tv_order_time.setText("发单时间 " + bean.getCreate_day());
			holder.ll_item_head.setClickable(false);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
			holder.tv_user_name.setText("接收：" + bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());

			LinearLayout ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);
			ll_child.removeAllViews();
			menulist = bean.getCourierOrderDetail();
			for (int i = 0; i < menulist.size(); i++) {
				try {
					View v = inflater.inflate(R.layout.gun_orderitem_items,
							null);
					ChildViewHolder childHolder = getChildHolder(i, v);
					Menu menu = menulist.get(i);
					childHolder.txt_productname.setText(menu.getName());
					childHolder.txt_money.setText("¥" + menu.getPrice());
					childHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					count += menu.getQuantity();
					LinearLayout ll_child1 = (LinearLayout) convertView
							.findViewById(R.id.ll_child);
					ll_child1.addView(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tv_all_count.setText("X" + count);
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			count = 0;
		} else {

			// The default layout hides the merchant block and uses the order title and receiver
			// name without prefixes.
			holder.ll_item_head.setClickable(true);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.ll_bussiness_info.setVisibility(View.GONE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_title_name.setText(bean.getTitle());
			holder.tv_user_name.setText(bean.getRealname());
			holder.tv_order_time.setText(bean.getTimeRemark());

			holder.tv_user_address.setText("地址：" + bean.getAddress());
			LinearLayout ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);
			ll_child.removeAllViews();
			menulist = bean.getCourierOrderDetail();
			for (int i = 0; i < menulist.size(); i++) {
				try {
					View v = inflater.inflate(R.layout.gun_orderitem_items,
							null);
					ChildViewHolder childHolder = getChildHolder(i, v);
					Menu menu = menulist.get(i);
					childHolder.txt_productname.setText(menu.getName());
					childHolder.txt_money.setText("¥" + menu.getPrice());
					childHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					count += menu.getQuantity();
					LinearLayout ll_child1 = (LinearLayout) convertView
							.findViewById(R.id.ll_child);
					ll_child1.addView(v);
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
	 * Returns the holder stored as the view's tag, or builds a new one from the three TextViews;
	 * the new holder is not set as the tag, and position is not used.
	 */
	public ChildViewHolder getChildHolder(int position, View convertView)
			throws Exception {
		ChildViewHolder holder;
		Object tag = convertView.getTag();
		if (tag == null) {
			holder = new ChildViewHolder();

			holder.txt_productname = (TextView) convertView
					.findViewById(R.id.txt_productname);

			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_money);

			holder.txt_order_num = (TextView) convertView
					.findViewById(R.id.txt_order_num);
		} else {
			holder = (ChildViewHolder) tag;
		}
		return holder;
	}

	/**
	 * Cached TextViews for one item line of gun_orderitem_items.
	 */
	private class ChildViewHolder {
		private TextView txt_productname;

		private TextView txt_money;

		private TextView txt_order_num;
	}

	/**
	 * Cached views of one order row, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {

		private LinearLayout ll_item_head;
		private LinearLayout ll_order_detail;
		private LinearLayout ll_child;
		private LinearLayout ll_vip;
		private LinearLayout ll_discount;
		private LinearLayout ll_delvery;
		private LinearLayout ll_score;
		private LinearLayout ll_other;
		private TextView tv_all_money;
		private TextView tv_all_count;
		private TextView tv_send_money;
		private TextView tv_title_name;
		private TextView tv_score_money;
		private TextView tv_card;
		private TextView tv_bussiness_name;
		private TextView tv_bussiness_address;
		private TextView tv_bussiness_phone;
		private TextView tv_bussiness_map;

		private TextView tv_num, tv_order_no, tv_order_time, tv_distance,
				tv_user_address, tv_user_phone, tv_user_map, tv_user_name,
				tv_urgent, tv_other;

		private TextView tv_remark;
		private TextView tv_refruse_state;

		private TextView tv_vip_discount;

		private LinearLayout ll_bussiness_info;
		private LinearLayout ll_user_info;

		private ImageView iv_user_lv, iv_order_type, iv_order_type2,iv_order_from_type;
		private int index;

		private View v;
		private boolean isClick;

		private Button btn_changeOrder;
		private Button btn_startButton;
		private Button btn_Button;
		private Button btn_paint_ticket;
	}

	/**
	 * Click handler bound to one row's holder and the list position shown when the row was last
	 * bound.
	 */
	private class ItemOnclickListener implements OnClickListener {
		private ViewHolder holder;
		private int index;

		public ItemOnclickListener(ViewHolder holder, int index) {
			this.holder = holder;
			this.index = index;
		}

		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {

			// Every handled click first plays the alpha animation on the tapped view.
			Animation ani = AnimationUtils.loadAnimation(context,
					R.anim.alpha_action);
			v.startAnimation(ani);

			// The merchant phone dials getM_phone and the user phone dials getMobile of the order
			// at this position.
			if (v == holder.tv_bussiness_phone) {
				Util.CallTel(context, list.get(index).getM_phone());
			} else if (v == holder.tv_user_phone) {
				Util.CallTel(context, list.get(index).getMobile());
			} else if (v == holder.ll_item_head) {
				// Toggles the detail panel; isClick records that it is collapsed so the next tap
				// restores it.
				if (holder.isClick) {
					holder.ll_order_detail.setVisibility(View.VISIBLE);
					holder.isClick = false;
				} else {
					holder.ll_order_detail.setVisibility(View.GONE);
					holder.isClick = true;
				}
			} else if (v == holder.tv_bussiness_map) {
				// Opens the map screen with the merchant's coordinates under the LONG and LATI
				// extras; the user map below passes the user's coordinates.
				Intent intent = new Intent(context, MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(index).getM_longitude());
				intent.putExtra("LATI", list.get(index).getM_latitude());
				context.startActivity(intent);
			} else if (v == holder.tv_user_map) {
				Intent intent = new Intent(context, MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(index).getU_longitude());
				intent.putExtra("LATI", list.get(index).getU_latitude());
				context.startActivity(intent);
			} else if (v == holder.btn_startButton) {
				// State is read again at click time, so the action follows the data rather than
				// the label shown.
				String state = list.get(index).getState();
				if ("accept".equals(state)) {
					// Disabled until the reply arrives so a second tap cannot post deliveryBegin
					// twice; every response callback re-enables it.
					holder.btn_startButton.setEnabled(false);
					// Guards the position against a list that shrank since this row was bound.
					if (list.size() > 0 && index < list.size()) {
						MyOrderBean order = list.get(index);
						pindex = index;
						send(order.getId(), holder, pindex);
					}

				} else if ("delivery".equals(state)) {
					// pindex and mybean are set here so the pay dialog, whose buttons run later,
					// can find this order.
					pindex = index;
					if (list.size() > pindex) {
						mybean = list.get(index);
						if(mybean.getPay_state().equals("unpay")){
							// An unpaid crowdsourcing order is confirmed as delivered directly,
							// without going through payment.
							if("crowdsourcing".equals(mybean.getFrom_type())){
								holder.btn_startButton.setEnabled(false);
								dialog = DialogUtil
										.confirmDialog(
												context,
												"确定送达？",
												"取消",
												"确定",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														// Posts deliveryDone for the order at this position
														// when the confirm button is pressed.
														send(list.get(index)
																.getId(), holder);
														dialog.dismiss();
													}
												},
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
														// Cancelling re-enables the button that the click
														// disabled.
														holder.btn_startButton.setEnabled(true);
													}
												});
								dialog.show();
							}else{
								// Other unpaid orders ask to pay on the customer's behalf; this
								// path leaves the button enabled.
								dialog = DialogUtil
										.confirmDialog(
												context,
												"确定代付？",
												"取消",
												"确定",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														// Re-checks the shared position because the list may
														// have changed while the dialog was open.
														if (pindex < list.size()) {
															dialog.dismiss();
															SharedPreferences sp = context.getSharedPreferences(
																	"paymoney",
																	Context.MODE_PRIVATE);
															Editor sp_editor = sp
																	.edit();
															// The paymoney file is cleared, then filled with
															// only this order's id and total money; commit
															// writes it synchronously before PayMoneyActivity
															// starts and reads it.
															sp_editor.clear();
															sp_editor.putString("id",mybean.getId());
															sp_editor.putString("money",mybean.getTotalMoney());
															sp_editor.commit();
															Intent intent = new Intent(context,PayMoneyActivity.class);
															context.startActivity(intent);
															
														}
														
													}
												},
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												});
								dialog.show();
							}
						}else{
							// Paid orders go straight to the confirm-delivery dialog with the
							// button held disabled until a choice is made.
							holder.btn_startButton.setEnabled(false);
							dialog = DialogUtil
									.confirmDialog(
											context,
											"确定送达？",
											"取消",
											"确定",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													send(list.get(index)
															.getId(), holder);
													dialog.dismiss();
												}
											},
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													holder.btn_startButton.setEnabled(true);
												}
											});
							dialog.show();
						}
						
					}

				} else if ("confirm".equals(state)) {

				}
			}

		}

	};

	/**
	 * Posts deliveryBegin for one order. On success it removes the order shown at the position
	 * captured at click time, looked up again, so a late reply after the list has changed removes
	 * that order or nothing. The button is re-enabled in every outcome. onFinish does it even
	 * when the reply is not valid JSON.
	 */
	private void send(String orderid, final ViewHolder holder, final int positions) {

		// Captures the order object now, so the success handler finds it by indexOf even if rows
		// moved while the request ran.
		final MyOrderBean sentOrder = list.get(positions);
		RequestParams params = new RequestParams();
		params.put("orderId", orderid);
		// The courier id comes from App.user, which must be set before any start button works.
		params.put("courierId", "" + App.user.getUserId());
		BaseHttpClient.post(context, "ci/orderController.do?deliveryBegin",
				params, new BaseAsyncHttpResponseHandler(context) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							Log.e("开始配送", object.toString());
							JSONObject json = new JSONObject(object.toString());
							// optBoolean yields false when success is missing or not a boolean,
							// which shows the failure toast.
							if (json.optBoolean("success")) {
								int sentIndex = list.indexOf(sentOrder);
								if (sentIndex >= 0) {
									showToast("亲，开始配送成功!");
									list.remove(sentIndex);
									notifyDataSetChanged();
									BaseOrderActivity.getNum(context);
									// When the last order leaves this list,
									// BaseOrderActivity.gunOnRefresh reloads it; getNum runs first
									// to update the counts.
									if (list.size() == 0) {
										BaseOrderActivity.gunOnRefresh();
									}
								}

							} else {
								showToast("亲，开始配送失败!");
							}
							// Skipped when parsing throws, which is why onFinish also re-enables
							// the button.
							holder.btn_startButton.setEnabled(true);
						} catch (JSONException e) {
							// A reply that is not JSON only prints the stack trace; no toast is
							// shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						holder.btn_startButton.setEnabled(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						holder.btn_startButton.setEnabled(true);
					}

				});

	}

	/**
	 * Posts deliveryDone. On success it removes the delivered order's row, found by its id. The
	 * toast shows the server's msg whether or not success is "true".
	 */
	private void send(String orderid, final ViewHolder holder) {
		// The same two parameters as deliveryBegin, sent to the deliveryDone endpoint.
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", "" + App.user.getUserId());
		nrp.put("orderId", orderid);
		BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp,
				new BaseAsyncHttpResponseHandler(context) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							Log.e("配送完成", object.toString());
							JSONObject json = new JSONObject(object.toString());
							// getString turns a boolean true into the text true, so both true and
							// "true" count; a missing success key throws and skips the toast.
							if (json.getString("success").equals("true")) {
								int doneIndex = -1;
								// Linear search by id, so rows that shifted during the request are
								// still matched; an id no longer in the list removes nothing.
								for (int i = 0; i < list.size(); i++) {
									if (orderid.equals(list.get(i).getId())) {
										doneIndex = i;
										break;
									}
								}
								if (doneIndex >= 0) {
									list.remove(doneIndex);
									notifyDataSetChanged();
									BaseOrderActivity.getNum(context);
									// An empty list asks BaseOrderActivity.proOnRefresh to reload,
									// unlike deliveryBegin, which calls gunOnRefresh.
									if (list.size() == 0) {
										BaseOrderActivity.proOnRefresh();
									}
								}

							}
							// optString gives an empty string when msg is missing, so the toast
							// may be blank.
							showToast(json.optString("msg"));
							holder.btn_startButton.setEnabled(true);
						} catch (JSONException e) {
							// A parse failure skips the toast; onFinish still re-enables the
							// button.
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						holder.btn_startButton.setEnabled(true);
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						holder.btn_startButton.setEnabled(true);
					}
				});
	}

}
