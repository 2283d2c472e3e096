/*
 * Runs the courier's screen for registering a new merchant. It shows whether the merchant details
 * and the qualification photos have been filled in, opens the pages that fill them, and submits
 * the result to the server either as a final record or as a draft. The record itself lives in the
 * "Merchant" SharedPreferences file, which those pages write. "MerchantRegisterState" keeps the
 * two status label texts, and a third file is named "pictureName". When no contract id is stored,
 * one is fetched from the server and written back into "Merchant". After a successful final submit
 * or draft save, the handler wipes all three files, so the next registration starts empty.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.widget.PublicWebViewActivity;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from every tappable view are registered with the activity itself and routed through the
 * single onClick below. Screen state is split between fields set while the screen is created and
 * the shared preference files written by the pages it opens.
 */
public class AddMerchantActivity extends BaseActivity {
	private final String TAG = AddMerchantActivity.class.getSimpleName();
	private TextView title, tv_merchant_detail,tv_merchant_check,tv_merchant_code,tv_lishi;
	private LinearLayout back, merchant_detail_l, merchant_check_l;
	private Button btn_confirm;
	private TextView con_id,tv_contract_state;
	private TextView code_info;
	private EditText code_input;
	/**
	 * Used both as the request code for the details page and as the handler message that marks
	 * that section filled. onActivityResult matches it by the literal 0, so the two must stay
	 * equal.
	 */
	private static final int MERCHANT_DETAIL = 0;		//商家资料
	/**
	 * Used both as the request code for the photo page and as its handler message.
	 * onActivityResult matches it by the literal 1.
	 */
	private static final int MERCHANT_POTOT = 1;
	private static final int MERCHANT_ADDRESS = 2; 
    
	private static final int CLEAR = 3;				//保存结束时清除所有的资料
	private static final int CLEAR_SAVE = 10;		//保存草稿时清除所有的资料
	private Dialog upload_dialog;
	/**
	 * Taken from the "user_id" extra and passed only to the photo page.
	 */
	private String userId;
	/**
	 * Read from the "contractId" preference, or supplied by getContractId when that preference is
	 * empty. It is shown in the contract label.
	 */
	private String contractId;
	private boolean isNeedSave = false;			//判断是否保存
	private boolean isSave = false;				//判断是否点击了商家资料页面进行保存
	private String qrcodeName;
	
