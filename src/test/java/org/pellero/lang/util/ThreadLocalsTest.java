/*
 * Checks that the thread-local boolean, list and stack keep separate values per thread, and that
 * FlagLock admits one holder at a time. A second thread records what it sees before writing its
 * own values, and join makes those writes visible to the test thread.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadLocalsTest {

	@Test
	public void eachThreadSeesItsOwnValues() throws Exception {
		final ThreadLocalBool bool = new ThreadLocalBool();
		final ThreadLocalList<String> list = new ThreadLocalList<String>();
		final ThreadLocalStack<String> stack = new ThreadLocalStack<String>();
		bool.setValue(true);
		list.add("main");
		stack.push("main");
		final Object[] seen = new Object[3];
		Thread other = new Thread(() -> {
			// A fresh thread starts from false, an empty list and an empty stack, whatever the
			// main thread stored.
			seen[0] = bool.getValue();
			seen[1] = list.size();
			seen[2] = stack.peak();
			bool.setValue(false);
			list.add("other");
			stack.push("other");
		});
		other.start();
		other.join();
		assertArrayEquals(new Object[] { false, 0, null }, seen);
		// The other thread's writes did not touch the main thread's values.
		assertTrue(bool.getValue());
		assertEquals(1, list.size());
		assertEquals("main", list.get(0));
		assertEquals("main", stack.pop());
	}

	@Test
	public void flagLockIsNotReentrant() throws Exception {
		final FlagLock lock = new FlagLock();
		assertTrue(lock.tryLock());
		// A second tryLock from the thread that holds the lock fails, so the lock is not
		// reentrant.
		assertFalse(lock.tryLock());
		final boolean[] other = new boolean[1];
		Thread t = new Thread(() -> other[0] = lock.tryLock());
		t.start();
		t.join();
		assertFalse(other[0]);
		assertTrue(lock.tryUnlock());
		// Unlocking twice fails the second time.
		assertFalse(lock.tryUnlock());
		assertFalse(lock.locked());
	}
}
