/*
 * Shows one client's header (picture, name and address) above three tabbed fragments, and lets the
 * user add a picture when the client has none. onCreate binds the views. initView fills the header
 * from the launching Intent and wires the pager. getData then overwrites the header with the
 * server's record and keeps that record in obj_result. A tap on the picture opens photo selection
 * only while img_url is empty. The chosen image returns through onActivityResult, where it is
 * shown and passed to ImageUploadUtil. The upload callback then hands the resulting key to a
 * Handler, which builds img_url and posts it to the server in updata.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenverex.courier.R;
import com.zenverex.courier.fragment.ClientDetailFragment;
import com.zenverex.courier.fragment.ClientVisitingFragment;
import com.zenverex.courier.fragment.StatisticalAnalysisFragment;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientDetailActivity extends BaseActivity {
    @Bind(R.id.iv_client_img_acd)
    ImageView iv_client_img_acd;
    @Bind(R.id.tv_client_username_acd)
    TextView tv_client_username_acd;
    @Bind(R.id.tv_client_address_acd)
    TextView tv_client_address_acd;
    @Bind(R.id.stl_tab_bar_acd)
    SlidingTabLayout stl_tab_bar_acd;
    @Bind(R.id.vp_content_pager_acd)
    ViewPager vp_content_pager_acd;

    /**
     * initView replaces this with the "client_id" extra, which is null when the Intent lacks it.
     */
    public String client_id = "";
    /**
     * loadingDialog covers getData only. uploadDialog stays open from the start of the upload
     * until updata's response, and every outcome dismisses it.
     */
    private Dialog loadingDialog,uploadDialog;
    private BaseClient client;
    /**
     * First element of the server's "obj" array; stays null until getData succeeds with a
     * non-empty array.
     */
    public JSONObject obj_result;
    /**
     * Empty means the client has no picture, and only then does a tap open the picker. The server
     * response, the upload handler and updata's failure paths set it.
     */
    private String img_url = "";

    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Must match the order in which initView adds fragments, because getPageTitle indexes this
     * array by pager position.
     */
    private final String[] mTitles = {"拜访记录", "统计分析", "客户详情"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        // Must run before initView, which uses the bound view fields.
        ButterKnife.bind(this);
        initView();
        // Runs after initView, because it uses the loadingDialog and client created there.
        getData();
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        // Resolves to BaseActivity's String overload, which writes into the title bar's text view.
        setTitle("客户信息");
        loadingDialog = DialogUtil.createLoadingDialog(this,"加载中...");
        uploadDialog = DialogUtil.createLoadingDialog(this,"正在上传...");
        client = new BaseClient();
        Intent intent = getIntent();
        client_id = intent.getStringExtra("client_id");
        // Intent values show at once and are replaced when getData returns.
        tv_client_username_acd.setText(intent.getStringExtra("name"));
        tv_client_address_acd.setText(intent.getStringExtra("address"));
        mFragments.add(new ClientVisitingFragment());
        mFragments.add(new StatisticalAnalysisFragment());
        mFragments.add(new ClientDetailFragment());
        // The adapter reads mFragments, so the three fragments are added first.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp_content_pager_acd.setAdapter(mAdapter);
        // The tab bar builds its tabs from the pager's adapter, so the adapter is set before this
        // call.
        stl_tab_bar_acd.setViewPager(vp_content_pager_acd);
        vp_content_pager_acd.setCurrentItem(0);
        iv_client_img_acd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_client_img_acd:
                // A null or empty img_url allows picking. Once the server or an upload has set it,
                // taps do nothing.
                if (img_url == null || "".equals(img_url)){
                    Util.showSelectPhoto1(this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BaseActivity.onDestroy has already released the ImmersionBar; unbinding clears the view
        // fields.
        ButterKnife.unbind(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Both callbacks dismiss this dialog before doing anything else.
        loadingDialog.show();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", client_id);
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getCustomerDetailsById.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                loadingDialog.dismiss();
                ToastManager.showShortText(ClientDetailActivity.this, "获取客户详情失败");
            }

            @Override
            public void onSuccess(Object object) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // A missing "success" counts as false. The else branch then reads "msg" with
                    // getString, which throws JSONException if it is absent; the catch below
                    // handles that.
                    if (jsonObject.optBoolean("success", false)) {
                        JSONArray obj = jsonObject.getJSONArray("obj");
                        // With an empty array nothing changes: the header keeps the Intent values
                        // and obj_result stays null.
                        if (obj.length() > 0) {
                            JSONObject item = obj.getJSONObject(0);
                            // Stored before the getString calls, so if "userName" is missing,
                            // obj_result is set while the header and img_url are left unchanged.
                            ClientDetailActivity.this.obj_result = item;
                            tv_client_username_acd.setText(item.getString("userName"));
                            tv_client_address_acd.setText(item.getString("address"));
                            // The server's value decides both whether a picture loads and whether
                            // later taps open the picker.
                            img_url = item.getString("img");
                            if (img_url != null && !"".equals(img_url)) {
                                iv_client_img_acd.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The same drawable serves as both placeholder and error image.
                                Glide.with(ClientDetailActivity.this).load(img_url).placeholder(R.mipmap.plugin_camera_choose_back).error(R.mipmap.plugin_camera_choose_back).into(iv_client_img_acd);
                            }
                        }
                    } else {
                        ToastManager.showShortText(ClientDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without an Intent, are ignored.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                // Only request code 110 is handled; other codes fall through.
                case 110:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    if (selectedImage == null) break;
                    // Queries the MediaStore DATA column to turn the returned content Uri into a
                    // file path. Each null step leaves the switch without uploading.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) break;
                    String picturePath = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when the provider has no such column.
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    }
                    // Closed before the null-path check, so both paths that reach this line
                    // release the cursor.
                    cursor.close();
                    if (picturePath == null) break;
                    Bitmap bitmap = ImageFactory.ratio(picturePath, 500f, 500f);
                    iv_client_img_acd.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The picture is shown before the upload finishes. If the upload fails later,
                    // the view keeps it while img_url stays empty.
                    iv_client_img_acd.setImageBitmap(bitmap);
                    uploadImage(bitmap);
                    break;
            }
        }
    }

    public void uploadImage(Bitmap bm) {
        // A null bitmap skips everything, including the dialog.
        if (bm != null) {
            uploadDialog.show();
            try {
                ImageUploadUtil.doUploadRegisters(bm, new SaveCallback() {
                    @Override
                    public void onProgress(String s, int i, int i1) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("上传成功", s);
                        // Sends the key to uploadImageHandler as what = 1, so updata runs on the
                        // main thread that created the handler, where views and dialogs are
                        // touched.
                        android.os.Message msg = android.os.Message.obtain();
                        msg.what = 1;
                        msg.obj = s;
                        uploadImageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String objectKey, OSSException exception) {
                        Log.e("商品图片上传失败,请重新上传!", objectKey);
                        // img_url is untouched here and stays empty, so another tap can start a
                        // new pick.
                        uploadDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown by the upload call itself also closes the dialog.
                uploadDialog.dismiss();
            }
        }
    }

    private android.os.Handler uploadImageHandler = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Builds the public address by putting a fixed image host in front of the
                    // returned key. uploadDialog stays open until updata answers.
                    img_url = "http://images.oss.example/" + msg.obj;
                    updata();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改用户信息内容
     */
    private void updata() {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // Sends the client id and the new picture address so the server attaches the picture to
        // that client.
        params.put("userId", client_id);
        params.put("img", img_url);
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/addChannelImg.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                uploadDialog.dismiss();
                // Clearing img_url lets the next tap open the picker again.
                img_url = "";
                ToastManager.showShortText(ClientDetailActivity.this, "图片上传失败");
            }

            @Override
            public void onSuccess(Object object) {
                uploadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.optBoolean("success", false)) {
                        // On success img_url keeps the new address, so later taps on the picture
                        // do nothing.
                        ToastManager.showShortText(ClientDetailActivity.this, "图片上传成功");
                    } else {
                        ToastManager.showShortText(ClientDetailActivity.this, jsonObject.getString("msg"));
                        img_url = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable response is treated like a failed upload.
                    img_url = "";
                    ToastManager.showShortText(ClientDetailActivity.this, "图片上传失败");
                }
            }
        });
    }

    /**
     * 注意继承`FragmentPagerAdapter`
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Three pages, returned by getItem as the same instances created in initView.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to getCount() - 1, that is 0 to 2, matching mTitles' three
            // entries.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
