/*
 * Lets the courier mark a shop's position on a Baidu map and save it for the caller. The first
 * location fix and any spot picked in BaiduAddressActivity both go through mark(), which fills the
 * three string fields and redraws one marker. The confirm button writes those fields to
 * preferences only once an address is set, then returns RESULT_OK. The MapView is told of the
 * activity's resume, pause and destroy so it follows the screen's life.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenverex.courier.R;
import com.zenverex.courier.baidu.BaiduAddressActivity;
import com.zenverex.courier.baidu.BaiduLocationManager;
import com.zenverex.courier.baidu.LocationAddress;

/**
 * 地理位置标记 for ShopCommunityActivity: starts at the current fix, another spot can be picked
 * with BaiduAddressActivity. On confirm the spot goes into the "shop" preferences (longitude,
 * latitude, address) and "MerchantAddressDetail" of "ShopRegisterState" becomes "已标记"; the
 * caller reads both back when this screen returns.
 */
public class AddMerchantGeoTagActivity extends BaseActivity {
    private MapView map_geo;
    private TextView tv_address_geo;
    /**
     * Set only by mark(); while address is null or empty nothing has been marked and confirm
     * refuses to save. The coordinates stay strings because they are stored as strings.
     */
    private String latitude, longitude, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_merchant_geo_tag);
        setBack();
        setTitle("地理位置标记");
        map_geo = (MapView) findViewById(R.id.map_geo);
        tv_address_geo = (TextView) findViewById(R.id.tv_address_geo);
        findViewById(R.id.tv_pick_geo).setOnClickListener(this);
        findViewById(R.id.btn_confirm_geo).setOnClickListener(this);
        // A null location leaves the fields unset, so the user has to pick a spot by hand before
        // confirming.
        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress location, String provice) {
                if (location != null) {
                    // The getter's spelling "Longtitude" is the location class's own; latitude
                    // goes first to match mark().
                    mark(location.getLatitude(), location.getLongtitude(), location.getAddress());
                } else {
                    Toast("定位失败，请选择地址");
                }
            }
        });
    }

    /**
     * Each call replaces the earlier mark: fields, text, marker and centre all move to the new
     * spot. Both strings must parse as doubles, e.g. "39.9" and "116.4" give LatLng(39.9, 116.4).
     */
    private void mark(String lat, String lon, String addr) {
        latitude = lat;
        longitude = lon;
        address = addr;
        tv_address_geo.setText(addr);
        LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        BaiduMap baiduMap = map_geo.getMap();
        // Clearing first keeps a single marker; without it a second pick would add a marker beside
        // the first.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mark2)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick_geo:
                // The request code 0 is not checked on return; onActivityResult goes by the result
                // code 159 alone.
                startActivityForResult(new Intent(this, BaiduAddressActivity.class), 0);
                break;
            case R.id.btn_confirm_geo:
                if (TextUtils.isEmpty(address)) {
                    Toast("请先定位或选择地址");
                    return;
                }
                // commit() writes at once, so the values are stored before finish() and the caller
                // can read them as soon as this screen returns.
                SharedPreferences.Editor shop = getSharedPreferences("shop", MODE_PRIVATE).edit();
                shop.putString("longitude", longitude);
                shop.putString("latitude", latitude);
                shop.putString("address", address);
                shop.commit();
                SharedPreferences.Editor state = getSharedPreferences("ShopRegisterState", MODE_PRIVATE).edit();
                state.putString("MerchantAddressDetail", "已标记");
                state.commit();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BaiduAddressActivity answers 159 with the picked spot.
        if (resultCode == 159) {
            // The extra key is spelled "longtitude", and latitude is passed first to match
            // mark()'s order.
            mark(data.getStringExtra("latitude"), data.getStringExtra("longtitude"), data.getStringExtra("address"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_geo.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_geo.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_geo.onDestroy();
    }
}
