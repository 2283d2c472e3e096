/*
 * Screen where the user attaches up to six photos and a note to an order, uploads the photos to
 * remote storage, and then submits their addresses to the server as proof for that order. Order
 * details come from the OrderState preferences. The note and photo list are kept per order number
 * in the orderUpload preferences, so a later visit can rebuild them. The current selection lives
 * in the shared static list Bimp.tempSelectBitmap, which the grid adapter, the camera result, the
 * upload handler and the submit step all read and change. Photo uploads run one at a time: a
 * single-thread executor posts one message per pending photo to mUploadHandler on the main thread,
 * which starts that upload and refreshes the counter as each callback reports back. Submitting is
 * refused while any selected photo is not marked uploaded; a submit tap then starts those uploads
 * instead.
 */
package com.zenverex.courier.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.Contonts;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageLoaders;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import photo.activity.AlbumActivity;
import photo.activity.GalleryActivity;
import photo.util.Bimp;
import photo.util.FileUtils;
import photo.util.ImageItem;
import photo.util.PublicWay;
import photo.util.Res;

/**
 * 上传凭据
 */
public class UploadOrderStateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tv_order_num, marchant_name, marchant_address;
    private EditText order_instruction;
    /**
     * Request code for the camera intent; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int TAKE_PICTURE = 1;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * The inflated root layout, kept so the photo-source popup can be shown anchored at its bottom
     * edge.
     */
    private View parentView;
    /**
     * Popup with the camera, album and cancel buttons, opened from the grid's add cell; ll_popup
     * is its animated panel.
     */
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private Context mContext;

    private String TAG = "UploadOrderStateActivity";
    private ImageLoaders imageLoaders;
    private Dialog upload_dialog;
    private TextView tv_upload_state, tv_upload, words;

    private Dialog mDialog;

    /**
     * Created in initView on the main thread. uploadImage's worker and the storage callbacks post
     * to it, so every dialog and label change runs on the UI thread.
     */
    public Handler mUploadHandler;

    /**
     * 保存订单号
     */
    private final String ORDER = "orderUpload";

    /**
     * 当前订单的状态
     */
    private final String STATE = "OrderState";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        // Registering here lets exit() finish this screen together with the other entries in
        // PublicWay.activityList.
        PublicWay.activityList.add(this);
        App.UPLOAD_USER = 1;
        // The root is inflated by hand rather than set by layout id, so parentView can anchor the
        // popup.
        parentView = getLayoutInflater().inflate(R.layout.upload_order_state_layout, null);
        setContentView(parentView);
        initView();
    }


    /**
     * Binds views and listeners, builds the popup and the upload handler, then fills the order
     * fields from preferences. mContext is set first because the popup constructor uses it. The
     * handler must exist before any upload starts.
     */
    @SuppressLint("HandlerLeak")
    public void initView() {
        mContext = this;
        imageLoaders = new ImageLoaders();
        // Created once here; afterwards it is only shown or dismissed from mUploadHandler.
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        UploadOrderStateActivity.bimap = BitmapFactory.decodeResource(
                getResources(),
                R.mipmap.icon_addpic_unfocused);
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        tv_upload_state = (TextView) findViewById(R.id.tv_upload_state);
        words = (TextView) findViewById(R.id.words);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(this);
        order_instruction = (EditText) findViewById(R.id.et_open_expect_instruction);
        tv_order_num = (TextView) findViewById(R.id.order_id);
        marchant_name = (TextView) findViewById(R.id.merchant_name);
        marchant_address = (TextView) findViewById(R.id.merchant_address);
        // Keeps the "n/100" length counter in words current while typing.
        order_instruction.addTextChangedListener(mwatcher);
        title.setText("上传凭据");
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        pop = new PopupWindow(mContext);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        // A focusable, outside-touchable popup with a background drawable closes when the user
        // taps outside it.
        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        ll_title_right.setOnClickListener(this);
        back.setOnClickListener(this);
        // parent is the popup's full-size background, so a tap on it closes the popup.
        parent.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(this);

        // Shows counts for whatever the shared selection already holds, before the stored order is
        // read.
        changeUploadState(getUploadNum(), Bimp.tempSelectBitmap.size());

        // ORDER holds data this screen saves per order number: the number under itself, the note
        // under number plus "-", and the photo list under number plus "+".
        SharedPreferences sp = getSharedPreferences(ORDER, MODE_PRIVATE);
        // STATE describes the order currently open, under keys canUpdate, pay, name, address and
        // id. pay is the order number that keys the ORDER entries.
        SharedPreferences spes = getSharedPreferences(STATE, Context.MODE_PRIVATE);

        // 该订单不允许上传凭据
        if (!spes.getBoolean("canUpdate", false)) {
            // With the button hidden, back is the only way out, and showQuitDialog then exits
            // without asking.
            tv_upload.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(spes.getString("pay", "")))
            tv_order_num.setText(spes.getString("pay", ""));

        if (!StringUtil.isEmpty(spes.getString("name", ""))) {
            marchant_name.setText(spes.getString("name", ""));
        }

        if (!StringUtil.isEmpty(spes.getString("address", ""))) {
            marchant_address.setText(spes.getString("address", ""));
        }

        // With no stored order number, the lookups below use the bare keys "-" and "+".
        String orderNum = spes.getString("pay", "");
        String instruction = sp.getString(orderNum + "-", "");
        order_instruction.setText(instruction);

        // Comma-joined "localPath-address" entries written by a successful submit. They are only
        // read below when the screen is opened with a num extra.
        String urlstr = sp.getString(orderNum + "+", "");

        // Dispatches on the tag string in msg.obj. upload starts one photo's upload, changeNum
        // refreshes the counts after a callback, and showDialog shows the progress dialog. Tags
        // are compared with equals, so any other obj is ignored.
        mUploadHandler=new Handler(){
            @Override
            public void handleMessage(final Message msg) {
                if(upload.equals(msg.obj)){
                    try {
                        // arg1 is the selection index set by uploadImage. If the list shrank after
                        // the message was queued, get throws and the catch below only logs it.
                        final int position = msg.arg1;
                        final ImageItem data = Bimp.tempSelectBitmap.get(position);
                        // Items already uploaded are skipped, so a repeated upload message for the
                        // same index does nothing.
                        if(!data.isUpdate()){
                            // Decodes the file at the item's local path into a reduced bitmap for
                            // upload. A null result closes the dialog, and the photo stays
                            // pending.
                            Bitmap photoBitmap = Bimp.revitionImageSize(data.getImagePath());
                            if (photoBitmap != null) {
                                ImageUploadUtil.doUploadRegisters(photoBitmap, new SaveCallback() {
                                    @Override
                                    public void onSuccess(String objectKey) {
                                        // The stored address is a fixed host prefix plus the key
                                        // returned by the storage service.
                                        String oosPath = "http://files.oss.example/" + objectKey;
                                        Log.e("上传成功"," 图片地址:"+oosPath);
                                        // getUploadNum, getUploadFailureNum and upload() all rely
                                        // on this flag and address.
                                        Bimp.tempSelectBitmap.get(position).setUpdate(true);
                                        Bimp.tempSelectBitmap.get(position).setOosPath(oosPath);
                                        // Posted as a message rather than touching views here, so
                                        // the label and dialog are changed on the main thread.
                                        Message m=mUploadHandler.obtainMessage();
                                        m.obj=changeNum;
                                        mUploadHandler.sendMessage(m);
                                    }
                                    @Override
                                    public void onFailure(String objectKey, OSSException e) {
                                        Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:" +e);
                                        Message m=mUploadHandler.obtainMessage();
                                        m.obj=changeNum;
                                        // arg2 = 1 marks a failure. The changeNum branch then
                                        // closes the dialog even though not every photo is done,
                                        // and the failed item stays pending for the next
                                        // uploadImage run.
                                        m.arg2=1;
                                        mUploadHandler.sendMessage(m);
                                    }
                                    @Override
                                    public void onProgress(String objectKey, int currentSize, int totalSize) {

                                    }
                                });
                            } else {
                                upload_dialog.dismiss();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(changeNum.equals(msg.obj)){
                    // Recounts from the list on each callback. Example: with 3 selected, the
                    // second success shows 2 of 3 and the dialog stays open; the third makes down
                    // equal select and closes it.
                    int down=getUploadNum();
                    int select=Bimp.tempSelectBitmap.size();
                    tv_upload_state.setText("已上传［" + down + "］张，" + "已选［" + select + "］张");
                    // The progress dialog closes once every selected image is marked
                    // uploaded, or when an upload fails.
                    if(down==select||msg.arg2==1){
                        upload_dialog.dismiss();
                    }
                }else if (showDialog.equals(msg.obj)){
                    // Skips show() when the dialog is already visible, for example when a second
                    // uploadImage run posts showDialog.
                    if (upload_dialog != null&&!upload_dialog.isShowing()) {
                        upload_dialog.show();
                    }
                }
            }
        };
        // 上传凭据返回
        if (getIntent().getStringExtra("num") != null) {

            // A num extra rebuilds the selection from the stored entries, replacing whatever the
            // shared list held.
            Bimp.tempSelectBitmap.clear();
            changeUploadState(getUploadNum(), Bimp.tempSelectBitmap.size());
            if (!StringUtil.isEmpty(urlstr)) {
                // String.split drops the trailing empty piece, so the comma after the last entry
                // adds no item.
                String[] urls = urlstr.split(",");
                for (int i = 0; i < urls.length; i++) {
                    ImageItem item = new ImageItem();
                    String[] path = urls[i].split("-(?=http://)", 2);

                    // Split at the first "-" that the address ("http://...") follows, so a path or
                    // an address that holds "-" stays whole.
                    if (path.length==2) {
                        item.setImagePath(path[0]);
                        item.setOosPath(path[1]);
                        item.setSelected(true);
                        // Restored items count as uploaded, so they are not sent again and can be
                        // submitted as they are.
                        item.setUpdate(true);
                        Bimp.tempSelectBitmap.add(item);
                    }
                }

                // The grid and counts refresh only when at least one entry was restored; otherwise
                // the call above has already shown zero.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    adapter.notifyDataSetChanged();
                    changeUploadState(getUploadNum(), Bimp.tempSelectBitmap.size());
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Handles taps on back, the popup's background and buttons, and the submit button; any
        // other id falls to default.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.parent:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.back:
                showQuitDialog();
                break;
            case R.id.item_popupwindows_camera:
                // Saves the note before leaving for the camera, so onActivityResult can restore it
                // from preferences.
                saveState();
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_Photo:
                // Saves the note before opening the album, for the same reason.
                saveState();
                Intent intent = new Intent(mContext, AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_cancel:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.tv_upload:
                upload();
                break;
            default:
                break;
        }
    }

    // 是否提交凭据的对话框
    private void showQuitDialog() {

        // Back asks whether to submit only when the order allows proof; otherwise it exits at
        // once.
        SharedPreferences spes = getSharedPreferences(STATE, Context.MODE_PRIVATE);

        // 该订单不允许提交凭据，直接退出
        if (!spes.getBoolean("canUpdate", false)) {
            exit();
        } else {
            // The first listener submits and the second exits; both close the dialog first.
            mDialog = DialogUtil.confirmDialog(this, "是否提交？", "退出", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // If the submit is refused or fails, the screen stays open, because upload()
                    // exits only after server success.
                    upload();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    exit();
                }
            });
            mDialog.show();
        }
    }

    private void saveState() {
        // Writes only the note, under the shown order number plus "-". commit is synchronous, so
        // the value is stored before the next screen opens.
        SharedPreferences sp = getSharedPreferences(UploadOrderStateActivity.this.ORDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(tv_order_num.getText().toString().trim() + "-", order_instruction.getText().toString().trim());
        edit.commit();
    }

    // 保存
    private void save() {

        // Stores the note and photo list locally, without contacting the server, and then exits.
        // It needs an order number and all photos uploaded.
        final String num = tv_order_num.getText().toString().trim();
        final String textwords = order_instruction.getText().toString().trim();

        final SharedPreferences orderSp = getSharedPreferences(UploadOrderStateActivity.this.ORDER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor shopOrderEditor = orderSp.edit();

        if (StringUtil.isEmpty(num)) {
            Toast("请填写订单号！");
        } else if (getUploadFailureNum() > 0) {

            // If any photo is pending, uploadImage starts and nothing is saved; the user must try
            // again once the uploads finish.
            Toast("有未上传的图片,正在上传图片,请稍后提交！");
            uploadImage();

        } else {
            String imageUrl = "";
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String imagePath = Bimp.tempSelectBitmap.get(i).getImagePath();
                String ossPaht = Bimp.tempSelectBitmap.get(i).getOosPath();
                // Each entry is "localPath-address" plus a comma, the format initView splits back
                // apart. Two photos give "p1-a1,p2-a2,".
                String path = imagePath + "-" + ossPaht;
                imageUrl += path + ",";
            }

            // The number is also stored under its own key, next to the note and photo entries.
            shopOrderEditor.putString(num, num);
            shopOrderEditor.putString(num + "-", textwords);
            shopOrderEditor.putString(num + "+", imageUrl);
            shopOrderEditor.commit();

            Toast("保存成功！");
            exit();
        }
    }

    // 上传
    private void upload() {


        // Refreshes the counter first, so the label is current even when a check below refuses the
        // submit.
        changeUploadState(getUploadNum(), Bimp.tempSelectBitmap.size());

        final String num = tv_order_num.getText().toString().trim();
        final String textwords = order_instruction.getText().toString().trim();

        final SharedPreferences orderSp = getSharedPreferences(UploadOrderStateActivity.this.ORDER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor shopOrderEditor = orderSp.edit();

        // Checks run in order: an order number, at least one photo, then every photo uploaded. The
        // first check that fails ends the call after a toast.
        if (StringUtil.isEmpty(num)) {
            Toast("请填写订单号！");
        } else if (Bimp.tempSelectBitmap.size() <= 0) {
            Toast("至少上传一张图片！");
        } else if (getUploadFailureNum() > 0) {

            Toast("有未上传的图片,正在上传图片,请稍后提交！");
            // Starts uploading pending photos instead of submitting; the submit must be repeated
            // after they finish.
            uploadImage();

        } else {

            // The server receives only addresses, comma-joined with a trailing comma. Example:
            // "a1,a2," for two photos.
            String imageUrl = "";
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String ossPaht = Bimp.tempSelectBitmap.get(i).getOosPath();
                imageUrl += ossPaht + ",";
            }

            SharedPreferences stateSp = getSharedPreferences(STATE, MODE_PRIVATE);
            RequestParams param = new RequestParams();
            // orderId and payId come from the STATE preferences, not from the text shown in
            // tv_order_num.
            param.put("userId", App.user.getUserId() + "");
            param.put("orderId", stateSp.getString("id", ""));
            param.put("payId", stateSp.getString("pay", ""));
            param.put("images", imageUrl);
            param.put("textarea", textwords);
            BaseHttpClient.post(UploadOrderStateActivity.this, "ci/confirmOrderEvidenceController.do?createEvidence", param, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    try {
                        JSONObject json = new JSONObject(object.toString());
                        // On success, the local copy also keeps local paths, so a later visit can
                        // show the photos and restore them as uploaded.
                        if (json.optBoolean("success")) {

                            String imageUrl = "";
                            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                                String imagePath = Bimp.tempSelectBitmap.get(i).getImagePath();
                                String ossPaht = Bimp.tempSelectBitmap.get(i).getOosPath();
                                String path = imagePath + "-" + ossPaht;
                                imageUrl += path + ",";
                            }

                            shopOrderEditor.putString(num, num);
                            shopOrderEditor.putString(num + "-", textwords);
                            shopOrderEditor.putString(num + "+", imageUrl);
                            shopOrderEditor.commit();

                            initDialog(true, "");
                        } else {
                            // Nothing new is written when the server refuses; the screen stays
                            // open with a failure toast.
                            shopOrderEditor.commit();
                            initDialog(false, json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON is treated as a failed submit.
                        initDialog(false, "");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    // A network failure only runs the base handler; this class shows no toast, and
                    // the screen stays open.
                    super.onFailure(throwable, s);
                }
            });

        }
    }

    /**
     * Queues one showDialog task, then one upload task per pending photo, on a single worker
     * thread. Each task posts its message and sleeps 3000 ms, so uploads start about three seconds
     * apart. Example: with three photos where the second is already uploaded, showDialog is
     * posted, then upload for index 0, then upload for index 2.
     */
    private void uploadImage() {
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        // Runs size + 1 times. i = 0 is the dialog slot, and each i > 0 maps to photo i - 1.
        for (int i=0;i<Bimp.tempSelectBitmap.size()+1;i++){
            final int finalI = i;
            if(i>0){
                final  ImageItem item=Bimp.tempSelectBitmap.get(i-1);
                if(item.isUpdate)continue;
            }
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message=mUploadHandler.obtainMessage();
                        Log.e("当前线程 －－－》》",Thread.currentThread().getName());
                        if(finalI==0){
                            message.obj=showDialog;
                        }else{
                            message.arg1=finalI-1;
                            message.obj=upload;
                        }
                        mUploadHandler.sendMessage(message);
                        // The sleep only spaces the messages. The upload itself starts from the
                        // handler, so the worker does not wait for it to finish.
                        Thread.sleep(3000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Tags carried in Message.obj between uploadImage, the storage callbacks and mUploadHandler.
     */
    private final String
    showDialog="showDialog",
    upload="upload",
    changeNum="changeNum";
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell at index size is the add cell, which exists only while fewer than six photos
        // are selected.
        if (position == Bimp.tempSelectBitmap.size()) {
            changeUploadState(getUploadNum(), Bimp.tempSelectBitmap.size());

            // Pending uploads take priority: the add cell retries them instead of opening the
            // popup, so a new photo can be added only once all current ones are uploaded.
            if (getUploadFailureNum() > 0) {

                uploadImage();

            } else {
                ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        } else {
            // A photo cell opens the gallery, passing the string "1" under position and the tapped
            // index under ID.
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    protected void onRestart() {
        // Returning to this screen refreshes the grid through the adapter's loading thread,
        // picking up any changes to the shared list.
        adapter.update();
        super.onRestart();
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * Example: 2 photos give 3 cells with the add cell last. At 6 photos the add cell
         * disappears and the count stays 6.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() != 6) {
                return (Bimp.tempSelectBitmap.size() + 1);
            } else {
                return 6;
            }
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Checks run in order: add cell, then local path, then an address carrying the fixed
            // host prefix.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_addpic_unfocused));
            } else if (!StringUtil.isEmpty(Bimp.tempSelectBitmap.get(position).getImagePath())) {
                // Uses the bitmap kept on the item rather than decoding the path here.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            } else if (!StringUtil.isEmpty(Bimp.tempSelectBitmap.get(position).getOosPath()) && Bimp.tempSelectBitmap.get(position).getOosPath()
                    .contains("http://files.oss.example/")) {
                // gridview 显示九宫格订单截图

                String path = Bimp.tempSelectBitmap.get(position).getOosPath();

                ImageLoaders.display(mContext, holder.image, path, R.mipmap.logo);
                // Also stored on the item once loaded, so getBitmap returns it afterwards.
                final ImageItem remoteItem = Bimp.tempSelectBitmap.get(position);
                ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        remoteItem.setBitmap(loadedImage);
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created with the adapter on the main thread, so loading()'s messages update the grid
         * there; what = 1 is the only handled code.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Raises Bimp.max by one per pass until it reaches the selection size, posting a refresh
         * each time. It then posts one final refresh and ends.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // Example: with max at 2 and 4 selected, passes raise max to 3 and then 4,
                    // with a refresh each, and one more refresh ends the thread. If max already
                    // meets the size, a single refresh is sent.
                    while (true) {
                        if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    public void photo() {
        // No output file is given, so the camera result carries only a small bitmap in its "data"
        // extra.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Set in initView to the decoded add-picture icon.
     */
    public static Bitmap bimap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:

                // The order number and note are read back for every camera result, including a
                // cancelled one, because saveState stored the note before leaving.
                SharedPreferences sp = getSharedPreferences(STATE, MODE_PRIVATE);
                tv_order_num.setText(sp.getString("pay", ""));

                SharedPreferences orderSp = getSharedPreferences(ORDER, MODE_PRIVATE);
                order_instruction.setText(orderSp.getString(sp.getString("pay", "") + "-", ""));

                // A photo is added only on success and while fewer than six are selected, matching
                // getCount's limit.
                if (Bimp.tempSelectBitmap.size() < 6 && resultCode == RESULT_OK) {

                    // The current time in milliseconds names the saved file; the item's path is
                    // Contonts.getUrl() plus that name plus ".png".
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    Log.e(TAG,"这张图片的大小 :"+ Bimp.getBitmapSize(bm));
                    FileUtils.saveBitmap(bm, fileName);

                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(Contonts.getUrl() + fileName + ".png");
                    // No address is set here; the photo gets one when uploadImage sends it.
                    takePhoto.setBitmap(bm);
                    Bimp.tempSelectBitmap.add(takePhoto);
                    changeUploadState(getUploadNum(), Bimp.tempSelectBitmap.size());
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here; other keys get the default handling. Back opens the submit
        // prompt instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Sets result code 0, then finishes every non-null activity registered in
        // PublicWay.activityList, this one included.
        Intent intent = new Intent();
        setResult(0, intent);
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
            }
        }
    }

    private void initDialog(boolean isSuccess, String msg) {
        // Success shows a toast and leaves the screen; failure only shows a toast.
        if (isSuccess) {
            Toast("提交成功！");
            exit();
        } else {
            Toast("提交失败！");

        }
    }

    private void changeUploadState(int num, int sum) {
        // num is the uploaded count and sum the selected count; the changeNum branch builds the
        // same text.
        tv_upload_state.setText("已上传［" + num + "］张，" + "已选［" + sum + "］张");
    }

    public int getUploadNum() {
        // Counts items flagged uploaded. With getUploadFailureNum, the two add up to the selection
        // size.
        int num = 0;
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (Bimp.tempSelectBitmap.get(i).isUpdate)
                num++;
        }
        return num;
    }

    public int getUploadFailureNum() {
        int num = 0;
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (!Bimp.tempSelectBitmap.get(i).isUpdate)
                num++;
        }
        return num;
    }

    public String getOosPath() {
        // Comma-joins the addresses of uploaded items with a trailing comma, skipping pending
        // ones; an empty selection gives an empty string.
        String oosPaths = "";
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (Bimp.tempSelectBitmap.get(i).isUpdate)
                oosPaths += Bimp.tempSelectBitmap.get(i).getOosPath() + ",";
        }
        return oosPaths;
    }

    // 监听订单说明
    private TextWatcher mwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Past 100 characters the counter is not updated and keeps its last value; the text
            // length itself is not capped here.
            if (s.toString().length() <= 100)
                words.setText(s.toString().length() + "/100");
        }
    };
}
