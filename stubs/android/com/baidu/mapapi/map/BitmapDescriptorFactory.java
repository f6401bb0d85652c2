package com.baidu.mapapi.map;

/**
 * Plain stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (not served
 * by any registry).
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
