/*
 * Receives the index reported by a tapped button and moves the selected state. First every
 * selected button in the shared static list is cleared, then each button whose model view id
 * equals the index is selected.
 */
package com.obvanex.appcloud.core.appui.clazz;

import com.obvanex.appcloud.core.dispatch.IntAction;
import com.obvanex.appcloud.core.layout.ButtonView;

import java.util.List;

final class ItemPositionListener extends IntAction {
    final ItemListAdapter owner;

    ItemPositionListener(ItemListAdapter itemListAdapter) {
        this.owner = itemListAdapter;
    }

    @Override // com.obvanex.appcloud.core.dispatch.IntAction
    public final void onIndex(int index) {
        for (int i = 0; i < ItemListAdapter.items.size(); i++) {
            ButtonView b = (ButtonView) ItemListAdapter.items.get(i);
            if (b.isSelectedState()) {
                b.setSelectedState(false);
            }
        }
        for (ButtonView b2 : (List<ButtonView>) ItemListAdapter.items) {
            // Buttons are matched by the model's viewId, not by their position in the list.
            if (!b2.isSelectedState() && index == b2.model.viewId) {
                b2.setSelectedState(true);
            }
        }
    }
}
