/*
 * Shows the courier agreement: onCreate reads an optional title extra, sets up the views and
 * requests the agreement with courierType 1. The obj field of the response is parsed into
 * ManagementDetailBean, whose type picks the display: "1" renders content as HTML in the text
 * view, "0" loads href in the WebView. The empty-state panel is hidden from the start and nothing
 * here shows it again.
 */
package com.zenverex.courier.activity;

import android.content.Context;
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

public class ProtocolContractActivity extends BaseActivity {
	private LinearLayout back;
	private TextView txt_title_name;
	private TextView tv_drscription_content;
	private WebView wv_description_content;
	private LinearLayout ll_management_empty_not;
	private Animation ani;
	private Context context;
    private String title,id;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_descript_detail_layout);

        setColorStatu(R.color.app_color, true);
		context = ProtocolContractActivity.this;
        title = getIntent().getStringExtra("title");
		// initView must run before getData so the views exist by the time the response handler
		// fills them.
		initView();
        getData();
	}

    public void getData() {
        RequestParams param = new RequestParams();
        // The courier type sent is fixed at "1" and does not come from the logged-in user.
        param.put("courierType", "1");
        BaseHttpClient.post(this, "ci/courier/register.do?getAgreement", param, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e("ManagementDetail", response.toString());
                try {
                    JSONObject json1 = new JSONObject(response.toString());
                    String str = json1.optString("obj");
                    ManagementDetailBean mb = (ManagementDetailBean) GsonUtil.fromJson(str, new TypeToken<ManagementDetailBean>(){}.getType());
                    // A null bean, or a type other than "1" or "0", leaves both content views as
                    // the layout set them.
                    if (mb != null) {
                        if ("1".equals(mb.getType())) {
                            tv_drscription_content.setVisibility(View.VISIBLE);
                            wv_description_content.setVisibility(View.GONE);
                            // Html.fromHtml turns the tags in content into styled text, so the
                            // text view shows formatting, not raw markup.
                            tv_drscription_content.setText(Html.fromHtml(mb.getContent()));
                        } else if ("0".equals(mb.getType())) {
                            tv_drscription_content.setVisibility(View.GONE);
                            wv_description_content.setVisibility(View.VISIBLE);
                            // href is loaded as given, so the WebView shows whatever page the
                            // server names.
                            wv_description_content.loadUrl(mb.getHref());
                        }
                    }
                } catch(JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String response) {
                super.onFailure(throwable, response);
            }
        });
    }

	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		// A missing or empty title extra falls back to the manage_descrption string.
		if ("".equals(title) || title == null) {
            txt_title_name.setText(getString(R.string.manage_descrption));
        } else {
            txt_title_name.setText(title);
        }
		tv_drscription_content = (TextView) findViewById(R.id.tv_drscription_content);
        wv_description_content = (WebView) findViewById(R.id.wv_description_content);
        ll_management_empty_not = (LinearLayout) findViewById(R.id.ll_management_empty_not);
        ll_management_empty_not.setVisibility(View.GONE);

		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every click plays the alpha animation; only back has an action.
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
