/*
 * Collects a courier's bank account details, checks them, and posts them to the registration
 * endpoint together with identity data that earlier steps stored in the "Crow" preferences. The
 * bank list is fetched on create and offered in a list dialog, and the chosen bank's id is written
 * to "Crow" as "bankId" for the submit to read. A bank card photo can arrive by camera or album
 * followed by a crop (request codes 1, 2 and 3), located through the picture name kept in
 * "PictureName", or from a picker (request code 110), whose uploaded address is held in
 * zImageUrl_web for the submit. Upload callbacks report back through myHandler, which updates
 * dialogs, toasts and the preview.
 */
package com.zenverex.courier.activity;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zenverex.courier.adapter.BankListAdapter;
import com.zenverex.courier.domin.BankSearch;
import com.zenverex.courier.domin.MerchantCityBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.Contonts;
import com.zenverex.courier.utils.DelectDirectory;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.ImageUtil;
import com.zenverex.courier.utils.SelectTwoDialog;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员注册第二界面
 */
public class RegisterCrowdSecondActivity extends BaseActivity {

    private LinearLayout ll_read_and_agree;
    private TextView tv_bank_name;
    private EditText et_name, et_bank_card_no;
    private ImageView iv_bank_front, iv_read_and_agree;
    private Button confirm;
    private Context mContext;
    private RelativeLayout rl_bank_front;
    private ImageUtil imageUtil;
    private SharedPreferences sp;
    private Dialog mDialog, dialog, bankDialog;
    private LinearLayout ll_agreement, ll_bank_list;
    private MerchantCityBean cityBean;
    /**
     * Starts false, so the agreement box is unchecked and save() refuses to submit until the user
     * taps it.
     */
    private boolean check_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView() runs before initBankList() because it creates sp, the dialogs and the views
        // that later callbacks use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_crow_second);
        initView();
        initBankList();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        mContext = this;
        if (sp == null) {
            // Key "name" in this file holds the file name of the picture being taken, which
            // onActivityResult reads back to find the file under urlPath.
            sp = getSharedPreferences("PictureName", Context.MODE_PRIVATE);
        }
        if (imageUtil == null) {
            imageUtil = new ImageUtil(this, sp);
        }
        // upload_dialog must exist before upzImg() looks up progress_content inside it and before
        // any upload callback dismisses it.
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");

        LinearLayout back = (LinearLayout) this.findViewById(R.id.back);//返回按钮
        back.setOnClickListener(this);
        TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText("绑定银行卡");

        ll_read_and_agree = (LinearLayout) findViewById(R.id.ll_read_and_agree);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        et_name = (EditText) findViewById(R.id.et_name);
        et_bank_card_no = (EditText) findViewById(R.id.et_bank_card_no);
        iv_bank_front = (ImageView) findViewById(R.id.iv_bank_front);
        iv_read_and_agree = (ImageView) findViewById(R.id.iv_read_and_agree);
        rl_bank_front = (RelativeLayout) findViewById(R.id.rl_bank_front);
        confirm = (Button) findViewById(R.id.btn_confirm);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        ll_agreement.setOnClickListener(this);


        rl_bank_front.setOnClickListener(this);

        ll_bank_list = (LinearLayout) findViewById(R.id.ll_bank_list);
        ll_bank_list.setOnClickListener(this);
        ll_read_and_agree.setOnClickListener(this);
        confirm.setOnClickListener(this);

        initDialog();
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();

