/*
 * Parses the two extras into a LatLng, puts a marker there, centres the map at zoom 16 and starts
 * a reverse geocode. The address text first shows the raw coordinates; the geocoder's callback
 * swaps them for the address once one comes back. The GeoCoder and the MapView are both released
 * in onDestroy.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenverex.courier.R;

/**
 * Shows one place on the map: the longitude and latitude come as strings in the "LONG" and "LATI"
 * extras. A marker is put there and the address is looked up for the text above the map.
 */
public class MyBaiduMapActivity extends BaseActivity {
    private MapView map_mbm;
    private TextView tv_address_mbm;
    /**
     * Kept as a field only so onDestroy can release it.
     */
    private GeoCoder mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_baidu_map);
        setBack();
        setTitle("位置");
        tv_address_mbm = (TextView) findViewById(R.id.tv_address_mbm);
        map_mbm = (MapView) findViewById(R.id.map_mbm);

        String lon = getIntent().getStringExtra("LONG");
        String lat = getIntent().getStringExtra("LATI");
        // The coordinates stay on screen until the reverse geocode answers, and remain if no
        // address comes back.
        tv_address_mbm.setText("经度：" + lon + "  纬度：" + lat);
        // LatLng takes latitude first, the reverse of the extras' order: "LONG"="116.4" with
        // "LATI"="39.9" gives LatLng(39.9, 116.4).
        LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

        BaiduMap baiduMap = map_mbm.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mark2)));
        // A full map status sets zoom 16 along with the centre, instead of only moving the centre.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(point).zoom(16).build()));

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or address leaves the coordinate text in place.
                if (result != null && result.getAddress() != null) {
                    tv_address_mbm.setText(result.getAddress());
                }
            }
        });
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_mbm.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_mbm.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder is released before the map view goes.
        mSearch.destroy();
        map_mbm.onDestroy();
    }
}
