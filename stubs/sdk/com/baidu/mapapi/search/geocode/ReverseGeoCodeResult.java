// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point (from the
// nearest place of the stand-in's place list) and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
    }

    private final LatLng location;
    private final String address;
    private final String businessCircle;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, String businessCircle, AddressComponent addressDetail,
                         List<PoiInfo> poiList) {
        this.location = location;
        this.address = address;
        this.businessCircle = businessCircle;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
