/*
 * Keeps a list of items and draws them on a BaiduMap as grouped markers. addItems appends and
 * regroups everything at the current zoom, and clearItems empties the list and removes the
 * markers. The markers map links each added overlay to its cluster, so a tap can be traced back.
 * The caller must register the manager as the map's status-change and marker-click listener for
 * regrouping and taps to work.
 */
package com.zenverex.courier.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups items that lie within 100 screen pixels of each other at the map's current zoom and puts
 * one marker per group on the map. Regroups when a map move ends at another zoom; a tap on one of
 * its markers goes to the item listener for a single item, to the cluster listener otherwise.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {

    /**
     * Group size in pixels; the world is 256 * 2^zoom pixels wide.
     */
    private static final double MAX_DISTANCE_AT_ZOOM = 100;

    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    /**
     * Keys are the overlays returned by addOverlay; onMarkerClick looks up the tapped Marker here,
     * so only markers made by cluster are handled.
     */
    private final Map<Overlay, Cluster<T>> markers = new HashMap<Overlay, Cluster<T>>();
    /**
     * Zoom used by the last grouping; a map move that ends at the same zoom keeps the existing
     * markers.
     */
    private float zoom;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /**
     * context is not kept.
     */
    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void clearItems() {
        items.clear();
        removeMarkers();
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    private void removeMarkers() {
        for (Overlay overlay : markers.keySet()) {
            overlay.remove();
        }
        markers.clear();
    }

    private void cluster() {
        removeMarkers();
        zoom = map.getMapStatus().zoom;
        // Half the group size as a share of the world width. At zoom 10: 100 / 1024 / 256 / 2 ≈
        // 0.000191. Two items join when both projected coordinates differ by at most that, about
        // 50 pixels either way.
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256 / 2;
        List<T> left = new ArrayList<T>(items);
        while (!left.isEmpty()) {
            T first = left.get(0);
            double[] center = project(first.getPosition());
            Cluster<T> cluster = new Cluster<T>(first.getPosition());
            // Walks backwards so remove(i) does not shift indexes still to visit, and inserting at
            // 0 keeps list order. The first item is always within span of itself, so each pass
            // shrinks left and the loop ends.
            for (int i = left.size() - 1; i >= 0; i--) {
                double[] p = project(left.get(i).getPosition());
                if (Math.abs(p[0] - center[0]) <= span && Math.abs(p[1] - center[1]) <= span) {
                    cluster.getItems().add(0, left.remove(i));
                }
            }
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                    .icon(first.getBitmapDescriptor());
            // Only groups of two or more get a title with their count; every marker uses its first
            // item's icon.
            if (cluster.getItems().size() > 1) {
                options.title("" + cluster.getItems().size());
            }
            markers.put(map.addOverlay(options), cluster);
        }
    }

    /**
     * Spherical Mercator with the world as the unit square.
     */
    private static double[] project(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != zoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker not made by this manager is left to the map by returning false.
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            return false;
        }
        // The matching listener must be set before a tap arrives here; its return value goes back
        // to the map.
        if (cluster.getItems().size() == 1) {
            return itemClickListener.onClusterItemClick(cluster.getItems().get(0));
        }
        return clusterClickListener.onClusterClick(cluster);
    }
}
