/*
 * Checks that CachedOutputStream keeps up to 8 bytes in memory and moves to a temporary file once
 * a write goes past that limit. Once spilled, the bytes can still be read back through
 * toByteArray, writeTo and an input stream. The file outlives close while an input stream made
 * before close is still open.
 */
package org.pellero.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.pellero.lang.util.IOs;

public class CachedOutputStreamTest {

	/**
	 * Reads the private tempFile field, so renaming that field breaks these tests.
	 */
	private static File tempFile(CachedOutputStream out) throws Exception {
		Field f = CachedOutputStream.class.getDeclaredField("tempFile");
		f.setAccessible(true);
		return (File) f.get(out);
	}

	/**
	 * Bytes from..to-1, e.g. range(0, 3) is {0, 1, 2}.
	 */
	private static byte[] range(int from, int to) {
		byte[] b = new byte[to - from];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (from + i);
		return b;
	}

	@Test
	public void spillsToAFileAndGivesAllBytesBack() throws Exception {
		CachedOutputStream out = new CachedOutputStream(8);
		out.write(range(0, 8));
		assertNull(tempFile(out));
		// The ninth byte passes the limit of 8, so a file is made.
		out.write(8);
		// Offset 9 and length 3 add 9, 10, 11, making range(0, 12).
		out.write(range(0, 12), 9, 3);
		File file = tempFile(out);
		assertTrue(file.isFile());
		assertEquals(12, out.size());
		assertArrayEquals(range(0, 12), out.toByteArray());
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		out.writeTo(copy);
		assertArrayEquals(range(0, 12), copy.toByteArray());
		InputStream in = out.createInputStream();
		out.close();
		// The stream made before close still needs the file.
		assertTrue(file.exists());
		assertArrayEquals(range(0, 12), IOs.readBytesFromStream(in));
		// Reading to the end closes the stream, which deletes the file.
		assertFalse(file.exists());
	}

	@Test
	public void smallContentStaysInMemory() throws Exception {
		CachedOutputStream out = new CachedOutputStream(8);
		out.write(range(0, 3));
		assertArrayEquals(range(0, 3), IOs.readBytesFromStream(out.createInputStream()));
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		out.writeTo(copy);
		assertArrayEquals(range(0, 3), copy.toByteArray());
		out.close();
		// The limit was never passed, so no file was ever made.
		assertNull(tempFile(out));
	}
}
