package com.baidu.mapapi.map;

/**
 * Plain stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (not served by any
 * registry): what BaiduMap.addOverlay takes.
 */
public abstract class OverlayOptions {
}
