/*
 * Shows a feedback form in one of two modes, chosen once from a stored "feedback_id" preference.
 * In the editable mode, the user picks one of two feedback types and writes text. The user can
 * also attach up to three pictures, each uploaded as soon as it is chosen, and then submits
 * everything in one request. In the read-only mode, the inputs are disabled and the form is filled
 * from a detail request for that id instead. The shared field img_num ties the picture flow
 * together: a tap on a slot sets it, and uploadImage, its handler and setImageBitmap all read it
 * later to decide which slot a bitmap or returned URL belongs to.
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

/**
 * Acts as the single click listener for the two type rows, the three picture slots and the submit
 * button, dispatching on the view id in onClick.
 */
public class IssueSystemFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the same widgets, entered text and picture state survive
     * when the fragment's view is re-created.
     */
    private View view;

    private TextView tv_num_issue_system,
            tv_submit_issue_system, tv_processing_status_issue_system;

    private LinearLayout ll_feedback_software_issues,
            ll_submit_software_requirements, ll_img_issue_system, ll_processing_status_issue_system;

    private ImageView iv_ll_feedback_software_issues,
            iv_submit_software_requirements, iv_img1_issue_system, iv_img2_issue_system, iv_img3_issue_system;

    // 问题反馈  内容
    private EditText et_complaints_issue_system;

    /**
     * Loading dialogs built once in initView. uploadImage shows and dismisses uploadDialog,
     * getFeedbackDetail does the same with loadDialog, and submit's callbacks dismiss
     * submitDialog.
     */
    private Dialog uploadDialog, submitDialog, loadDialog;
    /**
     * Shared by submit and getFeedbackDetail for their HTTP requests.
     */
    BaseClient client;
    // 点击的图片位置
    private int img_num = 0;
    // 反馈类型
    private int type_id = 79;
    // 反馈id
    private String feedback_id = "";
    // 上传到阿里云后 返回的图片地址
    private String img1_url, img2_url, img3_url;


    /**
     * Returns the cached view when one exists, so initView and its possible detail request run
     * only on the first call.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            // A view can have only one parent; detaching it from the previous container lets the
            // caller attach it again without an IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_issue_system, container, false);
            initView();
        }
        return view;
    }

    /**
     * Binds all widgets, then decides the mode from the stored feedback id before attaching
     * listeners.
     */
    private void initView() {
        uploadDialog = DialogUtil.createLoadingDialog(
                getContext(), "正在上传...");
        submitDialog = DialogUtil.createLoadingDialog(
                getContext(), "正在提交...");
        loadDialog = DialogUtil.createLoadingDialog(
                getContext(), "请稍后...");
        // Created here rather than at construction, so it exists before any request below is sent.
        client = new BaseClient();
        ll_feedback_software_issues = (LinearLayout) view.findViewById(R.id.ll_feedback_software_issues);
        ll_submit_software_requirements = (LinearLayout) view.findViewById(R.id.ll_submit_software_requirements);

        ll_img_issue_system = (LinearLayout) view.findViewById(R.id.ll_img_issue_system);
        ll_processing_status_issue_system = (LinearLayout) view.findViewById(R.id.ll_processing_status_issue_system);

        iv_ll_feedback_software_issues = (ImageView) view.findViewById(R.id.iv_ll_feedback_software_issues);
        iv_submit_software_requirements = (ImageView) view.findViewById(R.id.iv_submit_software_requirements);
        iv_img1_issue_system = (ImageView) view.findViewById(R.id.iv_img1_issue_system);
        iv_img2_issue_system = (ImageView) view.findViewById(R.id.iv_img2_issue_system);
        iv_img3_issue_system = (ImageView) view.findViewById(R.id.iv_img3_issue_system);

        et_complaints_issue_system = (EditText) view.findViewById(R.id.et_complaints_issue_system);

        tv_num_issue_system = (TextView) view.findViewById(R.id.tv_num_issue_system);
        tv_submit_issue_system = (TextView) view.findViewById(R.id.tv_submit_issue_system);
        tv_processing_status_issue_system = (TextView) view.findViewById(R.id.tv_processing_status_issue_system);
        // 不是 "sss" 时 只读显示已有反馈的详情
        feedback_id = PreferencesUtil.getInstance().getStringValue("feedback_id", "");
        // Any stored value other than the sentinel, including the default empty string, takes the
        // read-only path and triggers a detail request with that value as feedbackId.
        if (!"sss".equals(feedback_id)) {
            Log.e("feedback_id", feedback_id + " ");
            // Listeners are still attached further down, but disabled views do not deliver clicks,
            // so none of the edit actions can fire in this mode.
            ll_feedback_software_issues.setEnabled(false);
            ll_submit_software_requirements.setEnabled(false);
            et_complaints_issue_system.setEnabled(false);
            iv_img1_issue_system.setEnabled(false);
            iv_img2_issue_system.setEnabled(false);
            iv_img3_issue_system.setEnabled(false);
            // Hiding the submit button and counter leaves only the loaded content and, later, the
            // processing status visible.
            tv_submit_issue_system.setVisibility(View.GONE);
            tv_num_issue_system.setVisibility(View.GONE);
            getFeedbackDetail();
        }
        ll_feedback_software_issues.setOnClickListener(this);
        ll_submit_software_requirements.setOnClickListener(this);
        iv_img1_issue_system.setOnClickListener(this);
        iv_img2_issue_system.setOnClickListener(this);
        iv_img3_issue_system.setOnClickListener(this);
        tv_submit_issue_system.setOnClickListener(this);
    }

    /**
     * Takes no arguments; the mode comes from preferences at initView time, not from a Bundle.
     */
    public static IssueSystemFragment newInstance() {
        IssueSystemFragment fagment = new IssueSystemFragment();
        return fagment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_feedback_software_issues:

                iv_ll_feedback_software_issues.setImageResource(R.mipmap.feedback_icon_select);
                iv_submit_software_requirements.setImageResource(R.mipmap.questionfeedback_icon_unselect);
                // type_id is sent as typeId by submit; 79 pairs with the first row and 80 with the
                // second, and the field starts at 79 to match the first row's default.
                type_id = 79;
                break;
            case R.id.ll_submit_software_requirements:

                iv_ll_feedback_software_issues.setImageResource(R.mipmap.questionfeedback_icon_unselect);
                iv_submit_software_requirements.setImageResource(R.mipmap.feedback_icon_select);
                type_id = 80;
                break;

            case R.id.iv_img1_issue_system:

                // Recorded before the picker is opened, because the later bitmap and upload result
                // carry no slot of their own and rely on this value.
                img_num = 1;
                Util.showSelectPhoto1(getContext());
                break;
            case R.id.iv_img2_issue_system:

                img_num = 2;
                Util.showSelectPhoto1(getContext());
                break;
            case R.id.iv_img3_issue_system:

                img_num = 3;
                Util.showSelectPhoto1(getContext());
                break;

            case R.id.tv_submit_issue_system:
                // 上传反馈内容
                String complaints = et_complaints_issue_system.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input is rejected too; returning
                // here leaves the chosen type and pictures as they were.
                if ("".equals(complaints)) {
                    ToastManager.showShortText(getContext(), "请填写软件问题或需求");
                    return;
                }
                submit(complaints);

                break;
        }
    }

    /**
     * Called from outside with the chosen bitmap; a null bitmap does nothing. Upload results are
     * relayed as messages to uploadImageHandler (what 1 with the returned name, what 2 on
     * failure), and the dialog is dismissed on every path.
     */
    public void uploadImage(Bitmap bm) {
        if (bm != null) {
            uploadDialog.show();
            try {
                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {
                    @Override
                    public void onProgress(String s, int i, int i1) {

                    }

                    @Override
                    public void onFailure(String s, OSSException e) {
                        Log.e("商品图片上传失败,请重新上传!", s);

                        uploadDialog.dismiss();
                        // Posting to the handler moves the toast onto the handler's looper rather
                        // than running it inside the callback.
                        uploadImageHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("上传成功", s);
                        uploadDialog.dismiss();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = s;
                        uploadImageHandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                uploadDialog.dismiss();
                uploadImageHandler.sendEmptyMessage(2);
            }
            // The preview is set right after the upload starts, without waiting for the result and
            // whichever way it ends.
            setImageBitmap(bm);
        }

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the fragment. It stores the returned name, prefixed with a fixed host, into one
     * of the three URL fields.
     */
    private Handler uploadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 图片上传成功
                case 1:
                    ToastManager.showShortText(getContext(), "图片上传成功");
                    // img_num is read when the message is handled, not when the upload began, so
                    // the URL goes to whichever slot was tapped last.
                    if (img_num == 1) {
                        img1_url = "http://images.example/" + msg.obj;
                    } else if (img_num == 2) {
                        img2_url = "http://images.example/" + msg.obj;

                    } else if (img_num == 3) {
                        img3_url = "http://images.example/" + msg.obj;

                    }
                    break;
                case 2:
                    ToastManager.showShortText(getContext(), "图片上传失败,请重新上传");
                    break;
            }
        }
    };

    /**
     * 显示选择后的图片
     *
     */
    private void setImageBitmap(Bitmap bitmap) {
        // Filling a slot also reveals the next one; for example, a bitmap for slot 2 shows slot 3.
        // Slot 3 has no successor.
        if (img_num == 1) {
            iv_img1_issue_system.setImageBitmap(bitmap);
            iv_img2_issue_system.setVisibility(View.VISIBLE);
        } else if (img_num == 2) {
            iv_img2_issue_system.setImageBitmap(bitmap);
            iv_img3_issue_system.setVisibility(View.VISIBLE);
        } else if (img_num == 3) {
            iv_img3_issue_system.setImageBitmap(bitmap);
        }
        // Shows the slot index rather than a count, so replacing slot 1 after filling slot 2
        // changes the text from "2/3" to "1/3".
        tv_num_issue_system.setText(img_num + "/3");
    }

    /**
     * Builds the img parameter as JSON array text by hand, skipping null or empty URLs. For
     * example, with only slots 1 and 3 set, the result is ["u1","u3"]; with none set, it is [].
     */
    private String creatImageUrl() {
        // Json数组的格式
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (img1_url != null && !"".equals(img1_url)) {

            sb.append("\"")
                    .append(img1_url)
                    .append("\",");
        }
        if (img2_url != null && !"".equals(img2_url)) {

            sb.append("\"")
                    .append(img2_url)

                    .append("\",");
        }
        if (img3_url != null && !"".equals(img3_url)) {

            sb.append("\"")
                    .append(img3_url)

                    .append("\",");
        }
        // The length exceeds 1 only when at least one entry was appended, so this strips the
        // trailing comma without touching the opening bracket.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * 提交反馈内容
     *
     * @param complaints
     */
    private void submit(String complaints) {
        // Sends the form together with the current user's id, nickname and mobile from App.user,
        // and the app version.
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", App.user.getUserId());
        params.put("typeId", type_id);
        params.put("content", complaints);
        params.put("img", creatImageUrl());
        params.put("source", "android拓展版");
        params.put("version", Util.getVersion(getContext()));
        params.put("backName", App.user.getNickname());
        params.put("backTel", App.user.getMobile());
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/applyFeedback.do", params, new Response() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("onFailure", msg + " ");
                submitDialog.dismiss();
                ToastManager.showShortText(getContext(), "反馈提交失败");
            }

            @Override
            public void onSuccess(Object obj) {
                Log.e("obj", obj.toString() + " ");
                submitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // If "code" is missing, getString throws, and the catch below only prints the
                    // trace, so no toast is shown.
                    String code = jsonObject.getString("code");
                    // On success, the form returns to its initial look. The URLs become "", which
                    // creatImageUrl skips, but type_id keeps the last chosen type.
                    if ("1".equals(code)) {
                        ToastManager.showShortText(getContext(), "反馈已提交");
                        et_complaints_issue_system.setText("");
                        tv_num_issue_system.setText("0/3");
                        img_num=0;
                        iv_img1_issue_system.setImageResource(R.mipmap.feedback_icon_picupdate);
                        iv_img2_issue_system.setVisibility(View.GONE);
                        iv_img3_issue_system.setVisibility(View.GONE);
                        iv_img2_issue_system.setImageResource(R.mipmap.feedback_icon_picupdate);
                        iv_img3_issue_system.setImageResource(R.mipmap.feedback_icon_picupdate);
                        img1_url="";
                        img2_url="";
                        img3_url="";
                    } else {
                        // For any other code, the server's "msg" text is shown as is.
                        ToastManager.showShortText(getContext(), jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取反馈详情数据
     */
    private void getFeedbackDetail() {
        // Loads one stored feedback and fills the disabled form with its content, type, processing
        // reply and pictures.
        loadDialog.show();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("feedbackId", feedback_id);
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedbackLogDetail.do", params, new Response() {
            @Override
            public void onFailure(HttpException error, String msg) {
                loadDialog.dismiss();
                ToastManager.showShortText(getContext(), "获取反馈详情失败");
            }

            @Override
            public void onSuccess(Object obj) {
                loadDialog.dismiss();
                Log.e("obj", obj.toString() + " ");
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // optString yields "" for a missing code, which falls through to the failure
                    // toast instead of throwing.
                    String code = jsonObject.optString("code");
                    if ("1".equals(code)) {
                        // Expects the records under response.body and uses only the first element.
                        JSONObject response = jsonObject.getJSONObject("response");
                        JSONArray array = response.getJSONArray("body");
                        if (array != null && array.length() > 0) {
                            JSONObject j_obj = array.getJSONObject(0);
                            et_complaints_issue_system.setText(j_obj.getString("content"));
                            // Mirrors the row highlighting in onClick: 79 selects the first row,
                            // and any other value, including a missing typeId (optInt gives 0),
                            // selects the second.
                            if (j_obj.optInt("typeId") == 79) {
                                iv_ll_feedback_software_issues.setImageResource(R.mipmap.feedback_icon_select);
                                iv_submit_software_requirements.setImageResource(R.mipmap.questionfeedback_icon_unselect);
                            } else {
                                iv_ll_feedback_software_issues.setImageResource(R.mipmap.questionfeedback_icon_unselect);
                                iv_submit_software_requirements.setImageResource(R.mipmap.feedback_icon_select);
                            }
                            String state = j_obj.getString("feedbackState");
                            // 已处理
                            if ("1".equals(state)) {
                                tv_processing_status_issue_system.setText(j_obj.getString("c_content"));
                                ll_processing_status_issue_system.setVisibility(View.VISIBLE);
                            }
                            // 图片视图
                            String img_url = j_obj.getString("img");

                            // Newlines are removed before the array text is parsed by
                            // setImageView.
                            setImageView(img_url.replace("\n", ""));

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
     * 给图片赋值   网络加载图片
     *
     * @param img
     */
    private void setImageView(String img) {
        // Matches only the exact text "[]", which hides the picture row. Otherwise, the brackets,
        // backslashes, quotes and spaces are stripped and the rest is split on commas; for
        // example, ["u1","u2"] becomes u1,u2 and gives two entries.
        if ("[]".equals(img)) {
            ll_img_issue_system.setVisibility(View.GONE);
        } else {
            String s = img.replace("[", "").replace("]", "").replace("\\", "").replace("\"", "").replace(" ", "");
            String[] img_arr = s.split(",");
            // One to three entries fill slots from the first onward and reveal slots 2 and 3 as
            // needed. Four or more entries match no branch, so no picture is loaded.
            if (img_arr.length == 1) {
                Glide.with(getContext()).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_issue_system);
            } else if (img_arr.length == 2) {
                Glide.with(getContext()).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_issue_system);
                Glide.with(getContext()).load(img_arr[1]).error(R.drawable.ic_new_empty).into(iv_img2_issue_system);
                iv_img2_issue_system.setVisibility(View.VISIBLE);
            } else if (img_arr.length == 3) {
                Glide.with(getContext()).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_issue_system);
                Glide.with(getContext()).load(img_arr[1]).error(R.drawable.ic_new_empty).into(iv_img2_issue_system);
                Glide.with(getContext()).load(img_arr[2]).error(R.drawable.ic_new_empty).into(iv_img3_issue_system);
                iv_img2_issue_system.setVisibility(View.VISIBLE);
                iv_img3_issue_system.setVisibility(View.VISIBLE);
            }
            Log.e("ee", s + " ");
        }
    }
}
