// Stand-in for the Baidu location SDK's BDLocation: one location fix. Province, city, district
// and street are read from the address text (e.g. "东湖省临江市青湖区青石路18号"); a part the
// text lacks is null.
package com.baidu.location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDLocation {

    private static final Pattern ADDRESS = Pattern.compile("^(.+?省)?(.+?市)?(.+?[区县])?(.+?[路街道巷])?");

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        Matcher m = ADDRESS.matcher(addrStr);
        m.find();
        province = m.group(1);
        city = m.group(2);
        district = m.group(3);
        street = m.group(4);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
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
