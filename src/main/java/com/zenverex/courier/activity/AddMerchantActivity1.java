/*
 * Registers a merchant on behalf of the logged-in courier. The form collects the name, phone,
 * contact person, source group, city, map address with coordinates, license number, up to three
 * storefront photos and agreement to the protocol, then posts everything to the server. On
 * creation, initView wires the views and initData either restores a saved record from the
 * "Merchant" prefs or loads the city list and fetches a new contract number. For a photo, a slot
 * tap records the slot in code, the picker result starts upzImg, and the upload result reaches
 * mHandler, which unlocks the next slot. For an address, a map result or a location fix feeds
 * checkAddress and setAddressImpl, which match the city against the static city list before submit
 * validates the fields and submitTo sends them.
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
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.MerchantCityAdapter;
import com.zenverex.courier.adapter.MerchantFromAdapter;
import com.zenverex.courier.baidu.BaiduAddressActivity;
import com.zenverex.courier.baidu.BaiduLocationManager;
import com.zenverex.courier.baidu.LocationAddress;
import com.zenverex.courier.domin.MerchantCityBean;
import com.zenverex.courier.domin.MerchantFromBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DensityUtil;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家入驻
 */
public class AddMerchantActivity1 extends BaseActivity {

    /**
     * Static, so a list loaded once is shared by later instances of this activity.
     * initMerchantCityList only goes to the network while it is empty, and setAddressImpl matches
     * located city names against it.
     */
    private static List<MerchantCityBean> merchant_city_list = new ArrayList<MerchantCityBean>(); //商家城市
    /**
     * Merchant source groups, also static; filled by initMerchantFromList and listed by
     * selectMerchantDialog.
     */
    private static List<MerchantFromBean> merchant_from_list = new ArrayList<MerchantFromBean>();

    private EditText et_merchant_name;//商家名称
    private EditText et_username_name;//联系人姓名
    private EditText et_merchant_phone;//商家电话
    private TextView tv_merchant_send;//选择商家来源
    private Button btn_confirm;//提交信息
    private LinearLayout ll_merchant_city;//城市选择
    private LinearLayout ll_photo_anl;//店面照片
    private TextView et_merchant_address;//商家地址
    private TextView tv_merchant_city;//商家城市
    private View location_btn;//定位
    private EditText foodServiceLicense_txt;//餐饮服务证号
    private TextView con_id;//合同编号
    private TextView tv_contract_state;//查看合同
    private LinearLayout activity_add_merchant;
    private ImageView xy_simg;
    private ImageView iv_down;

    private RelativeLayout rl_bank_front;
    private RelativeLayout rl_bank_front_1;
    private RelativeLayout rl_bank_front_2;
    private ImageView iv_bank_front;//店面照片
    private ImageView iv_bank_front_1;//店面照片
    private ImageView iv_bank_front_2;//店面照片

    private String foodServiceLicense_str;//餐饮服务证号
    private String merchant_city_str;//商家城市

    /**
     * Shared by photo upload and final submission; upzImg and submitTo each rewrite its progress
     * text before showing it.
     */
    private Dialog upload_dialog;//上传照片
    private Dialog loadingDialog;//加载数据
    /**
     * These values double as mHandler message codes and loading_bools indexes: TYPE_FROMTYPE is 1
     * and TYPE_CITY is 3, matching the handler's what == 1 and what == 3 branches.
     */
    private static final int TYPE_FROMTYPE = 0x001;
    private static final int TYPE_CITY = 0x003;
    private static final int TYPE_COMPANY = 0x006;

    private String cityId;//城市id

    private TextView title_right;
    /**
     * 待上传照片的本地路径
     */
    private String zImageUrl;
    private String zImageUrl2;
    private String zImageUrl3;

    /**
     * The chosen source; its id, kept in merchantFromId, is sent as groupId on submit.
     */
    private MerchantFromBean merchantFrom;
    private InputMethodManager imm;
    private String merchantFromId;//商家来源
    private String TAG = "AddMerchantActivity1";
    /**
     * Start as "" so submit's null checks pass before any location exists; the map result or a
     * location fix overwrites them.
     */
    private String lon = "";
    private String lat = "";
    /**
     * Toggled by the xy_simg tap together with its icon; submit refuses to send while it is false.
     */
    private boolean isAgreeProtocol = false;

    /**
     * Last city and address taken from the map screen or a location fix; setAddressImpl reads
     * both.
     */
    private String city = null;
    private String address = null;
    /**
     * The city whose id is sent as cityId. checkAddress sets it to null and only a successful
     * match in setAddressImpl sets it again, so an unmatched city fails submit's cityBean check.
     */
    private MerchantCityBean cityBean = new MerchantCityBean();
    private String proviceAndCity = null;

    /**
     * Remote URLs of the three photo slots: zImageUrl_web1 for rl_bank_front_1, zImageUrl_web2 for
     * rl_bank_front_2 and zImageUrl_web for rl_bank_front. "" marks an empty slot; while
     * restoring, zImageUrl_web briefly holds the whole comma-joined list.
     */
    private String zImageUrl_web = "";
    private String zImageUrl_web1 = "";
    private String zImageUrl_web2 = "";
    private String zImageUrl_count = "";
    /**
     * Filled by getContractId on a fresh form or from the contractNo pref on a restored one, and
     * sent as contractNo.
     */
    private String contractId;//合同id

