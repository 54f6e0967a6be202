/*
 * Wraps a Runnable as CommonJ work and records which thread runs it.
 */
package org.pellero.commonj;

import commonj.work.Work;

class CommonjWork implements Work {
	private Runnable runnable;

	private Thread t = null;

	public CommonjWork(Runnable r) {
		this.runnable = r;
	}

	public void run() {
		// Publishes the running thread before the runnable starts and wakes callers blocked in
		// getThread.
		synchronized (this) {
			this.t = Thread.currentThread();
			this.notifyAll();
		}
		runnable.run();
	}

	synchronized Thread getThread() {
		try {
			// Waits up to one second for run to publish the thread. If it is still unset,
			// NotStartException is thrown.
			if (t == null) {
				this.wait(1000);
			}
			if (t == null)
				throw new NotStartException("native thread has not associated");
			return t;
		} catch (InterruptedException e) {
			if (t == null)
				throw new NotStartException("native thread has not associated");
			return t;
		}
	}

	public void release() {
		Thread t = getThread();
		t.interrupt();
	}

	public boolean isDaemon() {
		return false;
	}

}
