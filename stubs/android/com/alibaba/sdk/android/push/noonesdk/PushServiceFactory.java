package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Plain stand-in for the Aliyun push SDK's
 * com.alibaba.sdk.android.push.noonesdk.PushServiceFactory (not served by any registry): hands
 * out the one CloudPushService.
 */
public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
