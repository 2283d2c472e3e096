/*
 * Lists training materials by name and opens the tapped item's address outside the app. The type
 * given at construction applies to every row: type 1 treats each address as a video for a player,
 * and any other value treats it as a document to open in a browser. An address that does not
 * contain http is rejected with a toast that names a video or file error, depending on the same
 * type.
 */
package com.zenverex.courier.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.TrainingBean;
import com.zenverex.courier.utils.NetUtils;
import com.zenverex.courier.utils.ToastUtil;

import java.util.List;

//视屏列表适配器
public class TrainingAdapter extends BaseGenericAdapter<TrainingBean> {
	private LayoutInflater inflater;
	/**
	 * The inner click listener reads this through the enclosing instance, so all rows use one
	 * value.
	 */
	private int type;
	public TrainingAdapter(Context context, List<TrainingBean> list, int type) {
		super(context, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得一个LayoutInflater实例
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_train_layout, null);
			holder.ll_item_root_train = (LinearLayout) convertView.findViewById(R.id.ll_item_root_train);
			holder.tv_name_train = (TextView) convertView.findViewById(R.id.tv_name_train);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		TrainingBean message = list.get(position);
		holder.tv_name_train.setText(message.getName());
		holder.position = position;
		// A fresh listener on every bind ties each click to the bean the row currently shows.
		holder.ll_item_root_train.setOnClickListener(new MyOnclickListener(context,message));
		return convertView;
	}

	public class ViewHolder {
		int position;
		private LinearLayout ll_item_root_train;
		private TextView tv_name_train;
	}

	//设置点击事件
	class MyOnclickListener implements View.OnClickListener {

		private Context context;
		private TrainingBean message;

		private MyOnclickListener(Context context, TrainingBean message) {
			this.context = context;
			this.message = message;
		}
		@Override
		public void onClick(View v) {
			// 如果资源地址包含http为完整地址，调用方法执行
			if (message.getUrl().contains("http")) {
				// type为1是视频，否则是文件
				if (type == 1) {
					// Tagged as video/mp4 so a video player is asked rather than a browser. If no
					// app can play it, a toast is shown instead of a failed start.
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(message.getUrl());
					it.setDataAndType(uri, "video/mp4");
					try {
						context.startActivity(it);
					} catch (ActivityNotFoundException e) {
						ToastUtil.getInstance(context).showToast("找不到可播放视频的应用");
					}
				} else {
					// Before opening a non-video address, the code checks through NetUtils that a
					// browser exists. When none is found it shows 找不到可使用的浏览器 instead of starting
					// the intent.
					if (NetUtils.isBrowserExists(context)) {
						Intent intent = new Intent();
						// This action string is the same as Intent.ACTION_VIEW. With only a URI
						// and no type set, the system chooses an app by the address scheme.
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(message.getUrl());
						intent.setData(content_url);
						context.startActivity(intent);
					} else {
						ToastUtil.getInstance(context).showToast("找不到可使用的浏览器");
					}
				}
			} else {
				// Reached when the address lacks the substring http anywhere in it. For example,
				// an address such as files/guide.pdf shows 文件地址错误 with type 2 and 视频播放地址错误 with
				// type 1.
				ToastUtil.getInstance(context).showToast(type == 1 ? "视频播放地址错误" : "文件地址错误");
			}
		}
	}
}
