// Stand-in for the Baidu map SDK's MapView: a view holding a BaiduMap. It draws no tiles; a drag
// pans the map's centre, a tap clicks a marker under it, and every touch goes to the map's
// touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private boolean zoomControlsShown = true;
    private boolean loaded;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, new BaiduMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, new BaiduMapOptions());
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Nothing to resume: this map renders nothing. */
    public void onResume() {
    }

    /** Nothing to pause: this map renders nothing. */
    public void onPause() {
    }

    /**
     * Only the overlays are cleared, while the SDK's onDestroy releases the whole map.
     */
    public void onDestroy() {
        map.clear();
    }

    /**
     * The loaded callback fires once, posted after the first nonzero size, since no tiles ever
     * load.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) {
                        map.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    /**
     * Only one-finger drags and taps are handled, with no pinch zoom, rotation or overlook as in
     * the SDK.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - lastX)),
                            Math.round(getHeight() / 2f - (event.getY() - lastY)));
                    map.setStatus(new MapStatus(map.getProjection().fromScreenLocation(centre), map.getMapStatus().zoom));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.tap(Math.round(event.getX()), Math.round(event.getY()),
                            Math.round(24 * getResources().getDisplayMetrics().density));
                }
                break;
        }
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        return true;
    }
}
