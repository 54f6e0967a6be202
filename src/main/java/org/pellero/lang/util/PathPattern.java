package org.pellero.lang.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.pellero.lang.util.NodePattern.SeqValue;

/**
 * Values keyed by "/"-separated path patterns. A segment may hold "*" and "?" wildcards, and a
 * "**" segment matches zero or more whole segments. A Navigator walks an element path one
 * segment at a time and gives the values of every pattern that matches it.
 */
public class PathPattern<T> {

	/**
	 * NodePattern.compile ranks the children of a node only when it has more than this many.
	 */
	static final int CHILD_COUNT_FOR_COMPILE = 8;

	private final NodePattern<T> root = new NodePattern<T>();

	private int seq;

	private boolean freezed;

	/**
	 * Empty segments are skipped, so "/a/b" is "a/b".
	 */
	public void add(String pattern, T value) {
		if (freezed)
			throw new IllegalStateException("path pattern is freezed");
		NodePattern<T> node = root;
		for (String seg : pattern.split("/")) {
			if (seg.length() > 0)
				node = child(node, seg);
		}
		node.addValue(new SeqValue<T>(value, seq++));
	}

	private NodePattern<T> child(NodePattern<T> node, String seg) {
		if ("**".equals(seg)) {
			if (node.doubleStarChild == null)
				node.addChild(new NodePattern<T>(seg));
			return node.doubleStarChild;
		}
		for (NodePattern<T> c : node.children) {
			if (c.pattern.equals(seg))
				return c;
		}
		NodePattern<T> c = new NodePattern<T>(seg);
		node.addChild(c);
		return c;
	}

	public void freeze() {
		root.freeze();
		freezed = true;
	}

	public Navigator navigate() {
		return new Navigator();
	}

	/**
	 * Keeps, for each segment of the path walked so far, the nodes whose pattern matches the path
	 * up to there.
	 */
	public class Navigator {

		private final Deque<Set<NodePattern<T>>> nodes = new ArrayDeque<Set<NodePattern<T>>>();

		private final Deque<List<T>> values = new ArrayDeque<List<T>>();

		Navigator() {
			Set<NodePattern<T>> start = new LinkedHashSet<NodePattern<T>>();
			addMatched(start, root);
			push(start);
		}

		/**
		 * Moves one element down.
		 */
		public Navigator next(String name) {
			Set<NodePattern<T>> matched = new LinkedHashSet<NodePattern<T>>();
			for (NodePattern<T> np : nodes.peek()) {
				// a "**" node takes the segment itself and stays matched
				if (np.doubleStar)
					addMatched(matched, np);
				for (NodePattern<T> c : np.children) {
					if (c.match(name))
						addMatched(matched, c);
				}
			}
			push(matched);
			return this;
		}

		/**
		 * The values of the patterns matching the current path, in the order they were added.
		 */
		public List<T> values() {
			return values.peek();
		}

		/**
		 * Moves back up one element.
		 */
		public Navigator previous(String name) {
			nodes.pop();
			values.pop();
			return this;
		}

		/**
		 * A node's "**" child matches as well, having taken no segment.
		 */
		private void addMatched(Set<NodePattern<T>> matched, NodePattern<T> np) {
			while (np != null && matched.add(np))
				np = np.doubleStarChild;
		}

		private void push(Set<NodePattern<T>> matched) {
			List<SeqValue<T>> svs = new ArrayList<SeqValue<T>>();
			for (NodePattern<T> np : matched)
				svs.addAll(np.values());
			Collections.sort(svs);
			List<T> vs = new ArrayList<T>(svs.size());
			for (SeqValue<T> sv : svs)
				vs.add(sv.value);
			nodes.push(matched);
			values.push(vs);
		}
	}
}
