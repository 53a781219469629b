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
     * Hides the badge, posts the onClickCallback target to the root scheduler, then opens href
     * with target. The context must be an AppcloudActivity.
     */
    @Override
    public final void run() {
        this.buttonView.hideBadge();
        if (this.buttonView.model.negativeText != null) {
            final AppcloudActivity appcloudActivity = (AppcloudActivity)this.buttonView.context;
            final NavigateAction navigateAction = new NavigateAction(this, this.buttonView.model.negativeText);
            appcloudActivity.rootLayout.scheduler.post(navigateAction);
        }
        ((AppcloudActivity)this.buttonView.context).appHelper.open(this.buttonView.model.title, this.buttonView.model.message);
    }
}
