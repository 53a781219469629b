/*
 * Base for UI parts hosted by an activity. The one-argument constructor copies the activity's
 * scheme processor, its main layout and that layout's browser container into protected fields, so
 * subclasses reach them directly. The no-argument constructor leaves all of them null.
 */
package com.obvanex.appcloud.core.appui.clazz;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.SchemeProcessor;
import com.obvanex.appcloud.core.layout.BrowserLayout;
import com.obvanex.appcloud.core.layout.WebViewContainer;

public abstract class ActivityComponent {
    public AppcloudActivity activity;
    protected SchemeProcessor appHelper;
    protected BrowserLayout pageLayout;
    protected WebViewContainer browser;
    private boolean detached = false;

    public ActivityComponent() {
    }

    public ActivityComponent(AppcloudActivity activity) {
        this.activity = activity;
        this.appHelper = this.activity.appHelper;
        this.browser = this.activity.mainLayout.browser;
        this.pageLayout = this.activity.mainLayout;
    }

    public final void markDetached() {
        this.detached = true;
    }
}
