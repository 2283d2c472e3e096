/*
 * Shows a merchant qualification screen that restores saved progress from the
 * "MerchantRegisterState" preferences and a contract number from the "Merchant" preferences,
 * fetching that number from the server when none is stored. The ID-card and business-license rows
 * launch their screens for a result, and onActivityResult relays the request code through
 * mHandler, which marks the matching status label as filled. The agreement checkbox toggles
 * xy_bool and hides or shows the contract number. checkInfo reads the ID label and xy_bool, and
 * only when both pass does it record "MerchantCheck" and finish with result code 2.
 */
package com.zenverex.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.widget.PublicWebViewActivity;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 商户简单的信息完善页面
 * */
public class MerchantPhotoUpdateActivity9 extends BaseActivity {
	private TextView tv_id_state , tv_bussiness_state , tv_contract_state , con_id;
	private ImageView xy_simg;
	private View xy_stxt;
	private Button btn_confirm;
	/**
	 * Agreement checkbox state; it starts true to match an initially selected box, and checkInfo
	 * refuses to continue while it is false.
	 */
	private boolean xy_bool = true;
	/**
	 * Request codes for child screens; onActivityResult turns ID_CARD into handler message 0 and
	 * BUSSINESS into message 1.
	 */
	private final static int ID_CARD = 0;
	private final static int BUSSINESS = 1;
	private final static int CONTRACT = 2;
	/**
	 * userId comes from the launching intent's "user_id" extra and is only passed on to the
	 * ID-card screen; contractId comes from preferences or from getContractId.
	 */
	private String contractId,userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_photo_upload9);
		initView();
		Intent intent = getIntent();
		if(intent != null){
			userId = intent.getStringExtra("user_id");
		}
	}

	private  void initView(){
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText("资质验证");
		LinearLayout ll_marchant_photo_IdCard = (LinearLayout) findViewById(R.id.ll_marchant_photo_IdCard);
		ll_marchant_photo_IdCard.setOnClickListener(this);
		LinearLayout ll_marchant_photo_service_bussiness_license = (LinearLayout) findViewById(R.id.ll_marchant_photo_service_bussiness_license);
		ll_marchant_photo_service_bussiness_license.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// 选中
		xy_simg = (ImageView) findViewById(R.id.xy_simg);
		xy_stxt = findViewById(R.id.xy_stxt);
		con_id = (TextView) findViewById(R.id.con_id);
		xy_simg.setOnClickListener(this);
		xy_stxt.setOnClickListener(this);
		
		tv_id_state =(TextView) findViewById(R.id.tv_id_state);
		tv_bussiness_state = (TextView) findViewById(R.id.tv_bussiness_state);
		tv_contract_state =(TextView) findViewById(R.id.tv_contract_state);
		tv_contract_state.setOnClickListener(this);
		
		SharedPreferences sp = getSharedPreferences("MerchantRegisterState", Activity.MODE_PRIVATE);
		// Labels are restored only when the preferences file holds at least one entry, otherwise
		// the layout defaults stay; a saved "state" of true also hides the confirm button.
		if(sp!= null && sp.getAll().size()>0){
			tv_id_state.setText(sp.getString("CheckId", "未填写"));
			tv_bussiness_state.setText(sp.getString("CheckBussinessServices", "未填写"));
			if(sp.getBoolean("state", false)){
				btn_confirm.setVisibility(View.GONE);
			}
		}
		SharedPreferences merchant_sp = getSharedPreferences("Merchant", Activity.MODE_PRIVATE);
		if(merchant_sp != null){
			contractId = merchant_sp.getString("contractId", "");
		}
		// A missing or empty stored id shows only the label prefix until the server response fills
		// in the number.
		if(contractId == null || "".equals(contractId)){
			con_id.setText("合同编号：");
			getContractId();
		}else{
			con_id.setText("合同编号："+contractId);
		}
	}
	/**
	 * Posts with empty params; on success the "obj" field becomes the contract id, which is shown
	 * and saved under "contractId" so the next initView skips this request. A reply with success
	 * false shows the server's "msg", and parse errors are only printed.
	 */
	void getContractId() {
		RequestParams params = new RequestParams();
		BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getContractId", params,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if(json.optBoolean("success")){
								contractId = json.optString("obj");
								Log.e("devlog", "---------->拿到的合同号："+contractId);
								con_id.setText("合同编号："+contractId);	
								SharedPreferences merchant_sp = getSharedPreferences("Merchant", Activity.MODE_PRIVATE);
								SharedPreferences.Editor merchant_editor = merchant_sp.edit();
								merchant_editor.putString("contractId", contractId);
								merchant_editor.commit();
							}else{
								ToastUtil.getInstance(MerchantPhotoUpdateActivity9.this).showToast(json.optString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable throwable,
							String responseString) {
						ToastUtil.getInstance(MerchantPhotoUpdateActivity9.this).showToast("网络异常");
					}
				});
	}
	/**
	 * what 0 and 1 set the ID and license labels to the same filled text that checkInfo compares
	 * against; any other value changes nothing.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				tv_id_state.setText("已填写");
				break;
			case 1:
				tv_bussiness_state.setText("已填写");
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The label is updated whenever an intent comes back, whatever the resultCode, so a child
		// that finishes without data leaves the state as it was.
		if(data != null){
			Message msg = mHandler.obtainMessage();
			switch(requestCode){
			case ID_CARD:
				msg.what = 0;
				mHandler.sendMessage(msg);
				break;
			case BUSSINESS:
				msg.what = 1;
				mHandler.sendMessage(msg);
				break;
			case CONTRACT:
				msg.what = 2;
				mHandler.sendMessage(msg);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		Intent intent = new Intent();
		
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.ll_marchant_photo_IdCard:
			intent.setClass(this, MerchantIDCardActivity.class);
			// The user id is forwarded only when non-empty, so the ID-card screen sees no extra
			// otherwise.
			if(!TextUtils.isEmpty(userId)){
				intent.putExtra("user_id",userId);
			}
			startActivityForResult(intent,ID_CARD);
			break;
		case R.id.ll_marchant_photo_service_bussiness_license:
			intent.setClass(this, MerchantBussinessServicesActivity9.class);
			startActivityForResult(intent,BUSSINESS);
			break;
		case R.id.xy_simg:
		case R.id.xy_stxt:
			// Flips the agreement flag, swaps the check icon and hides the contract number while
			// unchecked.
			if(xy_bool) {
				xy_bool = false;
				xy_simg.setImageResource(R.mipmap.icon_uncheck);
				con_id.setVisibility(View.GONE);
			} else {
				xy_bool = true;
				xy_simg.setImageResource(R.mipmap.icon_selected);
				con_id.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_contract_state:
			intent.setClass(this, PublicWebViewActivity.class);
			intent.putExtra("title", "示例公司商户入驻协议");
			intent.putExtra("url", "http://203.0.113.10:8088/static/agreement_9.html");
			startActivity(intent);
		}
	}

	private void checkInfo() {
		// The ID label must read exactly the filled text set by mHandler; it is checked before the
		// agreement, so an unfilled ID shows its message first.
		if(!tv_id_state.getText().toString().trim().equals("已填写")){
			Toast("请填写身份认证信息");
			return ;
		}else if(!xy_bool){
			Toast("请阅读并同意《示例公司商户入驻协议》");
			return;
		}
		// Recording "MerchantCheck" and returning state true with result code 2 tells the caller
		// this step is complete.
		SharedPreferences sp = getSharedPreferences("MerchantRegisterState", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("MerchantCheck","已填写");
		editor.commit();
		Toast("保存成功");
		Intent intent = new Intent();
		intent.putExtra("state", true);
		setResult(2,intent);
		finish();
	}


}
