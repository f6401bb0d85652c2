package com.baidu.mapapi.map;

/**
 * Plain stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (not served by any
 * registry): the drawable resource a marker shows.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
