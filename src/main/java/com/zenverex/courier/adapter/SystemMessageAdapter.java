/*
 * Lists system messages, showing a category label, title and time for each, with the title in a
 * darker colour while the message is unread. Each bind attaches a click listener tied to that
 * row's message. A click on an unread message asks the server to mark it read and then opens the
 * detail screen for a result, without waiting for the server's reply. The context passed in
 * supplies resources and is also cast to an Activity to start the detail screen.
 */
package com.zenverex.courier.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.SystemMessageDetailActivity;
import com.zenverex.courier.domin.Message;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//系统消息列表适配器
public class SystemMessageAdapter extends BaseGenericAdapter<Message> {
	private LayoutInflater inflater;

	public SystemMessageAdapter(Context context, List<Message> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得一个LayoutInflater实例
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.system_message_list, null);
			holder.system_message_list = (LinearLayout) convertView.findViewById(R.id.system_message_list);
			holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		Message bean = list.get(position);
		// Read status is compared as a string. Only the exact value 0 counts as unread, and any
		// other value, including null, uses the read colour. Likewise, any type other than 1 or 2
		// shows 其他.
		if ("0".equals(bean.getRead_status())) //如果未读，text_black字体颜色
			holder.tv_message_content.setTextColor(context.getResources().getColor(R.color.text_black_color));
		else
			holder.tv_message_content.setTextColor(context.getResources().getColor(R.color.font_color_33));

		// 1：系统通知，2：系统公告
		if ("1".equals(bean.getType()))
			holder.tv_message_name.setText("系统通知");
		else if ("2".equals(bean.getType()))
			holder.tv_message_name.setText("系统公告");
		else
			holder.tv_message_name.setText("其他");

		holder.tv_message_content.setText(bean.getTitle());
		holder.tv_message_time.setText(bean.getTime());
		holder.position = position;
		// A new listener is created on every bind, so a recycled row always opens the message it
		// currently shows, not the one it first displayed.
		holder.system_message_list.setOnClickListener(new MyOnclickListener(context,bean));
		return convertView;
	}

	public class ViewHolder {
		int position;
		private LinearLayout system_message_list;
		private TextView tv_message_name;
		private TextView tv_message_content;
		private TextView tv_message_time;
	}

	//设置点击事件
	class MyOnclickListener implements View.OnClickListener {

		private Context context;
		private Message message;

		private MyOnclickListener(Context context, Message message) {
			this.context = context;
			this.message = message;
		}
		/**
		 * 点击未读消息时，调用接口将该消息的Id（noticeIds）标记为已读，然后打开消息详情
		 * */
		@Override
		public void onClick(View v) {
			// The mark-read request is sent only for unread messages. Its parameters are the
			// current user's id and this message's id, sent as noticeIds.
			if ("0".equals(message.getRead_status())) {
				RequestParams params = new RequestParams();
				params.put("userId", ""	+ App.user.getUserId());
				params.put("noticeIds", message.getId());
				// The request runs asynchronously. A successful reply is only logged and failures
				// are left to the base handler, so the detail screen below opens whether or not
				// the marking succeeds.
				BaseHttpClient.post(context,"ci/wUserController.do?readNotice",params,new BaseAsyncHttpResponseHandler(context) {
							@Override
							public void onFinish() {
								super.onFinish();
							}
							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
							@Override
							public void onSuccess(String jsonStr) {
								super.onSuccess(jsonStr);
								try {
									JSONObject rootJobj = new JSONObject(jsonStr.toString());
									if (rootJobj.optBoolean("success")) {
										Log.e("Read_Notice",jsonStr.toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}

			// The message is passed whole as a serializable extra under the key Message. Request
			// code 1 lets the hosting activity react when the detail screen returns, and the cast
			// requires the adapter's context to be an Activity.
			Intent intent = new Intent(context,SystemMessageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Message", message);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 1);
		}
	}
}