    /**
     * True for a fresh form. initData clears it when restoring a record, which turns off the phone
     * registration lookup and the source auto-pick.
     */
    private boolean isFrist = true;
    private EditText kfPhoneEditText;
    /**
     * When true, the list loaders post a message so the handler can preselect the first entry.
     */
    private boolean autoSelect = true;
    private View hy_types;
    private View hy_types_g;

    private TextView tv_tip_photo;
    private TextView tv_photo_num_anl;
    /**
     * Counts photo uploads for the "n/4" label and decides which slot to unlock next. Starts at 1;
     * initData sets it to 0 for a restored record with no photos.
     */
    private int num = 1;
    /**
     * Runs on the main thread. Code 2 means a photo upload succeeded, 3 means the city list is
     * ready, 1 means the source list is ready and -1 means an upload failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "msg:" + msg.what);
            if (msg.what == 2) {
                Log.e(TAG, "MSG:上传成功了");
                //上传照片成功
                num++;
                // Example: the first success moves num from 1 to 2, shows "2/4" and enables
                // rl_bank_front_2; the second moves it to 3 and enables rl_bank_front. Later
                // successes only change the label.
                tv_photo_num_anl.setText(num + "/4");
                if (num == 2) {
                    rl_bank_front_2.setEnabled(true);
                    iv_bank_front_2.setImageResource(R.mipmap.marketexplore_icon_picupload);
                } else if (num == 3) {
                    rl_bank_front.setEnabled(true);
                    iv_bank_front.setImageResource(R.mipmap.marketexplore_icon_picupload);
                }

            }
            // The loop breaks on its first pass, so cityBean simply becomes element 0 of the list.
            if (msg.what == 3) {
                if (merchant_city_list != null && merchant_city_list.size() > 0) {
                    for (int i = 0; i < merchant_city_list.size(); i++) {
                        MerchantCityBean city = merchant_city_list.get(i);
                        cityBean = city;
                        break;

                    }
                }
            } else if (msg.what == 1) {
                // Only a fresh form gets the first source preselected; a restored record keeps the
                // group name it was saved with.
                if (merchant_from_list != null && merchant_from_list.size() > 0 && isFrist) {
                    MerchantFromBean fb = merchant_from_list.get(0);
                    tv_merchant_send.setText(fb.getName());
                    merchantFromId = fb.getId();
                    merchantFrom = fb;
                }
            }
            if (msg.what == -1) {
                // Dismisses upload_dialog: the failure callback has already cancelled it, but an
                // upload that could not start (the catch in upzImg) has not.
                upload_dialog.dismiss();
                Toast("图片上传失败");
            }

        }

    };

    ;
    private Dialog merchant_city_dialog;
    private Dialog merchant_from_dialog;
    //输入手机号后检查是否已注册
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every edit re-reads the whole field, so each keystroke at or past 11 characters starts
        // another lookup.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = et_merchant_phone.getText().toString().trim();
            // When getIsUserExist clears the field, this runs again with empty text, which is
            // under 11 characters, so no second request follows.
            if (phone != null && phone.length() >= 11 && isFrist) {
                //调用判断是否注册的接口
                getIsUserExist(phone);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        setContentView(R.layout.addmerchant_new_layout);
        initView();
        initData();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_username_name = (EditText) findViewById(R.id.username_txt);
        et_merchant_phone = (EditText) findViewById(R.id.merchant_phone_et);
        et_merchant_phone.addTextChangedListener(watcher);
        tv_merchant_send = (TextView) findViewById(R.id.tv_merchant_send);
        tv_tip_photo = ((TextView) findViewById(R.id.tv_tip_photo));

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        ll_merchant_city = (LinearLayout) findViewById(R.id.ll_merchant_city);
        ll_photo_anl = (LinearLayout) findViewById(R.id.ll_photo_anl);
        et_merchant_address = (TextView) findViewById(R.id.et_merchant_address);
        tv_photo_num_anl = (TextView) findViewById(R.id.tv_photo_num_anl);

        tv_merchant_city = (TextView) findViewById(R.id.tv_merchant_city);
        location_btn = findViewById(R.id.location_btn);
        foodServiceLicense_txt = (EditText) findViewById(R.id.foodServiceLicense_txt);
        //合同编号
        con_id = (TextView) findViewById(R.id.con_id);
        //查看合同
        tv_contract_state = (TextView) findViewById(R.id.tv_contract_state);
        activity_add_merchant = (LinearLayout) findViewById(R.id.activity_add_merchant);
        xy_simg = (ImageView) findViewById(R.id.xy_simg);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        rl_bank_front = (RelativeLayout) findViewById(R.id.rl_bank_front);
        rl_bank_front_1 = (RelativeLayout) findViewById(R.id.rl_bank_front_1);
        rl_bank_front_2 = (RelativeLayout) findViewById(R.id.rl_bank_front_2);
        iv_bank_front = (ImageView) findViewById(R.id.iv_bank_front);
        iv_bank_front_1 = (ImageView) findViewById(R.id.iv_bank_front_1);
        iv_bank_front_2 = (ImageView) findViewById(R.id.iv_bank_front_2);

        // Shown while the city or source lists load and while locating; setLoadingOk and the
        // location callback dismiss it.
        loadingDialog = DialogUtil.toastDialog(this, "请稍后", true);

        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");

        // One cell width out of four: screen width less two x10 margins and three x4 gaps, divided
        // by 4. Example: a 1080 px screen with x10 = 20 and x4 = 8 gives (1080 − 40 − 24) / 4 =
        // 254 px.
        ViewGroup.LayoutParams params = ll_photo_anl.getLayoutParams();
        params.height = (int) (((DensityUtil.getScreenWidth(this)) - getResources().getDimension(R.dimen.x10) * 2 - getResources()
                .getDimension(R.dimen.x4) * 3) / 4);
        ll_photo_anl.setLayoutParams(params);

        //初始化时各个按钮可否点击
        rl_bank_front.setEnabled(false);
        // Only the first slot starts tappable; mHandler enables the other two as uploads succeed.
        rl_bank_front_1.setEnabled(true);
        rl_bank_front_2.setEnabled(false);

        iv_bank_front_1.setImageResource(R.mipmap.marketexplore_icon_picupload);


        findViewById(R.id.back).setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_merchant_send.setOnClickListener(this);
        ll_merchant_city.setOnClickListener(this);
        et_merchant_address.setOnClickListener(this);
        location_btn.setOnClickListener(this);
        tv_contract_state.setOnClickListener(this);
        rl_bank_front.setOnClickListener(this);
        rl_bank_front_1.setOnClickListener(this);
        rl_bank_front_2.setOnClickListener(this);
        xy_simg.setOnClickListener(this);
        title.setText("市场开拓");

        // Adds the history entry to the title bar; its click is handled in onClick as
        // R.id.ll_title_right, and initData hides it for a restored record.
        setRight("开拓历史", this);
    }


    /**
     * Any entry in the "Merchant" prefs switches the form to an existing record. In that case the
     * history button is hidden, the phone lookup is turned off and source auto-pick is skipped.
     * getContractId writes contractId into these same prefs; prefs holding only that entry still
     * count as a fresh form.
     */
    private void initData() {
        //1 获取商家信息，并赋值给各个控件
        SharedPreferences sp = getSharedPreferences("Merchant", Context.MODE_PRIVATE);
        if (sp != null && sp.getAll().size() > 0 && !(sp.getAll().size() == 1 && sp.contains("contractId"))) {
            findViewById(R.id.ll_title_right).setVisibility(View.GONE);
            // Cleared before the phone number is set below, so the watcher does not send a
            // registration lookup for the restored number.
            isFrist = false;
            et_merchant_name.setText(sp.getString("merchantName", ""));
            et_merchant_address.setText(sp.getString("address", ""));
            et_merchant_phone.setText(sp.getString("mobile", ""));
            //合同编号
            con_id.setText("合同编号：" + sp.getString("contractNo", ""));
            et_username_name.setText(sp.getString("shopkeeper", ""));
            Log.e(TAG, "groupName:" + sp.getString("groupName", ""));
            tv_merchant_send.setText(sp.getString("groupName", ""));
            // The saved group id is sent back unchanged as groupId on a resubmit, unless another
            // source is picked.
            merchantFromId = sp.getString("groupId", "");

            foodServiceLicense_txt.setText(sp.getString("foodServiceLicense", ""));
            zImageUrl_web = sp.getString("merchantImgUrl", "");
            Log.e(TAG, "orgName:" + sp.getString("orgName", ""));
            tv_merchant_city.setText(sp.getString("orgName", ""));

            Log.e(TAG, "cityId:" + sp.getString("cityId", ""));
            //此项不能为空否则提交不了
            lon = sp.getString("longitude", "");
            lat = sp.getString("latitude", "");
            // Only the id is restored, not the org name; a later map pick or location fix replaces
            // the whole bean.
            cityBean.setCityId(sp.getString("cityId", ""));
            // Read from the contractNo key, not from the contractId key that getContractId writes.
            contractId = sp.getString("contractNo", "");
            if (!zImageUrl_web.equals("")) {//商家图片不为空时
                // Empty and "null" pieces are dropped. Example: "a,,null,b" gives [a, b], which
                // fills slots 1 and 2 and hides the third.
                String[] arr = zImageUrl_web.split(",");
                List<String> img = new ArrayList<>();
                for (int i = 0; i < arr.length; i++) {
                    String s = arr[i];
                    if (s != null && !"".equals(s) && !"null".equals(s)) {
                        img.add(s);
                    }
                }
                // Reset so the field can hold only the third slot's URL; the branches below refill
                // it when a third image exists.
                zImageUrl_web = "";
                // Hidden slots use INVISIBLE, which keeps their space in the row. Images past the
                // third are ignored, and if filtering leaves none, no branch runs and the slots
                // stay as initView set them.
                if (img.size() == 1) {
                    ImageLoader.getInstance().displayImage(img.get(0), iv_bank_front_1);
                    rl_bank_front_2.setVisibility(View.INVISIBLE);
                    rl_bank_front.setVisibility(View.INVISIBLE);
                    zImageUrl_web1 = img.get(0);
                } else if (img.size() == 2) {
                    ImageLoader.getInstance().displayImage(img.get(0), iv_bank_front_1);
                    ImageLoader.getInstance().displayImage(img.get(1), iv_bank_front_2);
                    rl_bank_front.setVisibility(View.INVISIBLE);
                    zImageUrl_web1 = img.get(0);
                    zImageUrl_web2 = img.get(1);
                } else if (img.size() >= 3) {
                    ImageLoader.getInstance().displayImage(img.get(0), iv_bank_front_1);
                    ImageLoader.getInstance().displayImage(img.get(1), iv_bank_front_2);
                    ImageLoader.getInstance().displayImage(img.get(2), iv_bank_front);
                    zImageUrl_web1 = img.get(0);
                    zImageUrl_web2 = img.get(1);
                    zImageUrl_web = img.get(2);
                }
            } else {
                // A record saved without photos shows no slots at all, and num restarts at 0.
                rl_bank_front_2.setVisibility(View.INVISIBLE);
                rl_bank_front.setVisibility(View.INVISIBLE);
                rl_bank_front_1.setVisibility(View.INVISIBLE);
                num = 0;
            }

            autoSelect = true;

            Log.e(TAG, "state:" + sp.getBoolean("state", false));
            // An approved record ("state" true) becomes read-only with no submit button; any other
            // saved record can be sent again.
            if (sp.getBoolean("state", false)) {
                //审核成功 信息不能编辑
                //为提交按钮设置文本内容
                btn_confirm.setVisibility(View.GONE);

                setView();
            } else {
                //为提交按钮设置文本内容
                btn_confirm.setText("再次提交");
            }
        } else {
            // The dialog is shown only when a network fetch actually started; setLoadingOk
            // dismisses it from the response callbacks.
            boolean loading = initMerchantCityList();
            if (loading) {
                loadingDialog.show();
            }

            //合同id
            if (contractId == null || "".equals(contractId)) {
                con_id.setText("合同编号：");
                getContractId();
            } else {
                con_id.setText("合同编号：" + contractId);
            }
        }

    }

