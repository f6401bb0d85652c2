package com.alibaba.sdk.android.push;

/**
 * Plain stand-in for the Aliyun push SDK's com.alibaba.sdk.android.push.CloudPushService (not
 * served by any registry). There is no push server: bindAccount answers at once, onSuccess for a
 * non-empty account and onFailed for an empty one.
 */
public class CloudPushService {
    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.length() == 0) {
            callback.onFailed("EMPTY_ACCOUNT", "account is empty");
        } else {
            callback.onSuccess(account);
        }
    }
}
