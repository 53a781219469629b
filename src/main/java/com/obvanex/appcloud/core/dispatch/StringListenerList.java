/*
 * Keeps StringCallback listeners in insertion order and passes each dispatched value to all of
 * them. Listeners stay after dispatch until clear empties the list.
 */
package com.obvanex.appcloud.core.dispatch;

import java.util.ArrayList;
import java.util.List;

public final class StringListenerList {
    private List listeners;

    public StringListenerList() {
        this.listeners = new ArrayList();
    }

    public final void clear() {
        this.listeners.clear();
    }

    public final void add(StringCallback listener) {
        this.listeners.add(listener);
    }

    public final void dispatch(String value) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((StringCallback)this.listeners.get(i)).onValue(value);
        }
    }
}
