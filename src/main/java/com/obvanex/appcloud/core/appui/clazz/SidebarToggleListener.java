/*
 * Task attached to each side list button; when the button's touch dispatcher runs it, it shows or
 * hides the activity's side menu.
 */
package com.obvanex.appcloud.core.appui.clazz;

import com.obvanex.appcloud.core.dispatch.Task;

final class SidebarToggleListener implements Task {
    final ItemListAdapter owner;

    SidebarToggleListener(ItemListAdapter itemListAdapter) {
        this.owner = itemListAdapter;
    }

    @Override // com.obvanex.appcloud.core.dispatch.Task
    public final void run() {
        this.owner.activity.uiController.side_menu.showOrHideSidebar();
    }
}
