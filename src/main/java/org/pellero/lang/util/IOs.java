/*
 * Reads or copies a whole input stream in 4096-byte chunks and always closes the input, even when
 * a read or write fails.
 */
package org.pellero.lang.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers; each one closes the input it is given.
 */
public final class IOs {

	private IOs() {
	}

	public static byte[] readBytesFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyAndCloseInput(in, out);
		return out.toByteArray();
	}

	/**
	 * Only the input is closed; the caller still owns out and must close it.
	 */
	public static void copyAndCloseInput(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}
}
