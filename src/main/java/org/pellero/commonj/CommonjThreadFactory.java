/*
 * Creates threads whose start schedules the runnable as CommonJ work on the given WorkManager,
 * rather than starting a JVM thread itself.
 */
package org.pellero.commonj;

import commonj.work.WorkManager;

import java.util.concurrent.ThreadFactory;

public class CommonjThreadFactory implements ThreadFactory {

	private WorkManager wm;

	public CommonjThreadFactory(WorkManager wm) {
		assert (wm != null);
		this.wm = wm;
	}

	public Thread newThread(Runnable r) {
		return new ComonjThread(wm, new CommonjWork(r));
	}

}
