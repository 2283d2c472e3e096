/*
 * Shows a feedback form for an "other" issue, with a text box and up to three photos, or shows an
 * earlier feedback read-only when the stored feedback_id is anything other than "sss". Tapping a
 * photo slot records its number in img_num and opens a photo chooser. uploadImage then sends the
 * bitmap to storage and shows it as a preview, and uploadImageHandler turns the returned object
 * key into a URL for that slot. submit packs the text, the URL list from creatImageUrl and the
 * user's details into one request. In read-only mode getFeedbackDetail fills the same views from
 * the server.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.bumptech.glide.Glide;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.PreferencesUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueOtherFragment extends Fragment implements View.OnClickListener {

    private EditText et_complaints_issue_other;
    private ImageView iv_img1_issue_other, iv_img2_issue_other, iv_img3_issue_other;
    private LinearLayout ll_img_issue_other, ll_processing_status_issue_other;
    private TextView tv_num_issue_other, tv_submit_issue_other, tv_processing_status_issue_other;
    private Dialog uploadDialog, submitDialog, loadDialog;
    /**
     * Photo slot (1 to 3) last tapped, or 0 before any tap and after a successful submit; both the
     * preview and the uploaded URL go to this slot.
     */
    private int img_num = 0;
    BaseClient client;
    /**
     * Filled by uploadImageHandler, read by creatImageUrl, and reset to "" after a successful
     * submit so a new feedback starts with no images.
     */
    private String img1_url, img2_url, img3_url;
    private String feedback_id = "";
    /**
     * Upload callbacks report here by message: what 1 carries the object key in obj, and what 2
     * means the upload failed.
     */
    private Handler uploadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastManager.showShortText(getContext(), "图片上传成功");
                    // img_num is read when the message is handled, not when the upload started, so
                    // the URL goes to whichever slot was tapped last.
                    if (img_num == 1) {
                        // The URL is a fixed host prefix plus the object key, e.g. key "a.jpg"
                        // becomes the prefix followed by "a.jpg".
                        img1_url = "http://img-store.example/" + msg.obj;
                    } else if (img_num == 2) {
                        img2_url = "http://img-store.example/" + msg.obj;
                    } else if (img_num == 3) {
                        img3_url = "http://img-store.example/" + msg.obj;
                    }
                    break;
                case 2:
                    ToastManager.showShortText(getContext(), "图片上传失败,请重新上传");
                    break;
            }
        }
    };
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across calls; it is detached from its old parent so it can be returned
        // and attached again without an "already has a parent" error.
        if (null != view) {
            ViewGroup group = (ViewGroup) view.getParent();
            if (null != group) {
                group.removeView(view);
            }
        } else {
            // Inflation and initView run only on the first call, so dialogs, listeners and loaded
            // data are set up once and kept with the cached view.
            view = inflater.inflate(R.layout.fragment_issue_other, container, false);
            initView();
        }
        return view;
    }


    private void initView() {
        // The three dialogs are built once and are only shown and dismissed by the click handler
        // and the network callbacks below.
        uploadDialog = DialogUtil.createLoadingDialog(getContext(), "正在上传...");
        submitDialog = DialogUtil.createLoadingDialog(getContext(), "正在提交...");
        loadDialog = DialogUtil.createLoadingDialog(getContext(), "请稍后...");
        client = new BaseClient();
        et_complaints_issue_other = (EditText) view.findViewById(R.id.et_complaints_issue_other);
        tv_num_issue_other = (TextView) view.findViewById(R.id.tv_num_issue_other);
        tv_submit_issue_other = (TextView) view.findViewById(R.id.tv_submit_issue_other);
        tv_processing_status_issue_other = (TextView) view.findViewById(R.id.tv_processing_status_issue_other);
        iv_img1_issue_other = (ImageView) view.findViewById(R.id.iv_img1_issue_other);
        iv_img2_issue_other = (ImageView) view.findViewById(R.id.iv_img2_issue_other);
        iv_img3_issue_other = (ImageView) view.findViewById(R.id.iv_img3_issue_other);
        ll_img_issue_other = (LinearLayout) view.findViewById(R.id.ll_img_issue_other);
        ll_processing_status_issue_other = (LinearLayout) view.findViewById(R.id.ll_processing_status_issue_other);
        // Only the exact value "sss" keeps the form editable; any other stored value is sent as
        // the id of the feedback to show.
        feedback_id = PreferencesUtil.getInstance().getStringValue("feedback_id", "");
        // An existing feedback is shown read-only with its details loaded from the server
        if (!"sss".equals(feedback_id)) {
            Log.e("feedback_id", feedback_id + " ");
            et_complaints_issue_other.setEnabled(false);
            iv_img1_issue_other.setEnabled(false);
            iv_img2_issue_other.setEnabled(false);
            iv_img3_issue_other.setEnabled(false);

            tv_submit_issue_other.setVisibility(View.GONE);
            tv_num_issue_other.setVisibility(View.GONE);
            getFeedbackDetail();
        }


        tv_submit_issue_other.setOnClickListener(this);
        iv_img1_issue_other.setOnClickListener(this);
        iv_img2_issue_other.setOnClickListener(this);
        iv_img3_issue_other.setOnClickListener(this);
    }

    public static IssueOtherFragment newInstance() {
        return new IssueOtherFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img1_issue_other:
                // The slot number must be set before the chooser opens, because uploadImage and
                // setImageBitmap later read it to decide where the picture goes.
                img_num = 1;
                Util.showSelectPhoto1(getContext());
                break;
            case R.id.iv_img2_issue_other:
                img_num = 2;
                Util.showSelectPhoto1(getContext());
                break;
            case R.id.iv_img3_issue_other:
                img_num = 3;
                Util.showSelectPhoto1(getContext());
                break;
            case R.id.tv_submit_issue_other:
                String complaints = et_complaints_issue_other.getText().toString().trim();
                if ("".equals(complaints)) {
                    ToastManager.showShortText(getContext(), "请填写补充问题和意见");
                } else {
                    // The button stays disabled until submit's callback enables it again, which
                    // blocks a second submit while one is running; an empty or blank text never
                    // reaches submit.
                    tv_submit_issue_other.setEnabled(false);
                    submitDialog.show();
                    submit(complaints);
                }
                break;
        }
    }

    /**
     * Starts an upload of the bitmap and shows it at once in the current slot; a null bitmap does
     * nothing. The upload result arrives later through uploadImageHandler.
     */
    public void uploadImage(Bitmap bm) {
        if (bm != null) {
            uploadDialog.show();
            try {
                // Both callbacks close the upload dialog and then post a message, so the handler
                // code is what sets the URLs and shows the toasts.
                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {
                    @Override
                    public void onProgress(String localFilePath, int byteCount, int totalSize) {

                    }

                    @Override
                    public void onFailure(String localFilePath, OSSException ossException) {
                        Log.e("商品图片上传失败,请重新上传!", localFilePath);
                        uploadDialog.dismiss();
                        uploadImageHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(String objectKey) {
                        Log.e("上传成功", objectKey);
                        uploadDialog.dismiss();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = objectKey;
                        uploadImageHandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                uploadDialog.dismiss();
                uploadImageHandler.sendEmptyMessage(2);
            }
            // The preview is set right after the upload starts, whatever its outcome, so a shown
            // picture does not mean its URL was stored.
            setImageBitmap(bm);
        }
    }

    /**
     * Besides setting the preview, this reveals the next slot and updates the counter, e.g.
     * picking slot 2 shows "2/3" and makes slot 3 visible; slot 3 has no next slot.
     */
    private void setImageBitmap(Bitmap bitmap) {
        if (img_num == 1) {
            iv_img1_issue_other.setImageBitmap(bitmap);
            iv_img2_issue_other.setVisibility(View.VISIBLE);
        } else if (img_num == 2) {
            iv_img2_issue_other.setImageBitmap(bitmap);
            iv_img3_issue_other.setVisibility(View.VISIBLE);
        } else if (img_num == 3) {
            iv_img3_issue_other.setImageBitmap(bitmap);
        }
        tv_num_issue_other.setText(img_num + "/3");
    }

    // Builds a JSON array string of the uploaded image URLs
    private String creatImageUrl() {
        // Each non-empty URL is added in slot order as "url", with a trailing comma, e.g. slots 1
        // and 3 set to a and c give ["a","c"], and none set gives [].
        StringBuilder url = new StringBuilder();
        url.append("[");
        if (null != img1_url && !"".equals(img1_url)) {
            url.append("\"").append(img1_url).append("\",");
        }
        if (null != img2_url && !"".equals(img2_url)) {
            url.append("\"").append(img2_url).append("\",");
        }
        if (null != img3_url && !"".equals(img3_url)) {
            url.append("\"").append(img3_url).append("\",");
        }
        // Length above 1 means at least one entry followed "[", so the last character is the extra
        // comma; with no entries the "[" is kept.
        if (url.length() > 1) {
            url.deleteCharAt(url.length() - 1);
        }
        url.append("]");
        return url.toString();
    }

    /**
     * Sends the feedback with the user id, type 10, the text, the image list, the source and
     * version, and the user's name and phone. The submit button is enabled again in both
     * callbacks.
     */
    private void submit(String complaints) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", Integer.valueOf(App.user.getUserId()));
        params.put("typeId", Integer.valueOf(10));
        params.put("content", complaints);
        params.put("img", creatImageUrl());
        params.put("source", "android拓展版");
        params.put("version", Util.getVersion(getContext()));
        params.put("backName", App.user.getNickname());
        params.put("backTel", App.user.getMobile());
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/applyFeedback.do", params, new Response() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("onFailure", s + " ");
                submitDialog.dismiss();
                tv_submit_issue_other.setEnabled(true);
                ToastManager.showShortText(getContext(), "反馈提交失败");
            }

            @Override
            public void onSuccess(Object obj) {
                Log.e("obj", obj.toString() + " ");
                submitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // getString throws a JSONException when "code" is missing; that is caught
                    // below, so no toast is shown in that case.
                    if ("1".equals(jsonObject.getString("code"))) {
                        ToastManager.showShortText(getContext(), "反馈已提交");
                        // On success the form goes back to its starting state: empty text, "0/3",
                        // the placeholder in slot 1, slots 2 and 3 hidden, and no stored URLs.
                        et_complaints_issue_other.setText("");
                        tv_num_issue_other.setText("0/3");
                        img_num = 0;
                        iv_img1_issue_other.setImageResource(R.mipmap.feedback_icon_picupdate);
                        iv_img2_issue_other.setVisibility(View.GONE);
                        iv_img3_issue_other.setVisibility(View.GONE);
                        iv_img2_issue_other.setImageResource(R.mipmap.feedback_icon_picupdate);
                        iv_img3_issue_other.setImageResource(R.mipmap.feedback_icon_picupdate);
                        img1_url = "";
                        img2_url = "";
                        img3_url = "";
                    } else {
                        ToastManager.showShortText(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the button comes back even when the reply can't be
                // parsed.
                tv_submit_issue_other.setEnabled(true);
            }
        });
    }

    /**
     * Loads the feedback named by feedback_id and fills the read-only form. The loading dialog is
     * closed in both callbacks.
     */
    private void getFeedbackDetail() {
        loadDialog.show();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("feedbackId", feedback_id);
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedbackLogDetail.do", params, new Response() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadDialog.dismiss();
                ToastManager.showShortText(getContext(), "获取反馈详情失败");
            }

            @Override
            public void onSuccess(Object obj) {
                loadDialog.dismiss();
                Log.e("obj", obj.toString() + " ");
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // optString returns an empty string for a missing code, so a reply without one
                    // goes to the failure toast and not to the catch.
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONArray array = jsonObject.getJSONObject("response").getJSONArray("body");
                        if (array != null && array.length() > 0) {
                            // Only the first record of response.body is shown, even if the array
                            // holds more.
                            JSONObject object = array.getJSONObject(0);
                            et_complaints_issue_other.setText(object.getString("content"));
                            String feedbackState = object.getString("feedbackState");
                            // The reply text c_content and its row are shown only when
                            // feedbackState is "1"; otherwise that row keeps its layout default.
                            if ("1".equals(feedbackState)) {
                                tv_processing_status_issue_other.setText(object.getString("c_content"));
                                ll_processing_status_issue_other.setVisibility(View.VISIBLE);
                            }
                            // Newlines are removed so the image list can be split cleanly by
                            // setImageView.
                            setImageView(object.getString("img").replace("\n", ""));
                        } else {
                            ToastManager.showShortText(getContext(), "暂无查询到相关数据");
                        }
                    } else {
                        ToastManager.showShortText(getContext(), "获取反馈详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the stored image list by stripping characters instead of using a JSON parser, then
     * loads each URL into its slot in order, with an error picture if loading fails.
     */
    private void setImageView(String img) {
        if ("[]".equals(img)) {
            ll_img_issue_other.setVisibility(View.GONE);
        } else {
            String ss = img.replace("[", "").replace("]", "").replace("\\", "").replace("\"", "").replace(" ", "");
            String[] img_arr = ss.split(",");
            // Only lists of one, two or three entries load anything; a longer list leaves all
            // slots as they were.
            if (img_arr.length == 1) {
                Glide.with(getContext()).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_issue_other);
            } else if (img_arr.length == 2) {
                Glide.with(getContext()).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_issue_other);
                Glide.with(getContext()).load(img_arr[1]).error(R.drawable.ic_new_empty).into(iv_img2_issue_other);
                iv_img2_issue_other.setVisibility(View.VISIBLE);
            } else if (img_arr.length == 3) {
                Glide.with(getContext()).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_issue_other);
                Glide.with(getContext()).load(img_arr[1]).error(R.drawable.ic_new_empty).into(iv_img2_issue_other);
                Glide.with(getContext()).load(img_arr[2]).error(R.drawable.ic_new_empty).into(iv_img3_issue_other);
                iv_img2_issue_other.setVisibility(View.VISIBLE);
                iv_img3_issue_other.setVisibility(View.VISIBLE);
            }
            Log.e("ee", ss + " ");
        }
    }

}