	/**
	 * Holds the dialog built by initDialog, so its button listener can dismiss it. The field is
	 * assigned before the dialog is shown, so it is set by the time any click arrives.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmerchant_layout);
		// With no intent, userId stays null and isNeedSave stays false, so the screen behaves as a
		// fresh registration: the history link and the submit button are both shown.
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("user_id");
			isNeedSave = intent.getBooleanExtra("issave", false);
		}
		initView();
	}
	
	View cinput_ll = null;
	View cinput_ll_g = null;
	View code_ll = null;
	View code_ll_g = null;
	/**
	 * Must run after setContentView, because every view here is looked up in that layout. It
	 * restores both status labels from saved state and makes sure a contract id is shown, starting
	 * a fetch when none is stored.
	 */
	private void initView() {
		cinput_ll = findViewById(R.id.cinput_ll);
		con_id = (TextView) findViewById(R.id.con_id);
		tv_contract_state = (TextView) findViewById(R.id.tv_contract_state);
		tv_contract_state.setOnClickListener(this);
		cinput_ll_g = findViewById(R.id.cinput_ll_g);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// In issave mode the history link is not set up, and below, the submit button is hidden.
		if (!isNeedSave) {
			tv_lishi = (TextView) findViewById(R.id.tv_title_right);
			tv_lishi.setText("开拓历史");
			tv_lishi.setOnClickListener(this);
			tv_lishi.setPadding(0, 0, 10, 0);
		}
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("市场开拓");
		code_info = (TextView) findViewById(R.id.code_info);
		code_input = (EditText) findViewById(R.id.code_input);
		tv_merchant_detail = (TextView) findViewById(R.id.tv_merchant_detail);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		merchant_detail_l = (LinearLayout) findViewById(R.id.merchant_detail_l);
		merchant_detail_l.setOnClickListener(this);
		merchant_check_l = (LinearLayout) findViewById(R.id.merchant_check_l);
		merchant_check_l.setOnClickListener(this);
		tv_merchant_check = (TextView) findViewById(R.id.tv_merchant_check);
		// Built once and shared by saveDraft and checkInfo. Both paths dismiss it on success, on
		// failure and when the request finishes.
		upload_dialog = DialogUtil.toastDialog(this, "正在提交数据...");
		SharedPreferences sp = this.getSharedPreferences(
				"MerchantRegisterState", MODE_PRIVATE);
		// This label text is what checkInfo tests. The "未填写" default marks the details as not yet
		// filled in, and "已填写" is set later.
		tv_merchant_detail.setText(sp.getString("MerchantDetail",
				"未填写"));
		tv_merchant_check.setText(sp.getString("MerchantCheck", "未填写"));
		if (isNeedSave)
			btn_confirm.setVisibility(View.GONE);
		SharedPreferences merchant_sp = getSharedPreferences(
				"Merchant", MODE_PRIVATE);
		if (merchant_sp != null) {
			contractId = merchant_sp.getString("contractId", "");
		}
		// An empty stored id starts the network request. Until the reply arrives, the label shows
		// only its prefix.
		if (contractId != null && !"".equals(contractId)) {
			con_id.setText("合同编号：" + contractId);
		} else {
			con_id.setText("合同编号：");
			getContractId();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A section counts as filled whenever the returned intent is non-null. The result code is
		// not checked.
		Message msg = mHandler.obtainMessage();
		switch (requestCode) {
		// Cases 0 and 1 correspond to MERCHANT_DETAIL and MERCHANT_POTOT, the request codes used
		// in onClick.
		case 0:
			if (null != data) {
				msg.what = MERCHANT_DETAIL;
				mHandler.sendMessage(msg);
			}
			break;
		case 1:
			if (null != data) {
				msg.what = MERCHANT_POTOT;
				mHandler.sendMessage(msg);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread when the activity is built, so the label updates and preference
	 * wipes run there. Network callbacks and onActivityResult reach the UI only by sending it
	 * messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MERCHANT_DETAIL:
				tv_merchant_detail.setText("已填写");
				break;
			case MERCHANT_POTOT:
				tv_merchant_check.setText("已填写");
				break;
			// The final submit succeeded. This wipes the record, the status labels and the
			// pictureName file, then shows the success dialog, whose button closes the screen.
			case CLEAR:
				SharedPreferences sp = getSharedPreferences(
						"Merchant", MODE_PRIVATE);
				SharedPreferences.Editor se = sp.edit();
				se.clear();
				se.commit();
				SharedPreferences spState = getSharedPreferences(
						"MerchantRegisterState", MODE_PRIVATE);
				SharedPreferences.Editor sp_editer = spState.edit();
				sp_editer.clear();
				sp_editer.commit();
				SharedPreferences pictureSp = getSharedPreferences(
						"pictureName", MODE_PRIVATE);
				SharedPreferences.Editor pictureSp_ed = pictureSp.edit();
				pictureSp_ed.clear();
				pictureSp_ed.commit();
				initDialog(true, "");
				break;
			// Reached after a draft save, or when the toolbar back button is pressed with no
			// pending detail edit. It wipes the same three files and closes at once, with no
			// dialog, so nothing is kept on the device.
			case CLEAR_SAVE:
				SharedPreferences sp_save = getSharedPreferences(
						"Merchant", MODE_PRIVATE);
				SharedPreferences.Editor se_save = sp_save.edit();
				se_save.clear();
				se_save.commit();
				SharedPreferences spState_save = getSharedPreferences(
						"MerchantRegisterState", MODE_PRIVATE);
				SharedPreferences.Editor sp_editer_save = spState_save.edit();
				sp_editer_save.clear();
				sp_editer_save.commit();
				SharedPreferences pictureSp_save = getSharedPreferences(
						"pictureName", MODE_PRIVATE);
				SharedPreferences.Editor pictureSp_ed_save = pictureSp_save.edit();
				pictureSp_ed_save.clear();
				pictureSp_ed_save.commit();
				AddMerchantActivity.this.finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Animation ani = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
		ani.start();
		
		Intent intent = new Intent();
		switch (v.getId()) {
		// If the details page was opened in this session, the user is asked whether to keep a
		// draft. Otherwise the local record is wiped and the screen closes through CLEAR_SAVE.
		case R.id.back:
			if(isSave){
				popwindialog();
				return ;
			}
			Message msg = mHandler.obtainMessage();
			msg.what = CLEAR_SAVE;
			mHandler.sendMessage(msg);
			break;
		case R.id.tv_title_right:// 开拓历史
			intent.setClass(this, MarketOpenHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_confirm://提交资料
			checkInfo();
			break;
		case R.id.merchant_detail_l:// 商家资料
			// isSave is only ever set in non-issave mode. In issave mode the toolbar back button
			// therefore always wipes and closes without asking.
			if(!isNeedSave)
				isSave = true;
			intent.setClass(this, AddMerchantDetailActivity9.class);
			intent.putExtra("issave", isNeedSave);
			// The result comes back through onActivityResult under code 0, which sets the details
			// label to "已填写".
			startActivityForResult(intent, MERCHANT_DETAIL);
			break;
		case R.id.merchant_check_l:// 资质验证
			intent.setClass(this, MerchantPhotoUpdateActivity9.class);
			// The result comes back under code 1 and marks the photo label. userId is the only
			// extra passed on.
			intent.putExtra("user_id", userId);
			startActivityForResult(intent, MERCHANT_POTOT);
			break;
		case R.id.tv_contract_state:// 查看协议
			Log.e(TAG, "查看协议");
			// Opens the agreement page in PublicWebViewActivity, passing the title and the page
			// address as extras.
			intent.setClass(this, PublicWebViewActivity.class);
			intent.putExtra("title", "远航公司商户入驻协议");
			intent.putExtra("url", "http://203.0.113.10:8088/static/agreement_9.html");
			startActivity(intent);
			break;
		}
	}
	
	/**询问是否保存已填写信息的对话框*/
	private void popwindialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.confirm_dialog_twoselect, null);
		TextView title = (TextView)view.findViewById(R.id.txt_confirm_tip);
		TextView title_tip = (TextView)view.findViewById(R.id.txt_confirm_tip2);
		title_tip.setText("保存后，可在开拓历史中继续填写");
		title_tip.setVisibility(View.VISIBLE);
		title.setText("是否保存填写信息");
		// The yes button posts a draft first, and the screen closes only after the server accepts
		// it. The no button closes at once without touching the preference files, so the local
		// record is still there on the next visit.
		final Dialog dialog = DialogUtil.createDialog(this, view);
		view.findViewById(R.id.txt_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveDraft();
			}
		});
		view.findViewById(R.id.txt_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				AddMerchantActivity.this.finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Wipes the same three preference files as the handler's CLEAR case, but only when the record
	 * holds a non-empty "id". A record without one is left in place. It is called only from the
	 * hardware back key.
	 */
	private void clearUserMerchantInfo(){
		SharedPreferences sp = getSharedPreferences("Merchant",
				MODE_PRIVATE);
		String tmpId = sp.getString("id", ""); 
		if(!tmpId.equals("")){
			SharedPreferences.Editor se = sp.edit();
			se.clear();
			se.commit();
			SharedPreferences spState = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
			SharedPreferences.Editor sp_editer = spState.edit();
			sp_editer.clear();
			sp_editer.commit();
			SharedPreferences pictureSp = getSharedPreferences(
					"pictureName", MODE_PRIVATE);
			SharedPreferences.Editor pictureSp_ed = pictureSp.edit();
			pictureSp_ed.clear();
			pictureSp_ed.commit();
		}
	}

	/**
	 * Builds the request body for saveDraft from the stored record. A missing key becomes an empty
	 * string, except qrcodeLibraryId and income_date, which have their own defaults. The body is
	 * the same field for field as the one checkInfo builds inline, so a change to one must be
	 * copied to the other.
	 */
	private RequestParams toParams(){
		SharedPreferences merchant_sp = getSharedPreferences(
				"Merchant", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		String groupId = merchant_sp.getString("groupId", "");
		// Whether the group counts as a factory decides only the two QR fields further down.
		boolean factory = AddMerchantDetailActivity9.isFactory(groupId);
		// The id is sent only when one is stored, so a record without one posts no id field at
		// all.
		if(!merchant_sp.getString("id", "").equals("")){
			params.put("id", merchant_sp.getString("id", ""));
		}
		// App.user must be set before this runs. Its numeric id is joined with "" to make a
		// string.
		String courierId = App.user.getUserId() + "";
		String mobile = merchant_sp.getString("mobile", "");;
		String businessLicense = merchant_sp.getString("businessLicense", "");
		String foodServiceLicense = merchant_sp.getString("foodServiceLicense", "");
		String address = merchant_sp.getString("address", "");
		String longitude = merchant_sp.getString("longitude", "");
		String latitude = merchant_sp.getString("latitude", "");
		String merchantName = merchant_sp.getString("merchantName", "");
		String shopkeeper = merchant_sp.getString("shopkeeper", "");
		String idCardNo = merchant_sp.getString("idCardNo", "");
		String idCardFrontImgUrl = merchant_sp.getString("idCardFrontImgUrl", "");
		String merchantHoldIdCardImgUrl = merchant_sp.getString("merchantHoldIdCardImgUrl", "");
		String idCardBackImgUrl = merchant_sp.getString("idCardBackImgUrl", "");
		String businessLicenseImgUrl = merchant_sp.getString("businessLicenseImgUrl", "");
		String foodServiceLicenseImgUrl = merchant_sp.getString("foodServiceLicenseImgUrl", "");
		
		String contractNo = merchant_sp.getString("contractNo", "");
		String cityId = merchant_sp.getString("cityId","");
		String bankId = merchant_sp.getString("bankId","");
		String accountHolder = merchant_sp.getString("accountHolder","");
		String sourceBank = merchant_sp.getString("sourceBank","");
		String bankCardNo = merchant_sp.getString("bankCardNo","");
		String bankCardFrontImgUrl = merchant_sp.getString("bankCardFrontImgUrl","");
		String contractId = merchant_sp.getString("contractId", "");
		String professionType = merchant_sp.getString("professionType", "");
		String bankName = merchant_sp.getString("bankName", "");
		String bankCity = merchant_sp.getString("bankCity", "");
		
		
		String inputc = "0";
		String qrcodeLibraryId = merchant_sp.getString("qrcodeLibraryId","0");//录入的二维码编码
		
		// Worked example: a non-factory group with qrcodeLibraryId stored as "57" sends
		// scanCablePoint "0" and qrcodeLibraryId "57". With no stored value, qrcodeLibraryId is
		// "0". A factory group sends "0" for both, whatever is stored.
		if (factory) {
			params.put("scanCablePoint", "0");
			params.put("qrcodeLibraryId", "0");
		} else {
			params.put("scanCablePoint", inputc);
			params.put("qrcodeLibraryId", qrcodeLibraryId);
		}
		String otherIndustry = merchant_sp.getString("otherIndustry", "");
		params.put("otherIndustry", otherIndustry);
		params.put("courierId", courierId);
		params.put("groupId", groupId);
		params.put("mobile", mobile);
		params.put("businessLicense", businessLicense);
		params.put("foodServiceLicense", foodServiceLicense);
		params.put("address", address);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("merchantName", merchantName);
		params.put("shopkeeper", shopkeeper);
		// These two values are fixed and go out on every request, whatever the record holds.
		params.put("supportSaleType", "1");
		params.put("merchantSource", "0");
		params.put("idCardNo", idCardNo);
		params.put("idCardFrontImgUrl", idCardFrontImgUrl);
		params.put("merchantHoldIdCardImgUrl", merchantHoldIdCardImgUrl);
		params.put("idCardBackImgUrl", idCardBackImgUrl);
		params.put("businessLicenseImgUrl", businessLicenseImgUrl);
		params.put("shopIndoorSceneImgUrl", merchant_sp.getString("shopIndoorSceneImgUrl", ""));
		params.put("checkoutCounterImgUrl", merchant_sp.getString("checkoutCounterImgUrl", ""));
		params.put("courierImgUrl", merchant_sp.getString("courierImgUrl", ""));
		params.put("merchantImgUrl", merchant_sp.getString("merchantImgUrl", ""));
		params.put("professionType", professionType);
		// The contractNo field is filled from the "contractId" key that getContractId writes, not
		// from the "contractNo" key read above. It stays empty if that fetch has not yet
		// succeeded.
		params.put("contractNo", contractId);
		params.put("foodServiceLicenseImgUrl", "http://files.example/foodServiceLicenseImgUrl.jpg");
		
		params.put("cityId", cityId);
		params.put("bankId", bankId);
		params.put("accountHolder", accountHolder);
		params.put("sourceBank", sourceBank);
		params.put("bankCardNo", bankCardNo);
		params.put("bankCardFrontImgUrl", bankCardFrontImgUrl);
		params.put("bankName", bankName);
		params.put("bankCity", bankCity);
		String contractImgUrls = "";
		if (!merchant_sp.getString("contractImgUrl0", "").equals("")) {
			contractImgUrls += merchant_sp.getString("contractImgUrl0", "") + ",";
		}
		if (!merchant_sp.getString("contractImgUrl1", "").equals("")) {
			contractImgUrls += merchant_sp.getString("contractImgUrl1", "") + ",";
		}
		if (!merchant_sp.getString("contractImgUrl2", "").equals("")) {
			contractImgUrls += merchant_sp.getString("contractImgUrl2", "") + ",";
		}
		if (!merchant_sp.getString("contractImgUrl3", "").equals("")) {
			contractImgUrls += merchant_sp.getString("contractImgUrl3", "") + ",";
		}
		contractImgUrls = "";
		params.put("contractImgUrls", contractImgUrls);
		
		// income_date falls back to "1" when unset. deduction_type is always sent as "B".
		String income_date = merchant_sp.getString("income_date", "1");
		merchant_sp.getString("deduction_type", "");
		params.put("income_date", income_date);
		params.put("deduction_type", "B");
		
		params.put("companyFlag", merchant_sp
				.getString("companyFlag", ""));
		params.put("merchantNature", merchant_sp
				.getString("merchantNature", ""));
		params.put("servicePhone", merchant_sp
				.getString("servicePhone", ""));
		// The server's business field is read from the "business_b" key.
		params.put("business", merchant_sp.getString("business_b", ""));

		// qrcodeName is added only when non-empty, so null or "" leaves the field out.
		if (!TextUtils.isEmpty(qrcodeName))
			params.put("qrcodeName", qrcodeName);
		return params;
	}
	
	/**
	 * Posts the record to the saveDraft endpoint while the progress dialog is up. If the response
	 * has "success" true, the flow ends in CLEAR_SAVE, which wipes the record and closes the
	 * screen. If the flag is false, only a toast shows the server message and the screen stays
	 * open with the record intact. If the body cannot be parsed, the failure dialog shows the raw
	 * response.
	 */
	private void saveDraft(){
		RequestParams params = toParams();
		upload_dialog.show();
		BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?saveDraft", params,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject json = new JSONObject(response.toString());
							if (json.optBoolean("success")) {
								upload_dialog.dismiss();
								Message msg = mHandler.obtainMessage();
								msg.what = CLEAR_SAVE;
								mHandler.sendMessage(msg);
							} else {
								ToastUtil.getInstance(AddMerchantActivity.this).showToast(json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							initDialog(false, response);
						}
					}
	
					@Override
					public void onFailure(Throwable throwable,
							String responseString) {
						// Dismissed here and again in onFinish, so the dialog closes whichever
						// callback runs.
						upload_dialog.dismiss();
						super.onFailure(throwable, responseString);
					}
	
					@Override
					public void onFinish() {
						upload_dialog.dismiss();
						super.onFinish();
					}
				});
	}

	/**
	 * Rejects an empty or unfilled ("未填写") detail label, then posts the full merchant record to
	 * saveMerchantInformation. The parameter list mirrors toParams.
	 */
	private void checkInfo() {
		SharedPreferences merchant_sp = getSharedPreferences(
				"Merchant", MODE_PRIVATE);
		// The group is read before validation, because its factory check decides the QR fields of
		// the request.
		String groupId = merchant_sp.getString("groupId", "");
		boolean factory = AddMerchantDetailActivity9.isFactory(groupId);
		String txt = tv_merchant_detail.getText().toString().trim();
		// Only the details label is tested. For example, "已填写" passes, while "未填写" or blank text
		// stops here with a toast and no request is sent.
		if (txt.length() < 1 || "未填写".equals(txt)) {
			Toast("商家资料信息不完整，提交失败");
			return;
		}
			String qrcodeLibraryId = merchant_sp.getString("qrcodeLibraryId","0");

			String inputc = "0";

			RequestParams params = new RequestParams();
			
			if(!merchant_sp.getString("id", "").equals("")){
				params.put("id", merchant_sp.getString("id", ""));
			}
			String courierId = App.user.getUserId() + "";
			String mobile = merchant_sp.getString("mobile", "");;
			String businessLicense = merchant_sp.getString("businessLicense", "");
			String foodServiceLicense = merchant_sp.getString("foodServiceLicense", "");
			String address = merchant_sp.getString("address", "");
			String longitude = merchant_sp.getString("longitude", "");
			String latitude = merchant_sp.getString("latitude", "");
			String merchantName = merchant_sp.getString("merchantName", "");
			String shopkeeper = merchant_sp.getString("shopkeeper", "");
			String idCardNo = merchant_sp.getString("idCardNo", "");
			String idCardFrontImgUrl = merchant_sp.getString("idCardFrontImgUrl", "");
			String merchantHoldIdCardImgUrl = merchant_sp.getString("merchantHoldIdCardImgUrl", "");
			String idCardBackImgUrl = merchant_sp.getString("idCardBackImgUrl", "");
			String businessLicenseImgUrl = merchant_sp.getString("businessLicenseImgUrl", "");
			String foodServiceLicenseImgUrl = merchant_sp.getString("foodServiceLicenseImgUrl", "");
			String contractNo = merchant_sp.getString("contractNo", "");
			String cityId = merchant_sp.getString("cityId","");
			String bankId = merchant_sp.getString("bankId","");
			String accountHolder = merchant_sp.getString("accountHolder","");
			String sourceBank = merchant_sp.getString("sourceBank","");
			String bankCardNo = merchant_sp.getString("bankCardNo","");
			String bankCardFrontImgUrl = merchant_sp.getString("bankCardFrontImgUrl","");
			String contractId = merchant_sp.getString("contractId", "");
			String professionType = merchant_sp.getString("professionType", "");
			String bankName = merchant_sp.getString("bankName", "");
			String bankCity = merchant_sp.getString("bankCity", "");

			if (factory) {
				params.put("scanCablePoint", "0");
				params.put("qrcodeLibraryId", "0");
			} else {
				params.put("scanCablePoint", inputc);
				params.put("qrcodeLibraryId", qrcodeLibraryId);
			}
			String otherIndustry = merchant_sp.getString("otherIndustry", "");
			params.put("otherIndustry", otherIndustry);
			params.put("courierId", courierId);
			params.put("groupId", groupId);
			params.put("mobile", mobile);
			params.put("businessLicense", businessLicense);
			params.put("foodServiceLicense", foodServiceLicense);
			params.put("address", address);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("merchantName", merchantName);
			params.put("shopkeeper", shopkeeper);
			params.put("supportSaleType", "1");
			params.put("merchantSource", "0");
			params.put("idCardNo", idCardNo);
			params.put("idCardFrontImgUrl", idCardFrontImgUrl);
			params.put("merchantHoldIdCardImgUrl", merchantHoldIdCardImgUrl);
			params.put("idCardBackImgUrl", idCardBackImgUrl);
			params.put("businessLicenseImgUrl", businessLicenseImgUrl);
			params.put("shopIndoorSceneImgUrl", merchant_sp.getString("shopIndoorSceneImgUrl", ""));
			params.put("checkoutCounterImgUrl", merchant_sp.getString("checkoutCounterImgUrl", ""));
			params.put("courierImgUrl", merchant_sp.getString("courierImgUrl", ""));
			params.put("merchantImgUrl", merchant_sp.getString("merchantImgUrl", ""));
			params.put("professionType", professionType);
			params.put("contractNo", contractId);
			params.put("foodServiceLicenseImgUrl", "http://files.example/foodServiceLicenseImgUrl.jpg");
			
			params.put("cityId", cityId);
			params.put("bankId", bankId);
			params.put("accountHolder", accountHolder);
			params.put("sourceBank", sourceBank);
			params.put("bankCardNo", bankCardNo);
			params.put("bankCardFrontImgUrl", bankCardFrontImgUrl);
			params.put("bankName", bankName);
			params.put("bankCity", bankCity);
			String contractImgUrls = "";
			if (!merchant_sp.getString("contractImgUrl0", "").equals("")) {
				contractImgUrls += merchant_sp.getString("contractImgUrl0", "") + ",";
			}
			if (!merchant_sp.getString("contractImgUrl1", "").equals("")) {
				contractImgUrls += merchant_sp.getString("contractImgUrl1", "") + ",";
			}
			if (!merchant_sp.getString("contractImgUrl2", "").equals("")) {
				contractImgUrls += merchant_sp.getString("contractImgUrl2", "") + ",";
			}
			if (!merchant_sp.getString("contractImgUrl3", "").equals("")) {
				contractImgUrls += merchant_sp.getString("contractImgUrl3", "") + ",";
			}
			contractImgUrls = "";
			params.put("contractImgUrls", contractImgUrls);
			
			String income_date = merchant_sp.getString("income_date", "1");
			merchant_sp.getString("deduction_type", "");
			params.put("income_date", income_date);
			params.put("deduction_type", "B");
			
			params.put("companyFlag", merchant_sp
					.getString("companyFlag", ""));
			params.put("merchantNature", merchant_sp
					.getString("merchantNature", ""));
			params.put("servicePhone", merchant_sp
					.getString("servicePhone", ""));
			params.put("business", merchant_sp.getString("business_b", ""));

			if (!TextUtils.isEmpty(qrcodeName))
				params.put("qrcodeName", qrcodeName);
			// The progress dialog stays up until one of the callbacks below dismisses it.
			upload_dialog.show();
			BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?saveMerchantInformation", params,
					new BaseAsyncHttpResponseHandler(this) {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							try {
								JSONObject json = new JSONObject(response.toString());
								// Success hands over to CLEAR, whose dialog closes the screen. A
								// false flag keeps the record and shows the server's message in
								// the failure dialog, so the user can retry.
								if (json.optBoolean("success")) {
									upload_dialog.dismiss();
									Message msg = mHandler.obtainMessage();
									msg.what = CLEAR;
									mHandler.sendMessage(msg);
								} else {
									initDialog(false, json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// An unparsable body shows a fixed failure text instead of the
								// response.
								initDialog(false, "save error");
							}
						}

						@Override
						public void onFailure(Throwable throwable,
								String responseString) {
							upload_dialog.dismiss();
							super.onFailure(throwable, responseString);
						}

						@Override
						public void onFinish() {
							upload_dialog.dismiss();
							super.onFinish();
						}
					});
	}

	/**
	 * With state true, shows the success confirmation, whose button also finishes the activity.
	 * With state false, shows the given message with a button that only dismisses it, leaving the
	 * stored record in place for another attempt.
	 */
	private void initDialog(boolean state, String message) {
		if (state) {
			mDialog = DialogUtil.confirm(this, "注册成功", "商家信息已提交，请等待审核", "知道了",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							AddMerchantActivity.this.finish();
						}
					});
		} else {
			mDialog = DialogUtil.confirm(this, "提交失败", message, "确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
		}
		mDialog.show();
	}

