/*
 * Reads the object's hashCode as an unsigned 32-bit value, so negative codes map above 2^31.
 */
package org.pellero.hash;

/**
 * 直接使用完整API中的hashCode项目特点
 *
 */
public class NativeHash implements IHash {

    @Override
    public long hash(Object obj) {
        return obj.hashCode()&0xFFFFFFFFL;
    }

}
