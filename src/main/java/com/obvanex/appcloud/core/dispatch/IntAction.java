/*
 * Abstract callback that takes a single int argument through onIndex.
 */
package com.obvanex.appcloud.core.dispatch;

public abstract class IntAction {

    public abstract void onIndex(int which);
}
