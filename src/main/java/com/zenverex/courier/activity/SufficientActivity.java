/*
 * Lets the user enter a recharge amount, choose Alipay or WeChat Pay, post a recharge order to the
 * server, and pass the server's reply to the chosen payment SDK. onCreate builds the Alipay
 * helper, registers the WeChat API and creates the loading dialog, then initView wires the clicks.
 * Every tap then goes through onClick. The selected method lives in payType. The request builder
 * reads it directly, and the response handler reads a copy taken when the request is sent. Alipay
 * sends the typed amount as text, while WeChat sends it converted to fen.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.AlipayUtil;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 充值页面
 */
public class SufficientActivity extends BaseActivity {

	private LinearLayout back;
	private TextView txt_title_name;

	private TextView tv_buy;
	private EditText edittext;

	private LinearLayout layout_alipay;
	private LinearLayout layout_wx;
	private CheckBox alipay_item;
	private CheckBox wx_item;

	/**
	 * Holds either "alipay" or "weixinpay". initView sets it to "alipay", and after that only taps
	 * on the two payment rows change it, so it is not null once initView has run.
	 */
	private String payType;
	private IWXAPI api;
	private AlipayUtil alipayUtil;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sufficient);
		
		alipayUtil = new AlipayUtil(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The id registered here is the same one passed to createWXAPI above, and the response
		// handler registers it again just before sendReq.
		api.registerApp("YOUR_WECHAT_APP_ID");
		dialog = DialogUtil.createLoadingDialog(this, "支付中..");
		
		initView();
	}

	public void initView() {
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		edittext = (EditText) findViewById(R.id.edittext);

		layout_alipay = (LinearLayout) findViewById(R.id.layout_alipay);
		layout_wx = (LinearLayout) findViewById(R.id.layout_wx);
		back = (LinearLayout) findViewById(R.id.back);
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText(getString(R.string.recharge));
		alipay_item = (CheckBox) findViewById(R.id.alipay_item);
		wx_item = (CheckBox) findViewById(R.id.wx_item);

		tv_buy.setOnClickListener(this);
		layout_alipay.setOnClickListener(this);
		layout_wx.setOnClickListener(this);
		back.setOnClickListener(this);

		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isNumber(v.getText().toString())) {
				}
				return false;
			}
		});
		// Alipay is the default, so payType and the checked box start in agreement.
		payType = "alipay";
		checkItem(alipay_item);
	}

	/**
	 * 正则判断是否符合钱
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str) {
		// Accepts a whole part with no leading zero, or a lone 0, plus an optional dot and at most
		// two decimals. For example, "12.50", "0.5" and "12." match, while "012", "1.234" and ".5"
		// do not.
		String regex = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"; // 判断小数点后2位的数字的正则表达式
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(str);
		return match.matches();
}

	/**
	 * 支付
	 */
	private void pay() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_alipay:
			payType = "alipay";
			checkItem(alipay_item);
			break;
		case R.id.layout_wx:
			payType = "weixinpay";
			checkItem(wx_item);
			break;
		case R.id.tv_buy:
			String chargeMoney = edittext.getText().toString().trim();
			// An empty or all-space amount stops here with a prompt, and no request is sent.
			if (chargeMoney == null || chargeMoney.equals("")) {
				Toast("请输入充值金额");
			} else {
					String url = "";
					RequestParams param = new RequestParams();
					// The Alipay branch passes the trimmed text unchanged, for example "12.5", and
					// keys the user as "userid", whereas the WeChat branch below uses "userId".
					if (payType.equals("alipay")) {	//支付宝支付
						url = "ci/orderController.do?recharge";
						param.put("userid", App.user.getUserId()+"");
						param.put("money", edittext.getText().toString().trim());
						param.put("payType", payType);
					}else if (payType.equals("weixinpay")) {	//微信支付
						url = "ci/orderController.do?recharge";
						// WeChat takes the amount in fen, so "12.5" becomes 1250. Math.round() absorbs
						// any error left over from the double multiply.
						Double d;
						try {
							d = Double.parseDouble(edittext.getText().toString().trim())*100;
						} catch (NumberFormatException e) {
							// A non-numeric amount such as "abc" shows a prompt, and the break
							// leaves the switch before any request is posted.
							Toast("请输入正确的充值金额");
							break;
						}
						param.put("money",Math.round(d)+"");
						param.put("userId", App.user.getUserId()+"");
					}
					// The anonymous handler can only read effectively final locals, so the current
					// method is captured here.
					final String reqPayType = payType;
					BaseHttpClient.post(this, url, param, new BaseAsyncHttpResponseHandler(this){

						@Override
						public void onSuccess(String object) {
							super.onSuccess(object);
							dialog.dismiss();
							// The reply is routed on payType as it was when the request was sent.
							// Alipay gets the "obj" string; if parsing fails, payInfo stays null
							// and nothing starts.
							if (reqPayType.equals("alipay")) {	//支付宝支付
								String payInfo = null;
								try {
									payInfo = JsonUtil.getRootValueByAction(object, "obj")
											.toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(payInfo != null){
									alipayUtil.start(payInfo);
								}
							}else if (reqPayType.equals("weixinpay")) {	//微信支付
								PayReq req = new PayReq();
								// If no WeChat client that supports the payment API is present,
								// the reply is dropped and only a prompt appears.
								if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
								try {
									String info = JsonUtil.getRootValueByAction(object.toString(), "obj")
											.toString();
									Log.e("微信支付测试2 ",info.toString());
									// Seven fields are read from the "obj" map. A missing key
									// makes toString throw, and the generic catch then ends the
									// attempt without sending or finishing.
									Map<String, Object> p = JsonUtil.getMapForJson(info);
									req.appId = p.get("appid").toString();
									req.partnerId = p.get("partnerid").toString();
									req.prepayId = p.get("prepayid").toString();
									req.nonceStr = p.get("noncestr").toString();
									req.timeStamp = p.get("timestamp").toString();
									req.packageValue = p.get("package").toString();
									req.sign = p.get("sign").toString();
									req.extData = "充值";
			
									api.registerApp("YOUR_WECHAT_APP_ID");
									api.sendReq(req);
									// The activity closes as soon as the request is handed to
									// WeChat, before any payment result is known.
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} 
							}else{
								Toast("微信客户端未安装");
							}
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							super.onFailure(throwable, s);
						}
					});

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Works as a radio group: both boxes are cleared before the chosen one is checked, so exactly
	 * one stays checked.
	 */
	private void checkItem(CheckBox item) {
		alipay_item.setChecked(false);
		wx_item.setChecked(false);
		item.setChecked(true);
	}

}
