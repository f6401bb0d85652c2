package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (not served by any
 * registry): keeps the overlays and the map status it is given; it draws nothing.
 */
public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private MapStatusUpdate mapStatus;

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** The largest zoom level of the Baidu map. */
    public float getMaxZoomLevel() {
        return 21f;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /** Not in the real SDK: lets a test see the markers the app added. */
    public List<OverlayOptions> getOverlays() {
        return overlays;
    }
}
