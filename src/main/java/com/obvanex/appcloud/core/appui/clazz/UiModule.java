package com.obvanex.appcloud.core.appui.clazz;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;

public interface UiModule {
    public abstract void onActivityResult(int i, int j, Intent intent);

    public abstract void onDestroy(AppcloudActivity appcloudactivity);

    public abstract boolean receiveOpt(String s, String param);
    
    public abstract String getInterfaceName();
    public abstract void removeUIModule();

}
