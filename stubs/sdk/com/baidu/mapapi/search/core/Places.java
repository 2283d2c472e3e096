// Part of the Baidu search SDK stand-in (not an SDK class): the small made-up place list that
// reverse geocoding and suggestion search answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps six fixed places in one made-up city. byDistance sorts a fresh copy of that list, so ALL
 * keeps its order. It compares squared distances, with longitude gaps scaled by the cosine of the
 * query point's latitude. toPoiInfo joins the five address parts with no separators.
 */
public final class Places {

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final LatLng location;

        Place(String name, String province, String city, String district, String street, String streetNumber,
              double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.streetNumber = streetNumber;
            this.location = new LatLng(latitude, longitude);
        }

        public String address() {
            return province + city + district + street + streetNumber;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address();
            info.city = city;
            info.location = location;
            return info;
        }
    }

    public static final List<Place> ALL = Collections.unmodifiableList(Arrays.asList(
            new Place("青石路市场", "东湖省", "临江市", "青湖区", "青石路", "18号", 30.0000, 120.0000),
            new Place("湖滨公园", "东湖省", "临江市", "青湖区", "湖滨路", "3号", 30.0021, 119.9972),
            new Place("明远大厦", "东湖省", "临江市", "青湖区", "文华路", "66号", 29.9968, 120.0045),
            new Place("临江火车站", "东湖省", "临江市", "青湖区", "站前路", "1号", 30.0052, 120.0031),
            new Place("南桥社区服务中心", "东湖省", "临江市", "南桥区", "南桥街", "9号", 29.9901, 119.9950),
            new Place("北港物流园", "东湖省", "临江市", "北港区", "港城大道", "200号", 30.0150, 120.0120)));

    /** All places, nearest to the point first. */
    public static List<Place> byDistance(final LatLng point) {
        List<Place> sorted = new ArrayList<>(ALL);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(a.location, point), distance(b.location, point));
            }
        });
        return sorted;
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(b.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
