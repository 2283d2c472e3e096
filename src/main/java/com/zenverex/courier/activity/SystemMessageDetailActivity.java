package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.Message;
import com.zenverex.courier.utils.DialogUtil;

/**
 * 系统消息详情
 * 
 */
public class SystemMessageDetailActivity extends BaseActivity {

	/**
	 * 界面控件
	 */
	private LinearLayout back;

	private Context context;
	private Animation ani;
	private Message message;

	private TextView txt_title_name;

	private LinearLayout ll_draw_detail;
	private LinearLayout ll_message_detail;
	private Dialog dialog;

	private TextView tv_message_title;
	private TextView tv_message_time;
	private TextView tv_message_content;
	private WebView  wb_system_message;
	private LinearLayout ll_system_message_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_detail_layout);

		context = this;

		// getExtras() must be non-null here, so callers have to start this activity with at least
		// one extra. A missing "Message" entry leaves message null and skips the content display.
		message = (Message) getIntent().getExtras().getSerializable("Message");

		initView();
		initListener();
		initData();
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		setColorStatu(R.color.app_color, true);

		back = (LinearLayout) findViewById(R.id.back);
		
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		ll_draw_detail = (LinearLayout) findViewById(R.id.ll_draw_detail);
		ll_message_detail = (LinearLayout) findViewById(R.id.ll_message_detail);
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_message_time = (TextView) findViewById(R.id.tv_message_time);
		tv_message_content = (TextView) findViewById(R.id.tv_message_content);
		wb_system_message = (WebView) findViewById(R.id.wb_system_message);
		ll_system_message_content = (LinearLayout) findViewById(R.id.ll_system_message_content);
		dialog = DialogUtil.createLoadingDialog(this, "加载中...");
		
		
		// The "Type" extra picks the title and which of the two panels is visible. Only the
		// non-"Draw" path uses the message.
		if ("Draw".equals(getIntent().getStringExtra("Type"))) {
			txt_title_name.setText(getString(R.string.system_message1));
			ll_message_detail.setVisibility(View.GONE);
			ll_draw_detail.setVisibility(View.VISIBLE);
		} else {
			txt_title_name.setText(getString(R.string.system_message));
			ll_message_detail.setVisibility(View.VISIBLE);
			ll_draw_detail.setVisibility(View.GONE);
			if (message!=null){
				if (message.getContent().startsWith("http://")){
					ll_system_message_content.setVisibility(View.GONE);
					wb_system_message.setVisibility(View.VISIBLE);
					@SuppressWarnings("deprecation")
					WebSettings webSettings = wb_system_message.getSettings();
					webSettings.setJavaScriptEnabled(true);
					// The dialog is shown before loading starts and is closed in
					// HelloWebViewClient.onPageFinished.
					dialog.show();
					wb_system_message.loadUrl(message.getContent());
					wb_system_message.setWebViewClient(new HelloWebViewClient ());
				}else {
					tv_message_title.setText(message.getTitle());
					tv_message_time.setText(message.getTime());
					tv_message_content.setText(message.getContent());
				}
			}

		}

	}

	/**
	 * 监听初始化
	 */
	private void initListener() {
		back.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);

		switch (v.getId()) {

		case R.id.back:
			Intent intent1 = new Intent();
			intent1.putExtra("state", true);
			setResult(1, intent1);
			// Dismissing here covers leaving while a page is still loading, so the dialog is not
			// left showing.
			dialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	// 返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("state", true);
			setResult(1, intent);
			dialog.dismiss();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	  private class HelloWebViewClient extends WebViewClient {  

	        // 拦截页面内的所有链接跳转
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	             // Returning true tells the WebView the navigation was handled, so tapped links do
	             // not load and the first page stays in place.
	             return true;  
	       }  
	       @Override
	       public void onPageFinished(WebView view, String url) {  
	    	   // Runs when the page finishes loading and closes the dialog that was opened before
	    	   // loadUrl.
	    	   dialog.dismiss();
	       } 
	 }        
}
