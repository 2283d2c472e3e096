/*
 * Collects a crowd courier's name, ID number and city plus photos of both ID card sides for the
 * next registration step. Tapping either photo records which side is wanted and opens the photo
 * chooser. The returned picture is shown in that image view at once and uploaded, and only a
 * successful upload stores its web address under "idCardFrontImgUrl" or "idCardBackImgUrl". The
 * next button checks the text fields and those two stored addresses, so this step cannot be left
 * until both uploads have finished; it then writes the text values and opens
 * RegisterCrowdSecondActivity.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.StringUtil;
import com.zenverex.courier.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 众包快递员注册第一步: name, ID number, city and both ID card photos. The values go to the "Crow"
 * preferences (the callers already put "id" and "courierType" there), where
 * RegisterCrowdSecondActivity reads them when it submits.
 */
public class RegisterCrowdFirstActivity extends BaseActivity {

    private String TAG = "RegisterCrowdFirstActivity";
    private EditText et_name, et_idcard, et_city;
    private ImageView iv_idcard_front, iv_idcard_back;
    /** Which ID card side the next picked photo is for. */
    private boolean front;
    /**
     * Holds both the typed values and the uploaded photo addresses; the upload callbacks and
     * next() read and write it.
     */
    private SharedPreferences crow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_crowd_first);
        App.addActivity(this);
        crow = getSharedPreferences("Crow", MODE_PRIVATE);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title_name)).setText("填写个人信息");
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_city = (EditText) findViewById(R.id.et_city);
        iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        iv_idcard_front.setOnClickListener(this);
        iv_idcard_back.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_idcard_front:
                // The side is kept in a field because the picked photo only comes back later in
                // onActivityResult, which uses it to choose both the image view and the
                // preferences key.
                front = true;
                Util.showSelectPhoto(this);
                break;
            case R.id.iv_idcard_back:
                front = false;
                Util.showSelectPhoto(this);
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    /**
     * Checks stop at the first failure with one toast. The ID number must pass
     * StringUtil.isIDCard, while the other text fields only need to be non-empty after trimming.
     * The photo checks read "Crow" rather than the image views, so a photo that is shown but whose
     * upload failed or is still running blocks this step.
     */
    private void next() {
        String name = et_name.getText().toString().trim();
        String idCard = et_idcard.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        if (name.equals("")) {
            Toast("请填写姓名");
        } else if (!StringUtil.isIDCard(idCard)) {
            Toast("身份证号码格式错误，请填写真实身份证号码");
        } else if (city.equals("")) {
            Toast("请填写所在城市");
        } else if (crow.getString("idCardFrontImgUrl", "").equals("")) {
            Toast("请上传身份证正面图片");
        } else if (crow.getString("idCardBackImgUrl", "").equals("")) {
            Toast("请上传身份证反面图片");
        } else {
            SharedPreferences.Editor editor = crow.edit();
            editor.putString("username", name);
            editor.putString("IdCard", idCard);
            editor.putString("city", city);
            // commit writes synchronously, so the values are in "Crow" before the next screen
            // starts and reads them.
            editor.commit();
            startActivity(new Intent(this, RegisterCrowdSecondActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 110 that carry data are handled; anything else does
        // nothing. Only the first selected path is used.
        if (requestCode == 110 && data != null) {
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && path.size() >= 1) {
                ImageLoader.getInstance().displayImage("file://" + path.get(0),
                        front ? iv_idcard_front : iv_idcard_back);
                upload(path.get(0), front ? "idCardFrontImgUrl" : "idCardBackImgUrl");
            }
        }
    }

    /** Uploads the photo and keeps its web address in "Crow" under key. */
    private void upload(String path, final String key) {
        // The photo goes through ImageFactory.ratio with 500 and 360 before uploading. key is
        // final so the callback can still write under it later.
        ImageUploadUtil.doUploadRegisters(ImageFactory.ratio(path, 500, 360), new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                // This is the only place the address for key is stored; until it runs, next()
                // rejects the step for this side.
                crow.edit().putString(key, "http://files.example/" + objectKey).commit();
            }

            @Override
            public void onFailure(String objectKey, OSSException e) {
                Log.e(TAG, "上传失败" + objectKey + "Exception:" + e);
                // The toast is posted through runOnUiThread so it shows on the main thread
                // whichever thread reports the failure. The stored address is left untouched, so
                // an address from an earlier successful upload of this side stays.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast("图片上传失败");
                    }
                });
            }

            @Override
            public void onProgress(String objectKey, int currentSize, int totalSize) {
            }
        });
    }
}
