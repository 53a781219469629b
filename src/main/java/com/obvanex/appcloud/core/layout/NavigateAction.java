/*
 * Deferred task that ClickAction queues on the root layout's pageEvents. When it runs, it has that
 * root layout load the stored onClickCallback script.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.dispatch.VoidCallback;

final class NavigateAction implements VoidCallback
{
    final ClickAction clickAction;
    final String url;
    
    NavigateAction(final ClickAction clickAction, final String url) {
        this.clickAction = clickAction;
        this.url = url;
    }
    
    @Override
    public final void run() {
        ((AppcloudActivity)this.clickAction.buttonView.context).rootLayout.loadScript(this.url);
    }
}
