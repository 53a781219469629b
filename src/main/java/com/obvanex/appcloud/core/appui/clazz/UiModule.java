/*
 * Contract each UI API module meets so UiApiManager can register it under getInterfaceName(),
 * route receiveOpt calls to it, and drive its removal and destruction.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;

public interface UiModule {
    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onDestroy(AppcloudActivity activity);

    public abstract boolean receiveOpt(String opt, String param);
    
    public abstract String getInterfaceName();
    public abstract void removeUIModule();

}
