package com.zenverex.courier.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenverex.courier.R;
import com.zenverex.courier.fragment.HistoryPartnerListFragement;

/**
 * Partner application detail. OpenPartnerAdapter stores the partner in the "partnerDetail"
 * preferences before starting this screen; its "state" flag is true while the application is
 * under review or passed, false once refused. Without a partner handed over (from the 开拓 menu)
 * it lists the courier's partners.
 */
public class OpenPartnerActivity extends BaseActivity {

    private static final String[][] ROWS = {
            {"合伙人名称", "partnerName"},
            {"手机号", "phone"},
            {"业务电话", "businessPhone"},
            {"账户金额", "accountAmount"},
            {"省份编码", "provCode"},
            {"城市编码", "cityCode"},
            {"真实姓名", "realName"},
            {"身份证号", "idCard"},
            {"银行卡号", "cardNo"},
            {"开户行", "bankOfDeposit"},
            {"持卡人", "cardHolder"},
            {"合同编号", "contractNo"}
    };

    private static final String[] IMAGES = {
            "idcardPhotoFront", "idcardPhotoBack", "bankcardPhoto",
            "contractImgUrl0", "contractImgUrl1", "contractImgUrl2", "contractImgUrl3"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_partner);
        setBack();
        SharedPreferences sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
        if (sp.getAll().isEmpty()) {
            // Opened from the 开拓 menu: the courier's partners, whose rows open their detail here.
            setTitle("合作伙伴");
            findViewById(R.id.sv_detail_op).setVisibility(View.GONE);
            findViewById(R.id.fl_partner_op).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_partner_op, new HistoryPartnerListFragement()).commit();
            return;
        }
        setTitle("合伙人详情");
        LinearLayout ll_detail_op = (LinearLayout) findViewById(R.id.ll_detail_op);
        if (sp.contains("state")) {
            addRow(ll_detail_op, "审核状态：" + (sp.getBoolean("state", false) ? "已提交审核" : "审核被拒绝"));
        }
        for (String[] row : ROWS) {
            addRow(ll_detail_op, row[0] + "：" + sp.getString(row[1], ""));
        }
        int height = (int) (160 * getResources().getDisplayMetrics().density);
        for (String key : IMAGES) {
            String url = sp.getString(key, "");
            if (!TextUtils.isEmpty(url)) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                ll_detail_op.addView(iv);
                ImageLoader.getInstance().displayImage(url, iv);
            }
        }
        // The detail is handed over once, so the menu opens the list again next time.
        sp.edit().clear().commit();
    }

    private void addRow(LinearLayout parent, String text) {
        TextView tv = new TextView(this);
        tv.setPadding(32, 24, 32, 24);
        tv.setText(text);
        parent.addView(tv);
    }

    @Override
    public void onClick(View v) {
    }
}
