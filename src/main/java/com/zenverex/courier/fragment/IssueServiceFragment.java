/*
 * Shows a complaint form that either submits a new complaint or displays an earlier one read-only,
 * depending on the "feedback_id" preference read when the view is first built. The complaint
 * categories are fetched from the server when the view is created and whenever the category row is
 * tapped while the list is still empty; they feed a bottom wheel picker that sets both the visible
 * category label and the shared issue_id. Submitting checks the fields, posts them with the
 * current user's details, and clears the form on success. In read-only mode, inputs are disabled,
 * the submit button is hidden and the stored complaint is loaded into the same fields.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.IssueBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.PreferencesUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈（诉诸）
 */
public class IssueServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept across onCreateView calls, so field state and fetched data survive
     * when the fragment's view is recreated.
     */
    private View view;
    private InputMethodManager imm;
    /**
     * Shared by submit and getFeedbackDetail; created in initView, so it exists only after the
     * first inflation.
     */
    BaseClient client;
    /**
     * Covers the submit request; loadDialog covers the detail request. Each is shown before its
     * request and dismissed in both the success and failure callbacks.
     */
    private Dialog dialog;
    private Dialog loadDialog;


    private TextView tv_submit_issue_service;
    private TextView tv_classification_complaints_issue_service;
    private EditText et_respondent_name_issue_service;
    private EditText et_complaint_department_issue_service;
    private EditText et_complaints_issue_service;
    private LinearLayout ll_classification_complaints_issue_service;
    private CustomPopWindow pop_type_issue;
    /**
     * Display names handed to the wheel, rebuilt from issue_type each time the picker opens.
     */
    private List<String> list = new ArrayList<>();
    private List<IssueBean> issue_type = new ArrayList<>();
    /**
     * An empty string means no category is chosen. It is set by the picker, checked before
     * submitting and reset after a successful submit.
     */
    private String issue_id = "";  //问题分类id
    /**
     * Any value other than the literal "sss" switches the form to read-only. A missing preference
     * yields "", which also takes that branch.
     */
    private String feedback_id = "";

    private LinearLayout ll_processing_status_issue_service;
    private TextView tv_processing_status_issue_service;

    public IssueServiceFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to the container of an earlier view; Android allows
        // one parent per view, so it is detached before being returned.
        if (view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null){
                parent.removeView(view);
            }

        }else {
            view = inflater.inflate(R.layout.fragment_issue_service,container,false);
            initView();
            // Prefetches categories without opening the picker, so the first tap can usually show
            // it at once.
            getIssueType(false);
        }
        return view;
    }

    private void initView() {
        dialog = DialogUtil.createLoadingDialog(getContext(),"正在提交...");
        loadDialog = DialogUtil.createLoadingDialog(getContext(),"请稍后...");
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        client = new BaseClient();
        //提交
        tv_submit_issue_service = (TextView) view.findViewById(R.id.tv_submit_issue_service);
        //投诉问题分类
        tv_classification_complaints_issue_service = (TextView) view.findViewById(R.id.tv_classification_complaints_issue_service);
        //处理状态
        tv_processing_status_issue_service = (TextView) view.findViewById(R.id.tv_processing_status_issue_service);
        //被投诉人姓名
        et_respondent_name_issue_service = (EditText) view.findViewById(R.id.et_respondent_name_issue_service);
        //被投诉人部门
        et_complaint_department_issue_service = (EditText) view.findViewById(R.id.et_complaint_department_issue_service);
        //投诉内容
        et_complaints_issue_service = (EditText) view.findViewById(R.id.et_complaints_issue_service);

        //投诉问题分类布局
        ll_classification_complaints_issue_service = (LinearLayout) view.findViewById(R.id.ll_classification_complaints_issue_service);
        //处理状态布局
        ll_processing_status_issue_service = (LinearLayout) view.findViewById(R.id.ll_processing_status_issue_service);


        // Read once per inflation, so a later change to the preference takes effect only when the
        // view is built again.
        feedback_id = PreferencesUtil.getInstance().getStringValue("feedback_id", "");

        // Read-only branch: inputs and the category row are disabled, submit is hidden, and the
        // fields are filled from the server.
        if (!"sss".equals(feedback_id)){
            Log.e("feedback_id",feedback_id + " ");

            et_respondent_name_issue_service.setEnabled(false);
            et_complaint_department_issue_service.setEnabled(false);
            et_complaints_issue_service.setEnabled(false);
            ll_classification_complaints_issue_service.setEnabled(false);
            tv_submit_issue_service.setVisibility(View.GONE);
            getFeedbackDetail();
        }

        // Listeners are attached in both modes; in read-only mode the submit button is hidden.
        tv_submit_issue_service.setOnClickListener(this);
        ll_classification_complaints_issue_service.setOnClickListener(this);
    }

    public static IssueServiceFragment newInstance() {
        return new IssueServiceFragment();
    }


    @Override
    public void onClick(View v) {
        String respondent_name;  //被投诉人姓名
        String complaint_issue;   //投诉问题分类
        String complaints; //投诉内容

        switch (v.getId()){
            case R.id.tv_submit_issue_service:  //提交
                // Values are trimmed, so input made only of spaces counts as empty.
                respondent_name = et_respondent_name_issue_service.getText().toString().trim();
                complaint_issue = tv_classification_complaints_issue_service.getText().toString().trim();
                complaints = et_complaints_issue_service.getText().toString().trim();

                // Checks run in order and only the first missing field is reported. The department
                // field is not checked and may be sent empty.
                if ("".equals(respondent_name)){
                    ToastManager.showShortText(getActivity(),"请填写被投诉人姓名");
                }else if ("".equals(complaint_issue) || "".equals(issue_id)){
                    ToastManager.showShortText(getActivity(),"请选择问题分类");
                }else if ("".equals(complaints)){
                    ToastManager.showShortText(getActivity(),"请填写需要投诉问题");
                }else {
                   submit(respondent_name,complaints,complaint_issue);
                }
                break;
            case R.id.ll_classification_complaints_issue_service:  //投诉问题分类布局

                // Closes the soft keyboard before the picker opens at the bottom of the screen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // With no categories yet, they are fetched and the picker opens from the success
                // callback; on failure only a toast appears.
                if (issue_type == null || issue_type.size() == 0){
                    getIssueType(true);
                }else {
                    showIssueTypePop();
                }

                break;
        }
    }

    /**
     * 获取问题分类
     */
    private void getIssueType(final boolean isShowPop) {
        BaseClient.NetRequestParams netRequestParams = BaseClient.NetRequestParams.getNetRequestParams();
        // Requests page 1 with up to 1000 rows, so every category arrives in one response as long
        // as there are no more than 1000.
        netRequestParams.put("pid","2");
        netRequestParams.put("page","1");
        netRequestParams.put("row","1000");

        new BaseClient().otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedBackTypes.do", netRequestParams, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastManager.showShortText(getContext(),"获取问题分类失败");
            }

            @Override
            public void onSuccess(Object object) {
                Log.e("issue_type",object.toString() + " ");
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String code = jsonObject.optString("code");
                    // Only code "1" is handled as success; any other code shows the server's
                    // "msg".
                    if ("1".equals(code)){
                        issue_type.clear();
                        JSONObject resObj = jsonObject.getJSONObject("response");
                        // Replaces the list with the parsed "body" array of "response", so the
                        // clear above matters only if parsing does not return.
                        issue_type = JsonUtil.getBodyList(resObj.toString(),"body",new TypeToken<List<IssueBean>>() {});

                            Log.e("is",issue_type.size() + " ");
                            // True only when the fetch was triggered by a tap on the category row.
                            if (isShowPop){
                                showIssueTypePop();
                            }
                    }else {
                        ToastManager.showShortText(getContext(),jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no toast is shown and issue_type keeps
                    // its earlier state.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 问题类型pop
     */
    private void showIssueTypePop() {
        // A fresh picker view and popup are built on each call, so no wheel state carries over
        // between openings.
        View issue_view = LayoutInflater.from(getContext()).inflate(R.layout.pop_issue_type_layout,null);
        LoopView loopView = (LoopView) issue_view.findViewById(R.id.loopView);

        // Without clearing, names from earlier openings would pile up in the wheel.
        list.clear();
        for (int i = 0; i < issue_type.size(); i++) {
            list.add(issue_type.get(i).getName());
        }
        // The wheel stops at its ends instead of wrapping around.
        loopView.setNotLoop();
        loopView.setItems(list);
        loopView.setInitPosition(0);
        // The initially shown first item counts as chosen, since the listener fires only on scroll.
        if (issue_type.size() > 0){
            tv_classification_complaints_issue_service.setText(issue_type.get(0).getName());
            issue_id = issue_type.get(0).getId() +"";
        }

        loopView.setCenterTextColor(getResources().getColor(R.color.font_color_33));
        loopView.setOuterTextColor(getResources().getColor(R.color.font_color_aa));
        loopView.setDividerColor(getResources().getColor(R.color.normal_update_bg_colors));


        // After the initial first item, the label and issue_id change only here, when this
        // listener fires.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.e("index",index + " ");
                // Guards against an index outside the current list, for instance after issue_type
                // was replaced by a newer fetch.
                if (index >= 0 && index < issue_type.size()){
                    IssueBean issueBean = issue_type.get(index);
                    tv_classification_complaints_issue_service.setText(issueBean.getName());
                    // The category id is stored as a string, e.g. id 5 becomes "5", and is sent as
                    // complainTypeId.
                    issue_id = issueBean.getId() +"";
                }
            }
        });

         // Full-width popup anchored to the bottom of the fragment view, with its height taken
         // from a dimension resource. It dims the background to 0.3 alpha and closes on an outside
         // touch.
         pop_type_issue = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(issue_view)
                .setAnimationStyle(R.style.take_photo_anim)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y161))
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.3f)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableOutsideTouchableDissmiss(true)
                .create()
                .showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 提交
     */
    private void submit(String respondent_name,String complaints,String complaint_issue) {
        BaseClient.NetRequestParams netRequestParams = new BaseClient.NetRequestParams();
        // Reads the logged-in user from App.user for the id, nickname and phone sent with the
        // complaint.
        netRequestParams.put("userId", Integer.valueOf(App.user.getUserId()));
        // typeId is the same 2 that getIssueType sends as pid when fetching categories.
        netRequestParams.put("typeId", Integer.valueOf(2));
        // content carries the chosen category label, and complainContent carries the complaint
        // text typed by the user.
        netRequestParams.put("content", complaint_issue);
        netRequestParams.put("source", "android拓展版");
        netRequestParams.put("version", Util.getVersion(getContext()));
        netRequestParams.put("backName", App.user.getNickname());
        netRequestParams.put("backTel", App.user.getMobile());
        netRequestParams.put("complainName", respondent_name);
        netRequestParams.put("complainContent", complaints);

        netRequestParams.put("complainTypeId", issue_id);
        // Read straight from the field here, because onClick does not pass the department.
        netRequestParams.put("complainDivision",et_complaint_department_issue_service.getText().toString().trim());

        dialog.show();
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/applyFeedback.do", netRequestParams, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Log.e("onFailure",strMsg + " ");
                dialog.dismiss();
                ToastManager.showShortText(getContext(),"反馈提交失败");
            }

            @Override
            public void onSuccess(Object object) {
                Log.e("obj",object.toString() + " ");
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Unlike optString in the other callbacks, getString throws when "code" is
                    // missing; the catch below then only logs it.
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)){
                        ToastManager.showShortText(getContext(),"反馈已提交");
                        // Clears every input and issue_id, so a second submission needs a fresh
                        // category choice.
                        et_respondent_name_issue_service.setText("");
                        et_complaint_department_issue_service.setText("");
                        tv_classification_complaints_issue_service.setText("");
                        et_complaints_issue_service.setText("");
                        issue_id = "";
                    }else {
                        ToastManager.showShortText(getContext(),jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取反馈详情
     */
    private void getFeedbackDetail() {
        loadDialog.show();
        BaseClient.NetRequestParams netRequestParams = new BaseClient.NetRequestParams();
        // Sends the stored feedback_id as is; this runs only in the read-only branch of initView.
        netRequestParams.put("feedbackId", feedback_id);
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedbackLogDetail.do", netRequestParams, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                loadDialog.dismiss();
                ToastManager.showShortText(getContext(),"获取反馈详情失败");
            }

            @Override
            public void onSuccess(Object object) {
                loadDialog.dismiss();
                Log.e("obj",object.toString() + " ");
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if ("1".equals(jsonObject.optString("code"))){

                        // getJSONObject and getJSONArray throw if "response" or "body" is missing,
                        // so that case reaches the catch and no toast is shown.
                        JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("body");
                        if (jsonArray != null && jsonArray.length() > 0){
                            // Only the first entry is shown, even if the array holds more.
                            JSONObject detailObject = jsonArray.getJSONObject(0);

                            et_respondent_name_issue_service.setText(detailObject.getString("complainName"));
                            et_complaint_department_issue_service.setText(detailObject.getString("complainDivision"));
                            // The stored category label goes into the category text, but issue_id
                            // stays empty because the form is read-only.
                            tv_classification_complaints_issue_service.setText(detailObject.getString("content"));
                            et_complaints_issue_service.setText(detailObject.getString("complainContent"));

                            String feedbackState = detailObject.getString("feedbackState");
                            // The processing-status row is revealed, with the c_content text, only
                            // when feedbackState equals "1"; otherwise it keeps its layout
                            // visibility.
                            if ("1".equals(feedbackState)){
                                tv_processing_status_issue_service.setText(detailObject.getString("c_content"));
                                ll_processing_status_issue_service.setVisibility(View.VISIBLE);
                            }

                        }else {
                            ToastManager.showShortText(getContext(),"暂无查询到相关数据");
                        }
                    }else {
                        ToastManager.showShortText(getContext(),"获取反馈详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
