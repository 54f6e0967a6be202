/*
 * Contract for a stream whose current position can be read and set; either call may throw
 * IOException.
 */
package org.pellero.io;

import java.io.IOException;

public interface PositionableStream {

	public void position(long pos) throws IOException;

	public long position() throws IOException;
}
