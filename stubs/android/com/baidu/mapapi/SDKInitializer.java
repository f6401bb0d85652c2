package com.baidu.mapapi;

import android.content.Context;

/**
 * Plain stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (not served by any
 * registry). The stand-in map needs no native engine, so there is nothing to initialise.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
