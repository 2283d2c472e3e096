/*
 * Runs a feedback form where the user picks one of three problem types, describes the issue, can
 * override name and phone, and attaches photos from the gallery or camera. The photo grid is
 * backed by itemList, where an entry with no URL acts as the add tile: tapping it opens the
 * image-source dialog, and tapping a photo opens a large-image screen that can return a deletion.
 * A picked or captured image is downscaled, JPEG-compressed and uploaded through ImageUploadUtil.
 * The upload callback posts to uploadImageHandler, which puts the resulting URL at the front of
 * itemList and rebuilds the adapter. Submitting joins the URLs into a JSON-array-style string,
 * posts it with the form fields, and shows the server's message in a tip dialog.
 */
package com.zenverex.courier.newjwx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.adapter.common.CommonAdapter;
import com.zenverex.courier.adapter.common.ViewHolder;
import com.zenverex.courier.newjwx.domain.QuestionBean;
import com.zenverex.courier.newjwx.utils.PublicDialogUitl;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.LogUtils;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.utils.Util;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    /**
     * MIME filter used with the gallery pick intent so the picker offers images of any format.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes let onActivityResult tell gallery, camera and crop results apart; each must be
     * unique within this activity.
     */
    private static final int ALBUM_REQUEST_CODE = 1;//相册
    private static final int CAMERA_REQUEST_CODE = 2;//相机
    private static final int CROP_REQUEST_CODE = 4;//剪裁
    /**
     * Request code for FeedBigImageActivity; its result carries the url extra of the photo to take
     * out of the grid.
     */
    public static final int IMAGE_DELET_CODE = 14;
    String TAG=FeedbackActivity.class.getSimpleName();
    private GridView gride_view;
    private Button submit;
    private EditText feedBack_name;
    private EditText feedBack_phone;
    private EditText tv_info;
    private RadioGroup problem_group;
    private RadioButton problem_1;
    private RadioButton problem_2;
    private RadioButton problem_3;
    /**
     * Type id sent as type_id; it starts as "1" to match the first radio button and is changed
     * only by the radio group listener.
     */
    private String problem="1";
    private TextView title_right;

    /**
     * Backing list for the photo grid; photos are inserted at index 0 so the add tile, whose URL
     * is empty, stays at the end.
     */
    private List<QuestionBean> itemList = new ArrayList<>();

    private Bitmap currentImageBitmap;
    private boolean isUpdataImage;
    private String photoPath="";
    private Dialog uploadDialog;
    /**
     * Upload path from the upload callback; it is written before the message is sent, so the
     * handler reads the new value when it builds the URL.
     */
    private String upLoadImagePath = "";
    public CommonAdapter commonAdapter = null;
    private Dialog saveDialog;
    /**
     * Where the camera is told to write its picture; showPopFormBottom sets it before launching,
     * and the CAMERA_REQUEST_CODE branch reads the image back from it.
     */
    private Uri photoUri;

    /**
     * Prefix joined with the returned upload path to form the URL shown in the grid and sent in
     * the img parameter.
     */
    private String photo_url = "http://img-bucket.example/";

    /**
     * Moves upload results onto the main thread: what 0 with arg1 0 shows the failure text as a
     * toast, and arg1 1 wraps the uploaded URL in an image bean and adds it to the grid.
     */
    private Handler uploadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 0) {
                        ToastUtil.getInstance(FeedbackActivity.this).showToast(msg.obj.toString());
                    } else if (msg.arg1 == 1) {
                        isUpdataImage = true;
                        QuestionBean bean = new QuestionBean();
                        bean.setImg(true);
                        bean.setUrl(photo_url + upLoadImagePath);
                        addItem(bean);
                        setGrideAdapter();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        // Both loading dialogs are created once here and reused by every upload and every
        // submission.
        setColorStatu(R.color.app_color,true);
        setTitle("问题反馈");
        setBack();
        setRight("反馈记录");
        title_right = (TextView) findViewById(R.id.tv_title_right);
        title_right.setOnClickListener(this);
        uploadDialog = DialogUtil.createLoadingDialog(this, "正在上传照片,请稍后...");
        saveDialog = DialogUtil.createLoadingDialog(this, "保存中,请稍后...");
        feedBack_name = (EditText) findViewById(R.id.feedback_name);
        feedBack_phone = (EditText) findViewById(R.id.feedback_phone);
        tv_info = (EditText) findViewById(R.id.tv_info);
        problem_group = (RadioGroup) findViewById(R.id.problem_group);
        problem_1 = (RadioButton) findViewById(R.id.problem_1);
        problem_2 = (RadioButton) findViewById(R.id.problem_2);
        problem_3 = (RadioButton) findViewById(R.id.problem_3);
        // Maps the checked button to the type id string "1", "2" or "3"; an id matching none of
        // the three leaves problem unchanged.
        problem_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==problem_1.getId()){
                    problem="1";
                    problem_1.setChecked(true);
                }else if(i==problem_2.getId()){
                    problem="2";
                    problem_2.setChecked(true);
                }else if(i==problem_3.getId()){
                    problem="3";
                    problem_3.setChecked(true);
                }
            }
        });
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        gride_view = (GridView) findViewById(R.id.gride_view);
        // A transparent selector keeps the grid from drawing its default highlight over the tiles
        // when one is pressed.
        gride_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gride_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An entry with an empty URL is the add tile, so it offers the gallery/camera
                // dialog once the permission check passes; any other entry opens the large-image
                // viewer with deletion enabled, and its answer returns as IMAGE_DELET_CODE.
                String url = itemList.get(i).getUrl();
                if (TextUtils.isEmpty(url)) {
                    boolean isNeedPermiss = Util.isHavaCameraPermission(FeedbackActivity.this);
                    if (isNeedPermiss) {
                        showPopFormBottom();
                    } else {
                        ToastUtil.getInstance(FeedbackActivity.this).showToast("请手动打开相机，存储权限");
                    }
                } else {
                    Intent intent = new Intent(FeedbackActivity.this, FeedBigImageActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isdelete", true);
                    startActivityForResult(intent, IMAGE_DELET_CODE);
                }
            }
        });


        // Seeds the grid with a single add tile so an empty form still has something to tap.
        QuestionBean item = new QuestionBean();
        item.setImg(false);
        itemList.add(item);
        setGrideAdapter();
    }

    //    提交反馈内容
    public void submitfeedback(){
        // Only the description is required; name and phone fall back to the logged-in user's
        // nickname and mobile when left blank.
        final String feedback_name_str = feedBack_name.getText().toString();
        final String feedback_phone_str = feedBack_phone.getText().toString();
        String tv_info_str = tv_info.getText().toString();

        // An empty description stops here with a toast, and no request is sent.
        if(tv_info_str.isEmpty()||tv_info_str.equals("")||tv_info_str==null){
            ToastUtil.getInstance(this).showToast("请描述问题内容");
        }else{
            // Wraps each entry's URL in quotes; a null URL is turned into the text null by string
            // concatenation. Example: URLs u1, u2 and null give ["u1","u2","null"].
            String imgUrl = "[\"";
            Log.e(TAG,"itemList大小"+itemList.size());
            for (int i = 0; i < itemList.size(); i++) {
                if (i == itemList.size() - 1) {
                    imgUrl += itemList.get(i).getUrl() + "\"]";
                } else {
                    imgUrl += itemList.get(i).getUrl() + "\",\"";
                }
            }
            // Strips a trailing null entry. Continuing the example, ["u1","u2","null"] becomes
            // ["u1","u2"].
            if (imgUrl.indexOf(",\"null\"") != -1) {
                imgUrl = imgUrl.replace(",\"null\"", "");
            }

            // Covers the case with no photos: ["null"] has no leading comma, so this replace turns
            // it into [].
            if (imgUrl.indexOf("\"null\"") != -1) {
                imgUrl = imgUrl.replace("\"null\"", "");
            }
            Log.e(TAG,"图片地址拼接"+imgUrl);

            // The save dialog is shown before the request; both response callbacks dismiss it.
            saveDialog.show();

            RequestParams param = new RequestParams();
            // App.user must be populated here, because its id, and possibly its nickname and
            // mobile, are read unchecked.
            param.put("user_id",""+ App.user.getUserId());
            Log.e(TAG,"problem"+problem);
            param.put("type_id",problem);

            if(feedback_name_str.equals("")||feedback_name_str==null){
                param.put("back_name",App.user.getNickname());
            }else{
                param.put("back_name",feedback_name_str);
            }
            if(feedback_phone_str.equals("")||feedback_phone_str==null){
                param.put("back_tel",App.user.getMobile());
            }else{
                param.put("back_tel",feedback_phone_str);
            }

            param.put("content",tv_info_str);
            param.put("img", imgUrl);
            param.put("source", "android拓展端");
            // The version name is sent as v; it is an empty string if the package lookup fails.
            param.put("v", getVersion());
            BaseHttpClient.post(this, "feedback.do?problem", param, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(Throwable throwable, String s) {
                    saveDialog.dismiss();
                    super.onFailure(throwable, s);
                    ToastUtil.getInstance(FeedbackActivity.this).showToast("服务器异常");
                }

                @Override
                public void onSuccess(String s) {
                    saveDialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(s.toString());
                        Log.e(TAG,"json"+s.toString());
                        // Only success true with stateCode 1 passes close = true, so the page
                        // finishes after the user taps the button. Any other answer keeps the form
                        // open with the server message shown.
                        if (json.optBoolean("success")) {
                            if (json.optInt("stateCode") == 1) {
                                showTip(json.optString("msg"), "知道了", true);
                            } else {
                                showTip(json.optString("msg"), "确定", false);
                            }
                        }else{
                            showTip(json.optString("msg"), "确定", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance(FeedbackActivity.this).showToast("服务器异常");
                    }
                }
            });
        }

    }

    /**
     * The dialog is kept in a field so the click listener created in showTip can dismiss it.
     */
    Dialog tipDialog;
    /**
     * Builds a tip dialog with the given message and button label; pressing the button dismisses
     * it and, when close is true, also finishes the activity.
     */
    void showTip(String msg, String btn, final boolean close) {
        tipDialog = DialogUtil.createTiDialog(this, "温馨提示", msg, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if(close){
//                    关闭当前页面
                    finish();
                }
            }
        },btn);
        tipDialog.show();
    }

    /**
     * Creates a new adapter over itemList on each call instead of notifying the old one, so every
     * change to the list needs this call before the grid shows it.
     */
    public void setGrideAdapter() {
        commonAdapter = new CommonAdapter<QuestionBean>(this, itemList, R.layout.item_question_gride, true) {
            @Override
            public void convert(ViewHolder viewHolder, final QuestionBean item) {
                final ImageView icon_iv = (ImageView) viewHolder.getView(R.id.icon_iv);
                ImageView delete_iv = (ImageView) viewHolder.getView(R.id.delete_iv);
                // Non-image entries draw the add icon with no delete badge; image entries load
                // their URL and get a delete badge.
                if (!item.isImg()) {
                    icon_iv.setImageResource(R.drawable.kuang_deline_add);
                    delete_iv.setVisibility(View.GONE);
                } else {
                    App.getImageLoader().displayImage(item.getUrl(), icon_iv);
                    delete_iv.setVisibility(View.VISIBLE);
                    delete_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes the first entry whose URL equals this item's URL, then
                            // restores an add tile if needed and rebuilds the grid. The break
                            // leaves the loop right after the list has been changed.
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getUrl().equals(item.getUrl())) {
                                    itemList.remove(i);

                                    isHavaAddIcon();
//                                    删除,就为了删除掉列表里面的数据,把列表给刷新下
                                    setGrideAdapter();
                                    break;
                                }
                            }
                        }
                    });
                }

            }
        };
        gride_view.setAdapter(commonAdapter);
    }

    /**
     * Appends an add tile only when fewer than four entries remain and none of them is a non-image
     * placeholder. Example: four photos with one deleted leaves three, so a tile is added back and
     * the count returns to four.
     */
    public void isHavaAddIcon() {
        if (itemList.size() < 4) {
            boolean isHavaAdd = false;
            for (int i = 0; i < itemList.size(); i++) {
                if (!itemList.get(i).isImg()) {
                    isHavaAdd = true;
                    break;
                }
            }
            if (!isHavaAdd) {
                QuestionBean item = new QuestionBean();
                item.setImg(false);
                itemList.add(item);
            }
        }
    }

    /**
     * Puts the new photo first so the add tile stays last. When that pushes the count past four,
     * the first entry with an empty URL is dropped. Example: three photos plus the tile is four, a
     * fourth photo makes five, and the tile is removed, leaving four photos and no tile to add
     * more.
     */
    public void addItem(QuestionBean bean) {
        itemList.add(0, bean);
        if (itemList.size() > 4) {
            LogUtils.setLog("getUrl():" + "大于4");
            for (int i = 0; i < itemList.size(); i++) {
                LogUtils.setLog("getUrl():" + itemList.get(i).getUrl());
                if (TextUtils.isEmpty(itemList.get(i).getUrl())) {
                    itemList.remove(i);
                    break;
                }
            }
        }
        setGrideAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode alone; each branch relies on its own null checks on the
        // returned data or decoded bitmap.
        switch (requestCode) {
//            相册
            case ALBUM_REQUEST_CODE:
                if (data != null) {
                    // getImage decodes the picked content uri through the same sampling and
                    // compression path as camera photos.
                    Bitmap bm = getImage(data.getData());
                    if (bm != null) {
                        // getImage already samples and quality-compresses gallery images.
                        uploadImage(bm);
                    }
                }
                break;
//            相机
            case CAMERA_REQUEST_CODE:
                try {
                    // The camera result is read from photoUri, not from data, because the
                    // EXTRA_OUTPUT extra makes the camera write its picture to that uri.
                    Bitmap bitmap = getBitmapFormUri(this, photoUri);
                    if (bitmap != null) {
                        uploadImage(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
//            切割图片
            case CROP_REQUEST_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Here the result's data extra holds the bitmap itself, and it is uploaded
                        // as-is without the sampling and compression steps.
                        currentImageBitmap = extras.getParcelable("data");
                        if (currentImageBitmap != null) {
                            try {
                                uploadDialog.show();
                                ImageUploadUtil.doUploadRegisters(currentImageBitmap, new SaveCallback() {
                                    @Override
                                    public void onProgress(String s, int i, int i1) {

                                    }

                                    @Override
                                    public void onFailure(String s, OSSException e) {
                                        uploadDialog.dismiss();
                                        // arg1 0 tells the handler to show obj as a failure toast.
                                        Message failMsg = Message.obtain();
                                        failMsg.what = 0;
                                        failMsg.arg1 = 0;
                                        failMsg.obj = "商品图片上传失败,请重新上传!";
                                        uploadImageHandler.sendMessage(failMsg);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        uploadDialog.dismiss();
                                        Message failMsg = Message.obtain();
                                        failMsg.what = 0;
                                        failMsg.arg1 = 1;
                                        failMsg.obj = "商品图片上传成功!";
                                        // The path is stored before the message is sent so the
                                        // handler sees the new value when it builds the URL.
                                        upLoadImagePath = s;
                                        uploadImageHandler.sendMessage(failMsg);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            // Removes the entry whose URL matches the returned one. If fewer than four then remain
            // and none has an empty URL, an entry with a null URL is appended so the add tile
            // comes back.
            case IMAGE_DELET_CODE:
                if (data != null) {
                    String deleteUrl = data.getStringExtra("url");
                    for (QuestionBean itemBean : itemList) {
                        if (itemBean.getUrl().equals(deleteUrl)) {
                            itemList.remove(itemBean);
                            break;
                        }
                    }
                    if (itemList.size() < 4) {
                        boolean isHaveEmptyItem = false;
                        for (QuestionBean itemBean : itemList) {
                            if (TextUtils.isEmpty(itemBean.getUrl())) {
                                isHaveEmptyItem = true;
                                break;
                            }
                        }
                        if (!isHaveEmptyItem) {
                            QuestionBean addItem = new QuestionBean();
                            addItem.setUrl(null);
                            itemList.add(addItem);
                        }
                    }
                    setGrideAdapter();
                }
                break;
            default:
                break;
        }
    }

    //    质量压缩方法
    public static Bitmap compressImage(Bitmap image) {
        // Encodes the image as JPEG and keeps lowering quality in steps of 10 while the output is
        // over 1000 KB, counted in whole KB by integer division. It then decodes the final bytes
        // into a new bitmap. Example: a 1500 KB encoding enters the loop, which encodes again at
        // 100, then at 90, and so on until the output is 1000 KB or less.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 1000) {    //循环判断如果压缩后图片是否大于1000kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Decodes the image at uri in two passes, first reading only its size and then decoding a
     * sampled bitmap, and passes the result to compressImage. It returns null when the size can't
     * be read.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels; the stream is
        // used up by this pass, so it is closed and reopened for the real decode.
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // Both sizes are -1 when the data couldn't be decoded as an image.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Landscape images wider than 480 are sampled by width/480, and portrait images taller
        // than 800 by height/800, truncated to an int. Example: 4000x3000 gives be = 8, for a
        // decode of about 500x375. A square image takes neither branch and keeps be = 1.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        // Keeps the sample size at 1 or more.
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional

        // Opens a new stream for the second decode, this time with inSampleSize applied.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return compressImage(bitmap);//再进行质量压缩
    }

    /**
     * Uploads the bitmap while the upload dialog shows. Each callback dismisses the dialog, posts
     * a what 0 message to uploadImageHandler (arg1 1 with the returned path on success, arg1 0 on
     * failure) and recycles bm, so the caller must not use bm once a callback has run.
     */
    public void uploadImage(final Bitmap bm) {
        if (bm != null) {
            try {
                uploadDialog.show();
                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {
                    @Override
                    public void onProgress(String s, int i, int i1) {

                    }

                    @Override
                    public void onFailure(String s, OSSException e) {
                        Log.e("商品图片上传失败,请重新上传!", s);
                        uploadDialog.dismiss();
                        Message failMsg = Message.obtain();
                        failMsg.what = 0;
                        failMsg.arg1 = 0;
                        failMsg.obj = "商品图片上传失败,请重新上传!";
                        uploadImageHandler.sendMessage(failMsg);
                        bm.recycle();
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("上传成功", s);
                        uploadDialog.dismiss();
                        Message failMsg = Message.obtain();
                        failMsg.what = 0;
                        failMsg.arg1 = 1;
                        failMsg.obj = "商品图片上传成功!";
                        upLoadImagePath = s;
                        uploadImageHandler.sendMessage(failMsg);
                        bm.recycle();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the sampled, compressed bitmap from getBitmapFormUri. Any exception, including one
     * from the MediaStore query, is only logged, and bm is returned as it stands, which is null if
     * decoding threw.
     */
    public Bitmap getImage(Uri originalUri) {
        Bitmap bm = null;
        try {
            bm = getBitmapFormUri(this, originalUri);
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(originalUri, proj, null, null,
                    null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            cursor.getString(column_index);
        } catch (Exception e) {
            Log.e("x", e.toString());
        }
        return bm;
    }

    //获取版本号
    public String getVersion() {
        // Supplies the app's versionName for the v parameter, or an empty string if the package
        // lookup throws.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //获取手机型号
    public String getModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    //    底部弹窗
    public void showPopFormBottom() {
        // Choice 0 opens the gallery picker, whose result comes back as ALBUM_REQUEST_CODE. Choice
        // 1 prepares feedback.jpg in a courier folder on external storage and launches the camera,
        // which reports back as CAMERA_REQUEST_CODE.
        PublicDialogUitl.showSelectImageMethodDialog(this, new PublicDialogUitl.GetImageMethodListener() {
            @Override
            public void selectMethodId(int select) {
                if (select == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
                } else if (select == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String dirPath = Environment.getExternalStorageDirectory() + "/" + "courier";
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    photoPath = dirPath + "/" + "feedback.jpg";
                    File file = new File(photoPath);
                    // An existing capture file is deleted and recreated empty, so each camera
                    // launch writes a fresh picture to the same path.
                    if (file.exists()) {
                        file.delete();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        Uri uri = FileProvider.getUriForFile(FeedbackActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                        photoUri = uri;
                    }else{
                        photoUri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the two views registered with this activity in initView: the title's right text
        // opens the feedback history, and the submit button sends the form.
        switch (v.getId()){
            case R.id.tv_title_right:
//                跳转到反馈记录页面
                Intent intent =new Intent();
                intent.setClass(this,FeedbackHistoryActivity.class);
                startActivity(intent);
                break;
//            提交按钮
            case R.id.submit:
                submitfeedback();
                break;
            default:
                break;
        }
    }
}
