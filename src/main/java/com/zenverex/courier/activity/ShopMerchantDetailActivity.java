/*
 * Shows a list of shop types fetched from the getShopList endpoint, plus a form for store count
 * and rent that posts to saveMerchantInfo. Tapping a type stores it as "type" in the "shop"
 * preferences, rebuilds the shared Bimp.tempSelectBitmap selection from the image paths saved for
 * that type, and opens the photo MainActivity with request code 0. When that screen returns, a
 * message through mShopStateHandler refreshes the list rows. A successful save records the server
 * id and the values, marks the step in "ShopRegisterState" and finishes with result code 2.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.ShopTypeAdapter;
import com.zenverex.courier.domin.NoDoubleClickListener;
import com.zenverex.courier.domin.ShopTypeBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import photo.activity.MainActivity;
import photo.util.Bimp;
import photo.util.ImageItem;

/**
 * 商家情况
 */
public class ShopMerchantDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    /**
     * Cleared and refilled in place and never reassigned, so it stays the same object that was
     * handed to shopTypeAdapter in initView.
     */
    private List<ShopTypeBean> shopList = new ArrayList<ShopTypeBean>();
    private ShopTypeAdapter shopTypeAdapter;
    private Button confirm;

    private EditText et_shop_num, et_shop_rent;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_merchant_detail);
        // initView must run first, because the response handled in initData calls
        // notifyDataSetChanged on the adapter created there.
        initView();
        //加载数据
        initData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Any return from the photo screen started with request code 0 triggers a refresh,
        // whatever its result code; the refresh is posted as message 1 instead of being done
        // inline.
        if(requestCode == 0){
            Message msg = mShopStateHandler.obtainMessage();
            msg.what=1;
            mShopStateHandler.sendMessage(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopTypeBean shop = shopList.get(position);

        SharedPreferences sp = getSharedPreferences("shop", Context.MODE_PRIVATE);
        Editor se = sp.edit();
        // The selected type is committed before the photo screen starts, so it is already stored
        // when that screen opens.
        se.putString("type", shop.getType());
        se.commit();
        Intent intent = new Intent(this, MainActivity.class);

        // The shared selection is emptied first, so images from a type opened earlier never carry
        // over.
        Bimp.tempSelectBitmap.clear();

        SharedPreferences shopListSP = getSharedPreferences("shopListState",MODE_PRIVATE);
        // Image paths are stored per type under the type name plus "+" as one comma-separated
        // string. For a value "p1,p2" the loop adds two items, each marked selected and update; an
        // empty or missing value leaves the selection empty.
        String imageUrl = shopListSP.getString(shop.getType()+"+","");
        if(!"".equals(imageUrl)){
            String[] url = imageUrl.split(",");
            for (int i = 0; i < url.length; i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(url[i]);
                imageItem.setSelected(true);
                imageItem.setUpdate(true);
                Bimp.tempSelectBitmap.add(imageItem);
            }

        }

        startActivityForResult(intent, 0);
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper.
     * Message 1 refreshes the rows, and any other code is ignored.
     */
    private Handler mShopStateHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    shopTypeAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Turns the clean flag off and stores false under each loaded type's name. These boolean keys
     * are separate from the type-plus-"+" string keys that hold image paths.
     */
    private void initShopListState(){
        SharedPreferences shopListState = getSharedPreferences("shopListState",MODE_PRIVATE);
        Editor shopStateEditor = shopListState.edit();
        shopStateEditor.putBoolean("isShopStateClean", false);
        for (int i = 0; i < shopList.size(); i++) {
            shopStateEditor.putBoolean(shopList.get(i).getType(), false);
        }
        shopStateEditor.commit();
    }

    /**
     * The request carries no parameters. Rows are replaced only when the server reports success
     * and returns at least one entry, so an empty result keeps whatever rows were already shown.
     */
    private void initData() {
        RequestParams params=new RequestParams();
        BaseHttpClient.post(this, "ci/networkDevelopController.do?getShopList", params,
                new BaseAsyncHttpResponseHandler(ShopMerchantDetailActivity.this){
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content.toString());
                            if (json.optBoolean("success")) {
                                List<ShopTypeBean> list = (List<ShopTypeBean>) GsonUtil.fromJson(json.optString("obj"), new TypeToken
                                        <List<ShopTypeBean>>(){}.getType());
                                if(list.size() >0){
                                    shopList.clear();
                                    shopList.addAll(list);

                                    SharedPreferences shopListState = getSharedPreferences("shopListState",MODE_PRIVATE);
                                    // When isShopStateClean is true, the per-type flags are reset
                                    // once; the reset sets the flag back to false, so later loads
                                    // keep the flags.
                                    boolean shopStateCleanFlag = shopListState.getBoolean("isShopStateClean", false);
                                    if(shopStateCleanFlag){
                                        initShopListState();
                                    }

                                    shopTypeAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A rejected fetch only shows the server message, and the current
                                // rows remain.
                                Toast(json.optString("msg"));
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

    private void initView(){
        LinearLayout back=(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title_name=(TextView)findViewById(R.id.txt_title_name);
        txt_title_name.setText("商家情况");

        et_shop_num=(EditText)findViewById(R.id.et_shop_num);
        et_shop_rent=(EditText)findViewById(R.id.et_shop_rent);
        confirm=(Button)findViewById(R.id.btn_confirm);
        // Confirm uses NoDoubleClickListener instead of the activity's onClick, which is why
        // onClick below has no confirm case.
        confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                saveData();
            }
        });
        lv = (ListView) findViewById(R.id.lv_shop_type);
        // 初始化商家类型列表
        shopTypeAdapter = new ShopTypeAdapter(this, shopList);
        lv.setAdapter(shopTypeAdapter);
        lv.setOnItemClickListener(this);

        // shopTotalAmount marks an earlier successful save; when it is empty, neither field is
        // filled in.
        SharedPreferences sp = getSharedPreferences("shop", Context.MODE_PRIVATE);
        if(!sp.getString("shopTotalAmount","").equals("")){
            et_shop_num.setText(sp.getString("shopTotalAmount",""));
            et_shop_rent.setText(sp.getString("shopRent",""));
        }

    }

    /**
     * Both fields must be non-empty after trimming. The first empty one stops with its own prompt,
     * and no request is sent.
     */
    private void saveData(){
        final String shop_num=et_shop_num.getText().toString().trim();
        final String shop_rent=et_shop_rent.getText().toString().trim();
        if(StringUtil.strIsEmpty(shop_num)){
            Toast("请输入门店数量！");
            return ;
        }
        if(StringUtil.strIsEmpty(shop_rent)){
            Toast("请输入店铺租金！");
            return ;
        }
        final SharedPreferences shop = getSharedPreferences("shop", Context.MODE_PRIVATE);
        RequestParams params=new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        // This reads the same "id" key in the "shop" preferences that the competition screen also
        // writes, so whichever screen saved first supplies the id to the other.
        if (!"".equals(shop.getString("id", "")))
            params.put("id", shop.getString("id",""));
        params.put("shopTotalAmount", shop_num);
        params.put("shopRent", shop_rent);
        BaseHttpClient.post(this, "ci/networkDevelopController.do?saveMerchantInfo", params,
                new BaseAsyncHttpResponseHandler(ShopMerchantDetailActivity.this){

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content.toString());
                            if (json.optBoolean("success")) {
                                Editor se = shop.edit();
                                // A missing obj makes this constructor throw, so the catch runs
                                // with nothing committed and no dialog shown.
                                JSONObject jsonObject = new JSONObject(json.optString("obj"));
                                se.putString("id", jsonObject.optString("id"));
                                se.putString("merchantInfoSet", jsonObject.optString("merchantInfoSet"));
                                se.putString("shopTotalAmount", shop_num);
                                se.putString("shopRent", shop_rent);
                                se.commit();
                                initDialog(true, "");
                            } else {
                                initDialog(false, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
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
            default:
                break;
        }
    }


    /**
     * Sets the list view's height to the sum of every row's unconstrained measured height plus one
     * per row for the divider. For example, three rows measuring 100 each give a height of 303.
     */
    private void setListViewHeight() {
        int totalHeight = 0;
        for (int i = 0, len = shopTypeAdapter.getCount(); i < len; i++) { // 数据项的数目
            View listItem = shopTypeAdapter.getView(i, null, lv); // 计算子项View 的宽高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 1; // 累加子项高度及分隔线
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight;
        lv.setLayoutParams(params);
    }
    /**
     * On success, the dialog button records ShopMerchantState in "ShopRegisterState" and finishes
     * with result code 2. On failure it only dismisses, leaving the form open for another try.
     */
    private void initDialog(boolean typeFlag,String str){
        if(typeFlag){
            mDialog = DialogUtil.confirm(ShopMerchantDetailActivity.this, "提交成功", "商家情况已经提交到后台", "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    SharedPreferences spState = getSharedPreferences("ShopRegisterState", Context.MODE_PRIVATE);
                    Editor se = spState.edit();
                    se.putString("ShopMerchantState", "已设置");
                    se.commit();
                    Intent intent = new Intent();
                    setResult(2, intent);
                    finish();
                }
            });

        }else{
            mDialog = DialogUtil.confirm(ShopMerchantDetailActivity.this, "提交失败", str, "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }
}
