/*
 * Read-only ids and coordinates. latitude and longitude are doubles that can go straight into a
 * LatLng, and all four fields are 0 when never set.
 */
package com.zenverex.courier.domin;

/**
 * A merchant shown on the customer map.
 */
public class MerchantMapBean {

    private int userId;
    private int groupId;
    private double latitude;
    private double longitude;

    public int getUserId() {
        return userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
