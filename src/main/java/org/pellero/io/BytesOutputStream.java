package org.pellero.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A ByteArrayOutputStream that can hand out its bytes as an input stream without copying them.
 */
public class BytesOutputStream extends ByteArrayOutputStream {

    public BytesOutputStream() {
        super();
    }

    public BytesOutputStream(int size) {
        super(size);
    }

    /**
     * Reads the bytes written so far.
     */
    public InputStream createInputStream() {
        return new ByteArrayInputStream(buf, 0, count);
    }

}
