/*
 * Contract for codecs that encode or decode a byte range, or decode a string, writing the result
 * to an OutputStream.
 */
package org.pellero.lang.util;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
	int encode(byte[]data,int offset,int length,OutputStream os)throws IOException;
	int decode(byte[]data,int offset,int length,OutputStream os)throws IOException;
	int decode(String data,OutputStream os)throws IOException;
}
