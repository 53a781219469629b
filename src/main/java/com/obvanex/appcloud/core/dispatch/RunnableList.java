/*
 * Queues VoidCallback tasks and runs each one once, in insertion order, then empties the queue.
 */
package com.obvanex.appcloud.core.dispatch;

import java.util.ArrayList;
import java.util.List;

public final class RunnableList {

    private List tasks = new ArrayList();

    public final void clear() {
        tasks.clear();
    }

    public final void add(VoidCallback runnable) {
        tasks.add(runnable);
    }

    public final void runAndClear() {
        // The size is read on every pass, so tasks added during a run also execute. If a task
        // throws, the clear below is skipped and the queue is kept.
        for (int i = 0; i < tasks.size(); i++) {
            ((VoidCallback) tasks.get(i)).run();
        }
        tasks.clear();
    }
}
