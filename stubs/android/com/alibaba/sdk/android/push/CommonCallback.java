package com.alibaba.sdk.android.push;

/**
 * Plain stand-in for the Aliyun push SDK's com.alibaba.sdk.android.push.CommonCallback (not
 * served by any registry): the result callback of CloudPushService calls.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
