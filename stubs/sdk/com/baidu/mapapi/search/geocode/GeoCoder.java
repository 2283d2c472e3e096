// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding answers from the stand-in's
// place list (nearest place gives the address, all places by distance are the nearby list),
// delivered later on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<Places.Place> places = Places.byDistance(option.location);
        Places.Place nearest = places.get(0);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.city = nearest.city;
        component.district = nearest.district;
        component.street = nearest.street;
        List<PoiInfo> pois = new ArrayList<>();
        for (Places.Place place : places) {
            pois.add(place.toPoiInfo());
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, nearest.address(),
                nearest.district, component, pois);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
