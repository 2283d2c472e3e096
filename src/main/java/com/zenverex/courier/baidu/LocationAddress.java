package com.zenverex.courier.baidu;

import com.baidu.location.BDLocation;

/**
 * One location fix as handed to BaiduLocationManager.BaiduLocationNotify. Coordinates are kept as
 * decimal strings, the form the screens put into requests and intents.
 */
public class LocationAddress {
    private String latitude;
    private String longtitude;
    private String address;
    private String city;
    private String district;
    private String street;

    public LocationAddress(BDLocation location) {
        latitude = "" + location.getLatitude();
        longtitude = "" + location.getLongitude();
        address = location.getAddrStr();
        city = location.getCity();
        district = location.getDistrict();
        street = location.getStreet();
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
