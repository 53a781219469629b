/*
 * Collects Task objects and runs all of them in insertion order on each runAll. Unlike
 * RunnableList, it keeps the tasks, so every call runs them again.
 */
package com.obvanex.appcloud.core.dispatch;

import java.util.ArrayList;
import java.util.List;

public final class TaskList {
    List tasks;

    public TaskList() {
        this.tasks = new ArrayList();
    }

    public final void runAll() {
        for (int i = 0; i < this.tasks.size(); i++) {
            ((Task)this.tasks.get(i)).run();
        }
    }

    public final void add(Task task) {
        this.tasks.add(task);
    }
}
