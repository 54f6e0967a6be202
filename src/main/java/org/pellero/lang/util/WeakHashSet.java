package org.pellero.lang.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set whose elements are weakly held: an element that nothing else holds drops out.
 */
public class WeakHashSet<T> extends AbstractSet<T> {

	private final Map<T, Boolean> map = new WeakHashMap<T, Boolean>();

	@Override
	public boolean add(T o) {
		return map.put(o, Boolean.TRUE) == null;
	}

	@Override
	public boolean remove(Object o) {
		return map.remove(o) != null;
	}

	@Override
	public Iterator<T> iterator() {
		return map.keySet().iterator();
	}

	@Override
	public int size() {
		return map.size();
	}
}
