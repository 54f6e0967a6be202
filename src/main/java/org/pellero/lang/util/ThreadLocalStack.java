package org.pellero.lang.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * base thread based stack
 * 
 *
 */
public class ThreadLocalStack<T> {

	/**
	 * Each thread gets its own ArrayDeque on first access; ArrayDeque rejects null, so pushing
	 * null throws.
	 */
	ThreadLocal<Deque<T>> struct = new ThreadLocal<Deque<T>>(){
		
		@Override
		protected Deque<T> initialValue() {
			return new ArrayDeque<T>();
		}
		
	};

	/**
	 * push element
	 * @param obj
	 */
	public void push(T obj){
		getStack().push(obj);
	}

	/**
	 * pop element
	 * @return
	 */
	public T pop(){
		// Throws NoSuchElementException when this thread's stack is empty.
		return getStack().pop();
	}

	/**
	 * peak element
	 * @return
	 */
	public T peak(){
		// Returns null rather than throwing when the stack is empty.
		return getStack().peek();
	}

	private Deque<T> getStack(){
		return struct.get();
	}

	/**
	 * clear stack
	 */
	public void clear(){
		getStack().clear();
	}
}
