/*
 * Lets a courier fill in a community's name, household count, rent and house price, and mark its
 * location on a map screen. State is shared through two preference files. "shop" holds the saved
 * fields, coordinates and server id, and "ShopRegisterState" holds the marked address label and
 * the step's completion flag. initData prefills the form from them, and onActivityResult rereads
 * them after the map screen returns. check validates the form and posts it, then on success writes
 * the values and server id back to "shop". Confirming the success dialog marks the step done and
 * returns result 1 to the caller.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ShopCommunityActivity extends BaseActivity {
    /**
     * 地理位置标记
     */
    private LinearLayout ll_shop_map;
    private Button btn_confirm;
    private TextView tv_map_state;
    private EditText et_shop_com_name,et_shop_com_home_num,et_shop_com_home_rent,et_shop_com_housing_price;
    private Context context;
    private Dialog mDialog;
    /**
     * Location values read from the shop preferences. They stay null until initData finds a saved
     * record or the map screen returns.
     */
    private String longitude,latitude,communityAddress;
    /**
     * Used as the request code for the map screen, not as a result code.
     */
    private final int RESULT_CODE=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_community_layout);
        initView();
    }
    private void initView(){
        context = this;
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView ftv_title_name = (TextView) findViewById(R.id.txt_title_name);
        ftv_title_name.setText("社区资料");
        ll_shop_map = (LinearLayout)findViewById(R.id.ll_shop_map);
        ll_shop_map.setOnClickListener(this);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        et_shop_com_name = (EditText)findViewById(R.id.et_shop_com_name);
        et_shop_com_home_num = (EditText)findViewById(R.id.et_shop_com_home_num);
        et_shop_com_home_rent = (EditText)findViewById(R.id.et_shop_com_home_rent);
        et_shop_com_housing_price = (EditText)findViewById(R.id.et_shop_com_housing_price);
        btn_confirm.setOnClickListener(this);
        tv_map_state = (TextView)findViewById(R.id.tv_map_state);
        initData();
    }
    private void initData(){
        // Two preference files are involved: "shop" holds the community fields and coordinates,
        // and "ShopRegisterState" holds the marked address text.
        SharedPreferences sp = getSharedPreferences("shop", MODE_PRIVATE);
        SharedPreferences spState = getSharedPreferences("ShopRegisterState", MODE_PRIVATE);
        // Fields are prefilled only when a household count was saved before. Otherwise the form
        // starts blank and the location stays unset.
        if(!sp.getString("household","").equals("")){
            et_shop_com_name.setText(sp.getString("communityName",""));
            et_shop_com_home_num.setText(sp.getString("household",""));
            et_shop_com_home_rent.setText(sp.getString("rent",""));
            et_shop_com_housing_price.setText(sp.getString("housePrice",""));
            // The placeholder label 未标记 doubles as the "no location" marker that check looks for.
            tv_map_state.setText(spState.getString("MerchantAddressDetail","未标记"));
            // Coordinates default to the string "0" when absent.
            longitude = sp.getString("longitude","0");
            latitude = sp.getString("latitude","0");
            communityAddress = sp.getString("address", "");
        }
    }
    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_shop_map://地理位置
                intent = new Intent(context, AddMerchantGeoTagActivity.class);
                // Started with RESULT_CODE so onActivityResult can recognise the return. The
                // location is then read from preferences, not from the returned intent.
                startActivityForResult(intent, RESULT_CODE);//跳转到地图页面
                break;
            case R.id.btn_confirm:
                check();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // resultCode and data are not checked, so the stored values are reread however the map
            // screen was left.
            case RESULT_CODE:
                saveLonLat();
                break;
        }
    }
    /**
     * Refreshes the label and coordinates from preferences once the map screen returns.
     */
    private void saveLonLat(){
        SharedPreferences sp = getSharedPreferences("ShopRegisterState", MODE_PRIVATE);
        tv_map_state.setText(sp.getString("MerchantAddressDetail","未标记"));
        SharedPreferences sp2 = getSharedPreferences("shop", MODE_PRIVATE);
        longitude =  sp2.getString("longitude","0");
        latitude  =  sp2.getString("latitude","0");
        communityAddress  =  sp2.getString("address", "");
        shopToast(longitude+latitude+communityAddress);
    }
    private void check(){
        final String communityName = et_shop_com_name.getText().toString().trim();
        final String household = et_shop_com_home_num.getText().toString().trim();
        final String rent = et_shop_com_home_rent.getText().toString().trim();
        final String housePrice = et_shop_com_housing_price.getText().toString().trim();
        String state = tv_map_state.getText().toString();

        // Checks run in form order and stop at the first empty field, each with its own prompt.
        if(StringUtil.strIsEmpty(communityName)){
            shopToast("请输入社区名称！");
            return;
        }
        if(StringUtil.strIsEmpty(household)){
            shopToast("请输入住户数！");
            return;
        }
        if(StringUtil.strIsEmpty(rent)){
            shopToast("请输入2房一厅租金！");
            return;
        }
        if(StringUtil.strIsEmpty(housePrice)){
            shopToast("请输入房价！");
            return;
        }
        SharedPreferences shop = getSharedPreferences("shop", MODE_PRIVATE);

        // Both the label and the stored address must show a location, and either one missing
        // blocks submission.
        if(state.equals("未标记")||shop.getString("address","").equals("")){
            shopToast("请在地图中标记社区位置！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("courierId",App.user.getUserId()+"");
        // A saved server id is sent back so a later submit refers to the same record, while the
        // first submit omits it.
        if(!"".equals(shop.getString("id",""))) {
            params.put("id", shop.getString("id", ""));
        }
        params.put("communityName",communityName);
        params.put("household",household);
        params.put("rent",rent);
        params.put("housePrice",housePrice);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("communityAddress",communityAddress);

        BaseHttpClient.post(context, "ci/networkDevelopController.do?saveCommunityInfo",params,new BaseAsyncHttpResponseHandler(context){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // On success, obj is itself a JSON string that must carry id and communitySet.
                    // If either is missing, getString throws, the catch only prints it, and no
                    // dialog appears.
                    if(json.optBoolean("success")){
                        JSONObject jsonObject= new JSONObject(json.optString("obj"));
                        String id = jsonObject.getString("id");
                        String communitySet = jsonObject.getString("communitySet");

                        // The server id and submitted values are written back to the shop
                        // preferences, so initData can prefill them and the next submit carries
                        // the id.
                        SharedPreferences sp = getSharedPreferences("shop", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("id",id);
                        ed.putString("communitySet",communitySet);
                        ed.putString("communityName",communityName);
                        ed.putString("household",household);
                        ed.putString("rent",rent);
                        ed.putString("housePrice",housePrice);
                        ed.putString("longitude",longitude);
                        ed.putString("latitude",latitude);
                        ed.putString("communityAddress",communityAddress);
                        ed.commit();
                        initDialog(true,"");
                    }else{
                        // A false success flag shows the server's msg text in the failure dialog.
                        initDialog(false,json.optString("msg"));
                    }
                } catch (JSONException e) {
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
    public void shopToast(String str){
        Toast(str);
    }
    private void initDialog(boolean state,String str){
        if(state) {
            // Confirming the success dialog marks the community step as set in ShopRegisterState
            // and finishes with result code 1 for the caller.
            mDialog = DialogUtil.confirm(ShopCommunityActivity.this, "提交成功",
                    "社区资料已经提交到后台", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            SharedPreferences spState = getSharedPreferences("ShopRegisterState", MODE_PRIVATE);
                            SharedPreferences.Editor se = spState.edit();
                            se.putString("ShopCommunityState","已设置");
                            se.commit();
                            Intent intent = new Intent();
                            setResult(1,intent);
                            finish();
                        }
                    });
        }else{
            // The failure dialog only closes itself, leaving the form filled for another try.
            mDialog = DialogUtil.confirm(ShopCommunityActivity.this, "提交失败",
                    str, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    }
            );
        }
        // Both branches assign mDialog first, so it is set by the time it is shown.
        mDialog.show();
    }
}
