/*
 * Lets the user choose an address on a map or by keyword search and returns it to the calling
 * activity. On start, the device location centres the map and starts a reverse geocode. The
 * geocode result fills the default list: the current address comes first, then nearby points of
 * interest. Lifting a finger off the map reverse-geocodes the point under the centre marker image,
 * which refreshes that list. A keyword entered and confirmed with search_x runs a suggestion
 * search limited to the located city. Tapping a row in either list hands its city, address and
 * coordinates to addBack, which sets the result and finishes.
 */
package com.zenverex.courier.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.gyf.barlibrary.ImmersionBar;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BaiduAddressActivity extends Activity implements View.OnClickListener {

    private String TAG = "BaiduAddressActivity";
    ListView default_listview, search_listview;
    /**
     * default_list holds the reverse-geocoded current address at index 0, followed by the nearby
     * points from the same result. search_list holds only the suggestions that came with
     * coordinates.
     */
    List<BaiduPoiInfo> default_list, search_list;
    BaiduAddressAdapter default_adapter, search_adapter;
    View back;
    View search_x;
    EditText et_search;
    TextView errorTxt;
    View map_layout;
    RelativeLayout img_layout;
    ImageView img_point;
    /**
     * True while the search list is showing. onClick sets it, and both row-click listeners read it
     * to decide which backing list a clicked position refers to.
     */
    private boolean isSearchPoiUi;

    BaiduMap mBaiduMap;
    MapView mMapView;
    /**
     * Set only by the location callback and null until it fires. While it is null, onClick shows
     * the error text instead of searching, because baiduPOI reads its city.
     */
    LocationAddress now_address;

    Animation ani;
    /**
     * Holds the start of the last reverse-geocoded address up to and including the first "市", and
     * only when that address contains both "省" and "市". Every geocode result and every non-null
     * suggestion result sets it back to empty first.
     */
    String proviceAndCity;
    String latitude;
    String lontitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_baidu_address);
        initView();
    }

    private ImmersionBar immersionBar;

    void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.title_bg_color).fitsSystemWindows(true).statusBarDarkFont(true).init();
        default_listview = (ListView) findViewById(R.id.default_listview);
        search_listview = (ListView) findViewById(R.id.search_listview);
        et_search = (EditText) findViewById(R.id.et_search);
        errorTxt = (TextView) findViewById(R.id.search_layout_txt);
        search_x = findViewById(R.id.search_x);
        map_layout = findViewById(R.id.map_layout);
        img_layout = (RelativeLayout) findViewById(R.id.img_layout);
        img_point = (ImageView) findViewById(R.id.img_point);
        back = findViewById(R.id.back);

        // baiduInit must run before startLocation: the location callback uses mSearch and
        // mBaiduMap, and baiduInit creates both.
        baiduInit();

        BaiduLocationManager.startLocation(new BaiduLocationManager.BaiduLocationNotify() {
            @Override
            public void callNotify(LocationAddress locationAddress, String s) {
                // A null location is ignored, so the map stays at its starting status and the
                // lists stay empty.
                if (locationAddress != null) {
                    Log.e(TAG, "找到地址：" + locationAddress.toString());
                    now_address = locationAddress;
                    // The latitude and longitude strings are parsed with Double.parseDouble, so
                    // they must be numeric, or the parse throws.
                    LatLng lng = new LatLng(Double.parseDouble(locationAddress.getLatitude()), Double.parseDouble(locationAddress.getLongtitude()));
                    // The reverse geocode answers asynchronously through geoCoderResultListener,
                    // which rebuilds default_list.
                    mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(lng));
                    latitude = locationAddress.getLatitude();
                    lontitude = locationAddress.getLongtitude();
                    LatLng nowLatlng = new LatLng(Double.parseDouble(locationAddress.getLatitude()), Double.parseDouble(locationAddress.getLongtitude()));
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(nowLatlng);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                }
            }
        });

        search_list = new ArrayList<>();
        search_adapter = new BaiduAddressAdapter(this, search_list, 0);
        search_listview.setAdapter(search_adapter);
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BaiduPoiInfo info;
                // With isSearchPoiUi false, the position is looked up in default_list instead of
                // search_list.
                if (isSearchPoiUi) {
                    info = search_list.get(i);
                } else {
                    info = default_list.get(i - 1);
                }
                Log.e(TAG, "info=" + info);
                // Search rows always carry coordinates, because inSuggestionInfo rejects
                // suggestions without a point, so addBack's coordinate check passes for them.
                addBack(info.city, info.address, info.latitude, info.longtitude);
            }
        });

        default_list = new ArrayList<>();
        default_adapter = new BaiduAddressAdapter(this, default_list, 1);
        default_listview.setAdapter(default_adapter);
        default_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BaiduPoiInfo info;
                if (isSearchPoiUi) {
                    info = search_list.get(i);
                } else {
                    info = default_list.get(i);
                }
                Log.e(TAG, "info=" + info);
                addBack(info.city, info.address, info.latitude, info.longtitude);
            }
        });
        search_x.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // finish is overridden so that every way out, the back view and addBack alike, hides the
        // soft keyboard. peekDecorView returns null when no window view exists yet, and then the
        // hide is skipped.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.finish();
    }

    private void baiduInit() {
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        // With rotation and tilt turned off, the marker-centre-to-LatLng conversion works on a
        // flat map with north up, starting at zoom level 14.
        baiduMapOptions.rotateGesturesEnabled(false);
        baiduMapOptions.overlookingGesturesEnabled(false);
        // 地图状态
        MapStatus ms = new MapStatus.Builder().zoom(14).build();
        baiduMapOptions.mapStatus(ms);

        mMapView = new MapView(this, baiduMapOptions);
        // The map is inserted at child index 0 of img_layout, so it draws beneath the later
        // children, such as the centre marker img_point.
        img_layout.addView(mMapView, 0);
        mBaiduMap = mMapView.getMap();

        /**开启定位图层*/
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.setClickable(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                Log.e(TAG, " mBaiduMap.setOnMapTouchListener " + motionEvent.getAction());
                // Only ACTION_UP does anything, so dragging fires no geocode requests until the
                // finger lifts.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        geo_runing = true;
                        Projection projection = mBaiduMap.getProjection();
                        // This is the marker's centre in its parent's coordinates. For example,
                        // left 100, right 140, top 200 and bottom 260 give the point (120, 230).
                        // The projection then turns that pixel point into a LatLng.
                        int x = (img_point.getRight() + img_point.getLeft()) / 2;
                        int y = (img_point.getBottom() + img_point.getTop()) / 2;
                        Point p = new Point(x, y);
                        LatLng lng = projection.fromScreenLocation(p);
                        lontitude = "" + lng.longitude;
                        latitude = "" + lng.latitude;
                        Log.e(TAG, "新的经玮度：" + lontitude + ", " + latitude);
                        mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(lng));
                        break;
                    default:
                        break;
                }
            }
        });

        // mSearch is created after the touch listener is registered. The listener still works
        // because touch and location callbacks arrive only after initView has returned.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    private void addBack(String city, String address, String latitude, String longtitude) {
        // Only null coordinates are rejected: empty strings pass this check and are returned as
        // they are.
        if ((latitude != null) && (longtitude != null)) {
            Intent aintent = new Intent();
            aintent.putExtra("city", city);
            // The provice_city extra is added only when the last reverse geocode found both a
            // province and a city, and no suggestion result has cleared it since.
            if (!TextUtils.isEmpty(proviceAndCity)) {
                aintent.putExtra("provice_city", proviceAndCity);
            }
            aintent.putExtra("address", address);
            aintent.putExtra("latitude", latitude);
            aintent.putExtra("longtitude", longtitude);
            Log.e(TAG, "address" + address);
            Log.e(TAG, "city" + city);
            // The caller has to match this result code to read the extras.
            this.setResult(159, aintent);
            finish();
        } else {
            ToastUtil.getInstance(this).showToast("未获取到位置信息,请重新尝试");
        }
    }

    /**
     * Stops a second suggestion request while one is in flight. baiduPOI sets it, and only
     * suggestionSearchListener clears it.
     */
    private boolean poi_runing = false;

    /**
     * Holds one list row's data, with coordinates kept as strings. It is filled by whichever in*
     * method matches the source of the row.
     */
    public static class BaiduPoiInfo {
        private String TAG = "BaiduAddressActivity";
        public String address;
        public String city;
        public String district;
        public String name;
        public String latitude;
        public String longtitude;
        public boolean now;
        public String cityCode;

        /**
         * Overwrites only name, city and district: name becomes the street, and address and the
         * coordinates are left as they were.
         */
        public void inAddressComponent(ReverseGeoCodeResult.AddressComponent ac) {
            name = ac.street;
            city = ac.city;
            district = ac.district;
        }

        /**
         * Returns false, and blanks the coordinates, when the suggestion has no point; the caller
         * then leaves that suggestion out of the list. Otherwise it strips a "[city district]" tag
         * from the name. For example, city "A", district "B" and key "Shop[AB]" give name "Shop"
         * and address "ABShop".
         */
        public boolean inSuggestionInfo(SuggestionResult.SuggestionInfo info) {
            name = info.key;
            city = info.city;
            district = info.district;

            if (info.pt == null) {

                Log.e(TAG, " 搜索百度位置，SuggestionResult is null, 没法找到经玮度!");

                latitude = "";
                longtitude = "";
                return false;

            } else {
                latitude = "" + info.pt.latitude;
                longtitude = "" + info.pt.longitude;
            }

            Pattern p;
            // city and district go into the pattern without escaping. A metacharacter in them can
            // make compile throw; the catch below then keeps the name unchanged.
            String regEx = "\\[" + city + district + "\\]";

            try {
                p = Pattern.compile(regEx);
                String untagged = p.matcher(name).replaceAll("").trim();
                // When the tag makes up the whole name, stripping would leave it empty, so the
                // original name is kept.
                if (untagged.length() > 0) {
                    name = untagged;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Java string concatenation turns a null city or district into the text "null" inside
            // the address.
            address = city + district + name;

            Log.e(TAG, "inSuggestionInfo address=" + address + ", city=" + city + ", name=" + name + ", latitude=" + latitude + ", longtitude=" + longtitude);

            return true;
        }

        /**
         * The POI's city replaces the current city only when it is non-empty. That is why the
         * geocode listener first fills info.city with the current city before calling this.
         */
        public void inPoiInfo(PoiInfo info) {
            if (info.city != null && info.city.length() > 0) {
                city = info.city;
            }
            name = info.name;
            address = info.address;
            latitude = "" + info.location.latitude;
            longtitude = "" + info.location.longitude;

            Log.e(TAG, "inPoiInfo address=" + address + ", city=" + city + ", name=" + name + ", latitude=" + latitude + ", longtitude=" + longtitude);
        }

        /**
         * Copies every field from a location result and marks the row as the current position.
         */
        public void inNow(LocationAddress locationAddress) {
            name = locationAddress.getStreet();
            city = locationAddress.getCity();
            address = locationAddress.getAddress();
            district = locationAddress.getDistrict();
            latitude = locationAddress.getLatitude();
            longtitude = locationAddress.getLongtitude();
            now = true;
            Log.e(TAG, " SuggestionInfo name is " + name);
        }

        @Override
        public String toString() {
            return "inPoiInfo address=" + address + ", city=" + city + ", name=" + name + ", latitude=" + latitude + ", longtitude=" + longtitude;
        }
    }

    private OnGetSuggestionResultListener suggestionSearchListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // Cleared before the null check so that a failed search does not block the next one.
            poi_runing = false;
            if (res == null || res.getAllSuggestions() == null) {
                Log.e(TAG,"结果异常：：：：：");
                search_listview.setVisibility(View.GONE);
                errorTxt.setVisibility(View.VISIBLE);
                return;
            }
            poi_runing = false;
            search_list.clear();
            // Cleared here, so a row picked from these search results is returned without a
            // provice_city extra.
            proviceAndCity = "";
            List<SuggestionResult.SuggestionInfo> infos = res.getAllSuggestions();
            for (int i = 0; i < infos.size(); i++) {
                BaiduPoiInfo info = new BaiduPoiInfo();
                if (info.inSuggestionInfo(infos.get(i))) {
                    search_list.add(info);
                }
            }
            search_adapter.notifyDataSetChanged();
            // If every suggestion lacked coordinates, the list is empty, and the error text
            // replaces the list.
            if (search_list.size() < 1) {
                search_listview.setVisibility(View.GONE);
                errorTxt.setVisibility(View.VISIBLE);
            } else {
                search_listview.setVisibility(View.VISIBLE);
                errorTxt.setVisibility(View.GONE);
            }
            Log.e(TAG,"百度POI结果成功，size="+res.getAllSuggestions().size());
        }
    };

    /**
     * The caller must make sure now_address is non-null; onClick checks this before calling. The
     * SuggestionSearch is created on the first call and reused after that.
     */
    private void baiduPOI(String key) {
        if (poi_runing) {
            Log.e(TAG, "运行中");
            return;
        }
        poi_runing = true;
        if (suggestionSearch == null) {
            suggestionSearch = SuggestionSearch.newInstance();
            suggestionSearch.setOnGetSuggestionResultListener(suggestionSearchListener);
        }

        String city = now_address.getCity();

        // When the location has no city, the keyword itself is used as the city limit for the
        // search.
        if (city == null) city = key;
        suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .city(city)
                .keyword(key));
    }

    private SuggestionSearch suggestionSearch;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Non-empty text switches to the search view and starts a search. Empty text brings
            // back the map and the default list and leaves search mode.
            case R.id.search_x:
                String s = et_search.getText().toString();
                if (s.length() > 0) {
                    map_layout.setVisibility(View.GONE);
                    default_listview.setVisibility(View.GONE);
                    search_listview.setVisibility(View.VISIBLE);
                    errorTxt.setVisibility(View.GONE);
                    isSearchPoiUi = true;
                    if (now_address == null) {
                        search_listview.setVisibility(View.GONE);
                        errorTxt.setVisibility(View.VISIBLE);
                    } else {
                        baiduPOI(s.toString());
                    }
                } else {
                    isSearchPoiUi = false;
                    map_layout.setVisibility(View.VISIBLE);
                    default_listview.setVisibility(View.VISIBLE);
                    search_listview.setVisibility(View.GONE);
                    errorTxt.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search, the map view, the geocoder and the status-bar helper.
        // The last two are released only inside the mMapView check, and mMapView is always set
        // once onCreate has run.
        super.onDestroy();
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            if (mSearch != null) {
                mSearch.destroy();
            }
            if (immersionBar != null) {
                immersionBar.destroy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told about the activity's resume and pause so that its rendering follows
        // the activity's lifecycle.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    private boolean geo_runing = false;
    private OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            Log.e(TAG, "onGetGeoCodeResult");
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A failed or empty reverse geocode returns early, so both lists and proviceAndCity
            // keep their previous values.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddress() == null) {
                return;
            }
            Log.e(TAG, "onGetReverseGeoCodeResult " + reverseGeoCodeResult.getAddress() + ", " + reverseGeoCodeResult.getBusinessCircle());

            proviceAndCity = "";
            String mAddress = reverseGeoCodeResult.getAddress();
            if (mAddress.contains("省") && mAddress.contains("市")) {

                // For example, "XX省YY市ZZ路" keeps "XX省YY市", which is everything up to and including
                // the first "市".
                proviceAndCity = mAddress.substring(0, mAddress.indexOf("市") + 1);
            }

            // Each result replaces the whole list, so only the most recent map position or
            // location is shown.
            default_list.clear();

            BaiduPoiInfo now = new BaiduPoiInfo();
            double latitude = reverseGeoCodeResult.getLocation().latitude;
            double longtitude = reverseGeoCodeResult.getLocation().longitude;
            now.address = reverseGeoCodeResult.getAddress();
            now.latitude = "" + latitude;
            now.longtitude = "" + longtitude;
            now.city = reverseGeoCodeResult.getAddressDetail().city;
            now.now = true;
            // inAddressComponent sets the name to the street and writes the same detail city
            // again, keeping the full address set above.
            now.inAddressComponent(reverseGeoCodeResult.getAddressDetail());
            default_list.add(now);

            List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
            for (int i = 0; poiInfos != null && i < poiInfos.size(); i++) {
                PoiInfo poiInfo = poiInfos.get(i);
                BaiduPoiInfo info = new BaiduPoiInfo();
                // The city is filled in first so that inPoiInfo keeps it when the POI has no city
                // of its own.
                info.city = now.city;
                info.inPoiInfo(poiInfo);
                default_list.add(info);
            }

            default_adapter.notifyDataSetChanged();
            geo_runing = false;
        }
    };
    /**
     * The = null initializer runs when the object is constructed, before onCreate, so it does not
     * wipe the GeoCoder that baiduInit creates.
     */
    private GeoCoder mSearch = null; // 搜索模块

}
