/*
 * Collects the detail part of a merchant registration (name, phone, source, category, sale type,
 * city, address and map position) and stores it in the "Merchant" preferences. On creation the
 * views are bound, earlier entries are restored from preferences, a loading dialog is shown and
 * four option lists are fetched or taken from a static cache. Each list posts a message to
 * mHandler, which preselects the stored choice (or a default), sets that list's flag in load_bool
 * and calls checkAllLoad, which closes the loading dialog once all four flags are set. Tapping a
 * selector opens a list dialog, the map row returns coordinates through onActivityResult, and
 * saveMerchantInfo validates in a fixed order before writing preferences and finishing.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.MerchantCityAdapter;
import com.zenverex.courier.adapter.MerchantFromAdapter;
import com.zenverex.courier.adapter.MerchantTypeAdapter;
import com.zenverex.courier.baidu.BaiduAddressActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家注册 -- 商家详细
 */
public class AddMerchantDetailActivity extends BaseActivity {

	/**
	 * Message codes for mHandler: the first four mark that one option list is ready for
	 * preselection, the fifth that a map position arrived.
	 */
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;
	private static final int TYPE_FOUR = 4;
	private static final int TYPE_FIVE = 5;

	/**
	 * Static caches shared by every instance in the process; when a list is already non-empty its
	 * init method skips the network and posts its message at once.
	 */
	private static List<MerchantFromBean> merchant_from_list = new ArrayList<MerchantFromBean>();
	private static List<MerchantTypeBean> merchant_type_list = new ArrayList<MerchantTypeBean>();
	/**
	 * Sale types reuse the code-value/code-name shape of the source entries, so the same bean and
	 * adapter serve both.
	 */
	private static List<MerchantFromBean> merchant_send_list = new ArrayList<MerchantFromBean>();
	private static List<MerchantCityBean> merchant_city_list = new ArrayList<MerchantCityBean>();

	/**
	 * One flag per list in the order source, category, sale type, city. The array is static, so a
	 * flag set by an earlier instance in the same process is still set for a later one.
	 */
	private static boolean[] load_bool = new boolean[4];

	private LinearLayout ll_to_geotip;
	private LinearLayout ll_merchant_city;

	private TextView tv_merchant_from;
	private TextView tv_merchant_type;
	private TextView tv_merchant_send;
	private TextView tv_merchant_address_state;
	private TextView tv_merchant_city;

	private Dialog merchant_from_dialog;
	private Dialog merchant_type_dialog;
	private Dialog merchant_send_dialog;
	private Dialog merchant_city_dialog;

	private Button btn_confirm;

	private EditText et_merchant_name;
	private EditText et_merchant_phone;
	private EditText et_merchant_address;

	/**
	 * Current selections, set either by the handler's preselection or by a dialog pick, and read
	 * by saveMerchantInfo when writing preferences.
	 */
	private MerchantFromBean merchantFrom;
	private MerchantTypeBean merchantType;
	private MerchantFromBean merchantSend;

	/**
	 * Coordinates from the map picker; an empty string means none was picked, and saving then
	 * leaves any stored coordinates untouched.
	 */
	private String lon = "";
	private String lat = "";

	/**
	 * Starts as an empty bean so the field is non-null before a city is chosen; an unmatched map
	 * result sets it to null.
	 */
	private MerchantCityBean cityBean = new MerchantCityBean();
	private Dialog loadingDialog;
	/**
	 * Gates whether network callbacks post preselection messages; it becomes false only after a
	 * successful save.
	 */
	private boolean unsaved = true;

