/*
 * A Thread facade over CommonJ work. start hands the work to the WorkManager once. The
 * thread-state methods forward to the thread that actually runs the work. That thread is found
 * through CommonjWork.getThread, which can block up to one second and throws NotStartException
 * before the thread is known.
 */
package org.pellero.commonj;

import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

public class ComonjThread extends Thread {

	private WorkManager wm;

	private CommonjWork work;

	private WorkItem wi;

	public ComonjThread(WorkManager wm, CommonjWork work) {
		this.wm = wm;
		this.work = work;
	}

	@Deprecated
	public int countStackFrames() {
		return work.getThread().countStackFrames();
	}

	@Deprecated
	public void destroy() {
		work.getThread().destroy();
	}

	public ClassLoader getContextClassLoader() {
		return work.getThread().getContextClassLoader();
	}

	public void interrupt() {
		work.getThread().interrupt();
	}

	public boolean isInterrupted() {
		return work.getThread().isInterrupted();
	}

	public void setContextClassLoader(ClassLoader cl) {
		work.getThread().setContextClassLoader(cl);
	}

	public synchronized void start() {
		// A non-null wi marks an earlier start, so a second call throws. A WorkException from
		// scheduling is rethrown unchecked.
		if (wi != null) {
			throw new UnableStartException(
					"The thread has already been started");
		}
		try {
			wi = wm.schedule(work);
		} catch (WorkException e) {
			throw new UnableStartException(e);
		}
	}

	public Thread getNativeThread() {
		return work.getThread();
	}

}
