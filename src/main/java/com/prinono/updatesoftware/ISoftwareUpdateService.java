/*
 * Operations the update screen calls on the bound update service: setting the context, showing or
 * hiding the notification, cancelling, and registering callbacks.
 */
package com.prinono.updatesoftware;

import android.content.Context;

public interface ISoftwareUpdateService
{
    void SetContext(Context context);
    void ShowNotification();  
    void HideNoitfication();
    void CancelUpdate();
    void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callBack);
    void RegisterCallBack(ISoftwareUpdateServiceCallBack callBack);
}