	/**
	 * Asks the server for a contract id with an empty parameter set. On success, the id is stored
	 * in the field, shown in the label and committed under "contractId" in the "Merchant" file,
	 * where initView and both request builders read it. Because CLEAR and CLEAR_SAVE wipe that
	 * file, each new registration fetches a fresh id.
	 */
	void getContractId() {
		final String url = "ci/courierOpenUpMerchantController.do?getContractId";
		RequestParams params = new RequestParams();
		BaseHttpClient.post(this, url, params, new BaseAsyncHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optBoolean("success")) {
						contractId = json.optString("obj");
						Log.e("devuser", "---------->拿到的合同号：" + contractId);
						AddMerchantActivity.this.con_id.setText("合同编号："
								+ contractId);
						
						SharedPreferences merchant_sp = getSharedPreferences(
								"Merchant", MODE_PRIVATE);
						SharedPreferences.Editor merchant_editor = merchant_sp.edit();
						merchant_editor.putString("contractId", contractId);
						merchant_editor.commit();
						
					} else {
						ToastUtil.getInstance(AddMerchantActivity.this)
								.showToast(json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				// On a network failure only a toast appears. No retry follows, so contractId stays
				// empty until the screen is opened again.
				ToastUtil.getInstance(AddMerchantActivity.this).showToast(
						"网络异常");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The hardware back key wipes the stored record only when it has an id, then passes the
		// key on to the default handling. Unlike the toolbar back button, it never offers to save
		// a draft.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearUserMerchantInfo();
			return super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_DEL){
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
