/*
 * Lets the courier request a withdrawal. On open it loads the bound bank card and shows the
 * holder, the bank and the card's last four digits. The confirm button validates the amount and
 * password, then posts them with the user id. initView must run before getBankInfo because the
 * response handler writes into the views it looks up, and takeOutMoney's handler shows the two
 * dialogs that initView builds.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.BankBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 *
 */
public class WithDrawActivity extends BaseActivity {
	private Button tx_ok;
	private LinearLayout back;
	private EditText takeout_money;
	private EditText takeout_password;
	private TextView txt_title_name;
	private TextView tv_kauhu_name;
	private TextView tv_kaihu_bank;
	private TextView tv_kaihu_bank_no;
	private Dialog dialog;
	private Dialog tostDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw);
		initView();
		getBankInfo();
	}

	/**
	 * Posts ids getBankCard with the user id. A card number "1234567890123456" shows as "3456" via
	 * subSequence(12, 16). A number shorter than four characters or a missing field throws, and
	 * the catch-all logs it, leaving whatever labels were already set.
	 */
	private void getBankInfo() {
		RequestParams params = new RequestParams();
		params.put("ids","getBankCard");
		params.put("userId",App.user.getUserId()+"");
		BaseHttpClient.post(this, "controller.do?execute",params,new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				Log.e("银行卡信息","length " + object.length());
				try {
					BankBean bb = JsonUtil.getRootObj(object,new TypeToken<BankBean>(){});
					tv_kauhu_name.setText(bb.getUsername());
					tv_kaihu_bank.setText(bb.getBankname());
					StringBuffer sb = new StringBuffer();
					sb.append(bb.getCard_no());
					tv_kaihu_bank_no.setText(sb.subSequence(bb.getCard_no().length()-4,bb.getCard_no().length()));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	private void takeOutMoney() {

		String money = takeout_money.getText().toString().trim();
		String pass = takeout_password.getText().toString().trim();
		// Checks run in order: empty amount, an amount of exactly "0", empty password, then more
		// than 50000. Text such as "0.00" passes the zero check. "50000" is accepted, while
		// "50000.01" is rejected and the amount field cleared.
		if (money == null || money.equals("")) {
			Toast("请输入提现金额");
		} else if(money.equals("0")){
			Toast("请输入提现金额");
		}else if (pass == null || pass.equals("")) {
			Toast("请输入密码");
		} else if(Double.parseDouble(money)>50000){
			Toast("单次提现金额不能超过50000人民币！");
              takeout_money.setText("");
		} else {

			dialog.show();
			RequestParams nrp = new RequestParams();
			nrp.put("userId", "" + App.user.getUserId());
			// Hashed with the same fixed suffix the login uses; the amount is sent as the typed
			// text.
			nrp.put("password", MD5.GetMD5Code(pass + "@4!@#@W$%@"));
			nrp.put("money", money);

			BaseHttpClient.post(this, "withdrawalsController.do?saveWithdrawals", nrp, new BaseAsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(String object) {
					super.onSuccess(object);

					JSONObject obj;
					try {
						obj = new JSONObject(object.toString());

						// Both fields are cleared, so a second tap fails the empty-amount check;
						// the confirmation dialog then replaces the progress dialog.
						if (JsonUtil.isSuccess(object.toString())) {
							takeout_money.setText("");
							takeout_password.setText("");
							dialog.dismiss();
							tostDialog.show();

						} else {
							dialog.dismiss();
							// getString throws when msg is absent, which lands in the catch below
							// with the generic message.
							Toast(obj.getString("msg"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						Toast("提现申请失败，请稍后重试");
					}
				}

				@Override
				public void onFailure(Throwable throwable, String s) {
					super.onFailure(throwable, s);
					// This override only closes the progress dialog and shows no message of its
					// own.
					dialog.dismiss();
				}
			});

		}

	}

	public void initView() {
		setColorStatu(R.color.app_color,true);
		// Both dialogs are built once here and reused for every request.
		dialog = DialogUtil.toastDialog(this, "正在申请提现,请稍后...");
		tostDialog = DialogUtil.confirm(this, "提现申请成功", "请在收支记录中查看提现进度", "知道了");

		back = (LinearLayout) findViewById(R.id.back);
		takeout_money = (EditText) findViewById(R.id.takeout_money);
		takeout_password = (EditText) findViewById(R.id.takeout_password);
		tx_ok = (Button) findViewById(R.id.tx_ok);
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText(getString(R.string.withdrawals));
		tv_kauhu_name = (TextView) findViewById(R.id.tv_kauhu_name);
		tv_kaihu_bank = (TextView) findViewById(R.id.tv_kaihu_bank);
		tv_kaihu_bank_no = (TextView) findViewById(R.id.tv_kaihu_bank_no);

		back.setOnClickListener(this);
		tx_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the fields set in initView.
		if (back == v) {
			finish();
		} else if (v == tx_ok) {
			takeOutMoney();
		}
	}
}
