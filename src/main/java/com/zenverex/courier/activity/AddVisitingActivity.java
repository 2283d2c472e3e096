/*
 * Lets a courier record a visit to a client: the user picks a client on another screen, types the
 * visit notes, takes three photos and sends them with the current address. Tapping a photo slot
 * stores its number in img_num and opens the camera. The returned thumbnail is shown at once and
 * uploaded, and the upload callback posts to a main-thread handler that stores the URL in the slot
 * img_num names. Location is fetched on resume once both location permissions are granted, and the
 * screen closes when the server reports success.
 */
package com.zenverex.courier.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.baidu.BaiduLocationManager;
import com.zenverex.courier.baidu.LocationAddress;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.RoundedImageView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布拜访沟通
 */

public class AddVisitingActivity extends BaseActivity {

    @Bind(R.id.ll_add_client_aav)
    LinearLayout ll_add_client_aav;
    @Bind(R.id.ll_client_info_aav)
    LinearLayout ll_client_info_aav;
    @Bind(R.id.riv_client_img_aav)
    RoundedImageView riv_client_img_aav;
    @Bind(R.id.tv_client_name_aav)
    TextView tv_client_name_aav;
    @Bind(R.id.tv_address_aav)
    TextView tv_address_aav;
    @Bind(R.id.et_visiting_content_aav)
    EditText et_visiting_content_aav;
    @Bind(R.id.iv_img1_aav)
    ImageView iv_img1_aav;
    @Bind(R.id.iv_img2_aav)
    ImageView iv_img2_aav;
    @Bind(R.id.iv_img3_aav)
    ImageView iv_img3_aav;

