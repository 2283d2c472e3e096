/*
 * Binds courier orders to list rows and lets a courier act on them. getView reuses row views
 * through a ViewHolder kept in the view tag and resets the widgets that differ per order. It then
 * fills the row by the order's from_type (sichu, crowdsourcing, supplychain or anything else),
 * adding one inflated item row per menu entry and totaling quantities in the shared count field.
 * Each bind gives the row a fresh ItemOnclickListener holding that holder and position, which
 * dials phones, opens map or scan screens, toggles the detail panel or starts delivery. Starting
 * delivery sets pindex before send reads it, posts to the server, and on success removes that
 * order from the list and redraws.
 */
package com.zenverex.courier.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.zenverex.courier.MipcaActivityCapture;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.MyBaiduMapActivity;
import com.zenverex.courier.domin.Menu;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;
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
 * Adapter over the order list kept by BaseGenericAdapter; list, mInflater and showToast are
 * inherited from that base, since none is declared here.
 */
public class OrderAdapter extends BaseGenericAdapter<MyOrderBean> {

	/**
	 * Taken from the system service in the constructor; used for the item rows, while the order
	 * rows themselves are inflated with the inherited mInflater.
	 */
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The order last bound by getView; it is overwritten on every call, so it only describes the
	 * row currently being bound.
	 */
	private MyOrderBean bean;
	private Dialog dialog;
	/**
	 * Running quantity total for the row being bound. Each item-list branch adds every item's
	 * quantity, writes the total, then sets it back to 0, so the next row starts from zero.
	 */
	private int count;
	/**
	 * Replaced by the bound order's item list in each item branch, and may become null when an
	 * order has none.
	 */
	private List<Menu> menulist = new ArrayList<Menu>();
	private View v;
	/**
	 * Position of the last tapped start button. onClick sets it just before calling send, which
	 * reads it to capture the order being sent.
	 */
	private int pindex = 0;
	/**
	 * send calls its getNum after each successful removal, and gunOnRefresh when the list becomes
	 * empty.
	 */
	private BaseOrderActivity bof = new BaseOrderActivity();

