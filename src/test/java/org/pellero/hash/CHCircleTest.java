/*
 * Checks how keys land on a consistent-hash circle, including the neighbours of a key, empty and
 * one-node circles, and removal. The expected results rest on NativeHash putting Integer keys and
 * nodes on the circle in the order of their values. It also pins exact outputs of the CRC32 and
 * FNV hashes, and checks that a hash fed by a byte source uses those bytes.
 */
package org.pellero.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CHCircleTest {

	@Test
	public void keysGoToTheNextNodeClockwise() {
		// Nodes sit at 10, 20 and 30 in this order.
		CHCircle<Integer> circle = new CHCircle<Integer>(new NativeHash(), Arrays.asList(10, 20, 30));
		// 15 goes to the next node clockwise, 20; 35 is past the last node and wraps to 10.
		assertEquals(Integer.valueOf(20), circle.get(15));
		assertEquals(Integer.valueOf(10), circle.get(35));
		// A key on a node's position maps to that node.
		assertEquals(Integer.valueOf(20), circle.get(20));
		circle.remove(20);
		// With 20 removed, 15 moves on to 30.
		assertEquals(Integer.valueOf(30), circle.get(15));
	}

	@Test
	public void neighboursWrapAroundAndNodesHaveNone() {
		CHCircle<Integer> circle = new CHCircle<Integer>(new NativeHash(), Arrays.asList(10, 20, 30));
		assertEquals(Integer.valueOf(20), circle.after(15));
		assertEquals(Integer.valueOf(10), circle.after(35));
		assertEquals(Integer.valueOf(10), circle.before(15));
		assertEquals(Integer.valueOf(30), circle.before(5));
		// A key on a node's own position has no neighbour, so after and before give null.
		assertNull(circle.after(20));
		assertNull(circle.before(20));
	}

	@Test
	public void emptyAndSingleNodeCircles() {
		CHCircle<Integer> circle = new CHCircle<Integer>(new NativeHash(), Collections.<Integer>emptyList());
		// An empty circle gives null; after one add, every key maps to that one node.
		assertNull(circle.get(1));
		circle.add(10);
		assertEquals(Integer.valueOf(10), circle.get(99));
	}

	@Test
	public void hashesGiveKnownValues() {
		// Known outputs: any change to a hash or to its byte input changes these values.
		assertEquals(4294967295L, new NativeHash().hash(-1));
		assertEquals(0x352441c2L, new CRC32Hash().hash("abc"));
		assertEquals(0x050c5d7eL, new FNV132Hash().hash("a"));
		assertEquals(0x439c2f4bL, new FNV132Hash().hash("abc"));
		assertEquals(0xe40c292cL, new FNV1A32Hash().hash("a"));
		assertEquals(0x1a47e90bL, new FNV1A32Hash().hash("abc"));
		assertEquals(0x8601b7beL, new FNV164Hash().hash("a"));
		assertEquals(0x0541574bL, new FNV1A64Hash().hash("abc"));
		assertEquals(0x11d69297L, new FNV132Hash().hash("\u00e9t\u00e9"));
		assertEquals(0xffb58817L, new FNV1A32Hash().hash("\u00e9t\u00e9"));
		assertEquals(0xcfe45a17L, new FNV164Hash().hash("\u00e9t\u00e9"));
		assertEquals(0x88b51857L, new FNV1A64Hash().hash("\u00e9t\u00e9"));
		// A custom byte source replaces the object's own bytes, so "x" itself is ignored.
		assertEquals(0xf28f4060L, new FNV132Hash(obj -> new byte[] { (byte) 0xff, 0, (byte) 0x80 }).hash("x"));
		// Hashing the UTF-8 bytes of toString gives the same result as the default bytes of the
		// string "abc".
		assertEquals(new FNV132Hash().hash("abc"), new FNV132Hash(new ToStringBytes()).hash(new StringBuilder("abc")));
	}

	@Test
	public void serializeBytesRefusesNonSerializableValues() {
		// Hashes the serialized form, so equal strings give equal hashes.
		IHash hash = new CRC32Hash(new SerializeBytes());
		assertEquals(hash.hash("abc"), hash.hash(new String("abc")));
		try {
			hash.hash(new Object());
			fail("hashed a non-serializable value");
		} catch (IllegalArgumentException e) {
		}
	}
}
