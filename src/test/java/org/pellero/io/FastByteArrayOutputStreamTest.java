/*
 * Checks that the stream can move its write position back and overwrite, and that it refuses bad
 * ranges and positions.
 */
package org.pellero.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FastByteArrayOutputStreamTest {

	@Test
	public void overwritesAfterMovingBack() throws Exception {
		// A capacity of 2 must grow to hold the five bytes written next.
		FastByteArrayOutputStream out = new FastByteArrayOutputStream(2);
		out.write(new byte[] { 1, 2, 3, 4, 5 }, 0, 5);
		out.write(6);
		// Back to 2: the next three bytes become 9, 9, 7 over 3, 4, 5, leaving position 5 and
		// length 6.
		out.position(2);
		out.write(new byte[] { 0, 9, 9 }, 1, 2);
		out.write(7);
		assertEquals(5, out.position());
		assertEquals(6, out.length());
		assertArrayEquals(new byte[] { 1, 2, 9, 9, 7, 6 }, out.toByteArray());
		// A position at the end appends, so the length becomes 7.
		out.position(6);
		out.write(8);
		assertEquals(7, out.length());
		// trim cuts the backing array to exactly the 7 bytes written.
		out.trim();
		assertEquals(7, out.asArray().length);
	}

	@Test
	public void badRangesAreRefused() throws Exception {
		FastByteArrayOutputStream out = new FastByteArrayOutputStream();
		// Offset -1, offset 1 with length 2 against a 2-byte array, and a negative length.
		for (int[] r : new int[][] { { -1, 1 }, { 1, 2 }, { 0, -1 } }) {
			try {
				out.write(new byte[2], r[0], r[1]);
				fail("wrote " + r[0] + "," + r[1]);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		}
		try {
			// A position above the int range is refused, and nothing has been written, so the
			// length stays 0.
			out.position(Integer.MAX_VALUE + 1L);
			fail("position past an int");
		} catch (IllegalArgumentException e) {
		}
		assertEquals(0, out.length());
	}
}
