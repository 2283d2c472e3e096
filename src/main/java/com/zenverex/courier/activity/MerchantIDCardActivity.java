/*
 * Collects a merchant's identity and bank details and four photos, validates them, verifies the
 * bank card with the server, and then stores everything in the "Merchant" preferences before
 * finishing. When a user id arrives in the intent, getVerifyInfo fills the form from the server;
 * otherwise the form is restored from "Merchant" preferences, and once the bank list loads, the
 * saved bankId is mapped back to a bank entry. Each photo slot writes its file name under "name"
 * in the picture preferences, so that onActivityResult, the upload callbacks and myHandler's case
 * 4 all know which slot a photo belongs to. Network callbacks report back to the UI by posting
 * numbered messages to myHandler.
 */
package com.zenverex.courier.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.BankListAdapter;
import com.zenverex.courier.domin.BankSearch;
import com.zenverex.courier.domin.MerchantBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.AssetsBankInfo;
import com.zenverex.courier.utils.Contonts;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.ImageUtil;
import com.zenverex.courier.utils.LogUtils;
import com.zenverex.courier.utils.SelectTwoDialog;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.utils.Util;
import com.zenverex.courier.widget.TakePhotoPopWindow;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantIDCardActivity extends BaseActivity {

    private ImageView iv_idcard_front;
    private ImageView iv_idcard_back;
    private ImageView iv_bank_front;

    private ImageUtil imageUtil;
    /**
     * Directory prefix for camera and crop files; onActivityResult joins it to the slot file name
     * by plain string concatenation, so both steps must use the same prefix to find the same file.
     */
    private String urlPath = Contonts.getUrl();
    /**
     * Preferences named "BussinessPictureName", shared with ImageUtil; the "name" key holds the
     * file name of the photo slot the user last tapped, and onActivityResult reads it back.
     */
    private SharedPreferences sp;
    /**
     * Window attributes reused by showPopFormBottom to dim the screen while the address popup is
     * open and to restore it on dismiss.
     */
    private WindowManager.LayoutParams params;

    private String TAG = "MerchantID >>";
    private Dialog loadingDialog;
    private Dialog upload_dialog;
    /**
     * Merchant record from getVerifyInfo; it is set on the HTTP callback and read by myHandler
     * case 3, which skips drawing while it is null.
     */
    private MerchantBean netMb;
    /**
     * Local path of the last photo sent for upload; myHandler case 4 decodes it again to show a
     * preview in the matching slot.
     */
    private String imageUrl;


    /**
     * 开户银行选择布局
     */
    private LinearLayout ll_bank_list;
    /**
     * 开户地选择布局
     */
    private LinearLayout ll_address_list;
    private Dialog bankDialog;
    private Dialog addressDialog;
    private Dialog takePictureDialog;


    private Button btn_confirm;
    private RelativeLayout rl_bussinessman_front_idcard;
    private RelativeLayout rl_bussinessman_back_idcard;

    private RelativeLayout rl_bussinessman_bank_front;

    private ImageView merchant_img;
    private View merchant_ll;
    private EditText et_real_name;
    private EditText et_idcard;
    private EditText et_bank_person_name;
    private TextView et_bank_bratch;
    private EditText et_bank_phone;

    /**
     * Request codes that onActivityResult tells apart: 1 is a camera shot to crop, 2 is an album
     * pick to crop, 3 is the crop result to upload.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private LinearLayout ll_branch_list;

    private TextView tv_merchant_bank_name;
    private EditText et_bank_card_no;
    private String bankId = "";
    private View store_user_layout;
    /**
     * Banks from the server plus an appended "其它" entry; it is empty until initBankList succeeds,
     * and the bank picker only opens once it holds entries.
     */
    private List<BankSearch> bankSearcheList = new ArrayList<>();
    /**
     * Bank the user last chose or matched; saveTo stores its id as "bankId". It is replaced by a
     * fresh BankSearch when the card prefix matches no loaded bank.
     */
    private BankSearch searchBean = new BankSearch();
    private List<BankAddressSearch> bankAddressSearchList = new ArrayList<>();
    /**
     * Entry last chosen in selectAddressDialog; saveTo stores its id under "BankAddressId".
     */
    private BankAddressSearch addressSearchBean = new BankAddressSearch();
    /**
     * True only when the form was restored from local preferences; bank-list callbacks then post
     * messages 1 and 2 to map saved ids back to names. saveTo clears it.
     */
    private boolean hasLocalData = false;
    /**
     * Optional "user_id" intent extra; when it is present, the form is loaded from the server
     * instead of from local preferences.
     */
    private String userId;
    /**
     * Request code for the branch picker; onActivityResult checks it before any photo request
     * code.
     */
    private final int BANK_REQUEST_CODE = 100;
    /**
     * Filled by the address popup callback; the branch button requires cityName and forwards all
     * three values to the branch screen.
     */
    private String proviceName;
    private String cityName;
    private String districtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_idcard_upload);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("user_id");
            LogUtils.setLog("userId:" + userId);
        }
        initView();
    }


    private void initView() {
        // Created lazily so that ImageUtil, built on the next lines, shares the same preferences
        // object that holds the "name" slot key.
        if (sp == null) {
            sp = getSharedPreferences("BussinessPictureName", MODE_PRIVATE);
        }

        if (imageUtil == null) {
            imageUtil = new ImageUtil(MerchantIDCardActivity.this, sp);
        }
        // Two separate dialogs: the loading dialog is used by the verify and detail requests, and
        // upload_dialog is used by the photo uploads.
        loadingDialog = DialogUtil.toastDialog(this, "加载中...");
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        TextView tv_title = findViewById(R.id.txt_title_name);
        tv_title.setText("身份认证");
        LinearLayout llBack = findViewById(R.id.back);
        // The activity itself handles these clicks; onClick switches on each view id registered
        // here.
        llBack.setOnClickListener(this);
        rl_bussinessman_front_idcard = findViewById(R.id.rl_bussinessman_front_idcard);
        rl_bussinessman_front_idcard.setOnClickListener(this);
        rl_bussinessman_back_idcard = findViewById(R.id.rl_bussinessman_back_idcard);
        rl_bussinessman_back_idcard.setOnClickListener(this);
        merchant_ll = findViewById(R.id.merchant_ll);
        merchant_ll.setOnClickListener(this);
        merchant_img = findViewById(R.id.merchant_img);
        rl_bussinessman_bank_front = findViewById(R.id.rl_bank_front);
        rl_bussinessman_bank_front.setOnClickListener(this);

        store_user_layout = findViewById(R.id.store_user_layout);
        ll_bank_list = findViewById(R.id.ll_bank_list);
        ll_bank_list.setOnClickListener(this);
        ll_address_list = findViewById(R.id.ll_address_list);
        ll_address_list.setOnClickListener(this);
        ll_branch_list = findViewById(R.id.ll_branch_list);
        ll_branch_list.setOnClickListener(this);
        iv_idcard_front = findViewById(R.id.iv_idcard_front);
        iv_idcard_back = findViewById(R.id.iv_idcard_back);
        iv_bank_front = findViewById(R.id.iv_bank_front);

        tv_merchant_bank_name = findViewById(R.id.tv_merchant_bank_name);
        et_real_name = findViewById(R.id.et_real_name);
        et_idcard = findViewById(R.id.et_idcard);
        et_bank_person_name = findViewById(R.id.et_bank_person_name);
        et_bank_bratch = findViewById(R.id.et_bank_bratch);
        et_bank_phone = findViewById(R.id.et_bank_phone);
        et_bank_card_no = findViewById(R.id.et_bank_card_no);
        // Looks up the bank from the card number's first six characters as soon as the field
        // reaches exactly six characters; typing more or fewer leaves the current bank name as it
        // is.
        et_bank_card_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_bank_card_no.getText().length() == 6) {
                    // The whole field text is parsed as a long, so this step expects the first six
                    // characters to be digits.
                    String nameOfBank = AssetsBankInfo.getNameOfBank(MerchantIDCardActivity.this, Long.parseLong(et_bank_card_no.getText().toString()));
                    if (!TextUtils.isEmpty(nameOfBank)) {
                        // Only the part before the first "-" is shown; with a lookup result such
                        // as "A-B" the name becomes "A". A result with no dash, or with a dash at
                        // index 0, changes nothing.
                        int rowIndex = nameOfBank.indexOf("-");
                        if (rowIndex > 0) {
                            String bankName = nameOfBank.substring(0, rowIndex);
                            tv_merchant_bank_name.setText(bankName);
                            // Resets the choice first, so a bank name that matches no loaded entry
                            // leaves an empty BankSearch rather than an earlier choice; if names
                            // repeat, the last match wins.
                            searchBean = new BankSearch();
                            for (BankSearch fb : bankSearcheList) {
                                if (bankName.equals(fb.getName())) {
                                    searchBean = fb;
                                }
                            }
                        }
                    }
                }
            }
        });

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        initDialog();
        // A server load replaces the local restore; the local branch runs only when no user id was
        // passed.
        if (!TextUtils.isEmpty(userId)) {
            getVerifyInfo(userId);
        } else {
            // This local variable hides the sp field; the restore reads the "Merchant" preferences
            // that saveTo and the upload callbacks write, not the picture-name preferences.
            SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
            // Restores only when the file has at least one entry; with an empty file the form
            // stays blank and hasLocalData stays false.
            if (sp != null && sp.getAll().size() > 0) {
                // A stored "state" of true hides the confirm button, so a restored form can be
                // viewed but not submitted again.
                if (sp.getBoolean("state", false)) {
                    btn_confirm.setVisibility(View.GONE);
                }
                // Marks the form as restored, so that initBankList's callback later posts message
                // 1 to resolve the saved bankId into a bank entry.
                hasLocalData = true;
                et_real_name.setText(sp.getString("shopkeeper", ""));
                et_idcard.setText(sp.getString("idCardNo", ""));
                et_bank_person_name.setText(sp.getString("accountHolder", ""));

                et_bank_bratch.setText(sp.getString("sourceBank", ""));
                et_bank_card_no.setText(sp.getString("bankCardNo", ""));
                tv_merchant_bank_name.setText(sp.getString("bankName", ""));

                et_bank_phone.setText(sp.getString("mobile", ""));
                // Each of the four photo slots shows its saved URL when one is stored; an empty
                // value falls back to the placeholder image.
                if (!sp.getString("idCardFrontImgUrl", "").equals("")) {
                    ImageLoader.getInstance().displayImage(sp.getString("idCardFrontImgUrl", ""), iv_idcard_front);
                } else {
                    iv_idcard_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                }
                if (!sp.getString("idCardBackImgUrl", "").equals("")) {
                    ImageLoader.getInstance().displayImage(sp.getString("idCardBackImgUrl", ""), iv_idcard_back);
                } else {
                    iv_idcard_back.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                }
                if (!sp.getString("bankCardFrontImgUrl", "").equals("")) {
                    ImageLoader.getInstance().displayImage(sp.getString("bankCardFrontImgUrl", ""), iv_bank_front);
                } else {
                    iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                }
                if (!sp.getString("merchantHoldIdCardImgUrl", "").equals("")) {
                    ImageLoader.getInstance().displayImage(sp.getString("merchantHoldIdCardImgUrl", ""), merchant_img);
                } else {
                    merchant_img.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                }
            }

        }
        // Runs on every path, after the restore, so the bank list can be mapped against restored
        // data once it arrives.
        initBankList();
    }

    @Override
    public void onClick(View v) {
        //加载动画
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        SharedPreferences.Editor editor = sp.edit();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_confirm:
                //开始上传信息
                checkInfo();
                break;
            //身份证正面照
            case R.id.rl_bussinessman_front_idcard:
                //存入名称
                editor.putString("name", "idcard.jpg");
                editor.commit();
                //弹出选择对话框，相册或者拍照
                Util.showSelectPhoto(this);
                break;
            //身份证反面照
            case R.id.rl_bussinessman_back_idcard:
                //存入名称
                editor.putString("name", "idcardback.jpg");
                editor.commit();
                //弹出选择对话框，相册或者拍照
                Util.showSelectPhoto(this);
                break;
            //商店手持身份证照片
            case R.id.merchant_ll:
                //存入名称
                editor.putString("name", "merchantimg.jpg");
                editor.commit();
                //弹出选择对话框，相册或者拍照
                Util.showSelectPhoto(this);
                break;
            //银行卡正面照
            case R.id.rl_bank_front:
                //存入名称
                editor.putString("name", "bank.jpg");
                editor.commit();
                //弹出选择对话框，相册或者拍照
                Util.showSelectPhoto(this);
                break;
            //选择开户地址
            case R.id.ll_address_list:
                showPopFormBottom();
                break;
            //选择银行
            case R.id.ll_bank_list:
                // With no banks loaded yet, a tap starts another fetch instead of opening the
                // picker; the user must tap again after it succeeds.
                if (bankSearcheList.size() > 0) {
                    bankDialog = selectBankDialog(this, bankSearcheList);
                    bankDialog.show();
                } else {
                    initBankList();
                }
                break;
            //选择支行
            case R.id.ll_branch_list:
                String bankName = tv_merchant_bank_name.getText().toString();
                // The return leaves onClick entirely, so the branch screen opens only with both a
                // bank name and a chosen city.
                if (TextUtils.isEmpty(bankName)) {
                    Toast("请先输入卡号");
                    return;
                }
                if (TextUtils.isEmpty(cityName)) {
                    Toast("请先选择开户地");
                    return;
                }
                Intent intent = new Intent(this, MerchantBankBranchActivity.class);
                intent.putExtra("bankName", bankName);
                intent.putExtra("proviceName", proviceName);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtName", districtName);
                // The branch screen's result comes back in onActivityResult under
                // BANK_REQUEST_CODE, and its "JUMP_STR" extra becomes the branch text.
                startActivityForResult(intent, BANK_REQUEST_CODE);
                break;
            default:
                break;

        }
    }

    /**
     * Shows the region popup at the bottom of the main view and keeps the chosen province, city
     * and district in fields for the branch lookup.
     */
    public void showPopFormBottom() {
        TakePhotoPopWindow takePhotoPopWin = new TakePhotoPopWindow(this);
        takePhotoPopWin.showAtLocation(findViewById(R.id.main_view),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the popup is visible; the dismiss listener
        // sets it back to fully opaque.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // 设置PopFormBottom关闭监听，当PopFormBottom关闭，恢复透明度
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
                // Stores the three parts as they are passed in; the branch button checks only
                // cityName.
                proviceName = provice;
                cityName = city;
                districtName = district;
                StringBuilder addressBuilder = new StringBuilder();
                addressBuilder.append(provice).append("-").append(city).append("-").append(district);
            }
        });

    }


    /**
     * 提交认证，检查信息
     */
    private void checkInfo() {
        // Validates fields one at a time in screen order and shows a message for the first problem
        // only; the "请选择" checks reject the placeholder text of the bank and branch pickers.
        String name = et_real_name.getText().toString().trim();
        String id = et_idcard.getText().toString().trim();

        String bank_person_name = et_bank_person_name.getText().toString().trim();
        String bank_card_no = et_bank_card_no.getText().toString().trim();
        String bank_name = tv_merchant_bank_name.getText().toString().trim();
        String bank_bratch = et_bank_bratch.getText().toString().trim();
        String phone = et_bank_phone.getText().toString().trim();


        if (isEmpty(name)) {
            ToastTag("请输入店主姓名");
            return;
        } else if (isEmpty(id)) {
            ToastTag("请输入店主身份证号");
            return;
        } else if (!StringUtil.isIDCard(id)) {
            ToastTag("身份证号码输入有误");
            return;
        } else if (isEmpty(bank_person_name)) {
            ToastTag("请输入开户人姓名");
            return;
        } else if (isEmpty(bank_name) || bank_name.equals("请选择")) {
            ToastTag("请选择开户银行");
            return;
        } else if (isEmpty(bank_bratch) || bank_bratch.equals("请选择")) {
            ToastTag("请选择所在支行");
            return;
        } else if (isEmpty(bank_card_no)) {
            ToastTag("请输入银行卡号");
            return;
        } else if (isEmpty(bank_bratch)) {
            ToastTag("请选择开户支行");
            return;
        } else if (isEmpty(phone)) {
            ToastTag("请输入预留手机号");
            return;
        } else {
            //无问题上传信息
            check4();
        }


    }

    /**
     * 请求网络
     */
    void check4() {
        // Reads the fields again rather than taking them from checkInfo, so the values sent match
        // what is on screen at call time.
        String name = et_real_name.getText().toString().trim();
        String id = et_idcard.getText().toString().trim();

        String bank_person_name = et_bank_person_name.getText().toString().trim();
        String bank_card_no = et_bank_card_no.getText().toString().trim();
        String bank_name = tv_merchant_bank_name.getText().toString().trim();
        String bank_bratch = et_bank_bratch.getText().toString().trim();
        String phone = et_bank_phone.getText().toString().trim();


        // Sends card number, phone, ID number and name for server-side card verification; photos
        // are checked only afterwards, in saveTo.
        RequestParams params = new RequestParams();
        params.put("cardNo", bank_card_no);
        params.put("phone", phone);
        params.put("idCardNo", id);
        params.put("name", name);
        // The user id comes from App.user, not from the "user_id" intent extra.
        params.put("userId", String.valueOf(App.user.getUserId()));

        String url = "AppUserMerchantController.do?verifiBankCard";
        loadingDialog.show();
        BaseHttpClient.post(this, url, params, new BaseAsyncHttpResponseHandler(MerchantIDCardActivity.this) {
            @Override
            public void onSuccess(String object) {
                loadingDialog.dismiss();
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // Only a numeric "code" of 0 moves on to saveTo; any other code shows the
                    // server's "msg", and a body that is not valid JSON shows a generic error.
                    if (json.optInt("code") == 0) {
                        saveTo();
                    } else {
                        ToastUtil.getInstance(MerchantIDCardActivity.this).showToast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance(MerchantIDCardActivity.this).showToast("数据异常");
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // Shows the failure text when it is non-empty, or a fallback message otherwise.
                loadingDialog.dismiss();
                ToastUtil.getInstance(MerchantIDCardActivity.this).showToast(s != null && s.length() > 0 ? s : "异常");
            }
        });
    }

    /**
     * 保存到本地
     */
    void saveTo() {
        // Called only after the card check succeeds; it checks the photos, copies form values and
        // photo URLs into "Merchant" preferences, and closes the screen.
        String name = et_real_name.getText().toString().trim();
        String id = et_idcard.getText().toString().trim();
        String bank_person_name = et_bank_person_name.getText().toString().trim();
        String bank_card_no = et_bank_card_no.getText().toString().trim();
        String bank_name = tv_merchant_bank_name.getText().toString().trim();
        String bank_bratch = et_bank_bratch.getText().toString().trim();
        String phone = et_bank_phone.getText().toString().trim();

        //先判断路径内容能否找到
        SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
        // Each slot passes if it has either a URL restored from an earlier save (the canonical
        // key) or a fresh upload stored under the slot's file-name key; the first missing slot
        // stops the save.
        if (sp != null) {
            if (sp.getString("idCardFrontImgUrl", "").equals("") && sp.getString("idcard.jpg", "").equals("")) {
                ToastTag("请上传身份证正面照");
                return;
            } else if (sp.getString("idCardBackImgUrl", "").equals("") && sp.getString("idcardback.jpg", "").equals("")) {
                ToastTag("请上传身份证背面照");
                return;
            } else if (sp.getString("bankCardFrontImgUrl", "").equals("") && sp.getString("bank.jpg", "").equals("")) {
                ToastTag("请上传银行卡照片");
                return;
            } else if (sp.getString("merchantHoldIdCardImgUrl", "").equals("") && sp.getString("merchantimg.jpg", "").equals("")) {
                ToastTag("请上传商店手持身份证照片");
                return;
            }
        }


        // The same "Merchant" file as the check above; the form values and the ids of the chosen
        // bank and address are written to it in one commit.
        SharedPreferences merchant = getSharedPreferences("Merchant", MODE_PRIVATE);
        SharedPreferences.Editor me = merchant.edit();
        me.putString("shopkeeper", name);
        me.putString("idCardNo", id);
        me.putString("accountHolder", bank_person_name);
        me.putString("bankId", searchBean.getId());
        me.putString("BankAddressId", addressSearchBean.getId());

        me.putString("bankCardNo", bank_card_no);
        me.putString("bankName", bank_name);
        me.putString("sourceBank", bank_bratch);
        me.putString("mobile", phone);

        // Fresh uploads are copied to the canonical URL keys; a slot with no fresh upload keeps
        // the URL it already had.
        if (!sp.getString("idcard.jpg", "").equals("")) {
            me.putString("idCardFrontImgUrl", sp.getString("idcard.jpg", ""));
        }
        if (!sp.getString("idcardback.jpg", "").equals("")) {
            me.putString("idCardBackImgUrl", sp.getString("idcardback.jpg", ""));
        }
        if (!sp.getString("bank.jpg", "").equals("")) {
            me.putString("bankCardFrontImgUrl", sp.getString("bank.jpg", ""));
        }
        if (!sp.getString("merchantimg.jpg", "").equals("")) {
            me.putString("merchantHoldIdCardImgUrl", sp.getString("merchantimg.jpg", ""));
        }
        me.commit();

        // Marks this step as filled in a separate preferences file.
        SharedPreferences state = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
        SharedPreferences.Editor se = state.edit();
        se.putString("CheckId", "已填写");
        se.commit();
        // Cleared so that later bank-list callbacks do not post restore messages over the saved
        // values.
        hasLocalData = false;
        ToastTag("保存成功");

        Intent intent = new Intent();
        intent.putExtra("state", true);
        // Returns RESULT_CANCELED together with a "state" extra of true.
        setResult(RESULT_CANCELED, intent);
        finish();
    }


    /**
     * 接收回调intent
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        intent内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A branch result counts only with RESULT_OK; any other code, including a cancelled branch
        // pick, falls through to the photo branch, whose switch has no case for 100.
        if (requestCode == BANK_REQUEST_CODE && resultCode == RESULT_OK) {//银行支行信息
            String bankBranchName = data.getStringExtra("JUMP_STR");
            et_bank_bratch.setText(bankBranchName);
        } else {//拍照上传
            //外部储存状态判断
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                //读取文件名称
                String name = sp.getString("name", "");

                // Every case reads the slot file name from "name"; results are ignored when
                // external storage is not mounted.
                switch (requestCode) {
                    //拍照获得
                    case TYPE_ONE:
                        //进行压缩裁剪
                        File picture = new File(urlPath + name);

                        // Crops the file the camera wrote at the prefix plus the slot name only
                        // when the shot was confirmed; a cancelled shot does nothing.
                        if (resultCode == RESULT_OK) {
                            imageUtil.startCrop(Uri.fromFile(picture), false);
                        }
                        break;

                    case TYPE_TWO:
                        if (data != null) {
                            // The album result's content URI goes to the same crop step; a null
                            // intent means nothing was picked.
                            imageUtil.startCrop(data.getData(), true);
                        }
                        break;
                    //调用系统裁剪,从专门的生成路径去读取内容
                    case TYPE_THREE:
                        //找到内容
                        try {
                            // Crop output is read from the same path the camera wrote to, and the
                            // upload starts only if the crop succeeded and that file exists.
                            File imagePath = new File(urlPath + name);
                            if (resultCode == RESULT_OK && imagePath.exists()) {
                                // Kept so myHandler case 4 can decode the same file for the
                                // preview.
                                imageUrl = urlPath + name;
                                upload_dialog.show();
                                Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
                                //通过流进行上传
                                ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                                    @Override
                                    public void onProgress(String arg0, int arg1, int arg2) {
                                        Log.e("uploadInBackground", arg2 + "--->" + arg0 + "---->" + arg1);
                                    }

                                    @Override
                                    public void onFailure(String arg0, OSSException arg1) {
                                        Log.e("uploadInBackground", "上传失败" + arg0 + "Exception:" + arg1);
                                        upload_dialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(final String arg0) {
                                        Log.e("上传成功", "当前图片名称：" + name + " 图片地址:" + "http://courier.oss-cn-shenzhen.aliyuncs.com/" + arg0);
                                        // Stores the uploaded object's URL under the slot file
                                        // name, for example "idcard.jpg"; saveTo later copies it
                                        // to the canonical key.
                                        SharedPreferences preferences = MerchantIDCardActivity.this.getSharedPreferences("Merchant", MODE_PRIVATE);
                                        SharedPreferences.Editor mEditor = preferences.edit();
                                        mEditor.putString(name + "", "http://courier.oss-cn-shenzhen.aliyuncs.com/" + arg0);
                                        mEditor.commit();
                                        upload_dialog.dismiss();
                                        // Hands the slot name to myHandler, so the preview is
                                        // drawn through the handler on the thread it was created
                                        // on.
                                        Message message = new Message();
                                        message.what = 4;
                                        message.obj = name;
                                        myHandler.sendMessage(message);

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Result of a multi-select picker: only the first path in "select_result" is
                    // used, and it is scaled with ImageFactory.ratio using 500 and 360 before
                    // upload, with no crop step.
                    case 110:
                        if (data != null) {
                            List<String> path = (List<String>) data.getStringArrayListExtra("select_result");
                            if (path != null && path.size() > 0) {
                                try {
                                    upload_dialog.show();
                                    imageUrl = path.get(0);
                                    // If ratio or the upload call throws, the catch closes the
                                    // upload dialog; a missing or empty list does nothing.
                                    Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
                                    //通过流进行上传
                                    ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                                        @Override
                                        public void onProgress(String arg0, int arg1, int arg2) {
                                            Log.e("uploadInBackground", arg2 + "--->" + arg0 + "---->" + arg1);
                                        }

                                        @Override
                                        public void onFailure(String arg0, OSSException arg1) {
                                            Log.e("uploadInBackground", "上传失败" + arg0 + "Exception:" + arg1);
                                            upload_dialog.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(final String arg0) {
                                            Log.e("上传成功", "当前图片名称：" + name + " 图片地址:" + "http://courier.oss-cn-shenzhen.aliyuncs.com/" + arg0);
                                            SharedPreferences preferences = MerchantIDCardActivity.this.getSharedPreferences("Merchant", MODE_PRIVATE);
                                            SharedPreferences.Editor mEditor = preferences.edit();
                                            mEditor.putString(name + "", "http://courier.oss-cn-shenzhen.aliyuncs.com/" + arg0);
                                            mEditor.commit();
                                            upload_dialog.dismiss();
                                            Message message = new Message();
                                            message.what = 4;
                                            message.obj = name;
                                            myHandler.sendMessage(message);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    upload_dialog.dismiss();
                                }
                            }
                        }
                        break;
                }
            }

        }
    }

    private void initDialog() {

        // Two-choice dialog: the first entry opens the album through ImageUtil and the second
        // opens the camera; each dismisses the dialog first.
        takePictureDialog = new SelectTwoDialog(
                this, "相册",
                "拍照", R.style.Dialog,
                new SelectTwoDialog.selectTwoDialogListener() {
                    @Override
                    public void onclick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_pop_select_two_one:
                                //相册
                                takePictureDialog.dismiss();
                                //启动相册
                                imageUtil.startAlbum();
                                break;
                            case R.id.tv_pop_select_two_two:
                                //拍照
                                takePictureDialog.dismiss();
                                imageUtil.startTakePicture();
                                break;
                        }
                    }
                });
    }

    /**
     * 获取银行列表
     */
    private void initBankList() {
        // Replaces the bank list only when the server returns at least one bank, so a failed or
        // empty reply keeps the earlier list.
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(MerchantIDCardActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    List<BankSearch> list = (List<BankSearch>) GsonUtil.fromJson(json.optString("obj"),
                            new TypeToken<List<BankSearch>>() {
                            }.getType());
                    if (list != null && list.size() > 0) {
                        bankSearcheList.clear();
                        bankSearcheList.addAll(list);
                        // Appends the "其它" entry, with id "10000", after the server banks; picking
                        // it opens the free-text bank dialog.
                        BankSearch itemSearch = new BankSearch();
                        itemSearch.setName("其它");
                        itemSearch.setId("10000");
                        bankSearcheList.add(itemSearch);
                    }

                    // The restore message is posted even when the list did not change; case 1 then
                    // checks whether there is anything to match.
                    if (hasLocalData) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = 1;
                        myHandler.sendMessage(msg);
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

    /**
     * Brings results from network and upload callbacks onto the handler's thread: 1 and 2 map
     * saved ids to list entries, 3 draws the server record, and 4 shows a freshly uploaded photo
     * in its slot.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Read on every message, so cases 1, 2 and 4 see the latest committed "Merchant"
            // values.
            SharedPreferences merchant_sp = getSharedPreferences("Merchant", MODE_PRIVATE);

            switch (msg.what) {
                // Maps the saved bankId back to a display name, except the "其它" entry, whose
                // restored typed name is kept. If several entries share the id,
                // the last one wins. searchBean is updated so a re-save keeps the same id.
                case 1:
                    if (bankSearcheList != null && bankSearcheList.size() > 0) {
                        for (int i = 0; i < bankSearcheList.size(); i++) {
                            BankSearch fb = bankSearcheList.get(i);
                            if (fb.getId().equals(merchant_sp.getString("bankId", ""))) {
                                if (!"其它".equals(fb.getName())) {
                                    tv_merchant_bank_name.setText(fb.getName());
                                }
                                searchBean = fb;
                            }
                        }
                    }
                    break;
                // Scans the address list for the entry whose id equals the stored "bankId" value,
                // shows its name as the branch text, and selects it; the last match wins.
                case 2:
                    if (bankAddressSearchList != null && bankAddressSearchList.size() > 0) {
                        for (int i = 0; i < bankAddressSearchList.size(); i++) {
                            BankAddressSearch fb = bankAddressSearchList.get(i);
                            if (fb.getId().equals(merchant_sp.getString("bankId", ""))) {
                                et_bank_bratch.setText(fb.getName());
                                addressSearchBean = fb;
                            }
                        }
                    }
                    break;
                // Draws the server record only when it was parsed; when the reply had no usable
                // "obj", nothing changes.
                case 3:
                    if (netMb != null) {
                        setViewData(netMb);
                    }
                    break;
                case 4:
                    // Per-slot flags in the "pictureName" preferences; the key is the slot name
                    // without ".jpg", for example "idcard" for "idcard.jpg".
                    SharedPreferences preferences = getSharedPreferences("pictureName", MODE_PRIVATE);
                    SharedPreferences.Editor preferEdit = preferences.edit();

                    // The slot name in msg.obj picks the view; a name that matches no slot writes
                    // no flag but still commits.
                    if ("idcard.jpg".equals(msg.obj)) {
                        if (imageUrl != null) {
                            // Re-decodes the last local photo for the preview; if that fails, the
                            // uploaded URL under the slot key is shown, and if that is empty too,
                            // the placeholder is shown.
                            Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
                            if (photo != null) {
                                iv_idcard_front.setImageBitmap(photo);
                            } else {
                                if (!merchant_sp.getString("idcard.jpg", "").equals("")) {
                                    ImageLoader.getInstance().displayImage(merchant_sp.getString("idcard.jpg", ""), iv_idcard_front);
                                } else {
                                    iv_idcard_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                                }
                            }
                        }
                        // The flag is set even when imageUrl is null and no preview was drawn.
                        preferEdit.putBoolean("idcard", true);
                    } else if ("idcardback.jpg".equals(msg.obj)) {
                        if (imageUrl != null) {
                            Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
                            if (photo != null) {
                                iv_idcard_back.setImageBitmap(photo);
                            } else {
                                if (!merchant_sp.getString("idcardback.jpg", "").equals("")) {
                                    ImageLoader.getInstance().displayImage(merchant_sp.getString("idcardback.jpg", ""), iv_idcard_back);
                                } else {
                                    iv_idcard_back.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                                }
                            }
                        }
                        preferEdit.putBoolean("idcardback", true);
                    } else if ("bank.jpg".equals(msg.obj)) {
                        if (imageUrl != null) {
                            Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
                            if (photo != null) {
                                iv_bank_front.setImageBitmap(photo);
                            } else {
                                if (!merchant_sp.getString("bank.jpg", "").equals("")) {
                                    ImageLoader.getInstance().displayImage(merchant_sp.getString("bank.jpg", ""), iv_bank_front);
                                } else {
                                    iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                                }
                            }
                        }
                        preferEdit.putBoolean("bank", true);
                    } else if ("merchantimg.jpg".equals(msg.obj)) {
                        if (imageUrl != null) {
                            Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
                            if (photo != null) {
                                merchant_img.setImageBitmap(photo);
                            } else {
                                if (!merchant_sp.getString("merchantimg.jpg", "").equals("")) {
                                    ImageLoader.getInstance().displayImage(merchant_sp.getString("merchantimg.jpg", ""), merchant_img);
                                } else {
                                    merchant_img.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                                }
                            }

                        }
                        preferEdit.putBoolean("merchantimg", true);
                    }
                    preferEdit.commit();
                    break;
                default:
                    break;
            }
        }
    };

    //获取合作商家申请详情
    public void getVerifyInfo(String user_id) {
        // Loads the saved application for the given id; the parsed record goes to myHandler as
        // message 3, where setViewData fills the form.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("id", user_id);
        BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getMerchantApplyInfo", params, new BaseAsyncHttpResponseHandler(MerchantIDCardActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                LogUtils.setLog("object:" + (object == null ? 0 : object.length()));
                try {
                    JSONObject json = new JSONObject(object);
                    // This reply is judged by a boolean "success" field, unlike the card check,
                    // which reads a numeric "code".
                    if (json.optBoolean("success")) {
                        netMb = (MerchantBean) GsonUtil.fromJson(json.optString("obj"),
                                new TypeToken<MerchantBean>() {
                                }.getType());
                        myHandler.sendEmptyMessage(3);
                    } else {
                        ToastUtil.getInstance(MerchantIDCardActivity.this).showToast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is dismissed on success, on failure and again in onFinish, so
                // it closes whichever callbacks run.
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        });
    }

    //设置数据
    public void setViewData(MerchantBean merchantBean) {
        // State "1" or "2" hides the confirm button and "3" shows it; any other value leaves the
        // button as it was. The state and the four image URLs are expected to be non-null.
        if (merchantBean.getState().equals("1") || merchantBean.getState().equals("2")) {
            btn_confirm.setVisibility(View.GONE);
        } else if (merchantBean.getState().equals("3")) {
            btn_confirm.setVisibility(View.VISIBLE);
        }
        et_real_name.setText(merchantBean.getShopkeeper());
        et_idcard.setText(merchantBean.getIdCardNo());
        et_bank_person_name.setText(merchantBean.getAccountHolder());

        et_bank_bratch.setText(merchantBean.getSourceBank());
        et_bank_card_no.setText(merchantBean.getBankCardNo());
        tv_merchant_bank_name.setText(merchantBean.getBankName());

        et_bank_phone.setText(merchantBean.getMobile());
        // An empty URL shows the placeholder; a non-empty one is loaded with ImageLoader into the
        // matching slot.
        if (!merchantBean.getIdCardFrontImgUrl().equals("")) {
            ImageLoader.getInstance().displayImage(merchantBean.getIdCardFrontImgUrl(), iv_idcard_front);
        } else {
            iv_idcard_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
        }
        if (!merchantBean.getIdCardBackImgUrl().equals("")) {
            ImageLoader.getInstance().displayImage(merchantBean.getIdCardBackImgUrl(), iv_idcard_back);
        } else {
            iv_idcard_back.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
        }
        if (!merchantBean.getBankCardFrontImgUrl().equals("")) {
            ImageLoader.getInstance().displayImage(merchantBean.getBankCardFrontImgUrl(), iv_bank_front);
        } else {
            iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
        }
        if (!merchantBean.getMerchantHoldIdCardImgUrl().equals("")) {
            ImageLoader.getInstance().displayImage(merchantBean.getMerchantHoldIdCardImgUrl(), merchant_img);
        } else {
            merchant_img.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
        }

    }

    /**
     * 获取银行开户地列表
     */
    private void initBankAddressList() {
        // Sends the same request as initBankList but parses "obj" into address entries, replacing
        // the list only when it is non-empty.
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(MerchantIDCardActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    List<BankAddressSearch> list = (List<BankAddressSearch>) GsonUtil.fromJson(json.optString("obj"),
                            new TypeToken<List<BankAddressSearch>>() {
                            }.getType());
                    if (list != null && list.size() > 0) {
                        bankAddressSearchList.clear();
                        bankAddressSearchList.addAll(list);
                    }

                    // As with the bank list, the mapping message is posted only for restored data;
                    // here it is message 2.
                    if (hasLocalData) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = 2;
                        myHandler.sendMessage(msg);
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

    //初始化分类选择dialog
    public Dialog selectBankDialog(Context mContext, final List<BankSearch> list) {
        // Builds, but does not show, a list dialog of the given banks; the caller shows it.
        // Tapping an item closes the dialog and updates searchBean.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = view.findViewById(R.id.lv_select_dialog);
        BankListAdapter adapter = new BankListAdapter(mContext, list);
        listView.setAdapter(adapter);
        //listView点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (list.size() > 0) {
                    dialog.dismiss();
                    // The tapped entry becomes searchBean even for "其它", so saveTo then stores id
                    // "10000" with the typed name.
                    searchBean = list.get(i);
                    // "其它" asks for a typed bank name instead of using the entry's own name.
                    if (searchBean.getName().equals("其它")) {
                        inputBankDialog(MerchantIDCardActivity.this);
                    } else {
                        tv_merchant_bank_name.setText(searchBean.getName());
                    }

                }
            }
        });
        // Outside taps do not close the dialog; the content width is 90% of the screen in pixels,
        // for example 1080 × 9 / 10 = 972.
        dialog.setCanceledOnTouchOutside(false);
        //注意二：宽度的单位，默认为px
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    //初始化分类选择dialog
    public Dialog selectAddressDialog(Context mContext, final List<BankAddressSearch> list) {
        // Same layout and sizing as selectBankDialog, but a pick sets addressSearchBean and writes
        // its name into the branch field.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = view.findViewById(R.id.lv_select_dialog);
        BankAddressListAdapter madapter = new BankAddressListAdapter(mContext, list);
        listView.setAdapter(madapter);
        //listView点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (list.size() > 0) {
                    dialog.dismiss();
                    addressSearchBean = list.get(i);
                    et_bank_bratch.setText(addressSearchBean.getName());
                }
            }
        });
        // Like the bank picker, only a list tap or a back press closes this dialog; outside taps
        // do not.
        dialog.setCanceledOnTouchOutside(false);
        //注意二：宽度的单位，默认为px
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }


    /**
     * Free-text bank name entry for the "其它" choice; searchBean stays on the "其它" entry, and only
     * the shown name changes.
     */
    public void inputBankDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);

        //填充对话框的布局
        View view = View.inflate(mContext, R.layout.dialog_input_bank, null);
        final EditText input_et = view.findViewById(R.id.input_et);
        view.findViewById(R.id.cancle_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input_et.getText().toString();
                // An empty entry keeps the dialog open with a prompt; the text is not trimmed, so
                // spaces alone count as a name.
                if (TextUtils.isEmpty(name)) {
                    ToastTag("请填写开户行名称");
                } else {
                    dialog.cancel();
                    tv_merchant_bank_name.setText(name);
                }

            }
        });

        dialog.setCanceledOnTouchOutside(false);
        //将布局设置给Dialog
        dialog.setContentView(view);
        dialog.show();//显示对话框
    }

    /**
     * Shows the message through the Toast helper inherited by this activity.
     */
    private void ToastTag(String str) {
        Toast(str);
    }

    /**
     * True for null or "", while a string of spaces is not empty; checkInfo trims its values
     * before calling this.
     */
    public boolean isEmpty(String str) {
        return (str == null || str.equals("")) ? true : false;
    }
}
