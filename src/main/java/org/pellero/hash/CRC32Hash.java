/*
 * Computes a CRC32 checksum over the bytes an IBytes strategy yields, defaulting to ToStringBytes,
 * and returns an unsigned 32-bit value in a long.
 */
package org.pellero.hash;

import java.util.zip.CRC32;

public class CRC32Hash implements IHash {

    private IBytes ba;

    public CRC32Hash() {
        this(null);
    }
    
    public CRC32Hash(IBytes ba) {
        if (ba == null)
            ba = new ToStringBytes();
        this.ba = ba;
    }


    @Override
    public long hash(Object obj) {
        CRC32 crc32 = new CRC32();
        crc32.update(ba.getBytes(obj));
        return crc32.getValue();
    }

}
