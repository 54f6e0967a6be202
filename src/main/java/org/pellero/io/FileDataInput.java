/*
 * Extends DataInput with a path, an end-of-stream check and a mark that reset returns to;
 * bytesPastMark gives the distance read since the mark.
 */
package org.pellero.io;

import java.io.Closeable;
import java.io.DataInput;
import java.io.IOException;

public interface FileDataInput extends DataInput, Closeable {

    String getPath();

    /**
     * 流是不是读到尽头，如果到了尽头就会返回true
     */
    boolean isEOF() throws IOException;

    /**
     * 标记当前流的位置.
     */
    void mark();

    /**
     * 总是返回到最新的一个mark点
     */
    void reset() throws IOException;

    int bytesPastMark();

}
