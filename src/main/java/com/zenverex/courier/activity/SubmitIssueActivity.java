/*
 * Lets a user fill in and submit a feedback ticket, or view an existing one read-only, with form
 * rows that depend on the feedback type passed in the Intent. initView chooses the mode from the
 * stored feedback_id: in edit mode, setArrayData builds issue_list and the adapter writes typed
 * text back into it. Picked photos are uploaded through ImageUploadUtil, and uploadImageHandler
 * stores their addresses in img1_url to img3_url. submit then sends the form rows, the
 * description, the remark and creatImageUrl's JSON array. In read-only mode, getFeedbackDetail
 * fetches the ticket and getListData, filterListData and setImageView fill the same views.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.bumptech.glide.Glide;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.SubmitIssueAdapter;
import com.zenverex.courier.domin.SubmitIssueBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.PreferencesUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交工单
 */

public class SubmitIssueActivity extends BaseActivity {

    private LinearLayout ll_specific_description_submit_issue,ll_img_submit_issue,ll_processing_status_issue_submit;
    private EditText et_specific_description_submit_issue,et_remarks_submit_issue;
    private TextView tv_num_submit_issue,tv_submit_issue_submit,tv_processing_status_issue_submit;
    private RecyclerView rcv_item_issue_submit;
    private ImageView iv_img1_submit_issue,iv_img2_submit_issue,iv_img3_submit_issue,iv_red_star_submit_issue1;
    private Dialog uploadDialog,submitDialog,loadDialog;
    private int type = 0;   //反馈类型
    private int img_num = 0;    //当前选择的图片位置
    /**
     * Stays -1 when the Intent has no type_id extra, and initView then finishes the activity
     * without binding any views.
     */
    private int type_id = -1;
    private SubmitIssueAdapter adapter;
    /**
     * Written by isEmpey and read right after it in onClick, so it only holds meaning straight
     * after a validation pass.
     */
    private boolean isEmpty;
    /**
     * Full image addresses, set by uploadImageHandler in the slot chosen by img_num; creatImageUrl
     * and the type 7 check in isEmpey read them, and a null or empty slot is skipped.
     */
    private String img1_url,img2_url,img3_url;
    /**
     * Read from preferences in initView; the literal sss selects the editable form, and any other
     * value is sent as feedbackId to load a ticket.
     */
    private String feedback_id = "";
    /**
     * Shared by the adapter, the item-click callback, isEmpey and submit; each bean's content is
     * filled only through the adapter's onItemClick callback.
     */
    private List<SubmitIssueBean> issue_list = new ArrayList<>();
    BaseClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_issue);

        initView();
    }

    //初始化控件
    private void initView() {
        setColorStatu(R.color.app_color,true);
        setBack();
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        type = intent.getIntExtra("type",0);
        type_id = intent.getIntExtra("type_id",-1);
        // All three dialogs are created before the type_id check, so they exist for every later
        // show or dismiss call.
        uploadDialog = DialogUtil.createLoadingDialog(this, "正在上传...");
        submitDialog = DialogUtil.createLoadingDialog(this, "正在提交...");
        loadDialog = DialogUtil.createLoadingDialog(this, "请稍后...");
        client = new BaseClient();
        // finish only schedules the close, so the else branch is what keeps the view lookups and
        // listeners from running.
        if(type_id == -1){
            finish();
        }else {
            ll_specific_description_submit_issue = (LinearLayout)findViewById(R.id.ll_specific_description_submit_issue);
            ll_img_submit_issue = (LinearLayout)findViewById(R.id.ll_img_submit_issue);
            ll_processing_status_issue_submit = (LinearLayout)findViewById(R.id.ll_processing_status_issue_submit);
            et_specific_description_submit_issue = (EditText)findViewById(R.id.et_specific_description_submit_issue);
            et_remarks_submit_issue = (EditText)findViewById(R.id.et_remarks_submit_issue);
            tv_num_submit_issue = (TextView)findViewById(R.id.tv_num_submit_issue);
            iv_img1_submit_issue = (ImageView)findViewById(R.id.iv_img1_submit_issue);
            iv_img2_submit_issue = (ImageView)findViewById(R.id.iv_img2_submit_issue);
            iv_img3_submit_issue = (ImageView)findViewById(R.id.iv_img3_submit_issue);
            iv_red_star_submit_issue1 = (ImageView)findViewById(R.id.iv_red_star_submit_issue1);
            tv_submit_issue_submit = (TextView)findViewById(R.id.tv_submit_issue_submit);
            tv_processing_status_issue_submit = (TextView)findViewById(R.id.tv_processing_status_issue_submit);
            rcv_item_issue_submit = (RecyclerView)findViewById(R.id.rcv_item_issue_submit);

            feedback_id = PreferencesUtil.getInstance().getStringValue("feedback_id", "");
            // Any value other than sss switches the page into read-only display: the inputs are
            // disabled and the submit button, counter and red star are hidden before the detail
            // request starts.
            if(!"sss".equals(feedback_id)){
                Log.e("feedback_id",feedback_id+" ");
                rcv_item_issue_submit.setEnabled(false);
                iv_img1_submit_issue.setEnabled(false);
                iv_img2_submit_issue.setEnabled(false);
                iv_img3_submit_issue.setEnabled(false);
                et_specific_description_submit_issue.setEnabled(false);
                et_remarks_submit_issue.setEnabled(false);
                tv_submit_issue_submit.setVisibility(View.GONE);
                tv_num_submit_issue.setVisibility(View.GONE);
                iv_red_star_submit_issue1.setVisibility(View.GONE);
                getFeedbackDetail();
            }else{
                // The row definitions must be in issue_list before the adapter is built, because
                // the adapter receives that list at construction.
                setArrayData();
                setIssueAdapter(true);
            }

            // Listeners are attached in both modes; in read-only mode the image views were
            // disabled above, and a disabled view does not deliver clicks.
            iv_img1_submit_issue.setOnClickListener(this);
            iv_img2_submit_issue.setOnClickListener(this);
            iv_img3_submit_issue.setOnClickListener(this);
            tv_submit_issue_submit.setOnClickListener(this);
        }
    }

    //设置adapter
    private void setIssueAdapter(boolean bol) {
        // The flag is true for the blank form from setArrayData and false for the rows loaded by
        // filterListData.
        adapter = new SubmitIssueAdapter(this, issue_list,bol);
        // Vertical scrolling is turned off for this list's own layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_item_issue_submit.setLayoutManager(linearLayoutManager);
        rcv_item_issue_submit.setAdapter(adapter);
        adapter.setOnItemClickListener(new SubmitIssueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String text, int position) {
                // The adapter reports each row's current text with its position, and the text is
                // copied into the bean at that index of issue_list. This is the only way input
                // reaches the content read by isEmpey and submit.
                issue_list.get(position).setContent(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_img1_submit_issue:
                // img_num records which slot was tapped. It stays set while the picker is open,
                // and onActivityResult, setImageBitmap and the upload handler all read it later.
                img_num = 1;
                Util.showSelectPhoto1(this);
                break;
            case R.id.iv_img2_submit_issue:
                img_num = 2;
                Util.showSelectPhoto1(this);
                break;
            case R.id.iv_img3_submit_issue:
                img_num = 3;
                Util.showSelectPhoto1(this);
                break;
            case R.id.tv_submit_issue_submit:
                // Validation runs first and sets isEmpty; the progress dialog and the request
                // start only when every required row, and for type 7 the first image, is present.
                isEmpey();
                if(!isEmpty){
                    submitDialog.show();
                    submit();
                }
                break;
        }
    }

    /**
     * required：true：必填      false：非必填
     */
    //设置数据
    private void setArrayData() {
        // Each branch builds six parallel arrays that must be the same length, one element per
        // form row: display name, request parameter key, hint, input type code, maximum length and
        // required flag. For example, type 2 produces a single required product-code row sent as
        // jfcode.
        if(type == 1){
            String[] NAME = {"商品编码", "批次号", "安装车型", "联系电话", "联系人", "数量"};
            String[] PARAMETER = { "jfcode" , "batchNum" , "fitCarType" , "backTel" , "backName" , "quantity" };
            String[] HINT = { "" , "" , "此处描述这个产品是安装在哪款车上的" , "此处填写修理厂电话，便于沟通" , "此处填写修理厂联系人，便于沟通" , "" };
            int[] INPUT_TYPE = { 1 , 1 , 1 , 3 , 1 , 2 };
            // The phone row gets a length of 11, and every other row uses Integer.MAX_VALUE.
            int[] LENGTH = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 11, Integer.MAX_VALUE, Integer.MAX_VALUE };
            boolean[] REQUIRED = { true , false , true , false , false , false };
            setListData(NAME,PARAMETER,HINT,INPUT_TYPE,LENGTH,REQUIRED);
            et_specific_description_submit_issue.setHint("此处可描述什么时候安装的，行驶了多少公里，出现的状态是什么样的");
        }else if(type == 2){
            String[] NAME = { "商品编码" };
            String[] PARAMETER = { "jfcode" };
            String[] HINT = { "如果有多个产品缺货，请用逗号隔开" };
            int[] INPUT_TYPE = { 1 };
            int[] LENGTH = { Integer.MAX_VALUE };
            boolean[] REQUIRED = { true };
            setListData(NAME,PARAMETER,HINT,INPUT_TYPE,LENGTH,REQUIRED);
        }else if(type == 3){
            String[] NAME = { "商品编码", "安装车型", "正确产品", "联系电话", "联系人" };
            String[] PARAMETER = { "jfcode" , "fitCarType" , "rightProduct" , "backTel" , "backName" };
            String[] HINT = { "" , "" , "此处填写安装哪款产品可以使用" , "此处填写修理厂电话，便于沟通" , "此处填写修理厂联系人，便于沟通" };
            int[] INPUT_TYPE = { 1 , 1 , 1 , 3 , 1 };
            int[] LENGTH = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 11, Integer.MAX_VALUE };
            boolean[] REQUIRED = { true , true , false , false , false };
            setListData(NAME,PARAMETER,HINT,INPUT_TYPE,LENGTH,REQUIRED);
        }else if(type == 5){
            String[] NAME = { "需求车型", "预计需求量" };
            String[] PARAMETER = { "needCarType" , "quantity" };
            String[] HINT = { "" , "" };
            int[] INPUT_TYPE = { 1 , 2 };
            int[] LENGTH = { Integer.MAX_VALUE, Integer.MAX_VALUE };
            boolean[] REQUIRED = { true , true };
            setListData(NAME,PARAMETER,HINT,INPUT_TYPE,LENGTH,REQUIRED);
            // Type 5 has no image row, and filterListData hides the same row in read-only mode.
            ll_img_submit_issue.setVisibility(View.GONE);
        }else if(type == 7){
            String[] NAME = { "商品编码", "联系电话", "联系人" };
            String[] PARAMETER = { "jfcode" , "backTel" , "backName" };
            String[] HINT = { "" , "" , "" };
            int[] INPUT_TYPE = { 1 , 3 , 1 };
            int[] LENGTH = { Integer.MAX_VALUE, 11, Integer.MAX_VALUE };
            boolean[] REQUIRED = { true , false , false };
            setListData(NAME,PARAMETER,HINT,INPUT_TYPE,LENGTH,REQUIRED);
            // Type 7 shows the red star on the image row, which matches isEmpey's rule that type 7
            // needs at least the first image.
            iv_red_star_submit_issue1.setVisibility(View.VISIBLE);
        }else {
            String[] NAME = {"商品编码", "批次号", "安装车型", "联系电话", "联系人", "数量"};
            String[] PARAMETER = { "jfcode" , "batchNum" , "fitCarType" , "backTel" , "backName" , "quantity" };
            String[] HINT = { "" , "" , "此处描述这个产品是安装在哪款车上的" , "此处填写修理厂电话，便于沟通" , "此处填写修理厂联系人，便于沟通" , "" };
            int[] INPUT_TYPE = { 1 , 1 , 1 , 3 , 1 , 2 };
            int[] LENGTH = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 11, Integer.MAX_VALUE, Integer.MAX_VALUE };
            boolean[] REQUIRED = { true , false , true , false , false , false };
            setListData(NAME,PARAMETER,HINT,INPUT_TYPE,LENGTH,REQUIRED);
            et_specific_description_submit_issue.setHint("此处可描述什么时候安装的，行驶了多少公里，出现的状态是什么样的");
        }
    }

    //将数据设置进List，以便adapter显示
    private void setListData(String[] NAME,String[] PARAMETER,String[] HINT,int[] INPUT_TYPE,
                             int[] LENGTH,boolean[] REQUIRED){
        // The list is cleared first so a repeated call replaces the rows instead of appending to
        // them.
        issue_list.clear();
        // The loop is bounded by NAME.length, so each other array must have at least that many
        // elements.
        for (int i = 0; i <NAME.length ; i++) {
            SubmitIssueBean bean = new SubmitIssueBean();
            bean.setName(NAME[i]);
            bean.setParameter(PARAMETER[i]);
            bean.setHint(HINT[i]);
            bean.setInputType(INPUT_TYPE[i]);
            bean.setLength(LENGTH[i]);
            bean.setRequired(REQUIRED[i]);
            issue_list.add(bean);
        }
    }

    //判断List里的必填项是否为空
    private void isEmpey() {
        // The flag is reset on every call so a failure from an earlier attempt does not block a
        // later one.
        isEmpty = false;
        for (int i = 0; i <issue_list.size() ; i++) {
            SubmitIssueBean bean = issue_list.get(i);
            // Rows are checked in list order, and the method returns at the first empty required
            // row, so only one toast appears. For example, an empty product-code row stops the
            // check before the later rows are read.
            if(bean.isRequired()){      //判断是否为必填项
                if(bean.getContent() == null || "".equals(bean.getContent())){
                    ToastManager.showShortText(this,"请填写"+bean.getName());
                    isEmpty = true;
                    return;
                }
            }
        }
        // The image rule only runs after every required row has passed; it checks img1_url alone.
        if(type == 7){
            if(img1_url == null || "".equals(img1_url)){
                ToastManager.showShortText(this,"请至少上传一张图片");
                isEmpty = true;
            }
        }
    }

    //处理从相册选择的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result with no Intent leaves the current images and slot
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // Only request code 110 is handled, and any other code falls to default and does
            // nothing.
            case 110:
                // 从相册返回的数据
                Uri selectedImage = data.getData();
                // The picked content Uri is turned into a file path by querying the MediaStore
                // DATA column on the first row. Each failure step (no Uri, no cursor, no row, no
                // column or a null path) breaks out without uploading.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                if (selectedImage == null) break;
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor == null) break;
                String picturePath = null;
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed before any null-path exit so it is released on every branch
                // that opened it.
                cursor.close();
                if (picturePath == null) break;
                // The file is decoded through ImageFactory.ratio with 500f by 500f, and that
                // bitmap is both uploaded and shown as the preview.
                Bitmap bitmap = ImageFactory
                        .ratio(picturePath, 500f, 500f);
                uploadImage(bitmap);
                break;


            default:
                break;
        }
    }

    //上传图片
    public void uploadImage(final Bitmap bm) {
        // A null bitmap skips the upload, the dialog and the preview update alike.
        if (bm != null) {
            uploadDialog.show();
            try {
                // The SaveCallback results go to uploadImageHandler as messages, where what 1
                // means success with the returned key in obj and what 2 means failure. The handler
                // then does the toast and the address bookkeeping.
                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {

                    @Override
                    public void onProgress(String arg0, int arg1, int arg2) {
                    }

                    @Override
                    public void onFailure(String arg0, OSSException arg1) {
                        // 请求异常
                        Log.e("商品图片上传失败,请重新上传!", arg0);
                        uploadDialog.dismiss();
                        uploadImageHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        Log.e("上传成功", arg0);
                        uploadDialog.dismiss();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = arg0;
                        uploadImageHandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                // A synchronous exception from starting the upload goes through the same what 2
                // message as an asynchronous failure.
                e.printStackTrace();
                uploadDialog.dismiss();
                uploadImageHandler.sendEmptyMessage(2);
            }
            // The preview and the next empty slot are updated as soon as the upload starts,
            // whatever its later outcome. As a result, a failed upload still shows the picture but
            // leaves that slot's address unset.
            setImageBitmap(bm);
        }
    }

    /**
     * This Handler is created during field initialisation, so it is bound to the looper of the
     * thread that builds the activity, and messages sent from the upload callbacks are handled
     * there.
     */
    private Handler uploadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastManager.showShortText(SubmitIssueActivity.this, "图片上传成功");
                    // The slot is read when the message is handled, not when the upload began, so
                    // the address goes to whichever slot img_num names at that moment.
                    if(img_num == 1){
                        img1_url = "http://oss-bucket.example/"+msg.obj;
                    }else if(img_num == 2){
                        img2_url = "http://oss-bucket.example/"+msg.obj;
                    }else if(img_num == 3){
                        img3_url = "http://oss-bucket.example/"+msg.obj;
                    }
                    break;
                case 2:
                    ToastManager.showShortText(SubmitIssueActivity.this, "图片上传失败,请重新上传");
                    break;
            }
        }
    };

    /**
     * Filling slot 1 reveals slot 2 and filling slot 2 reveals slot 3, so slots open one at a
     * time.
     */
    private void setImageBitmap(Bitmap bitmap) {
        if (img_num == 1){
            iv_img1_submit_issue.setImageBitmap(bitmap);
            iv_img2_submit_issue.setVisibility(View.VISIBLE);
        }else if(img_num == 2){
            iv_img2_submit_issue.setImageBitmap(bitmap);
            iv_img3_submit_issue.setVisibility(View.VISIBLE);
        }else if(img_num == 3){
            iv_img3_submit_issue.setImageBitmap(bitmap);
        }
        // The counter shows the number of the slot just filled, for example 2/3 after picking for
        // the second image.
        tv_num_submit_issue.setText(img_num+"/3");
    }

    //返回Json数组格式的图片url
    private String creatImageUrl() {
        // Each non-empty address is added as a quoted item followed by a comma. For example, with
        // slots 1 and 3 set this builds ["u1","u3", and the trailing comma is then removed to give
        // ["u1","u3"].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if(img1_url != null && !"".equals(img1_url)){
            sb.append("\"").append(img1_url).append("\",");
        }
        if(img2_url != null && !"".equals(img2_url)){
            sb.append("\"").append(img2_url).append("\",");
        }
        if(img3_url != null && !"".equals(img3_url)){
            sb.append("\"").append(img3_url).append("\",");
        }
        // With no images the builder holds only the opening bracket, so nothing is deleted and the
        // result is []; with one or more images, the final character removed is the trailing
        // comma.
        if(sb.length() > 1){
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * 提交工单
     */
    private void submit() {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // App.user must already be set, because its user id is read directly for every submission.
        params.put("userId", App.user.getUserId());
        params.put("typeId",type_id);
        params.put("content",et_specific_description_submit_issue.getText().toString().trim());
        params.put("img",creatImageUrl());
        params.put("source","android拓展版");
        params.put("version",Util.getVersion(this));
        params.put("remark",et_remarks_submit_issue.getText().toString().trim());
        // Each row is sent under its parameter key from setArrayData; an optional row the user
        // never touched still has null content.
        for (int i = 0; i <issue_list.size() ; i++) {
            SubmitIssueBean bean = issue_list.get(i);
            params.put(bean.getParameter(),bean.getContent());
        }
        // Both callbacks dismiss submitDialog first, so the dialog closes whether the request
        // fails, succeeds or returns unparsable text.
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/applyFeedback.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Log.e("onFailure",strMsg+" ");
                submitDialog.dismiss();
                ToastManager.showShortText(SubmitIssueActivity.this,"反馈提交失败");
            }

            @Override
            public void onSuccess(Object object) {
                Log.e("obj",object.toString()+" ");
                submitDialog.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(object.toString());
                    // Only a code of 1 counts as accepted and closes the page; any other code
                    // shows the server's msg and leaves the form open for another try. A missing
                    // code or body that is not JSON ends in the catch block with no toast.
                    if("1".equals(jsonObject.getString("code"))){
                        ToastManager.showShortText(SubmitIssueActivity.this,"反馈已提交");
                        finish();
                    }else{
                        ToastManager.showShortText(SubmitIssueActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only in read-only mode, and it fills the disabled views from the first record of
     * response.body.
     */
    private void getFeedbackDetail(){
        loadDialog.show();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("feedbackId", feedback_id);
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedbackLogDetail.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                loadDialog.dismiss();
                ToastManager.showShortText(SubmitIssueActivity.this,"获取反馈详情失败");
            }

            @Override
            public void onSuccess(Object object) {
                loadDialog.dismiss();
                Log.e("obj",object.toString()+" ");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(object.toString());
                    // optString is used here so a missing code falls to the failure toast instead
                    // of throwing.
                    if("1".equals(jsonObject.optString("code"))){
                        JSONArray array = jsonObject.getJSONObject("response").getJSONArray("body");
                        if(array != null && array.length() > 0){
                            JSONObject jsonObject1 = array.getJSONObject(0);
                            et_specific_description_submit_issue.setText(jsonObject1.getString("content"));
                            // The processing row is revealed only when feedbackState is 1, and it
                            // then shows the c_content text.
                            String t = jsonObject1.getString("feedbackState");
                            if("1".equals(t)){
                                tv_processing_status_issue_submit.setText(jsonObject1.getString("c_content"));
                                ll_processing_status_issue_submit.setVisibility(View.VISIBLE);
                            }
                            // The record is passed on as JSON text, and getListData parses it
                            // again to build the display rows.
                            getListData(jsonObject1.toString());
                            // Newlines are stripped from the image array text before setImageView
                            // compares it with [] and splits it.
                            setImageView(jsonObject1.getString("img").replace("\n",""));
                        }else{
                            ToastManager.showShortText(SubmitIssueActivity.this,"暂无查询到相关数据");
                        }
                    }else{
                        ToastManager.showShortText(SubmitIssueActivity.this,"获取反馈详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设置图片
    private void setImageView(String img) {
        // An exact [] hides the whole image row; any other text is parsed as a list of addresses.
        if("[]".equals(img)){
            ll_img_submit_issue.setVisibility(View.GONE);
        }else{
            // Brackets, backslashes, quotes and spaces are removed, leaving a comma-separated
            // list. For example, ["a","b"] becomes a,b and splits into two addresses.
            String s = img.replace("[","")
                    .replace("]","")
                    .replace("\\","")
                    .replace("\"","")
                    .replace(" ","");
            String[] img_arr = s.split(",");
            // Only 1, 2 or 3 parts are drawn, and each part loads into the slot at the same index
            // with ic_new_empty as the error image. Slots 2 and 3 are made visible only when
            // filled.
            if(img_arr.length == 1){
                Glide.with(this).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_submit_issue);
                Log.e("111","qwqqq");
            }else if(img_arr.length == 2){
                Glide.with(this).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_submit_issue);
                Glide.with(this).load(img_arr[1]).error(R.drawable.ic_new_empty).into(iv_img2_submit_issue);
                iv_img2_submit_issue.setVisibility(View.VISIBLE);
                Log.e("2222","qwqqq");
            }else if(img_arr.length == 3){
                Glide.with(this).load(img_arr[0]).error(R.drawable.ic_new_empty).into(iv_img1_submit_issue);
                Glide.with(this).load(img_arr[1]).error(R.drawable.ic_new_empty).into(iv_img2_submit_issue);
                Glide.with(this).load(img_arr[2]).error(R.drawable.ic_new_empty).into(iv_img3_submit_issue);
                iv_img2_submit_issue.setVisibility(View.VISIBLE);
                iv_img3_submit_issue.setVisibility(View.VISIBLE);
            }
            Log.e("ee",s+" ");
        }
    }

    /**
     * Builds display rows only for keys found in the record, in a fixed order, then hands them to
     * filterListData to choose and order the rows for the current type.
     */
    private void getListData(String item){
        List<SubmitIssueBean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(item);
            // isContains is a plain substring test on the whole JSON text, so a key also matches
            // if that text appears anywhere in the record.
            if(isContains(item,"jfcode")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("商品编码");
                bean.setContent(obj.getString("jfcode"));
                list.add(bean);
            }
            if(isContains(item,"batchNum")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("批次号");
                bean.setContent(obj.getString("batchNum"));
                list.add(bean);
            }
            if(isContains(item,"fitCarType")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("安装车型");
                bean.setContent(obj.getString("fitCarType"));
                list.add(bean);
            }
            if(isContains(item,"rightProduct")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("正确产品");
                bean.setContent(obj.getString("rightProduct"));
                list.add(bean);
            }
            if(isContains(item,"backTel")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("联系电话");
                bean.setContent(obj.getString("backTel"));
                list.add(bean);
            }
            if(isContains(item,"backName")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("联系人");
                bean.setContent(obj.getString("backName"));
                list.add(bean);
            }
            if(isContains(item,"quantity")){
                SubmitIssueBean bean = new SubmitIssueBean();
                // The quantity row takes the type 5 label so its name matches the entry
                // filterListData looks for under type 5.
                bean.setName(type == 5 ? "预计需求量" : "数量");
                bean.setContent(obj.getString("quantity"));
                list.add(bean);
            }
            if(isContains(item,"needCarType")){
                SubmitIssueBean bean = new SubmitIssueBean();
                bean.setName("需求车型");
                bean.setContent(obj.getString("needCarType"));
                list.add(bean);
            }

            // filterListData appends to issue_list instead of replacing it; in read-only mode the
            // list starts empty because setArrayData is never called.
            filterListData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void filterListData(List<SubmitIssueBean> list) {
        String[] NAME = null;
        // These name lists mirror the row names setArrayData uses for each type. Types 1, 2, 3, 5
        // and 7 have a list, and any other type leaves NAME null.
        if(type == 1){
            NAME = new String[]{ "商品编码", "批次号", "安装车型", "联系电话", "联系人", "数量"};
        }else if(type == 2) {
            NAME = new String[]{"商品编码"};
        }else if(type == 3) {
            NAME = new String[]{"商品编码", "安装车型", "正确产品", "联系电话", "联系人"};
        }else if(type == 5) {
            NAME = new String[]{"需求车型" , "预计需求量"};
            ll_img_submit_issue.setVisibility(View.GONE);
        }else if(type == 7) {
            NAME = new String[]{"商品编码", "联系电话", "联系人"};
        }
        // When NAME is null no rows are copied and no adapter is set, so the list view stays
        // empty.
        if(NAME != null){
            for (int i = 0; i < NAME.length ; i++) {
                for (int j = 0; j < list.size() ; j++) {
                    SubmitIssueBean b = list.get(j);
                    // Rows are matched by display name in NAME order, and only the first matching
                    // bean is taken for each name. For type 3, for example, the product-code,
                    // car-type, correct-product, phone and contact rows are added in that order
                    // when present.
                    if(NAME[i].equals(b.getName())){
                        issue_list.add(b);
                        break;
                    }
                }
            }
            setIssueAdapter(false);
        }
    }

    /**
     * Uses String.contains, so the result depends only on whether key occurs as a substring of s.
     */
    private boolean isContains(String s, String key) {
        return s.contains(key);
    }
}
