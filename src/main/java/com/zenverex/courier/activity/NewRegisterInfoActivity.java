/*
 * Collects a new courier's name, gender and front and back ID card photos, and binds a partner
 * code from a scanned QR code. It then uploads the photos to OSS and posts the profile to a
 * register endpoint. Picked photos sit as local paths in zImageUrl/fImageUrl until uploaded; each
 * successful upload clears its path and fills the matching *_web URL. submit validates the form
 * and starts a chain run through the Handler: front upload, then back upload, then submitTo, each
 * step triggered by a message from the previous upload callback. refreshBtn recomputes the OK
 * button's enabled state whenever a field, photo or agreement changes.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zenverex.courier.App;
import com.zenverex.courier.MipcaActivityCapture;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.MerchantFromAdapter;
import com.zenverex.courier.domin.MerchantFromBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DensityUtil;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterInfoActivity extends BaseActivity {

    private String TAG = NewRegisterInfoActivity.class.getSimpleName();

    private TextView my_code_id,my_code_txt,my_name,tv_sex_info;
    private ImageView iv_sex_m,iv_sex_g,no_1,no_2,tv_l_img;
    private Dialog upload_dialog,newTipDialog;
    private Button ok_btn;
    /**
     * Starts true, so the agreement counts as accepted until changePass flips it; submit and
     * refreshBtn both block on false.
     */
    private boolean pass_l = true;// 是否同意合作协议
    /**
     * Chooses which slot the next photo-picker result fills in onActivityResult: true fills the
     * front (no_1), false the back (no_2). Set just before Util.showSelectPhoto is opened.
     */
    private boolean zUp = false;// 是否上传身份证正面照片

    /**
     * The plain fields hold local paths still waiting to upload and are nulled on upload success;
     * the _web fields hold the uploaded URLs. refreshBtn treats either one being non-null as
     * having that photo, while submitTo needs the _web one.
     */
    private String zImageUrl,fImageUrl,zImageUrl_web,fImageUrl_web;
    private Dialog sex_dialog;
    private List<MerchantFromBean> sex_list = new ArrayList<>();
    /**
     * True means male; written by the sex list dialog and by changeSex, and turned into "M"/"F" in
     * submitTo.
     */
    private boolean sex;
    private String agentUserName; //代理理人工号来源于扫描二维码对应的业务员工号
    private String agentUserId;     //代理人用户id来源于扫描二维码对应的业务员用户id
    private View codebtn;
    private View codebtn_txt;
    Dialog tipDialog;
    /**
     * Kept as a field so the listeners built in onActivityResult can dismiss the dialog they
     * belong to.
     */
    private Dialog codeDialog=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register_info);
        setColorStatu(R.color.app_color,true);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.txt_title_name)).setText("完善个人信息");
        my_code_id = (TextView)findViewById(R.id.my_code_id);
        my_code_txt = (TextView)findViewById(R.id.my_code_txt);
        my_name = (TextView)findViewById(R.id.my_name);
        iv_sex_m = (ImageView)findViewById(R.id.iv_sex_m);
        iv_sex_g = (ImageView)findViewById(R.id.iv_sex_g);
        no_1 = (ImageView)findViewById(R.id.no_1);
        no_2 = (ImageView)findViewById(R.id.no_2);
        tv_l_img = (ImageView)findViewById(R.id.tv_l_img);
        tv_sex_info = (TextView)findViewById(R.id.tv_sex_info);
        findViewById(R.id.tv_l_img).setOnClickListener(this);
        findViewById(R.id.tv_l_txt).setOnClickListener(this);
        findViewById(R.id.tv_l).setOnClickListener(this);
        ok_btn = (Button)findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        tv_sex_info.setOnClickListener(this);
        findViewById(R.id.no_ll_1).setOnClickListener(this);
        findViewById(R.id.no_ll_2).setOnClickListener(this);
        codebtn_txt= findViewById(R.id.codebtn_txt);
        codebtn= findViewById(R.id.codebtn);
        codebtn_txt.setOnClickListener(this);
        codebtn.setOnClickListener(this);
        // Hidden until a scanned binding is confirmed; the confirm listener then hides codebtn and
        // shows this view, and both stay clickable to rescan.
        codebtn_txt.setVisibility(View.GONE);
        findViewById(R.id.iv_sex_mll).setOnClickListener(this);
        findViewById(R.id.iv_sex_gll).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // One progress dialog is reused for both uploads and the final submit; each step swaps the
        // progress_content text before showing it.
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        int pw = DensityUtil.getPhotoWidth(this, 1);
        int width = pw / 2 - DensityUtil.dip2px(this, 40);
        // Created in onCreate, so it is tied to the UI thread's looper and moves upload callbacks
        // onto that thread. Codes: -1 closes the progress dialog and reports failure, 1 starts the
        // back-photo upload, 2 submits the form.
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int id = msg.what;
                Log.e(TAG, "id" + id);
                if (id == -1) {
                    upload_dialog.dismiss();

                    Toast("图片上传失败");
                } else if (id == 1) {
                    upfImg();
                } else if (id == 2) {
                    submitTo();
                }
            }
        };
        // Initial look only; refreshBtn later replaces it with a solid colour and sets the enabled
        // state.
        ok_btn.setBackgroundResource(R.drawable.btn_gray_color3);
        // Each edit of the name re-runs the enablement check, so clearing the name disables OK at
        // once.
        my_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This text is only set from the QR confirm listener, but the watcher still makes that
        // change re-evaluate the button.
        my_code_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_l_img || id == R.id.tv_l_txt) {
            changePass();
        } else if (id == R.id.tv_l) {
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (id == R.id.ok_btn) {
            submit();
        } else if (id == R.id.no_ll_2) {
            // Back photo (no_2) slot.
            zUp = false;
            Util.showSelectPhoto(this);
        } else if (id == R.id.no_ll_1) {
            zUp = true;
            Util.showSelectPhoto(this);
        } else if (id == R.id.codebtn||id == R.id.codebtn_txt) {
            //扫描二维码
            Intent myintent = new Intent(this, MipcaActivityCapture.class);
            myintent.putExtra("newUser", true);
            // Request code 989 is matched in onActivityResult, which reads the "barcode" extra
            // from the scanner's result.
            startActivityForResult(myintent, 989);
        } else if (id == R.id.iv_sex_mll) {
            changeSex(true);
        } else if (id == R.id.iv_sex_gll) {
            changeSex(false);
        } else if (id == R.id.back) {
            tishi();
        } else if (id == R.id.tv_sex_info) {
            // Built only once, because selectSexDialog appends its two entries to sex_list each
            // time it runs; building it again would list each option twice.
            if (sex_dialog == null) {
                sex_dialog = selectSexDialog(this);
            }
            sex_dialog.show();
        }
    }

    /**
     * Confirms leaving without a finished profile. The listener given with "否" only closes the
     * dialog; the one given with "是" opens WorkActivity and finishes this screen.
     */
    void tishi() {
        newTipDialog = DialogUtil.createTiDialog(this, "温馨提示", "未完善个人资料，也未绑定合作商。确认退出？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTipDialog.dismiss();
            }
        }, "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTipDialog.dismiss();
                startActivityForResult(new Intent(NewRegisterInfoActivity.this, WorkActivity.class), 159);
                finish();
            }
        }, "是");
        newTipDialog.show();
    }

    /**
     * First link of the upload chain, started by submit only while a front photo path is still
     * pending.
     */
    void upzImg() {
        ((TextView) upload_dialog.findViewById(R.id.progress_content)).setText("正在上传身份证正面照片...");
        upload_dialog.show();
        Bitmap photo = ImageFactory.ratio(zImageUrl, 500, 360);
        try {
            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.e(TAG, totalSize + "--->" + objectKey + "---->" + byteCount);
                }

                @Override
                public void onFailure(String s, OSSException e) {
                    Log.e("uploadInBackground", "上传失败" + s + "Exception:" + e);
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String s) {
                    // Clearing the local path marks the front as done, so a later submit skips
                    // re-uploading it; the web URL is the fixed bucket base plus the key s that
                    // OSS returns.
                    zImageUrl = null;
                    zImageUrl_web = "http://courier.oss-cn-shenzhen.aliyuncs.com/" + s;
                    Message msg = new Message();
                    // Decides the next step: if a back photo is still pending (e.g. path
                    // "/sdcard/b.jpg"), message 1 uploads it; if the back was already uploaded
                    // earlier, fImageUrl is null and message 2 submits directly.
                    msg.what = fImageUrl != null ? 1 : 2;
                    handler.sendMessage(msg);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a list dialog with two entries, "男" and "女", backed by sex_list. Picking one writes
     * the label into tv_sex_info and sets sex, then refreshes the button.
     */
    public Dialog selectSexDialog(Context mContext) {
        MerchantFromBean bean = new MerchantFromBean();
        bean.setName("男");
        MerchantFromBean bean1 = new MerchantFromBean();
        bean1.setName("女");
        sex_list.add(bean);
        sex_list.add(bean1);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantFromAdapter adapter = new MerchantFromAdapter(mContext, sex_list);
        adapter.showName = true;
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sex_list.size() > 0) {
                    dialog.dismiss();
                    String sex1 = sex_list.get(position).getName();
                    tv_sex_info.setText(sex1);
                    // Only "男" gives true; any other pick, here "女", sets sex to false.
                    sex = "男".equals(sex1.trim());
                    refreshBtn();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        // Width is 90% of the screen, e.g. 1080 px wide gives 1080 * 9 / 10 = 972 px.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Enables OK, with the app-colour background and dark text, only when all of these hold: the
     * partner code and name are non-blank, a gender label is set, each ID side has a local or
     * uploaded photo, and the agreement is accepted. Any other case gives a gray, disabled button
     * with white text.
     */
    void refreshBtn() {
        String c = my_code_txt.getText().toString().trim();//取得工号
        if (c.length() < 1) {
            ok_btn.setBackgroundColor(getResources().getColor(R.color.color_gray));
            ok_btn.setEnabled(false);
            ok_btn.setTextColor(getResources().getColor(R.color.white));

        } else {
            c = my_name.getText().toString().trim();//取得姓名
            if (c.length() < 1) {
                ok_btn.setBackgroundColor(getResources().getColor(R.color.color_gray));
                ok_btn.setEnabled(false);
                ok_btn.setTextColor(getResources().getColor(R.color.white));

            } else if (TextUtils.isEmpty(tv_sex_info.getText().toString().trim())) {
                ok_btn.setBackgroundColor(getResources().getColor(R.color.color_gray));
                ok_btn.setEnabled(false);
                ok_btn.setTextColor(getResources().getColor(R.color.white));

            } else if (zImageUrl != null || zImageUrl_web != null) {
                if (fImageUrl != null || fImageUrl_web != null) {
                    if (pass_l) {
                        ok_btn.setBackgroundColor(getResources().getColor(R.color.app_color));
                        ok_btn.setEnabled(true);
                        ok_btn.setTextColor(getResources().getColor(R.color.color_523411));

                    } else {
                        ok_btn.setBackgroundColor(getResources().getColor(R.color.color_gray));
                        ok_btn.setEnabled(false);
                        ok_btn.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    ok_btn.setBackgroundColor(getResources().getColor(R.color.color_gray));
                    ok_btn.setEnabled(false);
                    ok_btn.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                ok_btn.setBackgroundColor(getResources().getColor(R.color.color_gray));
                ok_btn.setEnabled(false);
                ok_btn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Second link of the chain, reached from message 1 or straight from submit when only the back
     * photo is pending.
     */
    void upfImg() {
        ((TextView) upload_dialog.findViewById(R.id.progress_content)).setText("正在上传身份证反面照片...");
        upload_dialog.show();
        Bitmap photo = ImageFactory.ratio(fImageUrl, 500, 360);
        try {
            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.e(TAG, totalSize + "--->" + objectKey + "---->" + byteCount);
                }

                @Override
                public void onFailure(String s, OSSException e) {
                    Log.e(TAG, "上传失败" + s + "Exception:" + e);
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String s) {
                    fImageUrl = null;
                    fImageUrl_web = "http://courier.oss-cn-shenzhen.aliyuncs.com/" + s;
                    Message msg = new Message();
                    // Always 2, since the front is always handled before the back: submit only
                    // calls this when zImageUrl is null, and upzImg only sends 1 after clearing
                    // zImageUrl.
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private Handler handler;

    /**
     * Checks name, partner code, gender and agreement in that order and toasts the first one
     * missing. Photos are not checked here; submitTo rejects missing uploaded URLs.
     */
    void submit() {

        String txt = my_name.getText().toString();
        if (txt.trim().length() < 1) {
            Toast("请输入姓名");
            return;
        }
        txt = my_code_txt.getText().toString();
        if (txt.trim().length() < 1) {
            Toast("请绑定合作商");
            return;
        }
        if (TextUtils.isEmpty(tv_sex_info.getText().toString().trim())) {
            Toast("请选择性别");
            return;
        }
        if (!pass_l) {
            Toast("请阅读并同意《示例平台用户协议》");
            return;
        }
        // Uploads only what is still local. A retry after a failed back upload starts at upfImg,
        // because the front path was already cleared on its success.
        if (zImageUrl != null) {
            upzImg();
        } else if (fImageUrl != null) {
            upfImg();
        } else  {
            submitTo();
        }
    }

    /**
     * Final step, run after the uploads or directly when nothing is pending. It needs both
     * uploaded URLs and reports the first one missing, for example when no photo was ever picked.
     */
    void submitTo() {
        if (zImageUrl_web == null) {
            Toast("请上传身份证正面图片");
            return;
        }
        if (fImageUrl_web == null) {
            Toast("请上传身份证反面图片");
            return;
        }
        ((TextView) upload_dialog.findViewById(R.id.progress_content)).setText("正在提交信息...");
        upload_dialog.show();
        Log.e(TAG, "my_code_txt.getText().toString();" + my_code_txt.getText().toString());
        // Reads the id from the my_code_id view, which the QR confirm listener fills, so only a
        // confirmed binding is sent, not a scan the user cancelled.
        agentUserId = my_code_id.getText().toString();
        RequestParams param = new RequestParams();
        param.put("agentUserId", agentUserId);
        param.put("gender", sex ? "M" : "F");
        Log.e(TAG, "身份证正面照地址" + zImageUrl_web);
        Log.e(TAG, "身份证反面照地址" + fImageUrl_web);
        param.put("idCardFrontImgUrl", zImageUrl_web);
        param.put("idCardBackImgUrl", fImageUrl_web);
        // Requires App.user to be set when the form is submitted.
        param.put("userId", String.valueOf(App.user.getUserId()));
        param.put("username", my_name.getText().toString());
        BaseHttpClient.post(this, "ci/courier/register/perfect/personal/profile.do?", param, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFailure(Throwable throwable, String content) {
                upload_dialog.dismiss();
                super.onFailure(throwable, content);
                // Falls back to a generic server-error message when the failure body is null or
                // empty.
                showTip(content != null && content.length() > 0 ? content : "服务器异常", "确定", false);
            }

            @Override
            public void onSuccess(String s) {
                Log.e("Register", s.toString());
                upload_dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(s.toString());
                    Log.e(TAG,"json"+s.toString());
                    // Only a true "success" makes the tip close this screen; otherwise the
                    // server's msg is shown and the user stays to fix the form. If the body is not
                    // JSON, the progress dialog still closes but no tip appears.
                    if (json.optBoolean("success")) {
                        showTip(json.optString("msg"), "知道了", true);
                    } else {
                        showTip(json.optString("msg"), "确定", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-action tip: "。请重新登录" is always added to msg, and when close is true its button opens
     * WorkActivity and finishes this screen.
     */
    void showTip(String msg, String btn, final boolean close) {
        tipDialog = DialogUtil.createTiDialog(this, "温馨提示", msg + "。请重新登录", null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if (close) {
                    startActivity(new Intent(NewRegisterInfoActivity.this, WorkActivity.class));
                    finish();
                }
            }
        }, btn);
        tipDialog.show();
    }

    /**
     * Toggles agreement acceptance and swaps the checkbox icon between the selected and unselected
     * images, then re-runs refreshBtn so OK follows the new state.
     */
    void changePass() {
        if (pass_l) {
            pass_l = false;
            tv_l_img.setImageResource(R.mipmap.marketexplore_icon_agreementsnor);
        } else {
            pass_l = true;
            tv_l_img.setImageResource(R.mipmap.marketexplore_icon_agreementssel);
        }
        refreshBtn();
    }

    /**
     * Changes sex only when target differs, and swaps the two radio icons to match. It does not
     * touch tv_sex_info or call refreshBtn, so the button state stays as it was.
     */
    void changeSex(boolean target)
    {
        if (target != sex) {
            sex = target;
            if(sex){
                iv_sex_m.setImageResource(R.mipmap.ico_ds_s);
                iv_sex_g.setImageResource(R.mipmap.ico_ds);
            }
            else{
                iv_sex_m.setImageResource(R.mipmap.ico_ds);
                iv_sex_g.setImageResource(R.mipmap.ico_ds_s);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                if (data != null) {
                    List<String> path = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used; an empty or missing list leaves both
                    // slots unchanged.
                    if (path != null && path.size() >= 1) {
                        try {

                            if (zUp) {//上传正面照
                                zImageUrl = path.get(0);
                                //本地加载到正面照ImageView
                                ImageLoader.getInstance().displayImage("file://" + zImageUrl, no_1);
                            } else {//上传反面照
                                fImageUrl = path.get(0);
                                //本地加载到反面照ImageView
                                ImageLoader.getInstance().displayImage("file://" + fImageUrl, no_2);
                            }
                            refreshBtn();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            case 989: //二维码返回
                // A cancelled scan (any result other than RESULT_OK) leaves the current binding as
                // is.
                if (resultCode == RESULT_OK) {
                    String Result = data.getStringExtra("barcode");
                    String[] datas = Result.replace("http://", "").split("/");
                    if (datas.length > 0) {
                        try {
                            agentUserName = URLDecoder.decode(datas[1], "utf-8");//代理人工号
                            Log.e(TAG, "agentData:" + Arrays.toString(datas));
                            agentUserId = datas[2];                              //代理人id
                            Log.e(TAG, "agentUserId:" + agentUserId);
                            String content_ = "请确定是否与\"" + agentUserName + "\"进行绑定？";
                            codeDialog= DialogUtil.createTiDialog(this, "温馨提示", content_, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    codeDialog.dismiss();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The scanned values are written to the views only on confirm;
                                    // cancelling leaves the previous binding's text and id in
                                    // place.
                                    codeDialog.dismiss();
                                    my_code_txt.setText(agentUserName);
                                    my_code_id.setText(agentUserId);
                                    codebtn.setVisibility(View.GONE);
                                    codebtn_txt.setVisibility(View.VISIBLE);
                                }
                            }, "确定");
                            codeDialog.show();
                        }catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                }

                break;

        }
    }
}
