/*
 * Collects per-platform takeaway competition figures and a daily order count, fills them in from
 * the "shop" preferences, and posts them to the saveCompetitionAnalysis endpoint when confirm is
 * tapped. A successful reply stores the server's record id and the entered values back into
 * "shop". It then shows a dialog whose button marks this step done in "ShopRegisterState", returns
 * result code 3 and closes the screen. A rejected reply shows the server message in a dialog and
 * keeps the form open for another try.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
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
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞争分析
 */
public class ShopCompeteActivity  extends BaseActivity {
    private Button confirm;
    private EditText ev_elm;
    private EditText ev_mt;
    private EditText ev_bd;
    private EditText ev_kb;
    private EditText ev_other;
    private EditText ev_order_everyday;

    /**
     * Kept in a field so the button listeners, created before DialogUtil.confirm returns the
     * dialog, can dismiss it; each initDialog call replaces it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_compete_layout);
        initView();
    }

    /**
     * Back and confirm both route to this activity's onClick. initData runs only after every field
     * has been looked up, because it writes into them.
     */
    private void initView(){
        LinearLayout back=(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title_name=(TextView)findViewById(R.id.txt_title_name);
        txt_title_name.setText("竞争分析");

        ev_elm=(EditText)findViewById(R.id.ev_elm);
        ev_mt=(EditText)findViewById(R.id.ev_mt);
        ev_bd=(EditText)findViewById(R.id.ev_bd);
        ev_kb=(EditText)findViewById(R.id.ev_kb);
        ev_other=(EditText)findViewById(R.id.ev_other);
        ev_order_everyday=(EditText)findViewById(R.id.ev_order_everyday);

        confirm=(Button)findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        initData();
    }
    private void initData(){
        final SharedPreferences shop = getSharedPreferences("shop", Context.MODE_PRIVATE);
        // elmAmount serves as the marker of an earlier successful save: when it is empty no field
        // is filled in, even if other keys hold values.
        if(!shop.getString("elmAmount","").equals("")){
            ev_elm.setText(shop.getString("elmAmount",""));
            ev_mt.setText(shop.getString("meituanAmount",""));
            ev_bd.setText(shop.getString("baiduAmount",""));
            ev_kb.setText(shop.getString("koubeiAmount",""));
            ev_other.setText(shop.getString("otherAmount",""));
            ev_order_everyday.setText(shop.getString("orderAmount",""));
        }
    }
    /**
     * Validates first, then posts; nothing is written locally until the server answers with
     * success, so a failed or rejected request leaves the stored values as they were.
     */
    private void save(){
        final String elm=ev_elm.getText().toString().trim();
        final String mt=ev_mt.getText().toString().trim();
        final String bd=ev_bd.getText().toString().trim();
        final String kb=ev_kb.getText().toString().trim();
        final String other=ev_other.getText().toString().trim();
        final String dayOrder=ev_order_everyday.getText().toString().trim();

        // Checks run in field order, and the first empty one stops the save, so one tap shows at
        // most one prompt. Whitespace-only input counts as empty because every value was trimmed
        // above.
        if(StringUtil.strIsEmpty(elm)){
            Toast("请输入饿了吗数量！");
            return ;
        }
        if(StringUtil.strIsEmpty(mt)){
            Toast("请输入美团外卖数量！");
            return ;
        }
        if(StringUtil.strIsEmpty(bd)){
            Toast("请输入百度外卖数量！");
            return ;
        }
        if(StringUtil.strIsEmpty(kb)){
            Toast("请输入口碑外卖数量！");
            return ;
        }
        if(StringUtil.strIsEmpty(other)) {
            Toast("请输入其他外卖平台数量！");
            return ;
        }
        if(StringUtil.strIsEmpty(dayOrder)){
            Toast("请输入外卖单量！");
            return ;
        }

        final SharedPreferences shop = getSharedPreferences("shop", Context.MODE_PRIVATE);
        RequestParams params=new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        // The "id" key exists only after an earlier successful save stored the server's id; a
        // first save sends courierId and the figures without it.
        if (!"".equals(shop.getString("id", "")))
            params.put("id", shop.getString("id",""));
        params.put("elmAmount", elm);
        params.put("meituanAmount", mt);
        params.put("baiduAmount", bd);
        params.put("koubeiAmount", kb);
        params.put("otherAmount", other);
        params.put("orderAmount", dayOrder);
        // The callback captures the final trimmed strings and the preferences handle, so onSuccess
        // stores exactly the values that were sent.
        BaseHttpClient.post(this, "ci/networkDevelopController.do?saveCompetitionAnalysis", params,
                new BaseAsyncHttpResponseHandler(ShopCompeteActivity.this){

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content.toString());
                    if (json.optBoolean("success")) {
                        Editor se = shop.edit();
                        // If obj is absent, optString yields an empty string and this constructor
                        // throws. The catch below then runs with nothing committed and no dialog
                        // shown.
                        JSONObject jsonObject = new JSONObject(json.optString("obj"));
                        se.putString("id", jsonObject.optString("id"));
                        se.putString("CompetitionSet", jsonObject.optString("CompetitionSet"));
                        se.putString("elmAmount", elm);
                        se.putString("meituanAmount", mt);
                        se.putString("baiduAmount", bd);
                        se.putString("koubeiAmount", kb);
                        se.putString("otherAmount", other);
                        se.putString("orderAmount", dayOrder);
                        // commit writes before the dialog appears, so initData on a later visit
                        // sees the new values.
                        se.commit();
                        initDialog(true, "");
                    } else {
                        initDialog(false, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user gets no dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                save();
                break;
            default:
                break;
        }
    }
    /**
     * typeFlag true builds the success dialog; false builds the failure dialog showing str, which
     * holds the server's msg. The single show call at the end displays either one.
     */
    private void initDialog(boolean typeFlag,String str){
        if(typeFlag){
            mDialog = DialogUtil.confirm(ShopCompeteActivity.this, "提交成功", "竞争分析已经提交到后台", "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The step is marked as set in a separate preferences file before the result
                    // is returned; result code 3 is what the caller receives from this screen.
                    SharedPreferences spState = getSharedPreferences("ShopRegisterState", Context.MODE_PRIVATE);
                    Editor se = spState.edit();
                    se.putString("ShopCompeteState", "已设置");
                    se.commit();
                    Intent intent = new Intent();
                    setResult(3, intent);
                    finish();
                }
            });

        }else{
            mDialog = DialogUtil.confirm(ShopCompeteActivity.this, "提交失败", str, "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }
}
