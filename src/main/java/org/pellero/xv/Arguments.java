package org.pellero.xv;

import java.util.ArrayList;
import java.util.List;

/**
 * The arguments wrote by visitor
 * 
 */
public class Arguments<T> {
	/**
	 * Keeps arguments in the order they were added; both toArray forms return them in that order.
	 */
	private List<T> list = new ArrayList<T>();

	public T[] toArray(T[] t) {
		return list.toArray(t);
	}

	public Object[] toArray() {
		return list.toArray();
	}

	/**
	 * Add an argument
	 * 
	 * @param arg
	 */
	public void add(T arg) {
		list.add(arg);
	}

	public int size() {
		return list.size();
	}
}
