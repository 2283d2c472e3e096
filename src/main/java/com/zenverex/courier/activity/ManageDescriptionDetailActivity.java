/*
 * Shows the content of one item, identified by the "id" and "title" extras. After setting up the
 * views, getData posts the id to a server endpoint and parses the "obj" field of the JSON reply
 * into a ManagementDetailBean. A bean of type "0" is rendered as HTML text in a TextView, and type
 * "1" loads its href in a WebView. The title falls back to a string resource when the extra is
 * empty or absent.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.ManagementDetailBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageDescriptionDetailActivity extends BaseActivity {
	private LinearLayout back,ll_management_empty_not;
	private TextView txt_title_name,tv_drscription_content;
	private WebView wv_description_content;
	private Context context;
	private Animation ani;
	private String id,title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_descript_detail_layout);
		setColorStatu(R.color.app_color, true);
		context=this;
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		initView();
		// getData runs after initView because the response handler writes to the text and web
		// views found there.
		getData();
	}
	
	
	public void getData(){
		RequestParams param = new RequestParams();
		param.put("id", id);
		
		BaseHttpClient.post(this,"ci/wUserController.do?getRegulationContent" , param,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						Log.e("ManagementDetail", s.toString());						
						try {
							// A reply that is not a JSON object throws JSONException. That
							// exception is only printed, and both content views keep their layout
							// state.
							ManagementDetailBean mb = GsonUtil.fromJson(new JSONObject(s.toString()).optString("obj"), 
									new TypeToken<ManagementDetailBean>() {
                        }.getType());
							if(null!=mb){
								// A null bean, or a type other than "0" or "1", leaves every view
								// unchanged. Each branch shows one content view and hides the
								// other.
								if("0".equals(mb.getType())){
									tv_drscription_content.setVisibility(View.VISIBLE);
									wv_description_content.setVisibility(View.GONE);
									tv_drscription_content.setText(Html.fromHtml(mb.getContent()));
								}else if("1".equals(mb.getType())){
									tv_drscription_content.setVisibility(View.GONE);
									wv_description_content.setVisibility(View.VISIBLE);
									wv_description_content.loadUrl(mb.getHref());
								}
							}
						}  catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
					}
		});
	}
	
	
	public void initView(){
		back = (LinearLayout) findViewById(R.id.back);
		
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		// The order of checks lets a null title reach the else branch without an error:
		// "".equals(null) is false, and then the null check fails.
		if(!"".equals(title)&&null!=title){
			txt_title_name.setText(title);
		}else{
			txt_title_name.setText(getString(R.string.manage_descrption));
		}
		tv_drscription_content = (TextView) findViewById(R.id.tv_drscription_content);
		wv_description_content = (WebView) findViewById(R.id.wv_description_content);
		ll_management_empty_not = (LinearLayout) findViewById(R.id.ll_management_empty_not);
		// The empty-state view is hidden here and is not shown again anywhere in this screen.
		ll_management_empty_not.setVisibility(View.GONE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first plays the fade animation on the clicked view. For back, the activity
		// finishes right after the animation starts.
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
