/*
 * Places nodes on a hash ring, keyed in a sorted map by their IHash value. Any key maps to the
 * first node at or after its position, wrapping to the lowest position past the end. Nodes with
 * the same hash overwrite each other.
 */
package org.pellero.hash;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一致性Hash实现
 * 支持节点的增加和删除
 * 支持返回节点的前继和后继节点
 */
public class CHCircle<T> {

	private final IHash hashFunc;
	private final TreeMap<Long, T> circle = new TreeMap<Long, T>();

	public CHCircle(IHash hFunc) {
		this.hashFunc = hFunc;
	}

	public CHCircle(IHash hash, Collection<T> nodes) {
		this.hashFunc = hash;
		for (T node: nodes)
			add(node);
	}

	public void add(T node) {
		circle.put(hashFunc.hash(node), node);
	}

	public void remove(T node) {
		circle.remove(hashFunc.hash(node));
	}
	
	/**
	 * Returns null when the node's own position is occupied; otherwise it returns the next
	 * occupied position, wrapping to the first one.
	 */
	public T after(T node) {
		final long hash = hashFunc.hash(node);
		if (!circle.containsKey(hash)) {
			Map.Entry<Long, T> e = circle.ceilingEntry(hash);
			if (e != null)
				return e.getValue();
			
			final Long idx = circle.firstKey();
			if (idx != hash)
				return circle.firstEntry().getValue();
		}
		return null;
	}
	
	public T before(T node) {
		final long hash = hashFunc.hash(node);
		if (!circle.containsKey(hash)) {
			Map.Entry<Long, T> e = circle.floorEntry(hash);
			if (e != null)
				return e.getValue();
			
			final Long idx = circle.lastKey();
			if (idx != hash)
				return circle.lastEntry().getValue();
		}
		return null;
	}
	
	public T get(Object key) {
		return get(key, null);
	}

	/**
	 * A supplied hash skips hashing the key. For example, with nodes at 10 and 50, hash 30 maps to
	 * 50 and hash 60 wraps to 10.
	 */
	public T get(Object key, Long hash) {
		if (circle.isEmpty())
			return null;

		if (circle.size() == 1)
			return circle.firstEntry().getValue();

		if (hash == null)
			hash = hashFunc.hash(key);
		if (!circle.containsKey(hash)) {
			final Long idx = circle.ceilingKey(hash);
			hash = idx == null ? circle.firstKey() : idx;
		}
		return circle.get(hash);
	}
}