    /**
     * 创建图片链接(图片上传的链接)
     */
    private String createImageUrl() {
        // Joins the non-empty slot URLs in the order slot 1, slot 2, third slot, then drops the
        // trailing comma. Example: "A", "" and "C" give "A,C". submitTo calls this only when at
        // least one slot is filled, so a comma is always there to remove.
        StringBuilder sb = new StringBuilder();
        if (zImageUrl_web1 != null && !"".equals(zImageUrl_web1)) {
            sb.append(zImageUrl_web1).append(",");
        }
        if (zImageUrl_web2 != null && !"".equals(zImageUrl_web2)) {
            sb.append(zImageUrl_web2).append(",");
        }
        if (zImageUrl_web != null && !"".equals(zImageUrl_web)) {
            sb.append(zImageUrl_web).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 设置信息是否可编辑
     */
    private void setView() {
        // Locks every input and photo slot, hides the location and dropdown controls and shows the
        // agreement icon as ticked.
        setGoneRight();
        et_merchant_name.setEnabled(false);
        et_merchant_phone.setEnabled(false);
        et_username_name.setEnabled(false);
        tv_merchant_send.setEnabled(false);
        foodServiceLicense_txt.setEnabled(false);

        location_btn.setVisibility(View.GONE);
        et_merchant_address.setEnabled(false);
        iv_down.setVisibility(View.GONE);
        xy_simg.setEnabled(false);
        xy_simg.setImageResource(R.mipmap.marketexplore_icon_agreementssel);
        tv_tip_photo.setText("店面照片");
        tv_photo_num_anl.setVisibility(View.GONE);

        rl_bank_front.setEnabled(false);
        rl_bank_front_1.setEnabled(false);
        rl_bank_front_2.setEnabled(false);
    }

    /**
     * 查询手机号是否注册
     */
    private void getIsUserExist(String phone) {
        // Sends the typed mobile number so the server can report whether it already belongs to an
        // account.
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        BaseHttpClient.post(this, "userController.do?existUser", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                try {
                    // A code of "0" is treated as already registered: the user is told and the
                    // field is cleared. A response that does not parse is only printed.
                    if (new JSONObject(object.toString()).getString("code").equals("0")) {
                        Toast("该手机号码已经注册，您可以直接登录优递商家");
                        et_merchant_phone.setText("");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtil.getInstance(AddMerchantActivity1.this).showToast("网络异常");
            }
        });
    }


    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        // Reused by the history and protocol cases; the other cases build their own intents or
        // none.
        Intent intent1 = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_title_right://开拓历史
                intent1.setClass(AddMerchantActivity1.this, MarketOpenHistoryActivity1.class);
                startActivity(intent1);
                break;
            case R.id.ll_merchant_city://城市-列表
                // This toast appears on every tap of the city row, even when the dialog then
                // opens.
                ToastUtil.getInstance(this).showToast("请通过地图定位获取城市信息");
                if (merchant_city_list.size() > 0) {
                    //展示弹框
                    if (merchant_city_dialog == null) {
                        // Built once and reused; the adapter is given the static city list.
                        merchant_city_dialog = selectMerchantCityDialog(AddMerchantActivity1.this);
                    }
                    merchant_city_dialog.show();
                } else {
                    initMerchantCityList();
                }
                break;
            case R.id.et_merchant_address://进入地图
                if (merchant_city_list.size() > 0) {
                    Intent intent = new Intent(AddMerchantActivity1.this, BaiduAddressActivity.class);
                    startActivityForResult(intent, 0x09f);
                } else {
                    // The map screen opens without waiting for this fetch; setAddressImpl later
                    // matches against whatever has loaded by the time the result returns.
                    initMerchantCityList();
                    Intent intent = new Intent(AddMerchantActivity1.this, BaiduAddressActivity.class);
                    startActivityForResult(intent, 0x09f);
                }
                break;
            case R.id.location_btn://定位
                if (merchant_city_list.size() > 0) {
                    locationStart();
                } else {
                    initMerchantCityList();
                    locationStart();
                }

                break;

            case R.id.btn_confirm://提交按钮
                Log.e(TAG, "点击提交信息");
                submit();
                break;
            case R.id.tv_merchant_send://商家来源
                if (merchant_from_list.size() > 0) {
                    //展示弹框
                    if (merchant_from_dialog == null) {
                        merchant_from_dialog = selectMerchantDialog(AddMerchantActivity1.this);
                    }
                    merchant_from_dialog.show();
                } else {
                    // A first tap only starts the load; on a fresh form the handler then
                    // preselects the first source, and a later tap opens the dialog.
                    initMerchantFromList();
                }
                break;
            case R.id.xy_simg:    //是否同意商户入驻协议
                if (isAgreeProtocol) {
                    xy_simg.setImageResource(R.mipmap.marketexplore_icon_agreementsnor);
                } else {
                    xy_simg.setImageResource(R.mipmap.marketexplore_icon_agreementssel);
                }
                isAgreeProtocol = !isAgreeProtocol;
                break;
            case R.id.tv_contract_state:  //查看协议
                Log.e(TAG, "查看协议");
                intent1.setClass(AddMerchantActivity1.this, ProtocolContractActivity.class);
                intent1.putExtra("title", "优递商户入驻协议");
                startActivity(intent1);
                break;
            case R.id.rl_bank_front_1://店面照片
                // Records which slot the picker serves; onActivityResult and the upload success
                // callback read it to pick the preview view and the URL field.
                code = "rl_bank_front_1";
                Log.e(TAG, "点击上传照片");
                Util.showSelectPhoto(AddMerchantActivity1.this);
                break;
            case R.id.rl_bank_front_2://店面照片
                code = "rl_bank_front_2";
                Log.e(TAG, "点击上传照片");
                Util.showSelectPhoto(AddMerchantActivity1.this);
                break;
            case R.id.rl_bank_front://店面照片
                Log.e(TAG, "点击上传照片");
                code = "rl_bank_front";
                Util.showSelectPhoto(AddMerchantActivity1.this);
                break;
        }
    }

