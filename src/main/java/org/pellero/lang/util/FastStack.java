package org.pellero.lang.util;

import java.util.Arrays;
import java.util.EmptyStackException;

/**
 * Array-backed stack, not synchronized. The bottom sits at stack[0].
 */
@SuppressWarnings("unchecked")
public class FastStack<T> {

	protected Object[] stack = new Object[16];

	private int size;

	public void push(T o) {
		if (size == stack.length)
			stack = Arrays.copyOf(stack, 2 * size);
		stack[size++] = o;
	}

	public T pop() {
		if (size == 0)
			throw new EmptyStackException();
		T o = (T) stack[--size];
		stack[size] = null;
		return o;
	}

	/**
	 * Pops count items, each through pop(), so a subclass's pop rules apply.
	 */
	public void pop(int count) {
		for (int i = 0; i < count; i++)
			pop();
	}

	public T peek() {
		if (size == 0)
			throw new EmptyStackException();
		return (T) stack[size - 1];
	}

	/**
	 * The i-th item from the top, 0 being the top.
	 */
	public T peek(int i) {
		if (i < 0 || i >= size)
			throw new EmptyStackException();
		return (T) stack[size - 1 - i];
	}

	public int size() {
		return size;
	}
}
