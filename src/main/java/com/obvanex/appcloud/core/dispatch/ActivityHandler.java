/*
 * Handler interface that ActivityDispatcher calls with the activity being dispatched.
 */
package com.obvanex.appcloud.core.dispatch;

import com.obvanex.appcloud.activity.AppcloudActivity;

public interface ActivityHandler {

    void onActivity(AppcloudActivity activity);
}
