package org.pellero.hash;

import java.nio.charset.StandardCharsets;

/**
 * The UTF-8 bytes of the object's toString.
 */
public class ToStringBytes implements IBytes {

    @Override
    public byte[] getBytes(Object obj) {
        return obj.toString().getBytes(StandardCharsets.UTF_8);
    }

}
