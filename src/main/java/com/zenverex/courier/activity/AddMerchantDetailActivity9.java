/*
 * Collects a courier-entered merchant profile (name, phone, contact, business source, city,
 * address and coordinates) and persists it to the "Merchant" SharedPreferences. On creation it
 * restores any saved draft, then loads the business-source and city lists into process-wide static
 * caches, either from the cache or by HTTP. Network callbacks post messages to mHandler, which
 * applies the saved or default selection on the UI thread. The address and city come from device
 * location or from a map-picker activity, and both sources match the city against the loaded city
 * list. Saving validates the fields, writes both preference files, returns a result and finishes.
 */
package com.zenverex.courier.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.MerchantCityAdapter;
import com.zenverex.courier.adapter.MerchantFromAdapter;
import com.zenverex.courier.baidu.BaiduAddressActivity;
import com.zenverex.courier.baidu.BaiduLocationManager;
import com.zenverex.courier.baidu.LocationAddress;
import com.zenverex.courier.domin.CodeNameBean;
import com.zenverex.courier.domin.DeductionTypeEntity;
import com.zenverex.courier.domin.MerchantCityBean;
import com.zenverex.courier.domin.MerchantFromBean;
import com.zenverex.courier.domin.MerchantTypeBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMerchantDetailActivity9 extends BaseActivity {
	private String TAG = "AddMerchantDetailActivity9";
	/**
	 * Coordinates are kept as strings; "" means no position yet, and saveMerchantInfo then writes
	 * fixed default values instead.
	 */
	private String lon = "";// 经度
	private String lat = "";// 纬度
	/**
	 * Stays true until saveMerchantInfo succeeds; the list-loading callbacks check it before
	 * posting a selection message, so a late response after saving changes no views.
	 */
	private boolean unsaved = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmerchant_new_layout);
		
		// initView must run first because initData writes restored values into the views it looks
		// up.
		initView();
		initData();

	}
	
    private ImageView iv_bank_front;
	private TextView con_id;
	private TextView tv_merchant_send;
	private Button btn_confirm;
	private EditText et_merchant_name;
	private EditText kfPhoneEditText;
	private EditText et_username_name;
	private EditText et_merchant_phone;
	private TextView et_merchant_address;
	private LinearLayout ll_merchant_city;
	private TextView tv_merchant_city;
	private View hy_types;
	private View hy_types_g;
	private View location_btn;
	private String city = null;
	private Dialog loadDialog;
	private Dialog loadingDialog;
    private String provice=null;
    private String backCity;
    private String backProvice;
    /**
     * Looks up every form view and registers this activity as click handler for the back button,
     * business-source label, confirm button, city row, address field and location button, which
     * onClick then dispatches by view id.
     */
    private void initView() {
    	findViewById(R.id.back).setOnClickListener(this);
    	((TextView)findViewById(R.id.txt_title_name)).setText("商家资料");
    	iv_bank_front = (ImageView) findViewById(R.id.iv_bank_front);
    	con_id = (TextView) findViewById(R.id.con_id);
    	tv_merchant_send = (TextView) findViewById(R.id.tv_merchant_send);
    	tv_merchant_send.setOnClickListener(this);
    	btn_confirm = (Button) findViewById(R.id.btn_confirm);
    	btn_confirm.setOnClickListener(this);
    	et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
    	et_username_name = (EditText) findViewById(R.id.username_txt);
    	et_merchant_phone = (EditText) findViewById(R.id.merchant_phone_et);
    	ll_merchant_city = (LinearLayout) findViewById(R.id.ll_merchant_city);
    	ll_merchant_city.setOnClickListener(this);
    	et_merchant_address = (TextView) findViewById(R.id.et_merchant_address);
    	et_merchant_address.setOnClickListener(this);
		tv_merchant_city = (TextView) findViewById(R.id.tv_merchant_city);
		hy_types = findViewById(R.id.hy_types);
		hy_types_g = findViewById(R.id.hy_types_g);
		location_btn = findViewById(R.id.location_btn);
		location_btn.setOnClickListener(this);
		// One loading dialog is built here and reused: initData shows it while the city list
		// downloads, and locationStart shows it until a position arrives.
		loadingDialog = DialogUtil.toastDialog(this,"请稍后",true);
	}

    /**
     * Sets the flag for the given load slot in loading_bools and then closes loadingDialog; the
     * list loaders call it from their cached paths and from both network callbacks.
     */
    void setLoadingOk(int index){
    	loading_bools[index]=true;
    	for(int i=0;i<loading_bools.length;i++){
    		if(!loading_bools[index]){
    			return;
    		}
    	}
    	loadingDialog.dismiss();
    }
	private static final int TYPE_FROMTYPE = 1;
	private static final int TYPE_HYTYPE = 2;
	private static final int TYPE_CITY = 3;
	private static final int TYPE_ACCOUNT = 4;
	private static final int TYPE_NATURE = 5;
	private static final int TYPE_COMPANY = 6;//企业类型
	private static final int TYPE_THREE = 7;//三证合一类型
	/**
	 * These lists are static, so once filled they outlive this activity and are reused by the next
	 * instance; the loaders only go to the network while a list is still empty.
	 */
	private static List<MerchantFromBean> merchant_from_list = new ArrayList<MerchantFromBean>();
	private static List<MerchantTypeBean> merchant_type_list = new ArrayList<MerchantTypeBean>();
	private static List<MerchantFromBean> merchant_sale_list = new ArrayList<MerchantFromBean>();
	private static List<MerchantCityBean> merchant_city_list = new ArrayList<MerchantCityBean>();
	private static List<CodeNameBean> account_type_list = new ArrayList<CodeNameBean>();
	private static List<CodeNameBean> nature_type_list = new ArrayList<CodeNameBean>();
	private static List<CodeNameBean> company_type_list = new ArrayList<CodeNameBean>();
	/**
	 * Current user selections; saveMerchantInfo refuses to save while merchantFrom or cityBean is
	 * null.
	 */
	private MerchantFromBean merchantFrom;
	private MerchantTypeBean merchantType;
	private CodeNameBean selectCompanyA;
	private CodeNameBean selectCompanyB;
	private MerchantCityBean cityBean;
	private String merchant_city_str;
	private Dialog merchant_type_dialog;
	private Dialog merchant_from_dialog;
	private Dialog merchant_city_dialog;
	private Dialog nature_type_dialog;
	private Dialog account_type_dialog;
	private Dialog company_type_1_dialog;//企业类型 一级
	private Dialog company_type_2_dialog;//企业类型 二级
	private Dialog merchant_send_dialog;
	private Dialog merchant_code_point_dialog;//代码点
	
	private String merchant_img_webUrl;
	
	/**
	 * Built with the no-argument constructor during field initialisation, so it runs on the main
	 * thread and network callbacks can safely change views through it. It handles message codes 1,
	 * 3, 4 and 5, each restoring a selection saved in the "Merchant" preferences.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			SharedPreferences sp= getSharedPreferences("Merchant", MODE_PRIVATE);
			if (msg.what == TYPE_FROMTYPE) {// 商家来源
				if (merchant_from_list != null
						&& merchant_from_list.size() > 0) {
					if (sp != null) {
						String groupId = sp.getString("groupId", "");
						for (int i = 0; i < merchant_from_list.size(); i++) {
							MerchantFromBean fb = merchant_from_list.get(i);
							// The saved groupId picks the matching source; returning here skips
							// the first-entry fallback below.
							if (fb.getId().equals(groupId)) {
								tv_merchant_send.setText(fb.getName());
								merchantFrom = fb;
								showHibeHType(merchantFrom.getId());
								return;
							}
						}
					}
					// Reached when nothing was saved or the saved id is not in the list, so the
					// first source becomes the default and the hy_types views are toggled to match
					// it.
					MerchantFromBean fb = merchant_from_list.get(0);
					tv_merchant_send.setText(fb.getName());
					merchantFrom = fb;
					showHibeHType(merchantFrom.getId());
					
				}
			}else if(msg.what==TYPE_CITY){// 地区信息
				if (merchant_city_list != null
						&& merchant_city_list.size() > 0) {
					if (sp != null) {
						String cityId = sp.getString("cityId", "");
							for (int i = 0; i < merchant_city_list.size(); i++) {
								MerchantCityBean city=merchant_city_list.get(i);
								// Cities have no default: with no saved cityId match, cityBean
								// stays as it was and the user must locate or pick a city.
								if (city.getCityId().equals(cityId)) {
									tv_merchant_city.setText(city.getOrgName());
									cityBean = city;
									return;
								}
							}
					}
				}
			}else if(msg.what==TYPE_ACCOUNT){
				if(account_type_list.size()>0){
					if(sp!=null){
						String companyFlag=sp.getString("companyFlag", "");
						if(!companyFlag.equals("")){
							for(int i=0;i<account_type_list.size();i++){
								if(account_type_list.get(i).getCode().equals(companyFlag)){
									selectAccoundType=account_type_list.get(i);
									return;
								}
							}
						}
					}
					// Only sets the first account type when no earlier selection exists, so a
					// choice already made is kept.
					if(selectAccoundType==null){
						selectAccoundType=account_type_list.get(0);
					}
				}
			}else if(msg.what==TYPE_NATURE){
				if(nature_type_list.size()>0){
					if(sp!=null){
						String  merchantNature=sp.getString("merchantNature", "");
						if(!merchantNature.equals("")){
							for(int i=0;i<nature_type_list.size();i++){
								// Nature types are matched by display name, unlike account types,
								// which are matched by code.
								if(nature_type_list.get(i).getName().equals(merchantNature)){
									selectNatureType=nature_type_list.get(i);
									return;
								}
							}
						}
					}
				}
			}
			
		}
	};


	private String address=null;
	private DeductionTypeEntity selectDeductionTypeEntity=null;
	private String proviceAndCity=null;
	private CodeNameBean selectAccoundType=null;
	private CodeNameBean selectNatureType=null;
	
	/**
	 * One flag per load slot for setLoadingOk; the loaders here use slots 0, 1 and 3.
	 */
	boolean loading_bools[]=new boolean[6];
	private void initData() {
		SharedPreferences sp = getSharedPreferences("Merchant",
				Context.MODE_PRIVATE);
		// The draft is restored only when the preference file holds at least one entry; a first
		// visit leaves the form blank and skips the source-list load.
		if(sp!=null&&sp.getAll().size()>0){
			et_merchant_name.setText(sp.getString("merchantName", ""));
			et_merchant_address.setText(sp.getString("address","")) ;
			et_merchant_phone.setText(sp.getString("mobile",""));
			// Shows contractNo, or contractId when contractNo is absent, or an empty number when
			// neither is stored.
			con_id.setText("合同编号："+sp.getString("contractNo", sp.getString("contractId", "")));
			et_username_name.setText(sp.getString("shopkeeper", ""));
			merchant_img_webUrl=sp.getString("merchantImgUrl", "");
			// An empty stored URL shows the placeholder image instead of calling the image loader.
			if(!merchant_img_webUrl.equals("")){
				ImageLoader.getInstance().displayImage(merchant_img_webUrl, iv_bank_front);
			}else{
				iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
			}
			Log.e(TAG, merchant_img_webUrl);
			lon=sp.getString("longitude", "");
			lat=sp.getString("latitude", "");
			if (!sp.getString("m_send", "").equals("") && sp.getString("m_send", "") != null) {
				tv_merchant_send.setText(sp.getString("m_send", ""));
			}
			// Its result is ignored here, so the loading dialog below is shown only for a
			// city-list download.
			initMerchantFromList();
			unsaved=true;
			// A stored true "state" hides the confirm button, leaving the restored form viewable
			// but not saveable from here.
			if(sp.getBoolean("state", false)){
				btn_confirm.setVisibility(View.GONE);
			}
		}
		// The city list is loaded on every open, restored draft or not, because city matching and
		// the city dialog depend on it.
		boolean hasCityLoading=initMerchantCityList();
		if(hasCityLoading){
			loadingDialog.show();
		}
	}

	/**
	 * Posts the phone number to the user-existence endpoint and shows a toast when it is already
	 * registered; any other code or an unparsable reply shows nothing.
	 */
	private void getIsUserExist(String phone) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		BaseHttpClient.post(this, "userController.do?existUser",
				params, new BaseAsyncHttpResponseHandler(this) {

					@Override
					public void onSuccess(String object) {
						try {
							JSONObject result = new JSONObject(object
									.toString());
							// A "code" of "0" is read as "user exists"; a reply without "code"
							// throws JSONException, which is only logged.
							if (result.getString("code").equals("0")) {
								Toast("该手机号码已经注册，您可以直接登录示例商家");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						ToastUtil.getInstance(AddMerchantDetailActivity9.this).showToast("网络异常");
					}
				});
	}

	/**
	 * Returns true only when a network request was issued. With a cached list it posts
	 * TYPE_FROMTYPE so mHandler applies the selection right away.
	 */
	private boolean initMerchantFromList() {
		// 如果商家来源集合已经存在
		boolean hasLoading=false;
		if (merchant_from_list != null && merchant_from_list.size() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = TYPE_FROMTYPE;
			mHandler.sendMessage(msg);
			setLoadingOk(0);
		} else {
			RequestParams params = new RequestParams();
			params.put("zone", "group");
			hasLoading=true;
			BaseHttpClient.post(this,
					"ci/courierOpenUpMerchantController.do?getMerchantGroup",
					params, new BaseAsyncHttpResponseHandler(this) {

						@Override
						public void onSuccess(String object) {
							// Slot 1 is marked before parsing, so a reply that fails to parse
							// still counts as finished.
							setLoadingOk(1);
							try {
								JSONObject result = new JSONObject(object
										.toString());
								String data = result.optString("obj");
								    List<MerchantFromBean> list = GsonUtil.fromJson(data,
											new TypeToken<List<MerchantFromBean>>() {
											}.getType());
									// An empty or unparsable list leaves the cache unchanged, so
									// the next tap on the source label retries the download.
									if (list != null && list.size() > 0) {
										merchant_from_list.clear();
										merchant_from_list.addAll(list);
										// unsaved is cleared once the form is saved, so a response
										// arriving after that stores the list but posts no
										// selection into the closing screen.
										if(unsaved){
								       Message msg = mHandler.obtainMessage();
										msg.what = TYPE_FROMTYPE;
										mHandler.sendMessage(msg);
										}
									}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.getInstance(AddMerchantDetailActivity9.this).showToast("网络异常");
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							setLoadingOk(0);
							ToastUtil.getInstance(AddMerchantDetailActivity9.this).showToast("网络异常");
						}
					});
		}
		return hasLoading;
	}

	
	/**
	 * Returns false when the cached list is used, so initData shows loadingDialog only while this
	 * request is in flight.
	 */
	private boolean initMerchantCityList() {
		boolean hasLoading=true;
		if (merchant_city_list != null && merchant_city_list.size() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = TYPE_CITY;
			mHandler.sendMessage(msg);
			setLoadingOk(3);
			hasLoading=false;
		} else {
			RequestParams params = new RequestParams();
			BaseHttpClient.post(this,
					"orgController.do?getOrgIdAndName",
					params, new BaseAsyncHttpResponseHandler(this) {

						@Override
						public void onSuccess(String object) {
							setLoadingOk(3);
							try {
								JSONObject result = new JSONObject(object
										.toString());
								String data = result.optString("obj");
								    List<MerchantCityBean> list = GsonUtil.fromJson(data,
											new TypeToken<List<MerchantCityBean>>() {
											}.getType());
									// The cache is replaced only with a non-empty list; on failure
									// it stays empty and the next tap on the city row triggers a
									// retry.
									if (list != null && list.size() > 0) {
										merchant_city_list.clear();
										merchant_city_list.addAll(list);
										if(unsaved){
								       Message msg = mHandler.obtainMessage();
									   msg.what = TYPE_CITY;
									   mHandler.sendMessage(msg);
										}
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							setLoadingOk(3);
							ToastUtil.getInstance(AddMerchantDetailActivity9.this).showToast("网络异常");
						}
					});
		}
		return hasLoading;
	}

	/**
	 * Requests runtime permission, shows the loading dialog and starts a location fix; the
	 * callback fills the address, the city label and the coordinates.
	 */
	void locationStart(){
		getPersimmions(this);
    	loadingDialog.show();
    	BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
			
			@Override
			public void callNotify(LocationAddress location, String provice) {
				// The dialog is dismissed first, so it closes even when city or address is null
				// and the rest is skipped.
				loadingDialog.dismiss();
				city = location.getCity();
				Log.e(TAG, "city:" + city);
				address = location.getAddress();
				Log.e(TAG, "address:" + address);
				lat=location.getLatitude();
				lon=location.getLongtitude();
				if(city!=null&&address!=null){
				merchant_city_str=city;
				// Prefixes the province when the address has none. Example: provice "A省", city
				// "B市", address "B市C路1号" gives "A省B市C路1号", also used as the city label; address
				// "C路1号" gives "A省B市C路1号" and the label stays "B市".
				if(!address.contains("省")){	
					if(address.contains("市")){
					address=provice+address;
					merchant_city_str=address;
					}else{
					address=provice+city+address;
					}
				}
				et_merchant_address.setText(address);
				tv_merchant_city.setText(merchant_city_str);
				if(merchant_city_list!=null){
					for(int i=0;i<merchant_city_list.size();i++){
						MerchantCityBean mCityBean=merchant_city_list.get(i);
						// Matches when either name contains the other, so city "B市" matches an
						// entry "B市" or "B"; the first match in list order wins. Without a match
						// the label keeps merchant_city_str and cityBean keeps its earlier value.
						if(mCityBean.getOrgName().indexOf(city)!=-1||city.indexOf(mCityBean.getOrgName())!=-1){
							tv_merchant_city.setText(mCityBean.getOrgName());
							cityBean=mCityBean;
							return;
						}
					}
				}
				}
				
			}
			
		});
		
	}
	
	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);//渐变动画
		anim.start();
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
			
		// The toast is shown every time, even when the dialog opens; with no cities loaded yet,
		// the tap only starts a new download.
		case R.id.ll_merchant_city://选择商家城市信息
			ToastUtil.getInstance(AddMerchantDetailActivity9.this).showToast("请通过地图定位获取城市信息");
			if(merchant_city_list.size()>0){
				if(merchant_city_dialog==null){//城市信息
					merchant_city_dialog = selectMerchantCityDialog(this);
				}
				merchant_city_dialog.show();
			}else{
				initMerchantCityList();
			}
			break;
		case R.id.et_merchant_address://商家详细地址
			 // Opens the map picker; its answer comes back through onActivityResult.
			 Intent intent=new Intent(this, BaiduAddressActivity.class);
             startActivityForResult(intent, 159);
			break;
			
		case R.id.btn_confirm://确定
				  saveMerchantInfo();
			break;
		// The source dialog is built once and then reused; with an empty list the tap only retries
		// the download.
		case R.id.tv_merchant_send:
			if (merchant_from_list.size() > 0) {
				if (merchant_from_dialog == null) {
					merchant_from_dialog = selectMerchantDialog(this);
				}
				merchant_from_dialog.show();
			} else {
				initMerchantFromList();
			}
			break;
case R.id.location_btn:
			locationStart();
			break;
		default:
			break;
		}

	}
	/**
	 * Checks fields in a fixed order and shows only the first failing message. When all pass, it
	 * writes the draft, marks the detail step as filled in "MerchantRegisterState", returns an
	 * intent with state=true and closes.
	 */
	private void saveMerchantInfo(){
		String m_name = et_merchant_name.getText().toString().trim();
		String m_phone = et_merchant_phone.getText().toString().trim();
		String m_username = et_username_name.getText().toString().trim();
		String m_send = tv_merchant_send.getText().toString().trim();
		String merchantCity = tv_merchant_city.getText().toString().trim();
		String address = et_merchant_address.getText().toString().trim();
		if (m_name == null || m_name.length() < 1) {
			et_merchant_name.setText("");
			ToastLog("请填写商家名称");
		} else if (m_phone == null || m_phone.length() < 1) {
			et_merchant_phone.setText("");
			ToastLog("请填写门店电话");
		} else if(!StringUtil.isMobiles(m_phone)){
			ToastLog("手机号码输入有误");
		} else if (isEmpty(m_username)||m_username.length()<1) {
			ToastLog("请填写联系人");
		} else if (isEmpty(m_send)||merchantFrom==null) {
			ToastLog("请选择经营类型");
		} else if (isEmpty(merchantCity)||cityBean==null) {
			ToastLog("请选择城市");
		} else if (isEmpty(address)||lon==null||lat==null) {
			ToastLog("请在地图上标志地址");
		}else {
			 SharedPreferences mSp=getSharedPreferences("Merchant", MODE_PRIVATE);
			   SharedPreferences.Editor se=mSp.edit();
	  		   se.putString("merchantName", m_name);
	  		   se.putString("mobile", m_phone);
	  		   se.putString("shopkeeper", m_username);
	  		   se.putString("m_send", m_send);
	  		   se.putString("groupId", merchantFrom.getId());
	  		   se.putString("supportSaleType", "1");
	  		   se.putString("cityId", cityBean.getCityId());
	  		   se.putString("address", address);
	  		   // Empty coordinates are replaced by fixed default longitude and latitude values, so
	  		   // every saved draft holds a position.
	  		   if(!lon.equals("")){
	  			   se.putString("longitude", lon);
	  		   }else{
  			       se.putString("longitude", "113.366263");
	  		   }
	  		   if(!lat.equals("")){
		  			 se.putString("latitude", lat);
	  		   }else{
		  			  se.putString("latitude", "23.119251");
	  		   }
	  		   // commit writes synchronously, so the values are on disk before finish returns to
	  		   // the caller.
	  		   se.commit();
	  		 SharedPreferences sp = getSharedPreferences("MerchantRegisterState",MODE_PRIVATE);
			   SharedPreferences.Editor editor=sp.edit();
			   editor.putString("MerchantDetail", "已填写");
			   editor.putString("address", address);
	  		   editor.commit();
	  		   // Cleared before finish, so list responses still in flight will not post selections
	  		   // into the closing screen.
	  		   unsaved=false;
	  		   ToastLog("保存成功");
	  		   Intent intent=new Intent();
	  		   intent.putExtra("state", true);
	  		   setResult(0,intent);
	  		   finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's answer is recognised by resultCode 159, not by the request code used when
		// starting it; a null intent is ignored.
		if (resultCode==159){// 指定地址
       	 if (data!=null){
        	 city=data.getStringExtra("city");
        	 address=data.getStringExtra("address");
        	 proviceAndCity=data.getStringExtra("provice_city");
        	 Log.e(TAG, "onActivityResult——city:"+city);
        	 Log.e(TAG, "onActivityResult——address:"+address);
        	 Log.e(TAG, "onActivityResult——proviceAndCity:"+proviceAndCity);
         // An address without "省" gets the province prefix, and the city label shows city;
         // otherwise the label shows the whole province-and-city string.
         if(!address.contains("省")){	
        	 if(!TextUtils.isEmpty(proviceAndCity)){
        	 if(address.contains("市")){
        		 // Keeps only the province part of proviceAndCity. Example: "A省B市" gives "A省", so
        		 // "B市C路" becomes "A省B市C路"; without a "省" the index is -1, the substring is "",
        		 // and the address is unchanged.
        		 String subCity=proviceAndCity.substring(0, proviceAndCity.indexOf("省")+1);
        	          address=subCity+address;
        	 }else{
        	 address=proviceAndCity+address;
        	 }
        	 }
        	 tv_merchant_city.setText(city);
         }else{
        	 tv_merchant_city.setText(proviceAndCity);
         }
         // The picked city selects its entry by the same matching as locationStart.
         for(MerchantCityBean mCityBean:merchant_city_list){
        	 // Unlike locationStart, a missing match here leaves cityBean unchanged and does not
        	 // change the label.
        	 if(mCityBean.getOrgName().indexOf(city)!=-1||city.indexOf(mCityBean.getOrgName())!=-1){
        		 cityBean=mCityBean;
        		 break;
        	 }
         }
         et_merchant_address.setText(address);
         // Coordinates are read under the "latitude" and "longtitude" keys exactly as written.
         lat=data.getStringExtra("latitude");
         lon=data.getStringExtra("longtitude");
        	 }   	
     }
	}
	
/**
 * Compares the source id with the literal "1350"; a null id throws.
 */
public static boolean isFactory(String id){
	return id.equals("1350");
}


/**
 * Hides both hy_types views for the id accepted by isFactory and shows them for every other id; it
 * is called whenever the selected source changes.
 */
void showHibeHType(String id){
	if(isFactory(id)){
		hy_types.setVisibility(View.GONE);
		hy_types_g.setVisibility(View.GONE);
	}else{
		hy_types.setVisibility(View.VISIBLE);
		hy_types_g.setVisibility(View.VISIBLE);
	}
}
	// 初始化弹出框中内容
	public Dialog selectMerchantDialog(Context mContext) {
		// 取得屏幕Metrics DisplayMetrics
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Builds a reusable list dialog over the shared merchant_from_list; choosing an entry
		// stores it as merchantFrom, updates the label and toggles the hy_types views.
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
		MerchantFromAdapter adapter = null;
		   adapter = new MerchantFromAdapter(mContext, merchant_from_list);
		   adapter.showName=true;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (merchant_from_list.size() > 0) {
					dialog.dismiss();
					merchantFrom = merchant_from_list.get(position);
					tv_merchant_send.setText(merchantFrom.getName());
					showHibeHType(merchantFrom.getId());
				}
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		// The dialog width is 90% of the screen width, using integer math: 1080 px gives 1080*9/10
		// = 972 px.
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
		return dialog;
	}
	
	
	// 初始化弹出框中内容
		public Dialog selectMerchantCityDialog(Context mContext) {
			// 取得屏幕Metrics DisplayMetrics
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// Same layout as the source dialog, but lists cities; a tap sets cityBean and shows
			// its org name as the city label.
			final Dialog dialog = new Dialog(mContext, R.style.Dialog);
			View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
			ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
			   MerchantCityAdapter adapter = new MerchantCityAdapter(mContext, merchant_city_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (merchant_city_list.size() > 0) {
						dialog.dismiss();
						cityBean=merchant_city_list.get(position);
						tv_merchant_city.setText(cityBean.getOrgName());
					}
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
			return dialog;
		}
		
	/**
	 * Returns true for "" and for the "请选择" placeholder; any other text, including whitespace,
	 * counts as filled.
	 */
	public boolean isEmpty(String str) {
		if(str.equals("")||str.equals("请选择")){
			return true;
		}
		return false;
	}

	public void ToastLog(String str) {
		Toast(str);

	}
	
	/**
	 * Permission-notice dialog, built on first use and then reused.
	 */
	private Dialog _dialog;

	public static final int SDK_PERMISSION_REQUEST = 127;
	/**
	 * On API 23 and above, asks for the camera permission only if addPermission left it in the
	 * list; below API 23 it does nothing.
	 */
	@TargetApi(23)
    public  static void getPersimmions(Activity mContext) {
        if(Build.VERSION.SDK_INT>=23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // The boolean result is not used; only the list contents decide whether a request is
            // sent.
            if(addPermission(mContext,permissions, Manifest.permission.CAMERA)&& true){
            }
            if (permissions.size() > 0) {
            	mContext.requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

        /**
         * Returns true when the permission is already granted or a rationale should be shown, in
         * both cases without adding it. Otherwise it adds the permission to the list and returns
         * false.
         */
        @TargetApi(23)
       public static boolean addPermission(Activity mContext,ArrayList<String> permissionsList, String permission) {
            if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
                if (mContext.shouldShowRequestPermissionRationale(permission)){
                    return true;
                }else{
                    permissionsList.add(permission);
                    return false;
                }

            }else{
                return true;
            }
        }

    /**
     * Forwards every permission result to onPermissionsResult, whatever the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onPermissionsResult(this,requestCode,permissions,grantResults);
    }

        /**
         * 权限请求后结果处理
         */
        public  void onPermissionsResult(Activity mContext,int requestCode,  @NonNull String permissions[], @NonNull int[] grantResults) {
                    // Only the first entry is read; an interrupted request with no results is ignored.
                    if(permissions.length==0||grantResults.length==0){
                        return;
                    }
                    // Only a granted camera permission in the first slot passes quietly; a denial,
                    // or any other permission first, opens the notice dialog.
                    if(permissions[0].equals(Manifest.permission.CAMERA)&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    }else{
                        if (_dialog == null) {
            				// Both buttons only dismiss the dialog; neither one opens the system
            				// settings.
            				_dialog = DialogUtil.confirmDialog3(this, "温馨提示", "该功能需要照相机权限,请您手动为本程序授权", new View.OnClickListener() {
            					@Override
            					public void onClick(View v) {
            						_dialog.dismiss();
            					}}, new View.OnClickListener() {
            						@Override
            						public void onClick(View v) {
            							_dialog.dismiss();
            						}});
            			}
            			_dialog.show();
                    }
        }
        
        /**
         * Adds the province to address in the same way as locationStart, using backProvice and
         * backCity, then matches city against the city list.
         */
        void setAddressImpl(){
   		 if(!address.contains("省")){	
				if(address.contains("市")){
				        address=backProvice+address;
				}else{
				          address=backProvice+backCity+address;
				}
		}
  	et_merchant_address.setText(address);
     boolean ok=false;
			for(int i=0;i<merchant_city_list.size();i++){
				MerchantCityBean mCityBean=merchant_city_list.get(i);
				if(mCityBean.getOrgName().indexOf(city)!=-1||city.indexOf(mCityBean.getOrgName())!=-1){
					tv_merchant_city.setText(mCityBean.getOrgName());
					cityBean=mCityBean;
					ok=true;
					break;
				}
			}
			// Unlike locationStart, a failed match clears both the city label and cityBean, so
			// saving is blocked until a city is chosen again.
			if(!ok){
				tv_merchant_city.setText("");
				cityBean=null;
			}
   }
}