    /**
     * Which photo slot, 1 to 3, the next camera result belongs to. It is 0 until a slot is tapped,
     * and while it is 0 neither a preview nor a URL is set.
     */
    private int            img_num             = 0;
    /**
     * An empty string means that slot has no uploaded photo yet, and validation treats any empty
     * slot as missing.
     */
    private String         imgUrl1             = ""; //图片url
    private String         imgUrl2             = "";
    private String         imgUrl3             = "";
    /**
     * Only clinet_id gets the initializer, so address starts null until a location fix arrives.
     * clinet_id is filled from the client picker result.
     */
    private String         address, clinet_id  = ""; //地址
    private Dialog         loadingDialog;
    private BaseClient client;
    private Dialog         uploadDialog;
    /**
     * Limits the location permission prompt to one request per activity instance, because
     * checkPermi runs on every resume.
     */
    private boolean        locationPermiRequested = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visiting);
        // Binding must follow setContentView so the required views exist, and it must precede
        // initView, which attaches listeners to them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("增加拜访");
        setRight("发送",this);

        // The two dialogs are separate so an upload and a send each show their own message and are
        // dismissed by their own callbacks.
        uploadDialog = DialogUtil.createLoadingDialog(this, "正在上传...");
        loadingDialog = DialogUtil.createLoadingDialog(this, "正在发送...");
        client = new BaseClient();

        ll_client_info_aav.setOnClickListener(this);
        ll_add_client_aav.setOnClickListener(this);
        iv_img1_aav.setOnClickListener(this);
        iv_img2_aav.setOnClickListener(this);
        iv_img3_aav.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the empty add-client row and the filled client panel open the client list with
            // type 2. The choice comes back under request code 119, which onActivityResult
            // handles.
            case R.id.ll_add_client_aav:
            case R.id.ll_client_info_aav:
                Intent it = new Intent(this, MyClientActivity.class);
                it.putExtra("type", 2);
                startActivityForResult(it, 119);
                break;
            case R.id.iv_img1_aav:
                img_num = 1;
                takePhoto();
                break;
            case R.id.iv_img2_aav:
                img_num = 2;
                takePhoto();
                break;
            case R.id.iv_img3_aav:
                img_num = 3;
                takePhoto();
                break;
            // Only a passing validation shows the loading dialog and sends. Both network callbacks
            // dismiss that dialog.
            case R.id.ll_title_right:
                if (!isEmpty()){
                    loadingDialog.show();
                    send();
                }
                break;
        }
    }

    /**
     * Returns true when something is missing, after a toast for the first missing item, checked in
     * this order: client, notes, then any of the three photo URLs. For example, with a client and
     * notes set but only imgUrl1 and imgUrl2 filled, it toasts about the photos and returns true,
     * so nothing is sent.
     */
    private boolean isEmpty() {
        if (clinet_id==null||"".equals(clinet_id)){
            ToastManager.showShortText(this,"请选择客户");
        }else if ("".equals(et_visiting_content_aav.getText().toString().trim())){
            ToastManager.showShortText(this,"请输入拜访沟通内容");
        }else if ("".equals(imgUrl1)||"".equals(imgUrl2)||"".equals(imgUrl3)){
            ToastManager.showShortText(this,"请上传三张照片");
        }else
            return false;
        return true;
    }


    /**
     * 调用系统相机
     */
    private void takePhoto() {
        // Below API 23 the camera permission is granted at install, so only newer versions check
        // at run time. If the permission is missing, it is requested under code 102 and this call
        // returns without opening the camera, so the user has to tap the slot again after
        // granting.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        102);
                ToastManager.showShortText(this, "请先开启摄像头权限");
                return;
            } else {
                Log.e("MerchantInfoActivity", "已经获得权限");
            }
        } else {
            Log.e("MerchantInfoActivity", "已经获得权限");
        }
        // With no output file given, the camera app returns a small thumbnail Bitmap in the
        // result's data extra. onActivityResult reads it under request code 1000.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1000);
    }

    private void send() {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // The chosen client's id goes under userId, and the logged-in courier's id goes under
        // courierId.
        params.put("userId",clinet_id);
        params.put("courierId", App.user.getUserId());
        params.put("visitLog",et_visiting_content_aav.getText().toString().trim());
        params.put("address",address);
        // The three URLs are joined with commas, so a, b and c become a,b,c. Validation has
        // already made sure none of them is empty.
        params.put("img",imgUrl1+","+imgUrl2+","+imgUrl3);
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/saveCustomerVisiting.do", params, new Response() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
                ToastManager.showShortText(AddVisitingActivity.this, "发送失败");
            }

            @Override
            public void onSuccess(Object o) {
                Log.e("obj", o.toString() + " ");
                loadingDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    // A missing or false success flag counts as failure and shows the server's
                    // msg. A response that is not JSON, or that lacks msg, lands in the catch and
                    // shows the generic failure toast.
                    if (obj.optBoolean("success",false)){
                        ToastManager.showShortText(AddVisitingActivity.this, "发送成功");
                        finish();
                    }else
                        ToastManager.showShortText(AddVisitingActivity.this,obj.getString("msg"));
                } catch (JSONException jsonObj) {
                    jsonObj.printStackTrace();
                    ToastManager.showShortText(AddVisitingActivity.this, "发送失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the matching view binder's unbind.
        ButterKnife.unbind(this);
    }

    /**
     * 检查权限
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume fetches the address again each time the screen comes back to
        // the foreground.
        checkPermi();
    }

    private void checkPermi() {
        // Both coarse and fine location must be granted. If either is missing, the request is made
        // at most once per instance, so after a denial it is not asked again until the activity is
        // recreated.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else if (!locationPermiRequested) {
            locationPermiRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    /**
     * 获取位置信息
     */
    private void getLocation() {
        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress location, String str) {
                // A null location leaves address and the address text unchanged and only shows a
                // toast.
                if (location != null) {
                    address = location.getAddress();
                    tv_address_aav.setText(address);
                } else {
                    ToastManager.showShortText(AddVisitingActivity.this, "定位失败");
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // 请求被中断时结果数组可能为空
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else
                ToastManager.showShortText(this, "请打开定位权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker, or one that returns no Intent, is ignored, leaving the
        // slot or the client as it was.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 1000:
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                uploadImage(bitmap);
                break;
            case 119:
                // The picker returns id and name extras. The empty add-client row is hidden and
                // the filled client panel is shown in its place.
                clinet_id = data.getStringExtra("id");
                tv_client_name_aav.setText(data.getStringExtra("name"));
                ll_add_client_aav.setVisibility(View.GONE);
                ll_client_info_aav.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 上传图片到阿里云
     */
    public void uploadImage(Bitmap bm) {
        // A null thumbnail does nothing. Otherwise the preview is set right away, before the
        // upload ends. The upload dialog is closed by whichever callback fires, or by an exception
        // thrown while starting the upload.
        if (bm != null) {
            uploadDialog.show();
            try {
                // Results go through uploadImageHandler, so the URL is stored and the toast shown
                // on the thread that created the activity.
                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {
                    @Override
                    public void onProgress(String s, int i, int i1) {
                    }

                    @Override
                    public void onFailure(String s, OSSException e) {
                        Log.e("商品图片上传失败,请重新上传!", s);
                        uploadDialog.dismiss();
                        uploadImageHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("上传成功", s);
                        uploadDialog.dismiss();
                        Message msg = Message.obtain();
                        // what 1 carries the uploaded object key in obj, and what 2 signals
                        // failure with no payload.
                        msg.what = 1;
                        msg.obj = s;
                        uploadImageHandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                uploadDialog.dismiss();
            }
            setImageBitmap(bm);
        }
    }

    /**
     * 获取图片地址并赋值
     */
    private Handler uploadImageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The URL is the bucket prefix plus the returned key, stored in the slot img_num
                // names when the message is handled. For example, with img_num 2 and key k,
                // imgUrl2 becomes the prefix followed by k.
                case 1:
                    ToastManager.showShortText(AddVisitingActivity.this, "图片上传成功");
                    //获取拼接后的图片URL
                    if (img_num == 1)
                        imgUrl1 = "http://oss-bucket.example/" + msg.obj;
                    else if (img_num == 2)
                        imgUrl2 = "http://oss-bucket.example/" + msg.obj;
                    else if (img_num == 3)
                        imgUrl3 = "http://oss-bucket.example/" + msg.obj;
                    break;
                case 2:
                    ToastManager.showShortText(AddVisitingActivity.this, "图片上传失败,请重新上传");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each filled slot reveals the next one: a photo in slot 1 shows slot 2, a photo in slot 2
     * shows slot 3, and slot 3 is the last.
     */
    private void setImageBitmap(Bitmap bitmap) {
        if (img_num == 1) {
            iv_img1_aav.setImageBitmap(bitmap);
            iv_img2_aav.setVisibility(View.VISIBLE);
        } else if (img_num == 2) {
            iv_img2_aav.setImageBitmap(bitmap);
            iv_img3_aav.setVisibility(View.VISIBLE);
        } else if (img_num == 3) {
            iv_img3_aav.setImageBitmap(bitmap);
        }
    }
}
