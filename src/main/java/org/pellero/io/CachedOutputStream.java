/*
 * Buffers written bytes in memory until the running total passes a threshold, then moves them into
 * a temporary file and keeps writing there. toByteArray, writeTo and createInputStream flush first
 * and read from whichever store is active. The file output stream and each reader opened on the
 * file are tracked in a set. The file is deleted once that set empties through close or a reader's
 * close.
 */
package org.pellero.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.pellero.lang.util.IOs;
import org.pellero.lang.util.WeakHashSet;

/**
 * 高速输出流，如果可以的话直接将内容保存在Byte数组中。 当数据超过一定值之后会生成对应的临时文件来保存
 * 
 */
public class CachedOutputStream extends OutputStream {

    /**
     * Holds the BytesOutputStream while inmem is true and a buffered file stream afterwards; the
     * casts below rely on that pairing.
     */
    protected OutputStream currentStream;

    private long threshold;
    private int totalLength;
    private boolean inmem;
    private File tempFile;

    private final WeakHashSet<Object> streamSet = new WeakHashSet<Object>();

    /**
     * 创建高速缓存Stream，当内容大于60k的时候会创建临时文件来保存数据
     */
    public CachedOutputStream() {
        this(60 * 1024);
    }

    /**
     * 创建高速缓存Stream
     * 
     * @param threshold 当大于 threshold 设置的阀值的时候，则创建临时文件来保存数据
     */
    public CachedOutputStream(long threshold) {
        this.threshold = threshold;
        this.currentStream = new BytesOutputStream(2048);
        this.inmem = true;
    }

    @Override
    public void flush() throws IOException {
        currentStream.flush();
    }

    @Override
    public void close() throws IOException {
        // In file mode this removes the file stream from the set. If no reader is open, the file
        // is deleted and an empty buffer is installed, so later reads return no bytes.
        currentStream.flush();
        currentStream.close();
        tryDelete(currentStream);
    }

    /**
     * 获取总长度
     */
    public int size() {
        return totalLength;
    }

    /**
     * data转换为byte[]
     */
    public byte[] toByteArray() throws IOException {
        flush();
        if (inmem) {
            return ((BytesOutputStream) currentStream).toByteArray();
        } else {
            FileInputStream fin = new FileInputStream(tempFile);
            return IOs.readBytesFromStream(fin);
        }
    }

    /**
     * 将data写入到OutputStream
     */
    public void writeTo(OutputStream out) throws IOException {
        flush();
        if (inmem) {
            ((BytesOutputStream) currentStream).writeTo(out);
        } else {
            FileInputStream fin = new FileInputStream(tempFile);
            IOs.copyAndCloseInput(fin, out);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        totalLength += len;
        // The check comes before the write, so the write that crosses the threshold already goes
        // to the file. With threshold 100 and 90 bytes buffered, a 20-byte write makes totalLength
        // 110, copies the 90 bytes out, then appends the 20 bytes to the file.
        if (inmem && totalLength > threshold) {
            createFileOutputStream();
        }
        currentStream.write(b, off, len);
    }

    @Override
    public void write(byte[] b) throws IOException {
        totalLength += b.length;
        if (inmem && totalLength > threshold) {
            createFileOutputStream();
        }
        currentStream.write(b);
    }

    @Override
    public void write(int b) throws IOException {
        totalLength++;
        if (inmem && totalLength > threshold) {
            createFileOutputStream();
        }
        currentStream.write(b);
    }

    /**
     * Copying the buffer first keeps the file a complete record of everything written so far.
     */
    private void createFileOutputStream() throws IOException {
        BytesOutputStream bout = (BytesOutputStream) currentStream;
        tempFile = File.createTempFile("cos", "tmp");
        currentStream = new BufferedOutputStream(new FileOutputStream(tempFile));
        bout.writeTo(currentStream);
        inmem = false;
        streamSet.add(currentStream);
    }

    /**
     * 创建对应的读取流
     */
    public InputStream createInputStream() throws IOException {
        flush();
        if (inmem) {
            return ((BytesOutputStream) currentStream).createInputStream();
        }
        try {
            FileInputStream fin = new FileInputStream(tempFile) {

                @Override
                public void close() throws IOException {
                    super.close();
                    // A reader's close may delete the file if it was the last tracked stream.
                    tryDelete(this);
                }

            };
            streamSet.add(fin);
            return fin;
        } catch (FileNotFoundException e) {
            throw new IOException("Cached file was deleted, " + e.toString());
        }
    }

    private void tryDelete(Object stream) {
        streamSet.remove(stream);
        // After deletion, writes resume in a fresh in-memory buffer while totalLength keeps its
        // old value.
        if (!inmem && tempFile != null && streamSet.isEmpty()) {
            tempFile.delete();
            tempFile = null;

            this.currentStream = new BytesOutputStream(1024);
            inmem = true;
        }
    }

    /**
     * 临时文件创建的阀值
     */
    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

}