	/**
	 * Returns at the first unset flag, so the dialog is dismissed only on the call that finds all
	 * four set.
	 */
	void checkAllLoad() {
		for (int i = 0; i < load_bool.length; i++) {
			if (!load_bool[i]) {
				return;
			}
		}
		loadingDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_merchant_detail_activity);
		// Views must be bound first: initData writes into them and shows the loading dialog that
		// initView creates.
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title_name)).setText("商家资料");

		tv_merchant_from = (TextView) findViewById(R.id.tv_merchant_from);
		tv_merchant_from.setOnClickListener(this);

		tv_merchant_type = (TextView) findViewById(R.id.tv_merchant_type);
		tv_merchant_type.setOnClickListener(this);

		tv_merchant_send = (TextView) findViewById(R.id.tv_merchant_send);
		tv_merchant_send.setOnClickListener(this);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
		et_merchant_phone = (EditText) findViewById(R.id.et_merchant_phone);

		ll_to_geotip = (LinearLayout) findViewById(R.id.ll_to_geotip);
		ll_to_geotip.setOnClickListener(this);

		ll_merchant_city = (LinearLayout) findViewById(R.id.ll_merchant_city);
		ll_merchant_city.setOnClickListener(this);

		et_merchant_address = (EditText) findViewById(R.id.et_merchant_address);
		tv_merchant_address_state = (TextView) findViewById(R.id.tv_merchant_address_state);
		tv_merchant_city = (TextView) findViewById(R.id.tv_merchant_city);

		// Checks each phone edit against the server for an existing account.
		et_merchant_phone.addTextChangedListener(watcher);

		loadingDialog = DialogUtil.toastDialog(this, "请稍后", true);

		// Both row pairs are hidden, so this form never shows them.
		View sale_layout = findViewById(R.id.sale_layout);
		View sale_layout_g = findViewById(R.id.sale_layout_g);
		sale_layout.setVisibility(View.GONE);
		sale_layout_g.setVisibility(View.GONE);

		View m_src = findViewById(R.id.m_src);
		View m_src_g = findViewById(R.id.m_src_g);
		m_src.setVisibility(View.GONE);
		m_src_g.setVisibility(View.GONE);
	}

	private void initData() {
		// A non-empty preferences file means an earlier save; its text fields are restored, while
		// the four selections are restored later by mHandler using stored codes.
		SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
		if (sp != null && sp.getAll().size() > 0) {
			et_merchant_name.setText(sp.getString("merchantName", ""));
			et_merchant_phone.setText(sp.getString("mobile", ""));
			et_merchant_address.setText(sp.getString("address", ""));

			SharedPreferences merchantStateSP = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
			// The marker status comes from a second preferences file and falls back to the same
			// "未标记" placeholder that saveMerchantInfo rejects.
			tv_merchant_address_state.setText(merchantStateSP.getString("MerchantAddressDetail", "未标记"));
			unsaved = true;
			// With the stored "state" flag true, the confirm button is hidden, so this screen
			// cannot save again.
			if (sp.getBoolean("state", false)) {
				btn_confirm.setVisibility(View.GONE);
			}
		}
		// Shown before the four requests so that every path, cached or fetched, can close it
		// through checkAllLoad.
		loadingDialog.show();
		initMerchantFromList();
		initMerchantTypeList();
		initMerchantSendList();
		initMerchantCityList();
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: typing the 11th digit sends one request; every further edit while the
			// trimmed length is 11 or more sends another.
			String phone = et_merchant_phone.getText().toString().trim();
			if (phone != null) {
				if (phone.length() >= 11) {
					getIsUserExist(phone);
				} else {
					return;
				}
			} else {
				return;
			}
		}
	};

	/**
	 * A response code "0" means the number is already registered: a toast is shown and the field
	 * is cleared, which fires the watcher again with an empty string that sends no request. Any
	 * other code, or unparsable JSON, is ignored.
	 */
	private void getIsUserExist(final String phone) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		BaseHttpClient.post(this, "userController.do?existUser", params,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						try {
							JSONObject json = new JSONObject(object.toString());
							String code = json.getString("code");
							if (code.equals("0")) {
								Toast("该手机号码已经注册，您可以直接登录示例商城商家");
								et_merchant_phone.setText("");
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						ToastUtil.getInstance(AddMerchantDetailActivity.this).showToast("网络异常");
					}
				});
	}

	private void initMerchantFromList() {
		if (merchant_from_list != null && merchant_from_list.size() > 0) {
			// Goes through the handler rather than calling it directly, so preselection runs on a
			// later pass of the handler's message loop.
			Message msg = mHandler.obtainMessage();
			msg.what = TYPE_ONE;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("code", "merchant_source");
			BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getMerchantCode", params,
					new BaseAsyncHttpResponseHandler(this) {
						@Override
						public void onSuccess(String object) {
							super.onSuccess(object);
							try {
								JSONObject json = new JSONObject(object.toString());
								// The list is read from the response's "obj" field; a null or
								// empty list leaves the cache empty and flag 0 unset, so this list
								// never closes the loading dialog.
								List<MerchantFromBean> list = (List<MerchantFromBean>) GsonUtil.fromJson(json.optString("obj"),
										new TypeToken<List<MerchantFromBean>>() {
										}.getType());
								if (list != null && list.size() > 0) {
									merchant_from_list.clear();
									merchant_from_list.addAll(list);
									// After a save the result is still cached but no longer pushed
									// into the views.
									if (unsaved) {
										Message msg = mHandler.obtainMessage();
										msg.what = TYPE_ONE;
										mHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							// On failure the flag stays unset; tapping the source field later
							// retries the request.
							ToastUtil.getInstance(AddMerchantDetailActivity.this).showToast("网络异常");
						}
					});
		}
	}

	private void initMerchantTypeList() {
		if (merchant_type_list != null && merchant_type_list.size() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = TYPE_TWO;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Categories come from a separate endpoint and are matched later by idStr against the
			// stored "groupId".
			params.put("zone", "group");
			BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getMerchantGroup", params,
					new BaseAsyncHttpResponseHandler(this) {
						@Override
						public void onSuccess(String object) {
							super.onSuccess(object);
							try {
								JSONObject json = new JSONObject(object.toString());
								List<MerchantTypeBean> list = (List<MerchantTypeBean>) GsonUtil.fromJson(json.optString("obj"),
										new TypeToken<List<MerchantTypeBean>>() {
										}.getType());
								if (list != null && list.size() > 0) {
									merchant_type_list.clear();
									merchant_type_list.addAll(list);
									if (unsaved) {
										Message msg = mHandler.obtainMessage();
										msg.what = TYPE_TWO;
										mHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							ToastUtil.getInstance(AddMerchantDetailActivity.this).showToast("网络异常");
						}
					});
		}
	}

	private void initMerchantSendList() {
		if (merchant_send_list != null && merchant_send_list.size() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = TYPE_THREE;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Same endpoint as the source list, distinguished only by the "code" parameter.
			params.put("code", "support_sale_type");
			BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getMerchantCode", params,
					new BaseAsyncHttpResponseHandler(this) {
						@Override
						public void onSuccess(String object) {
							super.onSuccess(object);
							try {
								JSONObject json = new JSONObject(object.toString());
								List<MerchantFromBean> list = (List<MerchantFromBean>) GsonUtil.fromJson(json.optString("obj"),
										new TypeToken<List<MerchantFromBean>>() {
										}.getType());
								if (list != null && list.size() > 0) {
									merchant_send_list.clear();
									merchant_send_list.addAll(list);
									if (unsaved) {
										Message msg = mHandler.obtainMessage();
										msg.what = TYPE_THREE;
										mHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							ToastUtil.getInstance(AddMerchantDetailActivity.this).showToast("网络异常");
						}
					});
		}
	}

	private void initMerchantCityList() {
		if (merchant_city_list != null && merchant_city_list.size() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = TYPE_FOUR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// The city list is requested with no parameters.
			BaseHttpClient.post(this, "orgController.do?getOrgIdAndName", params,
					new BaseAsyncHttpResponseHandler(this) {
						@Override
						public void onSuccess(String object) {
							super.onSuccess(object);
							try {
								JSONObject json = new JSONObject(object.toString());
								List<MerchantCityBean> list = (List<MerchantCityBean>) GsonUtil.fromJson(json.optString("obj"),
										new TypeToken<List<MerchantCityBean>>() {
										}.getType());
								if (list != null && list.size() > 0) {
									merchant_city_list.clear();
									merchant_city_list.addAll(list);
									if (unsaved) {
										Message msg = mHandler.obtainMessage();
										msg.what = TYPE_FOUR;
										mHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							ToastUtil.getInstance(AddMerchantDetailActivity.this).showToast("网络异常");
						}
					});
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so messages are
	 * handled on that thread's looper, the one that owns the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			SharedPreferences sp = AddMerchantDetailActivity.this.getSharedPreferences("Merchant", MODE_PRIVATE);
			if (msg.what == TYPE_ONE) {
				if (merchant_from_list != null && merchant_from_list.size() > 0) {
					if (sp != null) {
						// Preselects the entry whose code value equals the stored "merchantSource". With
						// no match, or no stored value, the first entry is chosen.
						String mFrom = sp.getString("merchantSource", "");
						for (int i = 0; i < merchant_from_list.size(); i++) {
							MerchantFromBean fb = merchant_from_list.get(i);
							if (fb.getCodeValue() != null) {
								if (fb.getCodeValue().equals(mFrom)) {
									tv_merchant_from.setText(fb.getCodeName());
									merchantFrom = fb;
									load_bool[0] = true;
									checkAllLoad();
									return;
								}
							}
						}
					}
					MerchantFromBean fb = merchant_from_list.get(0);
					tv_merchant_from.setText(fb.getCodeName());
					merchantFrom = fb;
					load_bool[0] = true;
					checkAllLoad();
				}
			}

			// Example: a stored groupId of "7" with entries whose idStr is "3" and "7" selects the
			// second; a stored "9" falls back to the first entry.
			if (msg.what == TYPE_TWO) {
				if (merchant_type_list != null && merchant_type_list.size() > 0) {
					if (sp != null) {
						String groupId = sp.getString("groupId", "");
						for (int i = 0; i < merchant_type_list.size(); i++) {
							MerchantTypeBean tb = merchant_type_list.get(i);
							if (tb.getIdStr() != null) {
								if (tb.getIdStr().equals(groupId)) {
									tv_merchant_type.setText(tb.getName());
									merchantType = tb;
									load_bool[1] = true;
									checkAllLoad();
									return;
								}
							}
						}
					}
					MerchantTypeBean tb = merchant_type_list.get(0);
					tv_merchant_type.setText(tb.getName());
					merchantType = tb;
					load_bool[1] = true;
					checkAllLoad();
				}
			}

			if (msg.what == TYPE_THREE) {
				if (merchant_send_list != null && merchant_send_list.size() > 0) {
					if (sp != null) {
						// Matched by code value against the stored "supportSaleType", with the
						// same first-entry fallback as the source list.
						String supportSaleType = sp.getString("supportSaleType", "");
						for (int i = 0; i < merchant_send_list.size(); i++) {
							MerchantFromBean fb = merchant_send_list.get(i);
							if (fb.getCodeValue() != null) {
								if (fb.getCodeValue().equals(supportSaleType)) {
									tv_merchant_send.setText(fb.getCodeName());
									merchantSend = fb;
									load_bool[2] = true;
									checkAllLoad();
									return;
								}
							}
						}
					}
					MerchantFromBean fb = merchant_send_list.get(0);
					tv_merchant_send.setText(fb.getCodeName());
					merchantSend = fb;
					load_bool[2] = true;
					checkAllLoad();
				}
			}

			// Unlike the other three lists, no match leaves the city unselected: the flag is set
			// but cityBean and the text view keep their current values.
			if (msg.what == TYPE_FOUR) {
				if (merchant_city_list != null && merchant_city_list.size() > 0) {
					if (sp != null) {
						String cityId = sp.getString("cityId", "");
						for (int i = 0; i < merchant_city_list.size(); i++) {
							MerchantCityBean city = merchant_city_list.get(i);
							if (city.getCityId() != null) {
								if (city.getCityId().equals(cityId)) {
									tv_merchant_city.setText(city.getOrgName());
									cityBean = city;
									load_bool[3] = true;
									checkAllLoad();
									return;
								}
							}
						}
					}
					load_bool[3] = true;
					checkAllLoad();
				}
			}

			// Posted from the request-code-5 result after lon and lat have been stored.
			if (msg.what == TYPE_FIVE) {
				tv_merchant_address_state.setText("已标记");
			}
		}
	};

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_merchant_city:
			// An empty cache means the earlier fetch failed or returned nothing, so the list is
			// requested again instead of opening a dialog; when it arrives, the handler preselects
			// only while unsaved is true.
			if (merchant_city_list.size() > 0) {
				merchant_city_dialog = selectMerchantCityDialog(this, merchant_city_list);
				merchant_city_dialog.show();
			} else {
				initMerchantCityList();
			}
			break;
		case R.id.ll_to_geotip:
			Intent intent = new Intent(this, BaiduAddressActivity.class);
			// Started with request code 159; the result branch in onActivityResult reacts to
			// result code 159.
			startActivityForResult(intent, 159);
			break;
		case R.id.btn_confirm:
			saveMerchantInfo();
			break;
		case R.id.tv_merchant_from:
			if (merchant_from_list.size() > 0) {
				merchant_from_dialog = selectMerchantDialog(this, merchant_from_list);
				merchant_from_dialog.show();
			} else {
				initMerchantFromList();
			}
			break;
		case R.id.tv_merchant_type:
			if (merchant_type_list.size() > 0) {
				merchant_type_dialog = selectMerchantTypeDialog(this, merchant_type_list);
				merchant_type_dialog.show();
			} else {
				initMerchantTypeList();
			}
			break;
		case R.id.tv_merchant_send:
			if (merchant_send_list.size() > 0) {
				merchant_send_dialog = selectSendDialog(this, merchant_send_list);
				merchant_send_dialog.show();
			} else {
				initMerchantSendList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each check stops at the first failure with a toast, in this order: name, phone present,
	 * phone format, source, category, sale type, city, address, map mark.
	 */
	private void saveMerchantInfo() {
		String m_name = et_merchant_name.getText().toString().trim();
		String m_phone = et_merchant_phone.getText().toString().trim();
		String m_from = tv_merchant_from.getText().toString().trim();
		String m_type = tv_merchant_type.getText().toString().trim();
		String m_send = tv_merchant_send.getText().toString().trim();
		String merchantCity = tv_merchant_city.getText().toString().trim();
		String address = et_merchant_address.getText().toString().trim();
		String addressState = tv_merchant_address_state.getText().toString().trim();
		if (m_name != null && !m_name.equals("")) {
			if (m_phone != null && !m_phone.equals("")) {
				if (!StringUtil.isMobiles(m_phone)) {
					ToastLog("手机号码输入有误");
				} else {
					if (isEmpty(m_from)) {
						ToastLog("请选择商家来源");
					} else {
						if (isEmpty(m_type)) {
							ToastLog("请选择商家类别");
						} else {
							if (isEmpty(m_send)) {
								ToastLog("请选择销售类型");
							} else {
								if (isEmpty(merchantCity)) {
									ToastLog("请选择城市");
								} else {
									if (isEmpty(address)) {
										ToastLog("请填写地址");
									} else {
										// The status view holds "未标记" until a map result replaces
										// it with "已标记" or with the picked address.
										if (addressState.equals("未标记") || isEmpty(addressState)) {
											ToastLog("请在地图上标记地址");
										} else {
											SharedPreferences mSp = AddMerchantDetailActivity.this.getSharedPreferences(
													"Merchant", MODE_PRIVATE);
											SharedPreferences.Editor se = mSp.edit();
											se.putString("merchantName", m_name);
											se.putString("mobile", m_phone);
											// The selection fields are read directly; their text
											// views become non-empty only in the same steps that
											// assign these fields.
											se.putString("merchantSource", merchantFrom.getCodeValue());
											se.putString("merchantSourceName", merchantFrom.getCodeName());
											se.putString("groupId", merchantType.getIdStr());
											se.putString("supportSaleType", merchantSend.getCodeValue());
											se.putString("cityId", cityBean.getCityId());
											se.putString("address", address);
											// Coordinates are written only when present, so an
											// earlier saved position survives a save with no new
											// pick.
											if (!lon.equals("")) {
												se.putString("longitude", lon);
											}
											if (!lat.equals("")) {
												se.putString("latitude", lat);
											}
											// commit writes synchronously before the result is set
											// and the activity finishes.
											se.commit();

											ToastLog("保存成功");
											SharedPreferences sp = getSharedPreferences("MerchantRegisterState",
													MODE_PRIVATE);
											// A second preferences file records that this step is
											// filled and stores its address.
											SharedPreferences.Editor editor8 = sp.edit();
											editor8.putString("MerchantDetail", "已填写");
											editor8.putString("address", address);
											editor8.commit();
											// Stops any still-pending list callbacks from posting
											// messages after the save.
											unsaved = false;
											Intent intent = new Intent();
											intent.putExtra("state", true);
											// Returns result code 0 with a "state" extra of true
											// to the caller.
											setResult(0, intent);
											finish();
										}
									}
								}
							}
						}
					}
				}
			} else {
				ToastLog("请填写商家手机号码");
			}
		} else {
			ToastLog("请填写商家名称");
		}
	}

	/**
	 * Set from the map picker result; city is matched against the cached city list.
	 */
	private String city = null;
	private String address = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 carries "lon" and "lat" in the extras; the status text is updated through
		// mHandler instead of directly.
		if (requestCode == 5) {
			if (data != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = TYPE_FIVE;
				Bundle bundle = data.getExtras();
				lon = bundle.getString("lon");
				lat = bundle.getString("lat");
				mHandler.sendMessage(msg);
			}
		} else {
			// Any other request code is handled only when the result code is 159, the map picker
			// path.
			if (resultCode == 159) {
				if (data != null) {
					city = data.getStringExtra("city");
					address = data.getStringExtra("address");
					lat = data.getStringExtra("latitude");
					// The longitude is read under the key "longtitude" as this result provides it.
					lon = data.getStringExtra("longtitude");
					// The picked address replaces the status text, so the map-mark check in
					// saveMerchantInfo passes whenever it is non-empty.
					tv_merchant_address_state.setText(address);
					for (int i = 0; i < merchant_city_list.size(); i++) {
						MerchantCityBean mCityBean = merchant_city_list.get(i);
						// Matches by substring in either direction; example: a picked city "Foo
						// City" matches an entry named "Foo" because "Foo City" contains "Foo".
						if (mCityBean.getOrgName().indexOf(city) != -1 || city.indexOf(mCityBean.getOrgName()) != -1) {
							tv_merchant_city.setText(mCityBean.getOrgName());
							cityBean = mCityBean;
							return;
						}
					}
					// With no match the city is cleared; the empty text keeps saveMerchantInfo at
					// its city check until a dialog pick assigns a new cityBean.
					tv_merchant_city.setText("");
					cityBean = null;
				}
			}
		}
	}

	/**
	 * Builds a non-cancelable list dialog whose pick sets merchantFrom and its label. Width is
	 * nine tenths of the screen, e.g. 1080 px gives 1080 * 9 / 10 = 972 px; height fills the
	 * parent.
	 */
	public Dialog selectMerchantDialog(Context mContext, final List<MerchantFromBean> list) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
		MerchantFromAdapter adapter = new MerchantFromAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only an item from a non-empty list can be picked; the dialog closes before the
				// selection is applied.
				if (list.size() > 0) {
					dialog.dismiss();
					merchantFrom = list.get(position);
					tv_merchant_from.setText(merchantFrom.getCodeName());
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * Same dialog as selectMerchantDialog, but the pick sets merchantType and shows its name.
	 */
	public Dialog selectMerchantTypeDialog(Context mContext, final List<MerchantTypeBean> list) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
		MerchantTypeAdapter adapter = new MerchantTypeAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.size() > 0) {
					dialog.dismiss();
					merchantType = list.get(position);
					tv_merchant_type.setText(merchantType.getName());
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * Same dialog as selectMerchantDialog, but the pick sets merchantSend.
	 */
	public Dialog selectSendDialog(Context mContext, final List<MerchantFromBean> list) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
		MerchantFromAdapter adapter = new MerchantFromAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.size() > 0) {
					dialog.dismiss();
					merchantSend = list.get(position);
					tv_merchant_send.setText(merchantSend.getCodeName());
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * Same dialog as selectMerchantDialog, but the pick sets cityBean and shows its org name,
	 * replacing any null left by an unmatched map result.
	 */
	public Dialog selectMerchantCityDialog(Context mContext, final List<MerchantCityBean> list) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
		MerchantCityAdapter adapter = new MerchantCityAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.size() > 0) {
					dialog.dismiss();
					cityBean = list.get(position);
					tv_merchant_city.setText(cityBean.getOrgName());
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * Treats the "请选择" placeholder the same as empty text, so an untouched selector fails
	 * validation; a null argument would throw.
	 */
	public boolean isEmpty(String str) {
		if (str.equals("") || str.equals("请选择")) {
			return true;
		}
		return false;
	}

	/**
	 * Forwards to Toast; used for every validation and save message.
	 */
	public void ToastLog(String str) {
		Toast(str);
	}
}
