/*
 * Shows merchants as markers on a Baidu map, grouped by a cluster manager, and lets the user
 * filter them by one of six category buttons, search them by name, and tap one to open a detail
 * card. A network request fills menchant_list, then a handler message (what 119) triggers
 * addMarker, which draws every merchant. The category buttons call chooseAddMarker instead, which
 * draws only merchants whose group id equals groupId. Each cluster item keeps its merchant's index
 * in menchant_list. Tapping an item uses that index to fetch the merchant's details and to store
 * its coordinates for the route screen.
 */
package com.zenverex.courier.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.baidu.BaiduLocationManager;
import com.zenverex.courier.baidu.LocationAddress;
import com.zenverex.courier.clusterutil.clustering.Cluster;
import com.zenverex.courier.clusterutil.clustering.ClusterItem;
import com.zenverex.courier.clusterutil.clustering.ClusterManager;
import com.zenverex.courier.domin.MerchantMapBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.ScreenUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, TextView.OnEditorActionListener {
    private MapView map_acm;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private ImageView iv_back_acm;
    private View view_state_bar_acm;
    private EditText et_search_merchant_acm;
    private LinearLayout ll_merchant_type_1_acm;
    private LinearLayout ll_merchant_type_2_acm;
    private LinearLayout ll_merchant_type_3_acm;
    private LinearLayout ll_merchant_type_4_acm;
    private LinearLayout ll_merchant_type_5_acm;
    private LinearLayout ll_merchant_type_6_acm;
    private RelativeLayout rl_customer_detail_acm;
    private ImageView iv_dismiss_customer_acm;
    private ImageView iv_customer_img_acm;
    private ImageView iv_type1_acm;
    private ImageView iv_type2_acm;
    private ImageView iv_type3_acm;
    private ImageView iv_type4_acm;
    private ImageView iv_type5_acm;
    private ImageView iv_type6_acm;
    private TextView tv_customer_name_acm;
    private TextView tv_customer_address_acm;
    private TextView tv_customer_phone_acm;
    private TextView tv_see_road_acm;
    private Dialog loadDialog;
    private BaseClient client;
    /**
     * Group id of the category currently shown; -1 means no category is selected and every
     * merchant is drawn.
     */
    private int groupId = -1;

    // 聚合
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Merchants from the last successful request. MyItem indexes point into this list, so it must
     * not be replaced between drawing markers and handling a tap.
     */
    private List<MerchantMapBean> menchant_list = new ArrayList<>();
    /**
     * Camera target and zoom that addMarker builds from the first merchant, reused by onMapLoaded
     * to re-center once the map finishes loading.
     */
    MapStatus mCurrentMapStatus;

    /**
     * Coordinates of the last tapped merchant, kept as strings for the route screen's intent
     * extras; they stay empty until a merchant is tapped.
     */
    private String lat = "";
    private String lon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_map);
        initView();
    }

    /**
     * One flag per category button. True means a tap will select that category; false means it is
     * selected and the next tap clears the filter.
     */
    private boolean isAll1 = true;
    private boolean isAll2 = true;
    private boolean isAll3 = true;
    private boolean isAll4 = true;
    private boolean isAll5 = true;
    private boolean isAll6 = true;

    /**
     * Created on the thread that builds the activity, so addMarker always runs on the UI thread
     * even when the network callback sends the message from elsewhere.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 119:
                    addMarker();
                    break;
            }
        }
    };

    /**
     * Binds the views, sets up the map, shows the loading dialog and starts the first merchant
     * request, then attaches the click and search listeners.
     */
    private void initView() {
        setTransparentStatus(true);
        loadDialog = DialogUtil.createLoadDialog(this, "正在加载...");
        client = new BaseClient();
        iv_back_acm = (ImageView) findViewById(R.id.iv_back_acm);
        view_state_bar_acm = findViewById(R.id.view_state_bar_acm);
        et_search_merchant_acm = (EditText) findViewById(R.id.et_search_merchant_acm);
        ll_merchant_type_1_acm = (LinearLayout) findViewById(R.id.ll_merchant_type_1_acm);
        ll_merchant_type_2_acm = (LinearLayout) findViewById(R.id.ll_merchant_type_2_acm);
        ll_merchant_type_3_acm = (LinearLayout) findViewById(R.id.ll_merchant_type_3_acm);
        ll_merchant_type_4_acm = (LinearLayout) findViewById(R.id.ll_merchant_type_4_acm);
        ll_merchant_type_5_acm = (LinearLayout) findViewById(R.id.ll_merchant_type_5_acm);
        ll_merchant_type_6_acm = (LinearLayout) findViewById(R.id.ll_merchant_type_6_acm);
        rl_customer_detail_acm = (RelativeLayout) findViewById(R.id.rl_customer_detail_acm);
        iv_dismiss_customer_acm = (ImageView) findViewById(R.id.iv_dismiss_customer_acm);
        iv_customer_img_acm = (ImageView) findViewById(R.id.iv_customer_img_acm);
        iv_type1_acm = (ImageView) findViewById(R.id.iv_type1_acm);
        iv_type2_acm = (ImageView) findViewById(R.id.iv_type2_acm);
        iv_type3_acm = (ImageView) findViewById(R.id.iv_type3_acm);
        iv_type4_acm = (ImageView) findViewById(R.id.iv_type4_acm);
        iv_type5_acm = (ImageView) findViewById(R.id.iv_type5_acm);
        iv_type6_acm = (ImageView) findViewById(R.id.iv_type6_acm);
        tv_customer_name_acm = (TextView) findViewById(R.id.tv_customer_name_acm);
        tv_customer_address_acm = (TextView) findViewById(R.id.tv_customer_address_acm);
        tv_customer_phone_acm = (TextView) findViewById(R.id.tv_customer_phone_acm);
        tv_see_road_acm = (TextView) findViewById(R.id.tv_see_road_acm);


        // 不显示 缩放 按钮
        map_acm = (MapView) findViewById(R.id.map_acm);
        map_acm.showZoomControls(false);
        // Gives the spacer view the height of the system status bar, so the layout below sits
        // clear of the transparent status bar set above.
        ViewGroup.LayoutParams params = view_state_bar_acm.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(this);
        view_state_bar_acm.setLayoutParams(params);

        // 百度地图
        mBaiduMap = map_acm.getMap();
        // Must run before getMerchantData, because the response draws through mBaiduMap and
        // mClusterManager.
        initBaiduMap();

        loadDialog.show();
        getMerchantData();

        iv_back_acm.setOnClickListener(this);
        et_search_merchant_acm.setOnEditorActionListener(this);
        ll_merchant_type_1_acm.setOnClickListener(this);
        ll_merchant_type_2_acm.setOnClickListener(this);
        ll_merchant_type_3_acm.setOnClickListener(this);
        ll_merchant_type_4_acm.setOnClickListener(this);
        ll_merchant_type_5_acm.setOnClickListener(this);
        ll_merchant_type_6_acm.setOnClickListener(this);
        iv_dismiss_customer_acm.setOnClickListener(this);
        tv_see_road_acm.setOnClickListener(this);
    }

    /**
     * 获取当前定位
     */
    private void getLocation() {
        // Pans the map to the device position when a fix arrives; a null location leaves the map
        // where it is.
        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress location, String provice) {
                if (location != null) {
                    LatLng nowLatlng = new LatLng(Double.parseDouble(location.getLatitude())
                            , Double.parseDouble(location.getLongtitude()));
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(nowLatlng);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                }
            }
        });
    }

    /**
     * map设置
     */
    private void initBaiduMap() {
        // Turns off tilt and rotation gestures, clamps zoom to 10 through 20, and routes map
        // movement and marker taps through the cluster manager so it can regroup items as the zoom
        // changes.
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        // 设置缩放级别
        mBaiduMap.setMaxAndMinZoomLevel(20.0f, 10.0f);
        mClusterManager = new ClusterManager<>(this, mBaiduMap);
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mBaiduMap.setOnMapLoadedCallback(this);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {

                // Zooms in one level per cluster tap, for example from 14 to 15, until the
                // level-20 maximum is reached, where a tap does nothing.
                if (mBaiduMap.getMapStatus().zoom < mBaiduMap.getMaxZoomLevel()) {
                    float newZoom = mBaiduMap.getMapStatus().zoom + 1;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(newZoom));
                }
                return false;
            }
        });
        // Shows the loading dialog and looks up the tapped merchant through the item's stored
        // index. Its coordinates are saved for the route button; a double such as 30.5 becomes the
        // string "30.5". Then it requests the merchant's details by user id.
        mClusterManager.setOnClusterItemClickListener(
                new ClusterManager.OnClusterItemClickListener<MyItem>() {
                    @Override
                    public boolean onClusterItemClick(MyItem item) {
                        loadDialog.show();
                        MerchantMapBean bean = menchant_list.get(item.getIndex());
                        lat = "" + bean.getLatitude();
                        lon = "" + bean.getLongitude();
                        getCustomerDetail(bean.getUserId());
                        return false;
                    }
                }
        );
    }

    /**
     * 实现类
     */
    public class MyItem implements ClusterItem {
        /**
         * Cluster item pairing a map position with the merchant's index in menchant_list. Every
         * item uses the t5 drawable as its icon.
         */
        private final LatLng mPosition;
        private int index;

        public MyItem(LatLng latLng, int i) {
            mPosition = latLng;
            index = i;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return BitmapDescriptorFactory.fromResource(R.drawable.t5);
        }

    }

    /**
     * Category buttons toggle. Tapping an unselected category selects it and draws only that
     * group's merchants. Tapping the selected one again sets groupId to -1 and redraws everything
     * through the handler. Every other flag is reset to true, so moving to a new category always
     * selects it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_acm:
                finish();
                break;
            case R.id.ll_merchant_type_1_acm:
                initMerchant();
                // Example: on the first tap isAll1 is true, so group 1353 is shown and isAll1
                // becomes false. On the second tap the else branch runs, all merchants return, and
                // isAll1 is true again.
                if (isAll1) {
                    iv_type1_acm.setImageResource(R.mipmap.db_selected);
                    groupId = 1353;
                    chooseAddMarker(BitmapDescriptorFactory.fromResource(R.mipmap.mark2));
                } else {
                    groupId = -1;
                    handler.sendEmptyMessage(119);
                }
                isAll1 = !isAll1;
                isAll2 = true;
                isAll3 = true;
                isAll4 = true;
                isAll5 = true;
                isAll6 = true;
                break;
            case R.id.ll_merchant_type_2_acm:
                initMerchant();
                if (isAll2) {
                    iv_type2_acm.setImageResource(R.mipmap.db_selected);
                    groupId = 534;
                    chooseAddMarker(BitmapDescriptorFactory.fromResource(R.mipmap.mark3));
                } else {
                    groupId = -1;
                    handler.sendEmptyMessage(119);
                }
                isAll2 = !isAll2;
                isAll1 = true;
                isAll3 = true;
                isAll4 = true;
                isAll5 = true;
                isAll6 = true;
                break;
            case R.id.ll_merchant_type_3_acm:
                initMerchant();
                if (isAll3) {
                    iv_type3_acm.setImageResource(R.mipmap.db_selected);
                    groupId = 538;
                    chooseAddMarker(BitmapDescriptorFactory.fromResource(R.mipmap.mark4));
                } else {
                    groupId = -1;
                    handler.sendEmptyMessage(119);
                }
                isAll3 = !isAll3;
                isAll1 = true;
                isAll2 = true;
                isAll4 = true;
                isAll5 = true;
                isAll6 = true;
                break;
            case R.id.ll_merchant_type_4_acm:
                initMerchant();
                if (isAll4) {
                    iv_type4_acm.setImageResource(R.mipmap.db_selected);
                    groupId = 1351;
                    chooseAddMarker(BitmapDescriptorFactory.fromResource(R.mipmap.mark1));
                } else {
                    groupId = -1;
                    handler.sendEmptyMessage(119);
                }
                isAll4 = !isAll4;
                isAll1 = true;
                isAll2 = true;
                isAll3 = true;
                isAll5 = true;
                isAll6 = true;
                break;
            case R.id.ll_merchant_type_5_acm:
                initMerchant();
                if (isAll5) {
                    iv_type5_acm.setImageResource(R.mipmap.db_selected);
                    groupId = 1352;
                    chooseAddMarker(BitmapDescriptorFactory.fromResource(R.mipmap.mark6));
                } else {
                    groupId = -1;
                    handler.sendEmptyMessage(119);
                }
                isAll5 = !isAll5;
                isAll1 = true;
                isAll2 = true;
                isAll3 = true;
                isAll4 = true;
                isAll6 = true;
                break;
            case R.id.ll_merchant_type_6_acm:
                initMerchant();
                if (isAll6) {
                    iv_type6_acm.setImageResource(R.mipmap.db_selected);
                    groupId = 476;
                    chooseAddMarker(BitmapDescriptorFactory.fromResource(R.mipmap.mark5));
                } else {
                    groupId = -1;
                    handler.sendEmptyMessage(119);
                }
                isAll6 = !isAll6;
                isAll1 = true;
                isAll2 = true;
                isAll3 = true;
                isAll4 = true;
                isAll5 = true;
                break;
            // Opens the route screen with the stored coordinates under the LONG and LATI keys;
            // before any merchant is tapped, both are empty strings.
            case R.id.tv_see_road_acm:
                Intent intent = new Intent(this, MyBaiduMapActivity.class);
                intent.putExtra("LONG", lon);
                intent.putExtra("LATI", lat);
                startActivity(intent);
                break;
            case R.id.iv_dismiss_customer_acm:
                rl_customer_detail_acm.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the loading dialog and resets all six category icons to their unselected images, so at
     * most one button looks selected afterwards. The drawing method called next dismisses the
     * dialog.
     */
    private void initMerchant() {
        loadDialog.show();
        iv_type1_acm.setImageResource(R.mipmap.db1);
        iv_type2_acm.setImageResource(R.mipmap.db2);
        iv_type3_acm.setImageResource(R.mipmap.db3);
        iv_type4_acm.setImageResource(R.mipmap.db4);
        iv_type5_acm.setImageResource(R.mipmap.db5);
        iv_type6_acm.setImageResource(R.mipmap.db6);
    }

    /**
     * 获取所有商家
     */
    private void getMerchantData() {
        menchant_list.clear();
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", App.user.getUserId());
        params.put("userName", et_search_merchant_acm.getText().toString().trim());
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getMerchantCoordinateList.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                loadDialog.dismiss();
                ToastManager.showShortText(CustomerMapActivity.this, "获取商家信息失败");
            }

            @Override
            public void onSuccess(Object object) {
                Log.e("obj", object.toString() + "  ");
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // The response's obj field is parsed with the merchant key into
                    // MerchantMapBean objects, replacing the list cleared above.
                    menchant_list = JsonUtil.getBodyList(jsonObject.optString("obj"), "merchant",
                            new TypeToken<List<MerchantMapBean>>() {
                            });
                    // A non-empty result is drawn by addMarker, which ignores groupId, so a search
                    // result shows every matching merchant whatever category button is
                    // highlighted. A null or empty result becomes an empty list, so later index
                    // lookups and loops still have a list to work with.
                    if (null != menchant_list && menchant_list.size() > 0) {
                        handler.sendEmptyMessage(119);
                    } else {
                        menchant_list = new ArrayList<>();
                        loadDialog.dismiss();
                        ToastManager.showShortText(CustomerMapActivity.this, "暂无商家信息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 添加标记
     */
    private void addMarker() {
        mBaiduMap.clear();
        mClusterManager.clearItems();
        OverlayOptions option;
        List<MyItem> items = new ArrayList<>();
        for (int i = 0; i < menchant_list.size(); i++) {
            MerchantMapBean bean = menchant_list.get(i);
            double latitude = bean.getLatitude();
            double longitude = bean.getLongitude();
            // Only the first merchant moves the camera, to its position at zoom 15. This status is
            // also saved for onMapLoaded.
            if (i == 0) {
                mCurrentMapStatus = new MapStatus.Builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(15)
                        .build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mCurrentMapStatus));
            }
            // 设置图标样式
            BitmapDescriptor bitmap = getBitmap(bean.getGroupId());
            LatLng point = new LatLng(latitude, longitude);
            option = new MarkerOptions().title("" + i).position(point).icon(bitmap);
            mBaiduMap.addOverlay(option);
            items.add(new MyItem(point, i));
        }
        // The dialog is dismissed before the items are handed to the cluster manager, so it closes
        // even when the list is empty.
        loadDialog.dismiss();
        mClusterManager.addItems(items);
    }

    /**
     * Same drawing as addMarker, but it keeps only merchants whose group id equals groupId and
     * uses the single icon passed in. It does not move the camera, and it shows a toast when no
     * merchant matched.
     */
    private void chooseAddMarker(BitmapDescriptor bitmap) {
        int count = 0;
        if (null != menchant_list && menchant_list.size() >= 0) {
            mBaiduMap.clear();
            mClusterManager.clearItems();
            OverlayOptions option;
            List<MyItem> items = new ArrayList<>();
            for (int i = 0; i < menchant_list.size(); i++) {
                MerchantMapBean bean = menchant_list.get(i);
                if (bean.getGroupId() == groupId) {
                    count++;
                    double latitude = bean.getLatitude();
                    double longitude = bean.getLongitude();
                    LatLng point = new LatLng(latitude, longitude);
                    option = new MarkerOptions().title("" + i).position(point).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                    items.add(new MyItem(point, i));
                }
            }
            loadDialog.dismiss();
            mClusterManager.addItems(items);
            if (count == 0) {
                ToastManager.showShortText(this, "暂无该类型门店");
            }
        }
    }

    /**
     * 获取客户详细信息
     *
     * @param userid
     */
    private void getCustomerDetail(int userid) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", userid);
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getCustomerDetailsById.do", params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                loadDialog.dismiss();
                ToastManager.showShortText(CustomerMapActivity.this, "获取门店信息失败");
            }

            @Override
            public void onSuccess(Object object) {
                loadDialog.dismiss();
                Log.e("sss", object.toString() + " ");
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Only the first element of the obj array is used. A missing userName,
                    // address, mobile or img key makes getString throw, and the catch below shows
                    // the failure toast.
                    if (jsonObject.optBoolean("success")) {
                        JSONArray obj = jsonObject.getJSONArray("obj");
                        if (null != obj && obj.length() > 0) {
                            JSONObject item = obj.getJSONObject(0);
                            tv_customer_name_acm.setText("门店：" + item.getString("userName"));
                            tv_customer_address_acm.setText("地址：" + item.getString("address"));
                            tv_customer_phone_acm.setText("电话：" + item.getString("mobile"));
                            // img holds a comma-separated list of image URLs; newlines are removed
                            // before splitting, and only the first entry is loaded. Example:
                            // "a.jpg,\nb.jpg" gives ["a.jpg", "b.jpg"], and a.jpg is shown.
                            String[] img = item.getString("img").replace("\n", "").split(",");
                            if (img.length > 0) {
                                Glide.with(CustomerMapActivity.this).load(img[0]).into(iv_customer_img_acm);
                            }
                            rl_customer_detail_acm.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // When success is false, the server's msg text is shown as the toast.
                        ToastManager.showShortText(CustomerMapActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastManager.showShortText(CustomerMapActivity.this, "获取门店信息失败");
                }

            }
        });
    }

    /**
     * Maps a merchant's group id to the same marker icon its category button uses. Any id not
     * listed falls through to mark2, which is also the icon chooseAddMarker gets for group 1353,
     * so 1353 and unknown groups look alike.
     */
    private BitmapDescriptor getBitmap(int groupId) {
        BitmapDescriptor bitmap;
        if (534 == groupId) {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mark3);
        } else if (538 == groupId) {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mark4);
        } else if (1351 == groupId) {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mark1);
        } else if (1352 == groupId) {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mark6);
        } else if (476 == groupId) {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mark5);
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mark2);
        }
        return bitmap;
    }

    /**
     * The MapView must receive the activity's lifecycle calls; here overlays are cleared and the
     * view is destroyed after the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMap.clear();
        map_acm.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_acm.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_acm.onPause();
    }

    /**
     * Re-applies the camera status saved by addMarker when the map finishes loading, in case the
     * first drawing happened before the map was ready.
     */
    @Override
    public void onMapLoaded() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mCurrentMapStatus));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, final KeyEvent event) {
        boolean bool = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if ("".equals(et_search_merchant_acm.getText().toString().trim())) {
                    ToastManager.showShortText(this, "请输入门店名称");
                    bool = true;
                } else {
                    getMerchantData();
                }
                break;
        }
        return bool;
    }

}
