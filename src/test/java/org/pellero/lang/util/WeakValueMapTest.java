/*
 * Checks a map whose values are held weakly. It answers like an ordinary Map for put, get, remove
 * and its views, and once a value is collected its entry disappears.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class WeakValueMapTest {

	@Test
	public void answersAsAMapAndDropsCollectedValues() throws Exception {
		Map<String, Object> map = new WeakValueMap<String, Object>();
		Object v = new Object();
		assertNull(map.put("k", v));
		assertSame(v, map.get("k"));
		assertTrue(map.containsKey("k"));
		assertEquals(1, map.size());
		// Putting the same value again returns it as the previous value.
		assertSame(v, map.put("k", v));
		assertSame(v, map.entrySet().iterator().next().getValue());
		assertSame(v, map.remove("k"));
		assertTrue(map.isEmpty());

		map.put("a", v);
		map.put("b", v);
		// Removals through the key set and through the value iterator write through to the map.
		assertTrue(map.keySet().remove("a"));
		assertFalse(map.containsKey("a"));
		Iterator<Object> it = map.values().iterator();
		it.next();
		it.remove();
		assertTrue(map.isEmpty());

		map.put("kept", v);
		// Nothing else refers to this value, so it can be collected, while v stays reachable
		// through the local variable.
		map.put("gone", new Object());
		// Up to 100 rounds of gc with a 10 ms pause each, stopping once the collected entry has
		// dropped out.
		for (int i = 0; i < 100 && map.size() > 1; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(map.get("gone"));
		assertFalse(map.containsKey("gone"));
		assertSame(v, map.get("kept"));
	}
}