    /**
     * "" until a slot is tapped; afterwards it holds one of the three slot names matched in
     * onActivityResult and upzImg.
     */
    private String code = "";


    /**
     * Treats "" and the "请选择" placeholder as empty. str must not be null; every caller passes
     * trimmed view text.
     */
    public boolean isEmpty(String str) {
        if (str.equals("") || str.equals("请选择")) {
            return true;
        }
        return false;
    }

    public void ToastLog(String str) {
        Toast(str);
    }

    /**
     * 提交数据
     */
    void submit() {
        // Checks in a fixed order and stops at the first failure with a toast: name, phone
        // present, phone format, contact, source, city text plus cityBean, address plus
        // coordinates, license, agreement.
        String m_name = et_merchant_name.getText().toString().trim();
        String m_phone = et_merchant_phone.getText().toString().trim();
        String m_username = et_username_name.getText().toString().trim();
        String m_send = tv_merchant_send.getText().toString().trim();
        String merchantCity = tv_merchant_city.getText().toString().trim();
        String address = et_merchant_address.getText().toString().trim();
        if (m_name != null && m_name.length() >= 1) {
            if (m_phone != null && m_phone.length() >= 1) {
                if (StringUtil.isMobiles(m_phone)) {
                    if (!(isEmpty(m_username)) && m_username.length() >= 1) {
                        if (!isEmpty(m_send)) {
                            if (!(isEmpty(merchantCity)) && cityBean != null) {
                                // lon and lat start as "", so only a null value fails here; empty
                                // coordinates still pass.
                                if (!(isEmpty(address)) && lon != null && lat != null) {
                                    if (!(isEmpty(foodServiceLicense_txt.getText().toString().trim()))) {
                                        if (isAgreeProtocol) {
                                            Log.e(TAG, "上传了照片");
                                            submitTo("直接上传的");
                                        } else {
                                            ToastLog("您还未同意商户入住协议");
                                        }
                                    } else {
                                        ToastLog("请输入经营情况");
                                    }
                                } else {
                                    ToastLog("请在地图上标志地址");
                                }
                            } else {
                                ToastLog("请选择城市");
                            }
                        } else {
                            ToastLog("请选择商家类别");
                        }
                    } else {
                        ToastLog("请填写联系人");
                    }
                } else {
                    ToastLog("手机号码输入有误");
                }
            } else {
                // Clearing also removes input that was only whitespace, which the trim above had
                // emptied.
                et_merchant_phone.setText("");
                ToastLog("请填写门店电话");
            }
        } else {
            et_merchant_name.setText("");
            ToastLog("请填写商家名称");
        }

    }


