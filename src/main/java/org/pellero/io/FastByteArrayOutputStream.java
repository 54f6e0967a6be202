/*
 * Byte-array output stream with a movable write position. Writes land at position, overwriting
 * existing bytes and growing the public array as needed, while length records the furthest byte
 * ever written. toByteArray copies the first length bytes; asArray exposes the backing array
 * itself, which may be longer.
 */
package org.pellero.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.pellero.lang.util.Bytes;

public class FastByteArrayOutputStream extends OutputStream implements PositionableStream {

	public static final int DEFAULT_INITIAL_CAPACITY = 16;

	public byte array[];
	public int length;
	private int position;

	public FastByteArrayOutputStream() {
		this(DEFAULT_INITIAL_CAPACITY);
	}

	public FastByteArrayOutputStream(int initialCapacity) {
		array = new byte[initialCapacity];
	}

	public FastByteArrayOutputStream(byte[] bytes) {
		this.array = bytes;
	}

	/**
	 * Reset keeps the array, so old bytes stay in it until they are overwritten.
	 */
	public void reset() {
		length = 0;
        position = 0;
	}

	public void trim() {
		array = Bytes.trim(array, length);
	}

	public void write(final int datum) {
		// Only a write at the current end extends length; after the position is moved back, a
		// write overwrites in place.
		if (position == length) {
			length++;

			if (position == array.length)
				array = Bytes.grow(array, length);
		}

		array[position++] = (byte) datum;
	}

	public void write(final byte[] data, final int offset, final int length) throws IOException {
		Bytes.ensureOffsetLength(data, offset, length);

		if (position + length > array.length)
			array = Bytes.grow(array, position + length, position);

		System.arraycopy(data, offset, array, position, length);
		
		position += length;
		// Length only ever grows here: writing 4 bytes at position 2 of a 10-byte stream leaves
		// length at 10.
		if (position > this.length)
			this.length = position;
	}
	
	@Override
	public void position(long newPosition) {
		if (newPosition > Integer.MAX_VALUE)
			throw new IllegalArgumentException("Position too large: " + newPosition);
		this.position = (int)newPosition;
	}
	
	@Override
	public long position() {
		return position;
	}
	
	public byte[] toByteArray() {
		return Arrays.copyOf(array, length);
	}

	/**
	 * Return the underlying array.
	 */
	public byte[] asArray() {
		return array;
	}

	/**
	 * Return the length of the actually written data.
	 */
	public int length() {
		return length;
	}
}
