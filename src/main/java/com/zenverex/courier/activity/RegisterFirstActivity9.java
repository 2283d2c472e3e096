/*
 * Collects a courier applicant's name, ID number, bank card details and current residence, checks
 * them in a fixed order, saves them to the "registerInfo" preferences and opens the next
 * registration screen. Residence comes from a bottom popup of three linked wheels: turning the
 * province wheel reloads the cities, and turning the city wheel reloads the districts. The bank
 * account location comes from a TakePhotoPopWindow callback, and it must be set before the
 * branch-picker activity can start. That activity's result fills in the branch. Typing exactly six
 * card digits looks up and fills in the bank name.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.AssetsBankInfo;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.widget.TakePhotoPopWindow;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * One click handler serves every button, including the confirm button inside the city popup, and
 * one wheel listener serves the province and city wheels.
 */
public class RegisterFirstActivity9 extends PopWinBaseActivity implements
		View.OnClickListener, OnWheelChangedListener {
	private LinearLayout back;
	private LinearLayout ll_home_city;
	private TextView title, confirm;
	private WheelView id_province;
	private WheelView id_city;
	private WheelView id_District;
	private Dialog dialog;
	private Animation animation;
	private View v_first_register_bottom;
	private Button first_next;	
	/**
	 * Opened lazily in initView and written only by check, once every field has passed validation.
	 */
	private SharedPreferences register_info;
	private EditText et_register_name;
	private EditText et_idcard;
	private EditText et_bank_number;
	private EditText et_bank_name;
	private TextView tv_bank_address;
	private TextView tv_bank_bratch;
	private LinearLayout ll_address_list;
	private LinearLayout ll_branch_list;
	private TextView tv_hukou;
	private TextView tv_home_city;
	private EditText et_home_address_detail;

	private String name;// 姓名
	private String idCard;// 身份证号码
	private String registerType;// 户口类型
	private String hukouAddress;// 户口地址

	private String homeAddressDetail;// 家庭详细地址
	private String hopeSendAddress;// 意向送货区域
	private String nowHomecity;// 现居住城市
	private String bankNumber;
	private String bankName;
	private String bankAddress;
	private String bankBratch;
	/**
	 * Lets onActivityResult accept only the result coming back from the branch picker.
	 */
	private final int BANK_REQUEST_CODE = 100;
	private PopupWindow popWin;

	/**
	 * These three are set only by the bank-address popup callback; while cityName is empty, branch
	 * selection is refused.
	 */
	private String proviceName;
	private String cityName;
	private String districtName;

	/**
	 * These are copied from the wheel selection when the city popup is confirmed, and they are
	 * separate from the bank-address fields above.
	 */
	private String confirmedProviceName;
	private String confirmedCityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_first_register9);
		App.addActivity(this);
		// Keeps the soft keyboard hidden when the screen first opens, even though it starts with
		// text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	private void initView() {
		if (register_info == null) {
			register_info = getSharedPreferences("registerInfo",MODE_PRIVATE);
		}

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText(getResources().getString(R.string.register_title1_9));

		first_next = (Button) findViewById(R.id.first_next);
		first_next.setOnClickListener(this);		
		
		tv_hukou = (TextView) findViewById(R.id.tv_hukou);
		
		tv_home_city = (TextView) findViewById(R.id.tv_home_city);
		ll_home_city = (LinearLayout) findViewById(R.id.ll_home_city);
		ll_home_city.setOnClickListener(this);

		et_register_name = (EditText) findViewById(R.id.et_register_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_bank_number = (EditText) findViewById(R.id.et_bank_number);
		et_bank_name = (EditText) findViewById(R.id.et_bank_name);
		tv_bank_address = (TextView) findViewById(R.id.tv_bank_address);
		tv_bank_bratch = (TextView) findViewById(R.id.tv_bank_bratch);
		ll_address_list = (LinearLayout) findViewById(R.id.ll_address_list);
		ll_address_list.setOnClickListener(this);
		ll_branch_list = (LinearLayout) findViewById(R.id.ll_branch_list);
		ll_branch_list.setOnClickListener(this);
		et_home_address_detail = (EditText) findViewById(R.id.et_home_address_detail);
		v_first_register_bottom = findViewById(R.id.v_first_register_bottom);
		
		// 输入卡号前6位后根据卡号自动填写银行名称
		et_bank_number.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {			
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The lookup runs only when the length is exactly six, so typing a seventh digit
				// keeps the name already filled in. For "622202" the long 622202 is looked up, and
				// a result such as "A-B" fills in "A". If the result has no '-' or starts with
				// one, the name field is left unchanged.
				if(et_bank_number.getText().length()==6){
					String nameOfBank = AssetsBankInfo.getNameOfBank(RegisterFirstActivity9.this, Long.parseLong(et_bank_number.getText().toString()));
					if(!TextUtils.isEmpty(nameOfBank)){
						int nameIndex = nameOfBank.indexOf("-");
						if(nameIndex > 0){
							String quechBankName = nameOfBank.substring(0, nameIndex);						
							et_bank_name.setText(quechBankName);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click plays the fade animation on the clicked view before it is handled, including
		// back.
		animation = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(animation);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_home_city:
			initPopWin();
			break;	
		case R.id.first_next:
			check();
			break;
		case R.id.ll_address_list://开户地址
			showPopFormBottom();
			break;
		case R.id.ll_branch_list://选择支行
			// The gate reads the bank-name field, which the card lookup or the user fills in, and
			// that text is passed on as "bankName".
			String inputBanknumber = et_bank_name.getText().toString();			
			if(TextUtils.isEmpty(inputBanknumber)){
				Toast("请先输入卡号");
				break;
			}
			// cityName is set only through showPopFormBottom, so an address has to be picked there
			// first.
			if(TextUtils.isEmpty(cityName)){
				Toast("请先选择开户地");
				break;
			}
			Intent intent2 = new Intent(RegisterFirstActivity9.this,MerchantBankBranchActivity.class);
			intent2.putExtra("bankName", inputBanknumber);
			intent2.putExtra("proviceName", proviceName);
			intent2.putExtra("cityName", cityName);
			intent2.putExtra("districtName", districtName);
			startActivityForResult(intent2, BANK_REQUEST_CODE);
			break;
		// This id belongs to the popup's confirm view, which initPopWin wires to this activity.
		case R.id.tv_city_confirm:
			// 根据当前的省市区，更新显示
			showSelectedResult();
			// 关闭窗口
			closePopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates in order: name, ID (non-empty, then StringUtil.isIDCard), card number, bank name,
	 * bank address, branch, city, detailed address. The first failure shows a toast and returns
	 * before anything is saved. Registration type, hukou address and preferred delivery area are
	 * always stored as the fixed "未填" value.
	 */
	private void check() {
		name = et_register_name.getText().toString().trim();
		idCard = et_idcard.getText().toString().trim();
		registerType = "未填";
		hukouAddress = "未填";
		nowHomecity = tv_home_city.getText().toString().trim();
		homeAddressDetail = et_home_address_detail.getText().toString().trim();
		hopeSendAddress = "未填";
		bankNumber = et_bank_number.getText().toString().trim();
		bankName = et_bank_name.getText().toString().trim();
		bankAddress = tv_bank_address.getText().toString().trim();
		bankBratch = tv_bank_bratch.getText().toString().trim();
		
		if (name == null || name.equals("")) {
			Toast("请填写姓名");
			return;
		}
		
		if (idCard == null || idCard.equals("")) {
			Toast("请填写身份证号码");
			return;
		}else if(!StringUtil.isIDCard(idCard)){
			Toast("身份证号码格式错误，请填写真实身份证号码");
			return;
		}
		if(TextUtils.isEmpty(bankNumber)){
			Toast("请填写银行卡号");
			return;
		}
		if(TextUtils.isEmpty(bankName)){
			Toast("请填写银行名称");
			return;
		}
		if(TextUtils.isEmpty(bankAddress)){
			Toast("请选择开户地址");
			return;
		}
		if(TextUtils.isEmpty(bankBratch)){
			Toast("请选择开户支行");
			return;
		}		
		if (nowHomecity == null || nowHomecity.equals("")) {
			Toast("请选择现居住省市");
			return;
		}
		if (homeAddressDetail == null || homeAddressDetail.equals("")) {
			Toast("请填写详细居住地址");
			return;
		}

		// 保存数据到本地配置文件
		SharedPreferences.Editor sp_editor = register_info.edit();
		// Every key is written on each successful check, so values saved by an earlier attempt are
		// overwritten.
		sp_editor.putString("name", name);
		sp_editor.putString("idCard", idCard);
		sp_editor.putString("registerType", registerType);
		sp_editor.putString("hukouAddress", hukouAddress);
		sp_editor.putString("homeAddressDetail", homeAddressDetail);
		sp_editor.putString("hopeSendAddress", hopeSendAddress);
		// Province and city are the ones last confirmed in the city popup, matching the
		// tv_home_city text; both are set only once a city has been confirmed.
		sp_editor.putString("sheng", confirmedProviceName);
		sp_editor.putString("shi", confirmedCityName);
		
		//银行卡信息
		sp_editor.putString("bank_number", bankNumber);
		sp_editor.putString("bank_name", bankName);
		sp_editor.putString("bank_address", bankAddress);
		sp_editor.putString("bank_brantch", bankBratch);
		
		// -------------注册第二步没有之后需要将信息上传时的默认信息-----
		sp_editor.putString("isMerried", "");
		sp_editor.putString("netion", "");
		sp_editor.putString("nativePlace", "");
		sp_editor.putString("education", "");
		sp_editor.putString("urgentName", "");
		sp_editor.putString("urgentPhone", "");
		
		// commit writes synchronously, so the saved values are on disk before the next screen
		// starts.
		sp_editor.commit();

		// This activity is not finished here, so pressing back on the next screen returns to the
		// filled-in form.
		Intent intent = new Intent(RegisterFirstActivity9.this,
				RegisterThirdActivity9.class);
		startActivity(intent);

	}

	/**
	 * 选择居住地
	 */
	// 初始化pop窗口
	private WindowManager.LayoutParams params;
	
	/**
	 * A new popup is built on every click, with a height of one third of the display (a
	 * 1920-pixel-tall display gives 640). After setup, showPopWindow dims the window to 0.4, and
	 * dismissing the popup restores it to 1.
	 */
	private void initPopWin() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.register_popwin_layout, null);
		confirm = (TextView) contentView.findViewById(R.id.tv_city_confirm);
		popWin = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				wm.getDefaultDisplay().getHeight() * 1 / 3, true);

		popWin.setAnimationStyle(R.style.CityPopWin);
		backgroundAlpha(1.0f);

		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		popWin.setBackgroundDrawable(new PaintDrawable());
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		confirm.setOnClickListener(this);
		id_province = (WheelView) contentView.findViewById(R.id.id_province);
		id_city = (WheelView) contentView.findViewById(R.id.id_city);
		id_District = (WheelView) contentView.findViewById(R.id.id_District);
		// No listener is attached to the district wheel here; only province and city changes reach
		// onChanged.
		id_province.addChangingListener(this);
		id_city.addChangingListener(this);
		setPopData();
		showPopWindow();
	}

	// 设置对应的pop上的信息
	private void setPopData() {
		// The province data and the maps used below are inherited fields filled by
		// initProvinceDatas. Cities must be updated before areas, because updateAreas reads the
		// province name that updateCities sets.
		initProvinceDatas();
		id_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		id_province.setVisibleItems(7);
		id_city.setVisibleItems(7);
		id_District.setVisibleItems(7);
		id_District.setVisibleItems(7);
		updateCities();
		updateAreas();

	}

	private void updateAreas() {
		// The city wheel's index is applied to the current province's city array to set
		// mCurrentCityName. A city with no districts gets a single empty entry so the wheel is
		// never empty, and the district wheel is reset to its first item.
		int pCurrent = id_city.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		id_District.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		id_District.setCurrentItem(0);
	}

	private void updateCities() {
		// The province at the wheel's index becomes current. Its cities are loaded with the city
		// wheel reset to index 0, then the districts are refreshed to match that first city.
		int pCurrent = id_province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		id_city.setCurrentItem(0);
		updateAreas();
	}

	// 选择的数据进行显示到文本
	private void showSelectedResult() {
		// Only province and city are kept and shown, joined by a full-width comma; the district is
		// not used.
		confirmedProviceName = mCurrentProviceName;
		confirmedCityName = mCurrentCityName;
		tv_home_city.setText(mCurrentProviceName + "，" + mCurrentCityName);
	}

	// 滚动监听的处理事件，得到相应的区县和邮编
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == id_province) {
			updateCities();
		} else if (wheel == id_city) {
			updateAreas();
		} else if (wheel == id_District) {
			// Looks up the district at the new index in the current city's list, then its zip code
			// by district name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	/**
	 * 添加灰色遮罩
	 * 
	 * @param bgAlpha 窗口透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 1 is fully opaque, and lower values dim
		// the screen behind a popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 展现输入信息的pop窗口
	 */
	private void showPopWindow() {
		backgroundAlpha(0.4f);
		// The popup is anchored directly below the v_first_register_bottom view with no offset.
		popWin.showAsDropDown(v_first_register_bottom, 0, 0);
	}

	/**
	 * 关闭滚动的pop的窗口
	 */
	private void closePopWindow() {
		popWin.dismiss();
	}
	
	
	/**
	 * 展示底部的开户地选择框
	 */
	public void showPopFormBottom() {
		// A new picker is created on each call and shown at the bottom of main_view. The window is
		// dimmed to 0.7 and reset to 1 when the picker is dismissed.
		TakePhotoPopWindow takePhotoPopWin = new TakePhotoPopWindow(RegisterFirstActivity9.this);
		takePhotoPopWin.showAtLocation(findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		takePhotoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});		
		takePhotoPopWin.setCityChooseInterface(new TakePhotoPopWindow.CityChooseInterface() {
			
			@Override
			public void getAddress(String provice, String city, String district) {
				// These values later go into the branch-picker intent, and the display text joins
				// them as "province-city-district".
				proviceName = provice;
				cityName  = city;
				districtName  = district;
				tv_bank_address.setText(provice+"-"+city+"-"+district);
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the branch picker is used; its "JUMP_STR" extra replaces the
		// branch text. A cancelled pick leaves the previous branch in place.
		if (requestCode == BANK_REQUEST_CODE && resultCode == RESULT_OK ) {
			String bankBranchName = data.getStringExtra("JUMP_STR");
			tv_bank_bratch.setText(bankBranchName);
		}
	}

}
