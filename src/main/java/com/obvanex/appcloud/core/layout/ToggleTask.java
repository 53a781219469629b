/*
 * Task that flips a ButtonView's selected state and then has its HeaderLayout panel restyle that
 * button through decorateItem.
 */
package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.core.dispatch.Task;

final class ToggleTask implements Task {
    final ButtonView button;
    final HeaderLayout panel;

    ToggleTask(HeaderLayout panel, ButtonView button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public final void run() {
        this.button.setSelectedState(!this.button.isSelectedState());
        this.panel.decorateItem(this.button);
    }
}