    /**
     * source is only logged. At least one photo URL must be set, and every field is read again
     * from the views at send time.
     */
    void submitTo(String source) {
        Log.e(TAG, "进入了上传方法" + source);

        if (zImageUrl_web1.equals("") && zImageUrl_web2.equals("") && zImageUrl_web.equals("")) {
            Toast("请上传店铺门头照");
        } else {
            ((TextView) upload_dialog.findViewById(R.id.progress_content)).setText("正在提交信息...");
            upload_dialog.show();

            RequestParams param = new RequestParams();
            // Requires App.user to be set; its id is sent as courierId.
            String courierId = App.user.getUserId() + "";//要转换成String类型
            param.put("courierId", courierId);
            param.put("merchantName", et_merchant_name.getText().toString().trim());
            param.put("mobile", et_merchant_phone.getText().toString().trim());
            param.put("shopkeeper", et_username_name.getText().toString().trim());
            param.put("groupId", merchantFromId);
            param.put("address", et_merchant_address.getText().toString().trim());
            param.put("longitude", lon);
            param.put("latitude", lat);
            // Not null here, because submit refuses to continue when cityBean is null.
            param.put("cityId", cityBean.getCityId());
            param.put("merchantImgUrl", createImageUrl());
            param.put("contractNo", contractId);
            param.put("foodServiceLicense", foodServiceLicense_txt.getText().toString().trim());
            Log.e("zImageUrl_web11", zImageUrl_web1 + " ");
            Log.e("zImageUrl_web22", zImageUrl_web2 + " ");
            Log.e("zImageUrl_web1111", zImageUrl_web + " ");

            BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?saveMerchantInformation", param, new BaseAsyncHttpResponseHandler(
                    this) {

                @Override
                public void onFailure(Throwable throwable, String s) {
                    upload_dialog.dismiss();
                    super.onFailure(throwable, s);
                    showTip(s == null || s.length() <= 0 ? "服务器异常" : s, "确定", false);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, s.toString());
                    upload_dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(s.toString());
                        Log.e(TAG, s.toString());
                        Toast(json.optString("msg"));
                        // Only a successful save gets a tip whose button closes the activity;
                        // failures leave the form open for correction.
                        if (json.optBoolean("success")) {
                            showTip(json.optString("msg"), "知道了", true);
                        } else {
                            if (json.optString("msg").equals("保存商家信息失败")) {
                                // This one message also shows BaseHttpClient.lastRequest and the raw
                                // response, for the user to pass on to support.
                                showTip(json.optString("msg") + "请截图联系客服：" + BaseHttpClient.lastRequest + "--返回信息：" + s, "确定", false);
                            } else {
                                showTip(json.optString("msg"), "确定", false);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is shown together with the request in a toast,
                        // for the user to pass on to support.
                        ToastUtil.getInstance(AddMerchantActivity1.this).showToast("请截图联系客服：" + BaseHttpClient.lastRequest + "--返回信息：" + s);
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Matches by substring in either direction, so a list name "深圳" and a located "深圳市" match each
     * other, and the first match wins. city must be non-null whenever the list has entries. With
     * no match, cityBean stays null, which blocks submit.
     */
    void setAddressImpl() {
        et_merchant_address.setText(address);
        for (int i = 0; i < merchant_city_list.size(); i++) {
            MerchantCityBean mCityBean = merchant_city_list.get(i);
            if (mCityBean.getOrgName().indexOf(city) != -1 || city.indexOf(mCityBean.getOrgName()) != -1) {
                tv_merchant_city.setText(mCityBean.getOrgName());
                cityBean = mCityBean;
                return;
            }
        }
        cityBean = null;
    }

    Dialog tipDialog;

    /**
     * Each call replaces tipDialog, so the button always dismisses the latest dialog; close
     * decides whether the activity also finishes.
     */
    void showTip(String msg, String btn, final boolean close) {
        tipDialog = DialogUtil.createTiDialog(this, "温馨提示", msg, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if (close) {
                    finish();
                }
            }
        }, btn);
        tipDialog.show();
    }


    /**
     * Uploads the photo at zImageUrl for the slot named by code. On success the slot's URL field
     * gets the storage host plus the returned key and mHandler receives 2; on failure it receives
     * -1.
     */
    void upzImg() {
        ((TextView) upload_dialog.findViewById(R.id.progress_content)).setText("正在上传店铺门头照...");
        upload_dialog.show();
        // Passes the local path with 500 and 360 to ImageFactory.ratio and uploads the bitmap it
        // returns.
        Bitmap photo = ImageFactory.ratio(zImageUrl, 500, 360);
        try {
            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                @Override
                public void onProgress(String key, int written, int total) {
                    Log.e(TAG, total + "--->" + key + "---->" + written);
                }

                @Override
                public void onFailure(String key, OSSException exception) {
                    Log.e(TAG, "上传失败" + key + "Exception:" + exception);
                    upload_dialog.cancel();
                    Message msg = new Message();
                    msg.what = -1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String key) {
                    // The local path is cleared once it has been uploaded.
                    zImageUrl = null;
                    // code still names the slot that was tapped before the picker opened.
                    switch (code) {
                        case "rl_bank_front"://店面照片
                            zImageUrl_web = "http://courier.oss-cn-shenzhen.aliyuncs.com/" + key;
                            break;
                        case "rl_bank_front_1"://店面照片
                            zImageUrl_web1 = "http://courier.oss-cn-shenzhen.aliyuncs.com/" + key;
                            break;
                        case "rl_bank_front_2"://店面照片
                            zImageUrl_web2 = "http://courier.oss-cn-shenzhen.aliyuncs.com/" + key;
                            break;
                    }

                    Log.e(TAG, "上传成功" + zImageUrl_web);
                    upload_dialog.dismiss();
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            mHandler.sendEmptyMessage(-1);
            ex.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the photo picker result and 0x09f is the map address screen opened from onClick.
        switch (requestCode) {
            case 110:                 //上传照片
                if (data != null) {
                    List<String> path = data.getStringArrayListExtra("select_result");
                    if (path != null && path.size() >= 1) {
                        try {
                            // Only the first selected path is used, even when several come back.
                            zImageUrl = path.get(0);
                            Log.e(TAG, "zImageUrl" + zImageUrl);
                            switch (code) {
                                case "rl_bank_front"://店面照片
                                    ImageLoader.getInstance().displayImage("file://" + zImageUrl, iv_bank_front);
                                    break;
                                case "rl_bank_front_1"://店面照片
                                    ImageLoader.getInstance().displayImage("file://" + zImageUrl, iv_bank_front_1);
                                    break;
                                case "rl_bank_front_2"://店面照片
                                    ImageLoader.getInstance().displayImage("file://" + zImageUrl, iv_bank_front_2);
                                    break;
                            }
                            upzImg();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 0x09f:
                if (data != null) {
                    city = data.getStringExtra("city");
                    Log.e(TAG, "city639:" + city);
                    address = data.getStringExtra("address");
                    Log.e(TAG, "address639:" + address);
                    proviceAndCity = data.getStringExtra("provice_city");
                    Log.e(TAG, "proviceAndCity639:" + proviceAndCity);
                    // Adds the missing province to the address. Example: with "广东省深圳市", an address
                    // "深圳市南山区x" becomes "广东省深圳市南山区x" (province part only), while "南山区x" also gets
                    // the whole "广东省深圳市". If proviceAndCity has no "省", indexOf gives −1, the
                    // prefix is empty and the address is unchanged. address must be non-null.
                    if (!address.contains("省")) {
                        if (!TextUtils.isEmpty(proviceAndCity)) {
                            if (address.contains("市")) {
                                String substring = proviceAndCity.substring(0, proviceAndCity.indexOf("省") + 1);
                                address = substring + address;
                            } else {
                                address = proviceAndCity + address;
                            }
                        }


                    }
                    // Both values come straight from the result extras and replace any earlier
                    // ones.
                    lat = data.getStringExtra("latitude");
                    lon = data.getStringExtra("longtitude");
                    checkAddress(address, proviceAndCity, lat, lon);
                }
                break;
        }

    }

    /**
     * 获取合同id
     */
    void getContractId() {
        // Sends no parameters. An empty obj in a successful response calls this method again
        // straight away, so requests repeat until a number arrives or a call fails.
        RequestParams params = new RequestParams();
        BaseHttpClient.post(AddMerchantActivity1.this, "ci/courierOpenUpMerchantController.do?getContractId",
                params, new BaseAsyncHttpResponseHandler(AddMerchantActivity1.this) {
                    @Override
                    public void onSuccess(String object) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(object);
                            if (json.optBoolean("success")) {
                                contractId = json.optString("obj");
                                if (contractId == null || contractId.equals("")) {
                                    getContractId();
                                    ToastUtil.getInstance(AddMerchantActivity1.this).showToast("请截图联系客服" + json.optString("msg"));
                                } else {
                                    Log.e("merchant", "---------->拿到的合同号：" + contractId);
                                    con_id.setText("合同编号：" + contractId);
                                    SharedPreferences merchant_sp = getSharedPreferences("Merchant", MODE_PRIVATE);
                                    SharedPreferences.Editor merchant_editor = merchant_sp.edit();
                                    // Stored under contractId; initData still treats prefs holding
                                    // only this key as a fresh form.
                                    merchant_editor.putString("contractId", contractId);
                                    merchant_editor.commit();
                                }
                            } else {
                                ToastUtil.getInstance(AddMerchantActivity1.this).showToast("请截图联系客服" + json.optString("msg"));
                            }

                        } catch (Exception e) {
                            ToastUtil.getInstance(AddMerchantActivity1.this).showToast("获取合同编号异常");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        ToastUtil.getInstance(AddMerchantActivity1.this).showToast("网络异常");
                    }
                });
    }

    /**
     * 初始化餐饮类别信息
     *
     * @return 是否正在加载
     */
    private boolean initMerchantFromList() {

        // If the list is already filled, posting code 1 reuses the handler's preselect and no
        // network call is made. Otherwise it fetches the groups, stores them in the static list
        // and returns true while loading.
        boolean loading = false;

        if (merchant_from_list != null && merchant_from_list.size() > 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = TYPE_FROMTYPE;
            mHandler.sendMessage(msg);
            // Marks loading_bools index 0 here and in onFailure, and index 1 on a successful
            // fetch.
            setLoadingOk(TYPE_FROMTYPE - 1);
        } else {
            RequestParams params = new RequestParams();
            params.put("zone", "group");
            BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getMerchantGroup", params,
                    new BaseAsyncHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(String object) {
                            setLoadingOk(TYPE_FROMTYPE);
                            try {
                                // The "obj" field is parsed with Gson as a list; an empty or
                                // missing list leaves the static list unchanged.
                                List<MerchantFromBean> list = GsonUtil.fromJson(new JSONObject(object.toString()).optString
                                        ("obj"), new TypeToken<List<MerchantFromBean>>() {
                                }.getType());
                                if (list != null && list.size() > 0) {
                                    merchant_from_list.clear();
                                    merchant_from_list.addAll(list);
                                    if (autoSelect) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = TYPE_FROMTYPE;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.getInstance(AddMerchantActivity1.this).showToast("网络异常");
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            setLoadingOk(TYPE_FROMTYPE - 1);
                            ToastUtil.getInstance(AddMerchantActivity1.this).showToast("网络异常");
                        }
                    });

            loading = true;
        }
        return loading;
    }

    /**
     * 初始化商家城市信息
     *
     * @return 是否正在加载
     */
    private boolean initMerchantCityList() {
        // Same pattern as initMerchantFromList, with TYPE_CITY (3) as both the message code and
        // the loading index on every path.
        boolean loading = false;
        if (merchant_city_list != null && merchant_city_list.size() > 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = TYPE_CITY;
            mHandler.sendMessage(msg);
            setLoadingOk(TYPE_CITY);
        } else {
            RequestParams params = new RequestParams();
            BaseHttpClient.post(this, "orgController.do?getOrgIdAndName", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(String object) {
                    setLoadingOk(TYPE_CITY);
                    Log.e("111", object + " ");
                    try {
                        List<MerchantCityBean> list = GsonUtil.fromJson(new JSONObject(object.toString()).optString
                                ("obj"), new TypeToken<List<MerchantCityBean>>() {
                        }.getType());
                        // The static list is replaced only by a non-empty response, so an empty
                        // reply never wipes cities that are already loaded.
                        if (list != null && list.size() > 0) {
                            merchant_city_list.clear();
                            merchant_city_list.addAll(list);
                            if (autoSelect) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = TYPE_CITY;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    setLoadingOk(TYPE_CITY);
                    ToastUtil.getInstance(AddMerchantActivity1.this).showToast("网络异常");
                }
            });
            loading = true;
        }
        return loading;
    }


    /**
     * 根据地址获取城市
     */
    void checkAddress(String mAddress, String proviceAndCity, String latitude, String longitude) {
        // The dialog is shown and dismissed at once. cityBean is cleared first so that a failed
        // match in setAddressImpl leaves it null.
        loadingDialog.show();
        cityBean = null;
        backProvice = proviceAndCity;
        backCity = mAddress;
        loadingDialog.dismiss();
        setAddressImpl();
    }

    private String backProvice;
    private String backCity;

    /**
     * 定位并展示获取到的地址信息
     */
    void locationStart() {
        // Asks for the camera permission without waiting for the answer, then starts the location
        // request.
        getPersimmions(this);//获取权限
        loadingDialog.show();
        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress location, String provice) {
                loadingDialog.dismiss();
                // city, address and coordinates are overwritten even when the fix lacks a city or
                // address; in that case the display and matching below are skipped.
                city = location.getCity();
                Log.e(TAG, "city838:" + city);
                address = location.getAddress();
                Log.e(TAG, "address838:" + address);
                Log.e(TAG, "provice838:" + provice);
                lat = location.getLatitude();
                lon = location.getLongtitude();
                if (city != null && address != null) {
                    // Example: with provice "广东省" and city "深圳市", "南山区x" becomes "广东省深圳市南山区x",
                    // while an address already containing "市" gets only the province prefix.
                    if (!address.contains("省")) {
                        if (address.contains("市")) {
                            address = provice + address;
                        } else {
                            address = provice + city + address;
                        }
                    }
                    // When province and city are the same string, such as "北京市" twice, the name is
                    // shown only once. setAddressImpl may later overwrite this text with the
                    // matched org name.
                    if (provice.equals(city)) {
                        tv_merchant_city.setText(city);
                    } else {
                        tv_merchant_city.setText(provice + " " + city);
                    }
                    checkAddress(address, provice, lat, lon);
                }
            }
        });
    }


    /**
     * 展示商家来源
     */
    public Dialog selectMerchantDialog(final Context mContext) {
        // Builds a list dialog 90% of the screen wide that does not close on an outside touch;
        // picking an item sets the source name, bean and id.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantFromAdapter adapter = new MerchantFromAdapter(mContext, merchant_from_list);
        adapter.showName = true;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (merchant_from_list.size() > 0) {
                    dialog.dismiss();
                    merchantFrom = merchant_from_list.get(position);
                    tv_merchant_send.setText(merchantFrom.getName());//商家名称显示
                    merchantFromId = merchantFrom.getId();
                    Log.e(TAG, "merchantFrom.ID" + merchantFrom.getId());
                    Log.e(TAG, "merchantFrom.getCodeValue" + merchantFrom.getCodeValue());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams
                .MATCH_PARENT));
        return dialog;
    }

    /**
     * 展示商家城市
     */
    public Dialog selectMerchantCityDialog(final Context mContext) {
        // Same layout as the source dialog, but picking an item sets cityBean and the city label.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantCityAdapter adapter = new MerchantCityAdapter(mContext, merchant_city_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (merchant_city_list.size() > 0) {
                    dialog.dismiss();
                    cityBean = merchant_city_list.get(position);
                    tv_merchant_city.setText(cityBean.getOrgName());//商家城市名称显示
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams
                .MATCH_PARENT));
        return dialog;
    }

    /**
     * Six flags indexed by the load codes; setLoadingOk marks them.
     */
    boolean[] loading_bools = new boolean[6];//各项数据是否加载完成

    /**
     * Sets the flag for index, then dismisses loadingDialog.
     */
    void setLoadingOk(int index) {
        loading_bools[index] = true;
        for (int i = 0; i < loading_bools.length; i++) {
            if (!loading_bools[index]) return;
        }
        loadingDialog.dismiss();
    }

    public static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * From API 23 on, asks for CAMERA with request code 127 when it is missing, unless the
     * platform wants a rationale shown first.
     */
    @TargetApi(23)
    public static void getPersimmions(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (addPermission(activity, permissions, Manifest.permission.CAMERA)) {
            }
            if (permissions.size() > 0) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    public static boolean addPermission(Activity activity, ArrayList<String> permissionsList, String
            permission) {
        // Returns true when the permission is already granted or a rationale is due, and does not
        // add it to the list in either case. Returns false after adding it, so only then does the
        // caller request it.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The root layout's window token is used so the keyboard closes whichever field has focus.
        imm.hideSoftInputFromWindow(activity_add_merchant.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Implements all three TextWatcher callbacks as no-ops.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
