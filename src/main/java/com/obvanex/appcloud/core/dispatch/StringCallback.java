package com.obvanex.appcloud.core.dispatch;

/**
 * Receives each value a StringListenerList dispatches, unchanged.
 */
public interface StringCallback {

    void onValue(String value);
}
