/*
 * Supplies hash bytes by Java-serializing a Serializable object into an in-memory stream and
 * returning the bytes written. Any other object is rejected with IllegalArgumentException.
 */
package org.pellero.hash;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.pellero.io.BytesOutputStream;

/**
 * 使用Java原生的序列化方法，必须是Serializable的对象，由于不比较内容而是
 * 比较序列化后的值，默认不保证值相同的对象必须是相同的hash值，所以不推荐使用该方式。
 *
 * <p>严格的一致性hash要求值相同的对象hash值相同,对于无法重写
 * hashCode的复杂对象来说，使用工具对象计算hash值是不错的选择</p>
 *
 */
public class SerializeBytes implements IBytes {

    @Override
    public byte[] getBytes(Object obj) {
        if (obj instanceof Serializable) {
            BytesOutputStream output = new BytesOutputStream();
            try {
                ObjectOutputStream objOutput = new ObjectOutputStream(output);
                objOutput.writeObject(obj);
                objOutput.flush();
                // Flushing and closing before toByteArray makes the object stream's buffered block
                // data reach the byte stream.
                objOutput.close();
                return output.toByteArray();
            } catch (IOException e) {
                // The IOException is rethrown unchecked to fit the IBytes method signature.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        throw new IllegalArgumentException("only support serializable object");
    }

}
