/*
 * Keeps ActivityCallback listeners in insertion order and calls each one with the same activity on
 * dispatch. Listeners are never removed, and dispatch leaves the list intact for later calls.
 */
package com.obvanex.appcloud.core.dispatch;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityListenerList {
    
    private List listeners;

    public ActivityListenerList() {
        this.listeners = new ArrayList();
    }

    public final void dispatch(AppcloudActivity activity) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityCallback)this.listeners.get(i)).onActivity(activity);
        }
    }

    public final void add(ActivityCallback listener) {
        this.listeners.add(listener);
    }
}
