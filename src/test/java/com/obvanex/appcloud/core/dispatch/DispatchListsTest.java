/*
 * Checks three queue types against a shared log string. RunnableList empties itself after running,
 * TaskList keeps its tasks for every runAll, and ActivityListenerList dispatch also reaches
 * listeners added while it is still dispatching.
 */
package com.obvanex.appcloud.core.dispatch;

import static org.junit.Assert.assertEquals;

import com.obvanex.appcloud.activity.AppcloudActivity;

import org.junit.Test;

/** The event lists that pages and buttons queue work on. */
public class DispatchListsTest {
	private final StringBuilder log = new StringBuilder();

	@Test
	public void runnableListRunsInOrderOnce() {
		RunnableList list = new RunnableList();
		list.add(voidCallback("a"));
		list.add(voidCallback("b"));
		// The second runAndClear finds the list empty, so each callback appears once and the log
		// reads ab.
		list.runAndClear();
		list.runAndClear();
		assertEquals("ab", log.toString());
	}

	@Test
	public void taskListRerunsItsTasks() {
		TaskList list = new TaskList();
		list.add(new Task() {
			public void run() {
				log.append('t');
			}
		});
		list.runAll();
		list.runAll();
		assertEquals("tt", log.toString());
	}

	@Test
	public void activityListenerAddedDuringDispatchAlsoRuns() {
		final ActivityListenerList list = new ActivityListenerList();
		list.add(new ActivityCallback() {
			public void onActivity(AppcloudActivity activity) {
				log.append('1');
				list.add(new ActivityCallback() {
					public void onActivity(AppcloudActivity activity) {
						log.append('2');
					}
				});
			}
		});
		// A null activity is passed because neither callback reads it. The log 12 shows that the
		// listener added inside the first callback runs in the same dispatch.
		list.dispatch(null);
		assertEquals("12", log.toString());
	}

	private VoidCallback voidCallback(final String name) {
		return new VoidCallback() {
			public void run() {
				log.append(name);
			}
		};
	}
}
