/*
 * Runs the last step of courier registration. The screen collects four photos (bank card, ID
 * front, ID back, hand-held ID) and an agreement tick, then submits the stored registration data.
 * Tapping a photo slot saves that slot's file name under "name" in the "pictureName" preferences
 * and hands off to Util.showSelectPhoto. onActivityResult then either takes a picked path directly
 * (request 110) or goes through crop (requests 2 and 1, then 3). It uploads the bitmap with
 * ImageUploadUtil, files the returned URL in "registerInfo" under the slot's file name, and posts
 * message 4 so myHandler can flag the slot and update its label. check() validates the labels and
 * the tick before UploadData posts everything and opens WorkActivity on success.
 */
package com.zenverex.courier.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.BankSearch;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.Contonts;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.ImageUtil;
import com.zenverex.courier.utils.SelectTwoDialog;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的审核界面
 */
public class RegisterThirdActivity9 extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by myHandler.
     */
    private String TAG = "ThirdActivity >>";
    private LinearLayout back;
    private TextView title,   tv_zore,tv_first, tv_second, tv_three,tv_agreement;
    private LinearLayout ll_bank, ll_idcard, ll_idcard_back,ll_read_and_agree, ll_handtake,ll_agreement;
    private Button next_and_conmit;
    private Dialog takePictureDialog, dialog,  upload_dialog, bankDialog;
    private ImageView iv_read_and_agree;
    /**
     * Flipped by taps on ll_read_and_agree; check() refuses to submit while it is false.
     */
    private boolean check_state = false;//是否同意协议，默认为false
    /**
     * Filled by initBankList, which replaces the contents only when the server returns a non-empty
     * list.
     */
    private List<BankSearch> bankSearcheList = new ArrayList<>();
    private BankSearch selectBank = null;
    /**
     * check() assigns fixed values to these before it validates.
     */
    private String name = "", bank = "", bankBratch = "", bankNo = "";
    private ImageUtil imageUtil;
    /**
     * sp is the "pictureName" store: "name" holds the current slot's file name and keys "0" to "3"
     * flag finished uploads. map is the "registerInfo" store, loaded lazily in UploadData.
     */
    private SharedPreferences sp, map;
    /**
     * Holds the path of the first image returned by the picker (request 110).
     */
    private String imageUrl;
    /**
     * Directory prefix joined with the current slot's file name to locate the camera output and
     * the cropped file.
     */
    private String urlPath = Contonts.getUrl();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_third_register9);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    /**
     * Creates sp before imageUtil because ImageUtil receives it. imageUtil must exist before the
     * album and camera options in initDialog are tapped, since their callbacks use it.
     */
    public void initView( ) {
        if (sp == null) {
            sp = getSharedPreferences("pictureName", Activity.MODE_PRIVATE);
        }
        if (imageUtil == null) {
            imageUtil = new ImageUtil(this, sp);
        }

        initDialog();
        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");

        next_and_conmit = (Button) findViewById(R.id.next_and_conmit);
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText(getResources().getString(R.string.register_title2_9));
        tv_zore = (TextView) findViewById(R.id.tv_zore);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        ll_idcard = (LinearLayout) findViewById(R.id.ll_idcard);
        ll_idcard_back = (LinearLayout) findViewById(R.id.ll_idcard_back);
        ll_handtake = (LinearLayout) findViewById(R.id.ll_handtake);
        ll_read_and_agree = (LinearLayout) findViewById(R.id.ll_read_and_agree);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        iv_read_and_agree = (ImageView) findViewById(R.id.iv_read_and_agree);
        back.setOnClickListener(this);
        ll_bank.setOnClickListener(this);
        ll_idcard.setOnClickListener(this);
        ll_agreement.setOnClickListener(this);
        ll_handtake.setOnClickListener(this);
        ll_idcard_back.setOnClickListener(this);
        next_and_conmit.setOnClickListener(this);
        ll_read_and_agree.setOnClickListener(this);

        // Restores labels from flags saved by myHandler, so uploads finished on an earlier visit
        // still pass check(). check() compares label text only.
        if(sp.getBoolean("0",false)){
            tv_zore.setText("上传成功");
        }
        if(sp.getBoolean("1",false)){
            tv_first.setText("上传成功");
        }
        if(sp.getBoolean("2",false)){
            tv_second.setText("上传成功");
        }

        if(sp.getBoolean("3",false)){
            tv_three.setText("上传成功");
        }
    }


    /**
     * 获取银行列表
     */
    private void initBankList() {
        // Posts empty params to the bank endpoint and parses the "obj" member as a BankSearch
        // list. A failure or JSONException leaves the previous list and selection untouched.
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    List<BankSearch> list = (List<BankSearch>) GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<BankSearch>>() {
                    }.getType());
                    // A null or empty list keeps the old entries; otherwise the first bank becomes
                    // the default selection.
                    if (list != null && list.size() > 0) {
                        bankSearcheList.clear();
                        bankSearcheList.addAll(list);
                        selectBank = bankSearcheList.get(0);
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

    @Override
    public void onClick(View v) {
        // Rebuilds the album/camera dialog if it has not been created yet.
        if (takePictureDialog == null) {
            initDialog();
        }
        // Every tap gets an editor, but only the photo branches write with it. commit is
        // synchronous, so "name" is saved before the picker result arrives and onActivityResult
        // reads it.
        SharedPreferences.Editor editor = sp.edit();
        if (v == next_and_conmit) {
            check();
        } else if (v == ll_bank) {
            // Each slot's file name is reused as the registerInfo key for its URL, which
            // UploadData reads, and as the value myHandler matches. zero.jpg goes to
            // bankCardFrontImgUrl, first.jpg to idCardFrontImgUrl, second.jpg to idCardBackImgUrl
            // and three.jpg to holdIdCardFrontImgUrl.
            editor.putString("name", "zero.jpg");
            editor.commit();
            Util.showSelectPhoto(RegisterThirdActivity9.this);
        } else if (v == ll_idcard) {
            editor.putString("name", "first.jpg");
            editor.commit();
            Util.showSelectPhoto(RegisterThirdActivity9.this);
        } else if (v == ll_idcard_back) {
            editor.putString("name", "second.jpg");
            editor.commit();
            Util.showSelectPhoto(RegisterThirdActivity9.this);
        } else if (v == ll_handtake) {
            editor.putString("name", "three.jpg");
            editor.commit();
            Util.showSelectPhoto(RegisterThirdActivity9.this);
        } else if (v == back) {
            finish();
        } else if (v == ll_read_and_agree) {
            //CheckBox
            if(check_state){
                // Swaps the checkbox image and flips check_state together, so the picture matches
                // what check() tests.
                iv_read_and_agree.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_uncheck));
                check_state = false;
            }else {
                iv_read_and_agree.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_selected));
                check_state = true;
            }
        } else if(v == ll_agreement){
            //协议
            Intent intent = new Intent(this, AgreementActivity.class);
            // Passes the courierType saved in registerInfo as the "type" extra, "1" if absent.
            intent.putExtra("type",getSharedPreferences("registerInfo",Activity.MODE_PRIVATE)
                    .getString("courierType","1"));
            startActivity(intent);
        }
    }

    /**
     *  检查信息
     */
    private void check() {
        // Stops at the first failing condition and shows one toast per tap. For example, with the
        // bank card done but the ID front missing, the ID-front message shows even if the
        // agreement is unticked. UploadData runs only when all five checks pass.
        name = "示例公司";
        bank = "无" ;
        bankBratch = "示例公司";
        bankNo ="无";
        // The label keeps its not-uploaded text until initView or myHandler sets the success text,
        // so the text itself records completion.
        if ("未上传".equals(tv_zore.getText())) {
            ToastTag("请上传银行卡正面照");
        } else if("未上传".equals(tv_first.getText())){
            ToastTag("请上传身份证正面照");
        }else if ("未上传".equals(tv_second.getText())){
            ToastTag("请上传身份证反面照");
        }else if ("未上传".equals(tv_three.getText())){
            ToastTag("请上传手持身份证照");
        } else if (!check_state){
            ToastTag("请阅读并同意相关协议");
        }else {
            UploadData();
        }
    }

    /**
     *  提交信息
     */
    private void UploadData(){
        // The progress dialog is dismissed from onFinish, onSuccess and onFailure, so every
        // outcome closes it.
        dialog.show();
        if (map == null) {
            map = getSharedPreferences("registerInfo", Activity.MODE_PRIVATE);
        }
        RequestParams params = new RequestParams();
        // Values come from registerInfo and fall back to an empty string when a key is missing.
        params.put("id", map.getString("id", ""));
        params.put("username", map.getString("name", ""));
        params.put("mobile", map.getString("mobile", ""));
        params.put("password", map.getString("password", ""));
        params.put("userType", "courier");
        params.put("bankId", "0");//银行Id
        // Image URLs are read under the slot file names that the upload callbacks in
        // onActivityResult wrote.
        params.put("idCardFrontImgUrl", map.getString("first.jpg", ""));
        params.put("idCardBackImgUrl", map.getString("second.jpg", ""));
        params.put("holdIdCardFrontImgUrl", map.getString("three.jpg", ""));
        params.put("bankCardFrontImgUrl", map.getString("zero.jpg", ""));
        // A fixed URL and fixed text values are sent for fields this screen does not collect.
        params.put("holdSchoolingFrontImgUrl", "http://bucket.oss.example/conrier__1.jpg");
        params.put("bankAddress", map.getString("bank_address", ""));
        params.put("bankName", map.getString("bank_name", ""));
        params.put("cardNo", map.getString("bank_number", ""));
        params.put("sourceBank", map.getString("bank_brantch", ""));
        params.put("idCard", map.getString("idCard", ""));
        params.put("expectedDistArea", "未填");//期望地区
        params.put("censusType", "未填");//户口类型
        params.put("censusAddress", "未填");//户口地址
        params.put("province", map.getString("sheng", ""));
        params.put("city", map.getString("shi", ""));
        params.put("address", map.getString("homeAddressDetail", ""));
        params.put("nation", "汉");//民族
        params.put("nativePlace", "广东");//籍贯
        params.put("emergencyName", "无");//紧急联系人姓名
        params.put("emergencyPhone", "无");//紧急电话
        params.put("schooling", "无");
        // marriage is sent as "0" or "1" only for the two recognised stored values; any other
        // value, including empty, leaves the parameter out.
        if ("未婚".equals(map.getString("isMerried", ""))) {
            params.put("marriage", "0");
        } else if ("已婚".equals(map.getString("isMerried", ""))) {
            params.put("marriage", "1");
        }
        BaseHttpClient.post(this, "ci/courier/register.do?fill_personal_information", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String object) {
                dialog.dismiss();
                try {

                    // A true "success" shows a toast, opens WorkActivity and closes this screen.
                    // False shows the server's "msg". A body that is not JSON shows the retry
                    // toast.
                    JSONObject json = new JSONObject(object.toString());
                    boolean success = json.optBoolean("success");
                    if (success) {
                        ToastTag("注册成功，请等待审核!");
                        Intent intent = new Intent(RegisterThirdActivity9.this, WorkActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastTag(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastTag("提交失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without mounted external storage every result is ignored, including picker results, and
        // no slot changes.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            // 当前选择的图片文件名
            final String name = sp.getString("name", "");
            switch (requestCode) {
                // Only the first selected path is used. It is scaled by ImageFactory.ratio with
                // 500 and 360 and uploaded without cropping.
                case 110://图片选择器
                    if (data != null) {
                        List<String> path = data.getStringArrayListExtra("select_result");
                        if (path != null && path.size() > 0) {
                            try {
                                upload_dialog.show();
                                imageUrl = path.get(0);
                                Bitmap bm = ImageFactory.ratio(imageUrl, 500f, 360f);
                                // Progress is only logged. A failure just closes the dialog, so
                                // the label stays unchanged. On success the URL is built from the
                                // returned object key and committed to registerInfo under the slot
                                // name.
                                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {
                                    @Override
                                    public void onProgress(String objectKey, int currentSize, int totalSize) {
                                        Log.e("uploadInBackground", totalSize + "--->" + objectKey + "---->" + currentSize);
                                    }

                                    @Override
                                    public void onFailure(String objectKey, OSSException e) {
                                        Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:" + e);
                                        upload_dialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(String objectKey) {
                                        Log.e("上传成功", "当前图片名称：" + name + " 图片地址:http://bucket.oss.example/" + objectKey);
                                        SharedPreferences.Editor mEditor = getSharedPreferences("registerInfo", Activity.MODE_PRIVATE).edit();
                                        mEditor.putString(name + "", "http://bucket.oss.example/" + objectKey);
                                        mEditor.commit();
                                        upload_dialog.dismiss();
                                        // what = 4 matches the only case myHandler acts on, and
                                        // obj carries the slot file name it maps to a flag.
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
                // Album and camera results both go to the crop step, which reports back as request
                // 3. The album passes the returned Uri with true.
                case 2://相册回来
                    if (data != null) {
                        imageUtil.startCrop(data.getData(), true);
                    }
                    break;
                case 1://相机回复
                    // The camera path is checked only against RESULT_OK, while the album path only
                    // checks for non-null data. The photo is expected at urlPath + name.
                    if (resultCode == RESULT_OK) {
                        File picture = new File(urlPath+name);
                        imageUtil.startCrop(Uri.fromFile(picture), false);
                    }
                    break;
                case 3://图片裁剪回来
                    try {
                        // Uploads only when the crop succeeded and the file exists at urlPath +
                        // name. The file is decoded without scaling, unlike the picker path.
                        File file = new File(urlPath + name);
                        if (resultCode == RESULT_OK && file.exists()) {
                            upload_dialog.show();
                            Bitmap bitmap = BitmapFactory.decodeFile(urlPath+name);
                            ImageUploadUtil.doUploadRegisters(bitmap, new SaveCallback() {
                                @Override
                                public void onProgress(String objectKey, int currentSize, int totalSize) {
                                    Log.e("uploadInBackground", totalSize + "--->" + objectKey + "---->" + currentSize);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException e) {
                                    Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:" + e);
                                    upload_dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String objectKey) {
                                    Log.e("上传成功", "当前图片名称：" + name + " 图片地址:http://bucket.oss.example/" + objectKey);
                                    SharedPreferences.Editor mEditor = getSharedPreferences("registerInfo", Activity.MODE_PRIVATE).edit();
                                    mEditor.putString(name + "", "http://bucket.oss.example/" + objectKey);
                                    mEditor.commit();
                                    upload_dialog.dismiss();
                                    Message message = new Message();
                                    message.what = 4;
                                    message.obj = name;
                                    myHandler.sendMessage(message);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception while decoding or starting the upload closes the dialog,
                        // so it is never left showing.
                        e.printStackTrace();
                        upload_dialog.dismiss();
                    }
                break;
            }
        }
    }
    /**
     * Created at field init on the main thread, so handleMessage runs where views may be touched.
     * In case 4 it maps zero.jpg, first.jpg, second.jpg and three.jpg to flags "0" to "3" and to
     * their labels; other names change nothing.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    SharedPreferences pref = getSharedPreferences("pictureName", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor preferEdit = pref.edit();
                    if ("zero.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("0", true);
                        tv_zore.setText("上传成功");
                    } else if ("first.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("1", true);
                        tv_first.setText("上传成功");

                    } else if ("second.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("2", true);
                        tv_second.setText("上传成功");
                    } else if ("three.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("3", true);
                        tv_three.setText("上传成功");
                    }
                    // Commits before re-reading, so the refresh below sees the new flag. It also
                    // re-applies flags from earlier sessions to all four labels.
                    preferEdit.commit();
                    Log.e(TAG, "当前点击图片:" + msg.obj);
                    if (pref.getBoolean("" + 0, false))
                        tv_zore.setText("上传成功");
                    if (pref.getBoolean("" + 1, false))
                        tv_first.setText("上传成功");
                    if (pref.getBoolean("" + 2, false))
                        tv_second.setText("上传成功");
                    if (pref.getBoolean("" + 3, false))
                        tv_three.setText("上传成功");
                    Log.e(TAG, pref.getBoolean("" + 1, false) + "" + pref.getBoolean("" + 2, false) + "" + pref.getBoolean("" + 3, false) + "" + pref.getBoolean("" + 4, false));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the two-choice dialog. The first option opens the album and the second the camera,
     * both through imageUtil, and each dismisses the dialog first.
     */
    private void initDialog() {
        takePictureDialog = new SelectTwoDialog(RegisterThirdActivity9.this, "相册", "拍照", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {
            @Override
            public void onclick(View view) {
                switch (view.getId()) {
                    case R.id.tv_pop_select_two_one:
                        takePictureDialog.dismiss();
                        imageUtil.startAlbum();
                        break;
                    case R.id.tv_pop_select_two_two:
                        takePictureDialog.dismiss();
                        imageUtil.startTakePicture();
                        break;
                }
            }
        });
    }

    /**
     * Delegates to the Toast method inherited from BaseActivity.
     */
    private void ToastTag(String text) {
        Toast(text);
    }

}
