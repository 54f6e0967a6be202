/*
 * Checks a growable object array that reuses freed slots on add, grows by a fixed step when full,
 * and counts occupied slots. The three-argument constructor with false stores null as a real value
 * and uses EMPTY_OBJECT as the free-slot marker.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DynamicArrayTest {

	@Test
	public void reusesSlotsAndGrowsByStep() {
		// The array starts with two slots and a step of three, so the third add grows it to 5 and
		// index 5 stays out of range.
		DynamicArray a = new DynamicArray(2, 3);
		assertEquals(0, a.add("a"));
		assertEquals(1, a.add("b"));
		assertEquals(2, a.add("c"));
		assertEquals("a", a.remove(0));
		assertEquals(2, a.getCount());
		// The slot freed by remove(0) is handed out again before any slot at the end.
		assertEquals(0, a.add("d"));
		a.set(4, "e");
		assertEquals(4, a.getCount());
		assertNull(a.get(3));
		try {
			a.get(5);
			fail("grew by more than the step");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		assertArrayEquals(new Object[] { "d", "b", "c", "e", null },
				a.toArray(new Object[5]));
	}

	@Test
	public void setPastTheEndGrowsOnceOnly() {
		DynamicArray a = new DynamicArray(1, 2);
		a.set(5, null);
		a.set(2, "x");
		// Of the two sets only one is counted, so the null written at index 5 adds nothing to
		// getCount.
		assertEquals(1, a.getCount());
		try {
			a.set(9, "y");
			fail("grew twice");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	@Test
	public void replacingAndClearingKeepTheCount() {
		DynamicArray a = new DynamicArray(2, 2, false);
		// Adding the marker itself is refused with -1, while null takes slot 0 and counts.
		assertEquals(-1, a.add(DynamicArray.EMPTY_OBJECT));
		assertEquals(0, a.add(null));
		a.set(0, "x");
		assertEquals(1, a.getCount());
		// Writing the marker over a filled slot frees it, and writing it over a slot that is
		// already free leaves the count alone.
		a.set(0, DynamicArray.EMPTY_OBJECT);
		a.set(1, DynamicArray.EMPTY_OBJECT);
		assertEquals(0, a.getCount());
	}

	@Test
	public void grownSlotsHoldTheEmptyMarker() {
		DynamicArray a = new DynamicArray(2, 3, false);
		a.add("p");
		a.add("q");
		a.add("r");
		// The third add grew the array from 2 to 5 slots, so the fourth lands at index 3 and index
		// 4 still holds the marker, which toArray shows as null.
		assertEquals(3, a.add("s"));
		assertArrayEquals(new Object[] { "p", "q", "r", "s", null }, a.toArray(new Object[5]));
		// Removing a slot that holds only the marker leaves the count at 4.
		a.remove(4);
		assertEquals(4, a.getCount());
	}
}
