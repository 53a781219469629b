/*
 * Passes one AppcloudActivity to a list of ActivityHandler objects in insertion order. Each
 * dispatcher starts its list with the static ScriptCallback, which is created here only while the
 * field is null and is then shared by every later dispatcher. A script armed on that callback
 * therefore runs on whichever dispatcher dispatches next, and then it is cleared.
 */
package com.obvanex.appcloud.core.dispatch;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityDispatcher {
    private List handlers;
    /**
     * Public and static, so code elsewhere can arm it or replace it. A replacement only reaches
     * dispatchers built after the change.
     */
    public static ScriptCallback defaultCallback;

    public ActivityDispatcher() {
        this.handlers = new ArrayList();
        // The shared script callback is always the first handler.
        if (defaultCallback == null) {
            defaultCallback = new ScriptCallback();
        }
        this.handlers.add(defaultCallback);
    }

    public final void dispatch(AppcloudActivity activity) {
        for (int i = 0; i < this.handlers.size(); i++) {
            ((ActivityHandler)this.handlers.get(i)).onActivity(activity);
        }
    }

    public final void add(ActivityHandler handler) {
        this.handlers.add(handler);
    }
}