	public OrderAdapter(Context context, List<MyOrderBean> list) {
		super(context, list);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * convertView may be a recycled row, so every widget whose state differs between orders is set
	 * again below. Anything a branch leaves untouched keeps whatever the previous order left on
	 * that view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A new row looks up its child views once and stores them in the tag; later binds read
		// them back from the tag instead of searching the hierarchy again.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.index = position;
			convertView = mInflater.inflate(R.layout.order_item_layout_new,
					null);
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
			holder.tv_all_count = (TextView) convertView
					.findViewById(R.id.tv_all_count);
			holder.tv_all_money = (TextView) convertView
					.findViewById(R.id.tv_all_money);
			holder.tv_remark = (TextView) convertView
					.findViewById(R.id.tv_remark);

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
		bean = list.get(position);
		// Colors and backgrounds are reset before branching because a recycled row may still carry
		// a previous order's state.
		holder.tv_num
				.setBackgroundResource(R.mipmap.icon_numeral_orange);
		holder.tv_bussiness_phone.setTextColor(context.getResources()
				.getColor(R.color.login_bg));
		holder.tv_bussiness_map.setTextColor(context.getResources().getColor(
				R.color.login_bg));
		holder.tv_user_phone.setTextColor(context.getResources().getColor(
				R.color.login_bg));
		holder.tv_user_map.setTextColor(context.getResources().getColor(
				R.color.login_bg));
		holder.btn_startButton.setBackgroundResource(R.drawable.btn_order_border);
		holder.btn_Button.setBackgroundResource(R.drawable.btn_order_border);
		
		// One listener serves all clickable views of this row. It tells them apart by comparing
		// the clicked view with the holder's fields, and keeps this position for list lookups.
		ItemOnclickListener listener = new ItemOnclickListener(holder, position);
		
		// Every row starts with the start button visible and the scan button hidden; only the
		// supplychain branch swaps them.
		holder.btn_startButton.setText("开始配送");
		holder.btn_startButton.setVisibility(View.VISIBLE);
		holder.isClick = false;
		holder.tv_order_no.setText("订单号：" + bean.getPay_id());
		holder.tv_remark.setText("备注：" + bean.getRemark());
		holder.tv_num.setText("排号:" + bean.getOrder_num());
		holder.btn_paint_ticket.setVisibility(View.GONE);

		// Enabled again on every bind because onClick disables it while a request is pending, and
		// this view may now show a different order.
		holder.btn_startButton.setEnabled(true);
		holder.btn_startButton.setOnClickListener(listener);

		holder.btn_Button.setVisibility(View.GONE);
		holder.btn_Button.setOnClickListener(listener);

		// setOnClickListener also makes the header clickable. The crowdsourcing branch calls
		// setClickable(false) later, so that call has to stay after this one or the header would
		// become tappable again.
		holder.ll_item_head.setOnClickListener(listener);

		holder.tv_bussiness_phone.setOnClickListener(listener);
		holder.tv_user_phone.setOnClickListener(listener);

		holder.tv_bussiness_map.setOnClickListener(listener);
		holder.tv_user_map.setOnClickListener(listener);

		if (bean.getUrgent_time().trim().equals("1")) {
			holder.tv_urgent.setVisibility(View.VISIBLE);
		} else {
			holder.tv_urgent.setVisibility(View.GONE);
		}

		// With no order type, iv_order_type shows the phone icon and the source icon goes to
		// iv_order_type2. Otherwise the source icon goes in iv_order_type, which is hidden when no
		// source matches.
		if (bean.getOrder_type() == null) {
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_order_type.setVisibility(View.VISIBLE);
			holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
			} else if ("crowdsourcing".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			} else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
			} else if ("supply".equals(bean.getRealname()) || "主仓库".equals(bean.getRealname())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.chargeback);
			}
			
		} else {
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_order_type.setVisibility(View.VISIBLE);
			// Checks run in order and the first match wins. Here the realname test comes before
			// supplychain, so a supplychain order whose realname is "supply" shows the chargeback
			// icon; in the branch above, supplychain wins instead.
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type
						.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type
						.setBackgroundResource(R.mipmap.icon_laundry);
			} else if ("crowdsourcing".equals(bean.getFrom_type())) {
				holder.iv_order_type
						.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			} else if ("supply".equals(bean.getRealname()) || "主仓库".equals(bean.getRealname())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.chargeback);
			} else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
			} else {
				holder.iv_order_type.setVisibility(View.GONE);
			}
		}

		// Any rstate other than "normal", null included, shows the label, but its text is cleared
		// just below.
		if ("normal".equals(bean.getRstate())) {
			holder.tv_refruse_state.setVisibility(View.GONE);
		} else {
			holder.tv_refruse_state.setVisibility(View.VISIBLE);
		}
		holder.tv_refruse_state.setText("");

		holder.tv_urgent.setText("新");
		holder.tv_urgent.setVisibility(View.VISIBLE);

		holder.iv_user_lv.setVisibility(View.GONE);
		holder.iv_order_from_type.setVisibility(View.GONE);
		
		// The extra-cost line appears only when the value is non-null and StringUtil.isEmpty
		// reports it as not empty; it is shown with a yuan sign.
		if (bean.getOtherCost() != null
				&& !StringUtil.isEmpty(bean.getOtherCost())) {
			holder.ll_other.setVisibility(View.VISIBLE);
			holder.tv_other.setText("¥" + bean.getOtherCost());			
		} else {
			holder.ll_other.setVisibility(View.GONE);
		}

		// Each source type sets its own title, time text, header clickability and info panels.
		// Only sichu, supplychain and the default branch build item rows.
		if ("sichu".equals(bean.getFrom_type())) {

			holder.ll_item_head.setClickable(true);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);

			holder.tv_title_name.setText("私厨订单");

			holder.tv_order_time.setText("送达时间 " + bean.getTimeRemark());

			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());

			holder.tv_user_name.setText("收货：" + bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());
			// The distance is whatever StringUtil.getDistance returns for the order, followed by a
			// meter suffix.
			holder.tv_distance.setText("距离发货地"
					+ StringUtil.getDistance(bean) + "米");

			LinearLayout ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);
			// Cleared first because a recycled row still holds the previous order's item rows,
			// which would otherwise pile up under the new ones.
			ll_child.removeAllViews();

			menulist = bean.getCourierOrderDetail();
			// With no item list, no item rows are added, as in the default branch.
			for (int i = 0; menulist != null && i < menulist.size(); i++) {
				try {
					// Each item gets a freshly inflated row, so getChildHolder finds no tag and
					// looks up the three text views.
					View vi = inflater.inflate(R.layout.gun_orderitem_items,
							null);
					ChildViewHolder childHolder = getChildHolder(i, vi);
					Menu menu = menulist.get(i);

					childHolder.txt_productname.setText(menu.getName());
					childHolder.txt_money.setText("¥" + menu.getPrice());
					childHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					// For items with quantities 2 and 3, count goes 0, 2, 5 and the row shows X5.
					// If binding an item throws, the catch logs it and the loop continues with the
					// next item.
					count = count + menu.getQuantity();
					ll_child.addView(vi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			holder.tv_all_count.setText("X" + count);
			// Reset so this shared field does not carry this row's total into the next bind.
			count = 0;

		} else if ("crowdsourcing".equals(bean.getFrom_type())) {

			// Crowdsourcing rows show the delivery fee as the title, hide the item panel and make
			// the header unclickable, so the panel can't be toggled. count is left alone here.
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
			holder.tv_distance.setText("距离发货地"
					+ StringUtil.getDistance(bean) + "米");
		} else if ("supplychain".equals(bean.getFrom_type())) {

			// Supplychain rows replace the start button with the scan button, which opens the
			// capture screen, and show the creation day rather than the time remark.
			holder.btn_startButton.setVisibility(View.GONE);
			holder.btn_Button.setVisibility(View.VISIBLE);
			LinearLayout ll_child = null;
			holder.tv_title_name.setVisibility(View.VISIBLE);
			holder.tv_title_name.setText("商城订单");
			holder.tv_order_time.setText("发单时间 " + bean.getCreate_day());

			holder.ll_item_head.setClickable(true);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);

			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());

			holder.tv_user_name.setText("收货：" + bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());

			ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);
			ll_child.removeAllViews();

			menulist = bean.getCourierOrderDetail();
			// Same as the sichu branch: with no item list, no item rows are added.
			for (int i = 0; menulist != null && i < menulist.size(); i++) {
				try {
					View vi = inflater.inflate(R.layout.gun_orderitem_items,
							null);
					ChildViewHolder childHolder = getChildHolder(i, vi);
					Menu menu = menulist.get(i);

					childHolder.txt_productname.setText(menu.getName());
					childHolder.txt_money.setText("¥" + menu.getPrice());
					childHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					count = count + menu.getQuantity();
					ll_child.addView(vi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// end menuList
			holder.tv_all_count.setText("X"+count);
			
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			count = 0;
			
		} else {
			// Any other source, including a null from_type, hides the merchant panel, shows title
			// and name without prefixes and blanks the distance.
			holder.ll_item_head.setClickable(true);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.ll_bussiness_info.setVisibility(View.GONE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);

			holder.tv_order_time.setText(bean.getTimeRemark());
			holder.tv_title_name.setText(bean.getTitle());
			holder.tv_distance.setText("");

			holder.tv_user_name.setText(bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());

			LinearLayout ll_child = (LinearLayout) convertView
					.findViewById(R.id.ll_child);
			ll_child.removeAllViews();

			menulist = bean.getCourierOrderDetail();
			// A null item list leaves ll_child empty, and the total reads X0 because count was
			// reset after the previous row.
			if (menulist != null) {
				for (int i = 0; i < menulist.size(); i++) {
					try {
						View vi = inflater.inflate(
								R.layout.gun_orderitem_items, null);
						ChildViewHolder childHolder = getChildHolder(i, vi);
						Menu menu = menulist.get(i);

						childHolder.txt_productname.setText(menu.getName());
						childHolder.txt_money.setText("¥" + menu.getPrice());
						childHolder.txt_order_num.setText("X"
								+ menu.getQuantity());
						Log.e("menuCount1", "" + count);
						count = count + menu.getQuantity();
						ll_child.addView(vi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}// end menuList
			holder.tv_all_count.setText("X" + count);
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			count = 0;
		}

		return convertView;
	}

	/**
	 * Returns the holder already stored in the view's tag when there is one; otherwise it builds
	 * one by finding the product, money and quantity views. Callers wrap it in a per-item try,
	 * since it declares Exception.
	 */
	public ChildViewHolder getChildHolder(int position, View convertView)
			throws Exception {
		ChildViewHolder holder = null;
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

	// 开始配送
	private void send(String orderid, final ViewHolder holder) {

		// pindex holds the tapped row's position, already checked against the list size in
		// onClick, so this captures the order being sent at request time.
		final MyOrderBean sentOrder = list.get(pindex);
		// The server receives the order id and the logged-in courier's id taken from App.user.
		RequestParams rp = new RequestParams();
		rp.put("orderId", orderid);
		rp.put("courierId", "" + App.user.getUserId());
		BaseHttpClient.post(context,"ci/orderController.do?deliveryBegin",
				rp,
				new BaseAsyncHttpResponseHandler(context) {
						
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							Log.e("开始配送", object.toString());
							JSONObject obj = new JSONObject(object.toString());
							// Only a response whose success flag is true counts, and optBoolean
							// gives false when the key is missing. Any other reply shows the
							// server's msg as a toast.
							if (obj.optBoolean("success")) {
								// The order sent by this request is looked up again, so a late
								// response removes that order even if the list has changed. If it
								// is no longer in the list, nothing is removed and no toast is shown.
								int sentIndex = list.indexOf(sentOrder);
								if (sentIndex >= 0) {
									showToast("亲，开始配送成功!");
									list.remove(sentIndex);
									notifyDataSetChanged();
									bof.getNum(context);
									if (list.size() == 0) {
										bof.gunOnRefresh();

									}
								}
							} else {
								showToast(obj.optString("msg"));
							}
							// The button is re-enabled here, on failure and on finish. If parsing
							// throws and skips this line, onFinish still makes it usable again.
							holder.btn_startButton.setEnabled(true);
						} catch (JSONException e) {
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

	// 打印小票
	private void printTickets(String id) {
		// Posts the order id to the print endpoint and toasts the msg the server sends back; a
		// reply that is not JSON is only logged.
		RequestParams nrp = new RequestParams();
		nrp.put("orderId", id);
		BaseHttpClient.post(context, "ci/orderController.do?printOrder",
				nrp, new BaseAsyncHttpResponseHandler(context) {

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

	/**
	 * Text views of one item row: product name, price and quantity.
	 */
	private class ChildViewHolder {
		private TextView txt_productname;
		private TextView txt_money;
		private TextView txt_order_num;
	}

	/**
	 * Cached child views of one order row plus per-row state. isClick is true while a header tap
	 * has collapsed the detail panel, and getView resets it to false on every bind.
	 */
	public class ViewHolder {
		private View v;
		private LinearLayout ll_item_head;

		private TextView tv_title_name;
		private TextView tv_num;

		private TextView tv_order_no;
		private TextView tv_order_time;

		private TextView tv_urgent;
		private LinearLayout ll_discount;
		private LinearLayout ll_score;
		private LinearLayout ll_vip;
		private LinearLayout ll_delvery;

		private ImageView iv_order_type;
		private ImageView iv_order_type2;
		private ImageView iv_user_lv;
		private TextView tv_distance;
		private LinearLayout ll_bussiness_info;
		private TextView tv_bussiness_name;
		private TextView tv_bussiness_address;
		private TextView tv_bussiness_phone;
		private TextView tv_bussiness_map;

		private TextView tv_user_name;
		private TextView tv_user_address;
		private TextView tv_user_phone;
		private TextView tv_user_map;

		private LinearLayout ll_order_detail;
		private LinearLayout ll_user_info;

		private LinearLayout ll_child;

		private TextView tv_send_money;
		private TextView tv_card;
		private TextView tv_score_money;
		private TextView tv_vip_discount;

		private TextView tv_all_count;
		private TextView tv_all_money;
		private TextView tv_remark;

		private Button btn_paint_ticket;
		private TextView tv_refruse_state;

		private Button btn_changeOrder;
		private Button btn_startButton;
		private Button btn_Button;

		private ImageView iv_order_from_type;

		private boolean isClick;
		private int index;

		private LinearLayout ll_other;
		private TextView tv_other;
	}

	/**
	 * Tied to one row's holder and the position that row showed when bound. Each bind creates a
	 * new listener, so after notifyDataSetChanged rebinds the rows the positions match the list
	 * again.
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
			// Every click first plays the alpha animation on the tapped view, whatever it is.
			Animation ani = AnimationUtils.loadAnimation(context,
					R.anim.alpha_action);
			v.startAnimation(ani);
			
			if (v == holder.btn_startButton) {
				// pindex must be set before send, which reads it. Disabling the button ignores
				// further taps on it until a response, or a rebind, enables it again.
				pindex = position;
				holder.btn_startButton.setEnabled(false);
				if (list.size() > 0 && position < list.size()) {
					MyOrderBean order = list.get(position);
					send(order.getId(), holder);
				}
			} else if (v ==holder.btn_Button){
				// The scan button opens the capture screen with no extras; nothing is read back
				// from it here.
				Intent intent = new Intent(context,MipcaActivityCapture.class);
				context.startActivity(intent);
				
			} else if (v == holder.btn_changeOrder) {
				showToast(position + "");
			} else if (v == holder.tv_user_phone) {
				// Phone numbers come from the list at the stored position (the user's mobile here,
				// the merchant's phone below) and are passed to Util.CallTel.
				Util.CallTel(context, list.get(position).getMobile());
			} else if (v == holder.tv_bussiness_phone) {
				Util.CallTel(context, list.get(position).getM_phone());
			} else if (v == holder.ll_item_head) {
				// Toggles the detail panel. The first tap after a bind hides it, since getView
				// leaves isClick false with the panel visible in every clickable branch.
				if (holder.isClick) {
					holder.ll_order_detail.setVisibility(View.VISIBLE);
					holder.isClick = false;
				} else {
					holder.ll_order_detail.setVisibility(View.GONE);
					holder.isClick = true;
				}
			} else if (v == holder.tv_bussiness_map) { // 地图上的商家位置
				// The map screen gets the merchant's longitude and latitude as the LONG and LATI
				// extras; the user map below passes the user's coordinates under the same keys.
				Intent intent = new Intent(context,MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(position).getM_longitude());
				intent.putExtra("LATI", list.get(position).getM_latitude());
				context.startActivity(intent);
			} else if (v == holder.tv_user_map) {
				Intent intent = new Intent(context,MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(position).getU_longitude());
				intent.putExtra("LATI", list.get(position).getU_latitude());
				context.startActivity(intent);
			}
		}
	}
}
