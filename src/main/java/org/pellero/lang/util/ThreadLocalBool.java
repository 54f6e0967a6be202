/*
 * Keeps one boolean per thread, read and written only by the calling thread.
 */
package org.pellero.lang.util;

/**
 * thread local boolean 
 * 
 *
 */
public class ThreadLocalBool {
	ThreadLocal<Boolean> v = new ThreadLocal<Boolean>(){
		
		@Override
		protected Boolean initialValue() {
			// Threads that never set a value read false, so getValue never unboxes null.
			return Boolean.FALSE;
		}
		
	};
	
	public void setValue(boolean value){
		v.set(value);
	}
	
	public boolean getValue(){
		return v.get();
	}
}
