/*
 * No-argument callback interface whose instances RunnableList queues and runs once.
 */
package com.obvanex.appcloud.core.dispatch;

public interface VoidCallback {

    void run();
}
