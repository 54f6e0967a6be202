/*
 * Checks that the thread factory runs each runnable as work on a separate native thread taken from
 * the work manager. The returned thread only wraps that native thread: interrupts are passed on to
 * it, and a second start or a refused submission surfaces as UnableStartException.
 */
package org.pellero.commonj;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import appserver.ThreadWorkManager;
import commonj.work.WorkException;

public class CommonjThreadFactoryTest {

	@Test
	public void runnableRunsOnTheManagersThread() throws Exception {
		final Thread[] ran = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		// The cast holds because the factory returns its own wrapper type.
		ComonjThread t = (ComonjThread) new CommonjThreadFactory(new ThreadWorkManager())
				.newThread(() -> {
					ran[0] = Thread.currentThread();
					done.countDown();
				});
		t.start();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The runnable ran on the native thread, not on the wrapper thread itself.
		assertSame(ran[0], t.getNativeThread());
		assertNotSame(t, ran[0]);
		// A wrapper starts only once.
		try {
			t.start();
			fail("second start");
		} catch (UnableStartException e) {
		}
	}

	@Test
	public void interruptReachesTheNativeThread() throws Exception {
		final CountDownLatch interrupted = new CountDownLatch(1);
		Thread t = new CommonjThreadFactory(new ThreadWorkManager()).newThread(() -> {
			try {
				// Nothing counts this latch down, so only the interrupt passed on by the wrapper
				// ends the wait.
				new CountDownLatch(1).await();
			} catch (InterruptedException e) {
				interrupted.countDown();
			}
		});
		t.start();
		t.interrupt();
		assertTrue(interrupted.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void refusedWorkGivesUnableStartException() {
		// A work manager that refuses every submission; start must wrap its WorkException as the
		// cause.
		Thread t = new CommonjThreadFactory(work -> {
			throw new WorkException("refused");
		}).newThread(() -> {
		});
		try {
			t.start();
			fail("refused work started");
		} catch (UnableStartException e) {
			assertTrue(e.getCause() instanceof WorkException);
		}
	}
}
