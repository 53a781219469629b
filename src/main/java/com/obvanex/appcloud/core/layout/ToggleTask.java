package com.obvanex.appcloud.core.layout;

import com.obvanex.appcloud.core.dispatch.Task;

final class ToggleTask implements Task {
    final ButtonView state;
    final HeaderLayout panel;

    ToggleTask(HeaderLayout panel, ButtonView state) {
        this.panel = panel;
        this.state = state;
    }

    @Override
    public final void run() {
        // Flips the selected state first, so decorateItem sees the new value.
        this.state.setSelectedState(!this.state.isSelectedState());
        this.panel.decorateItem(this.state);
    }
}
