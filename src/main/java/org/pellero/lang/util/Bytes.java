package org.pellero.lang.util;

import java.util.Arrays;

/**
 * Byte array helpers for the growable streams.
 */
public final class Bytes {

	private Bytes() {
	}

	/**
	 * Gives exactly length bytes.
	 */
	public static byte[] trim(byte[] array, int length) {
		return Arrays.copyOf(array, length);
	}

	public static byte[] grow(byte[] array, int length) {
		return grow(array, length, array.length);
	}

	/**
	 * Gives an array of at least length bytes that keeps the first preserve bytes. The size at
	 * least doubles, so growing one byte at a time stays cheap.
	 */
	public static byte[] grow(byte[] array, int length, int preserve) {
		if (length <= array.length)
			return array;
		byte[] ret = new byte[Math.max(length, 2 * array.length)];
		System.arraycopy(array, 0, ret, 0, preserve);
		return ret;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException unless offset and length lie inside the array.
	 */
	public static void ensureOffsetLength(byte[] array, int offset, int length) {
		if (offset < 0 || length < 0 || offset > array.length - length)
			throw new ArrayIndexOutOfBoundsException("offset=" + offset + ", length=" + length
					+ ", but array.length=" + array.length);
	}
}
