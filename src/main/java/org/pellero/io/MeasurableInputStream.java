package org.pellero.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可以Measurable的InputStream，类似FileInputStream/ByteArrayInputSteam/ByteBufferInputStream这样的东西
 */
public abstract class MeasurableInputStream extends InputStream {

    /**
     * 获取该输入流的长度
     * <pre> 对于文件流一时"文件的长度"
     * </pre>
     */
    public abstract long length() throws IOException;



}