        // Only the rl_bank_front branch writes through this editor.
        SharedPreferences.Editor editor = sp.edit();
        switch (v.getId()) {

            case R.id.back:
                this.finish();
                break;

            case R.id.btn_confirm://保存
                save();
                break;

            case R.id.rl_bank_front://正面照
                // commit() writes synchronously, so "bank.jpg" is in place before the photo result
                // comes back to onActivityResult.
                editor.putString("name", "bank.jpg");
                editor.commit();
                Util.showSelectPhoto(RegisterCrowdSecondActivity.this);
                break;

            case R.id.ll_read_and_agree:

                if (check_state) {
                    iv_read_and_agree.setImageDrawable(getResources().getDrawable(R.mipmap.icon_uncheck));
                    check_state = false;
                } else {
                    iv_read_and_agree.setImageDrawable(getResources().getDrawable(R.mipmap.icon_selected));
                    check_state = true;
                }

                break;
            case R.id.ll_agreement:

                Intent intent = new Intent(RegisterCrowdSecondActivity.this, AgreementActivity.class);
                // This local sp shadows the field; courierType falls back to "1" when missing and
                // is passed on as the "type" extra.
                SharedPreferences sp = getSharedPreferences("Crow", Context.MODE_PRIVATE);
                String type = sp.getString("courierType", "1");
                intent.putExtra("type", type);
                startActivity(intent);

                break;

            case R.id.ll_bank_list:

                // If the list is still empty (fetch not finished, failed, or returned nothing),
                // the tap only starts a new fetch and the user must tap again once it fills.
                if (bankSearcheList.size() > 0) {
                    bankDialog = selectBankDialog(RegisterCrowdSecondActivity.this, bankSearcheList);
                    bankDialog.show();
                } else {
                    initBankList();
                }

                break;
        }
    }

    /**
     * Builds the bank picker: the list is shown through BankListAdapter and the dialog is 9/10 of
     * the screen wide, e.g. 1080 px gives 972 px, with full height, and cannot be closed by
     * touching outside it.
     */
    public Dialog selectBankDialog(Context mContext, final List<BankSearch> list) {

        //获取屏幕像素
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);

        BankListAdapter adapter = new BankListAdapter(mContext, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (list.size() > 0) {
                    dialog.dismiss();
                    BankSearch search = list.get(position);
                    tv_bank_name.setText(search.getName());

                    SharedPreferences sp = getSharedPreferences("Crow", Context.MODE_PRIVATE);
                    SharedPreferences.Editor se = sp.edit();
                    // save() later reads this id back from "Crow", so the chosen bank is only sent
                    // if it was picked here.
                    se.putString("bankId", search.getId());
                    se.commit();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 保存
     */
    private void save() {

        //姓名
        String name = et_name.getText().toString().trim();
        String bank_name = tv_bank_name.getText().toString().trim();
        //银行卡号
        String bank_no = et_bank_card_no.getText().toString();
        // Checks run in this order and the first failure shows a toast and sends nothing.
        if (isEmpty(name)) {
            ToastTag("请输入开户人姓名！");
        } else if (isEmpty(bank_name) || "请选择".equals(bank_name)) {
            ToastTag("请输入开户银行！");
        } else if (isEmpty(bank_no)) {
            ToastTag("请输入银行卡号！");
        } else if (!check_state) {
            ToastTag("请阅读并同意相关协议");
        } else {
            SharedPreferences crow = getSharedPreferences("Crow", MODE_PRIVATE);
            RequestParams params = new RequestParams();
            // App.user must be set by this point, since its id is read without a check.
            params.put("id", "" + App.user.getUserId());
            params.put("username", crow.getString("username", ""));
            params.put("bankId", crow.getString("bankId", ""));
            params.put("cardNo", bank_no);
            params.put("idCardFrontImgUrl", crow.getString("idCardFrontImgUrl", ""));
            params.put("idCardBackImgUrl", crow.getString("idCardBackImgUrl", ""));
            params.put("IdCard", crow.getString("IdCard", ""));
            // Still "" unless upzImg() has succeeded for a picker photo.
            params.put("bankCardFrontImgUrl", zImageUrl_web);//银行卡正面照下载地址
            params.put("city", crow.getString("city", ""));
            params.put("accountHolder", name);

            // The progress dialog is closed from onSuccess, onFailure and onFinish; closing an
            // already dismissed dialog does nothing.
            dialog.show();
            BaseHttpClient.post(this, "ci/courier/register.do?modify_personal_information", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    dialog.dismiss();

                    try {
                        JSONObject json = new JSONObject(object.toString());
                        // A missing "success" field reads as false, and a missing "msg" gives an
                        // empty message in the failure dialog.
                        if (json.optBoolean("success")) {
                            // Confirming the success dialog goes on to the log in screen. The
                            // failure dialog only closes.
                            initDialog(true, "绑定成功");
                            // On success the directory that holds the local crop files (the same
                            // path as urlPath) is handed to DelectDirectory.
                            File file = new File(Contonts.getUrl());
                            DelectDirectory.deleteAllFilesOfDir(file);
                        } else {
                            initDialog(false, json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON ends in this fixed failure message.
                        initDialog(false, "数据解析失败");
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    // A network failure only closes the progress dialog here; any message is left
                    // to the base handler.
                    dialog.dismiss();
                }
            });
        }
    }

    private Dialog takePictureDialog;
    private String TAG = "RegisterCrowdSecondActivity";

    //弹窗
    private void initDialog() {
        // The first option opens the album and the second the camera, both through imageUtil; the
        // dialog closes before either starts.
        takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {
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
     * Read once when the activity is constructed; every picture file below is this path plus a
     * file name.
     */
    private String urlPath = Contonts.getUrl();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without mounted external storage every result, including the picker result, is ignored.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File picture = null;
            // Falls back to "" when no picture name was saved, in which case the path is urlPath
            // itself.
            final String name = sp.getString("name", "");
            switch (requestCode) {
                case 1:
                    //根据name取出当前图片名,进行裁剪
                    picture = new File(urlPath + name);
                    // A camera result is cropped only when the capture succeeded, using the file
                    // saved under the current name.
                    if (resultCode == RESULT_OK) {
                        imageUtil.startCrop(Uri.fromFile(picture), false);
                    }
                    break;
                case 2:
                    // An album result carries the chosen image's Uri in data; a cancelled pick
                    // gives null data and is skipped.
                    if (data != null) {
                        imageUtil.startCrop(data.getData(), true);
                    }
                    break;
                // Crop result: upload the cropped file at urlPath + name. Nothing happens if the
                // crop was cancelled or produced no file.
                case 3:
                    try {
                        File imagePath = new File(urlPath + name);
                        if (resultCode == RESULT_OK && imagePath.exists()) {
                            upload_dialog.show();
                            // The cropped file is decoded in full and uploaded as is.
                            final android.graphics.Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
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
                                public void onSuccess(String arg0) {
                                    Log.e("上传成功", "当前图片名称：" + name + " " + "图片地址:" + "http://files.example/" + arg0);
                                    SharedPreferences preferences = RegisterCrowdSecondActivity.this.getSharedPreferences("Crow", MODE_PRIVATE);
                                    android.content.SharedPreferences.Editor mEditor = preferences.edit();
                                    // The address is stored in "Crow" under the picture name, e.g.
                                    // key "bank.jpg", which the handler's case 4 uses when the
                                    // local file is gone.
                                    mEditor.putString(name + "", "http://files.example/" + arg0);
                                    mEditor.commit();
                                    upload_dialog.dismiss();

                                    //在主界面进行判断是否为当前的控件
                                    Message message = myHandler.obtainMessage();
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

                case 110:
                    if (data != null) {
                        // Only the first selected path is used; further selections are ignored.
                        List<String> path = data.getStringArrayListExtra("select_result");
                        if (path != null && path.size() >= 1) {
                            try {
                                zImageUrl = path.get(0);
                                // The preview shows the local file at once, before the upload
                                // finishes.
                                ImageLoader.getInstance().displayImage("file://" + zImageUrl, iv_bank_front);
                                upzImg();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    private Dialog upload_dialog;

    private String zImageUrl;
    private String zImageUrl_web = "";

    /**
     * Scales the picked picture through ImageFactory.ratio with 500 and 360 and uploads it; on
     * success zImageUrl is cleared and zImageUrl_web gets the file's address, then message 2 is
     * sent, while failure sends message -1.
     */
    void upzImg() {
        ((TextView) upload_dialog.findViewById(R.id.progress_content)).setText("正在上传店铺门头照...");
        upload_dialog.show();

        android.graphics.Bitmap photo = ImageFactory.ratio(zImageUrl, 500, 360);
        try {
            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                @Override
                public void onProgress(String arg0, int arg1, int arg2) {
                    Log.e(TAG, arg2 + "--->" + arg0 + "---->" + arg1);
                }

                @Override
                public void onFailure(String arg0, OSSException arg1) {
                    Log.e(TAG, "上传失败" + arg0 + "Exception:" + arg1);
                    upload_dialog.cancel();
                    Message msg = new Message();
                    msg.what = -1;
                    myHandler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String arg0) {
                    zImageUrl = null;
                    zImageUrl_web = "http://files.example/" + arg0;
                    upload_dialog.dismiss();
                    Message msg = new Message();
                    msg.what = 2;
                    myHandler.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * whichever thread the upload callbacks use.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            SharedPreferences merchant_sp = getSharedPreferences("Crow", MODE_PRIVATE);

            switch (msg.what) {
                case 2:
                    // The upload callback has usually dismissed the dialog already; a second
                    // dismiss does nothing.
                    upload_dialog.dismiss();
                    Toast("图片上传成功");
                    break;

                case -1:
                    upload_dialog.dismiss();
                    Toast("图片上传失败");
                    break;

                case 4:
                    // This is the "pictureName" preferences file, read and written only by this
                    // case.
                    SharedPreferences preferences = getSharedPreferences("pictureName", Context.MODE_PRIVATE);
                    android.content.SharedPreferences.Editor preferEdit = preferences.edit();
                    // Only "bank.jpg" sets the flag, and nothing in this class resets it, so it
                    // stays true on later messages.
                    if ("bank.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("bank", true);
                    }
                    preferEdit.commit();
                    // The preview source is chosen in order: local file, else the stored address
                    // in "Crow", else the placeholder image.
                    if (preferences.getBoolean("bank", false)) {
                        File f1 = new File(urlPath + "bank.jpg");
                        if (f1.exists()) {
                            Bitmap b1 = BitmapFactory.decodeFile(urlPath + "bank.jpg");
                            iv_bank_front.setImageBitmap(b1);
                        } else {
                            if (!merchant_sp.getString("bank.jpg", "").equals("")) {
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("bank.jpg", ""), iv_bank_front);
                            } else {
                                iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Forwards to Toast from the base activity.
     */
    private void ToastTag(String str) {
        Toast(str);
    }

    /**
     * Only null or zero length counts as empty; a string of spaces does not.
     */
    public boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Filled by initBankList() and read by the bank list click; selectBankDialog hands this same
     * list to the adapter.
     */
    private List<BankSearch> bankSearcheList = new ArrayList<>();

    /**
     * 获取银行卡
     */
    private void initBankList() {
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                try {
                    JSONObject json = new JSONObject(object.toString());
                    // GsonUtil may give null here, which the check below treats like an empty
                    // result.
                    List<BankSearch> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<BankSearch>>() {
                    }.getType());

                    // An empty or missing "obj" keeps the previous list instead of clearing it.
                    if (null != list && list.size() > 0) {
                        // Cleared and refilled in place so any holder of this list sees the new
                        // banks.
                        bankSearcheList.clear();
                        bankSearcheList.addAll(list);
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
     * 提交结果的提示框
     */
    private void initDialog(boolean state, String str) {
        // mDialog is replaced on each call; on success, confirming opens WorkActivity and finishes
        // this screen, while on failure it only closes the dialog.
        if (state) {
            mDialog = DialogUtil.confirm(this, "提交成功", str, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    startActivity(new Intent(RegisterCrowdSecondActivity.this, WorkActivity.class));
                    finish();
                }
            });
        } else {
            mDialog = DialogUtil.confirm(this, "提交失败", str, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

}
