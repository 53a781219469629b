/*
 * Callback interface with a single no-argument run method, collected by TaskList.
 */
package com.obvanex.appcloud.core.dispatch;

public interface Task {

    void run();
}
