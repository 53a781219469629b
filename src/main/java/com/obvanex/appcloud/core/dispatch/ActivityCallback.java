/*
 * Callback interface that receives an activity from each ActivityListenerList dispatch.
 */
package com.obvanex.appcloud.core.dispatch;

import com.obvanex.appcloud.activity.AppcloudActivity;

public interface ActivityCallback {

    void onActivity(AppcloudActivity activity);
}
