/*
 * Non-blocking, non-reentrant flag over an AtomicBoolean: tryLock claims it once, and unlock or
 * tryUnlock releases it from any thread.
 */
package org.pellero.lang.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagLock {
	AtomicBoolean acquired = new AtomicBoolean(false);

	public boolean tryLock(){
		if(acquired.get()){
			return false;
		}
		return acquired.compareAndSet(false, true);
	}
	
	public boolean tryUnlock(){
		return acquired.compareAndSet(true, false);
	}
	
	public boolean locked() {
		return acquired.get();
	}
	
	public void unlock() {
		acquired.set(false);
	}
}
