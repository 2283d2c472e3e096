// Stand-in for the Baidu search SDK's GeoCodeResult: the answer type of forward geocoding, which
// the app never requests.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
