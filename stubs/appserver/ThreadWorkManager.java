/*
 * Stand-in for an application server's CommonJ work manager, written for this build: each
 * scheduled work runs at once on a thread of its own.
 */
package appserver;

import commonj.work.Work;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

public class ThreadWorkManager implements WorkManager {

	public WorkItem schedule(Work work) {
		Thread t = new Thread(work);
		t.setDaemon(work.isDaemon());
		t.start();
		return new WorkItem() {
		};
	}
}
