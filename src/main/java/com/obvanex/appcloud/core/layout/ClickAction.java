package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.dispatch.Task;

final class ClickAction implements Task
{
    final ButtonView buttonView;
    
    ClickAction(final ButtonView buttonView) {
        this.buttonView = buttonView;
    }
    
    /**
     * Hides the badge, queues the onClickCallback script on the root layout's pageEvents, then opens href
     * with target. The context must be an AppcloudActivity.
     */
    @Override
    public final void run() {
        this.buttonView.hideBadge();
        if (this.buttonView.model.onClickCallback != null) {
            final AppcloudActivity appcloudActivity = (AppcloudActivity)this.buttonView.context;
            final NavigateAction navigateAction = new NavigateAction(this, this.buttonView.model.onClickCallback);
            appcloudActivity.rootLayout.pageEvents.add(navigateAction);
        }
        ((AppcloudActivity)this.buttonView.context).appHelper.dispatch(this.buttonView.model.href, this.buttonView.model.target);
    }
}
