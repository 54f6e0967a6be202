/*
 * Runs the FNV-1a loop, XOR then multiply, with the 64-bit offset basis and prime over the bytes
 * from an IBytes strategy, defaulting to ToStringBytes.
 */
package org.pellero.hash;

public class FNV1A64Hash implements IHash {

    // << 1 + << 4 + << 5 + << 7 + << 8 + << 40
    //= 1099511628211
    private static final long FNV_64_PRIME = 0x100000001b3L;
    private static final long FNV_64_INIT = 0xcbf29ce484222325L;

    private IBytes ba;
    
    public FNV1A64Hash(IBytes ba) {
        if (ba == null)
            ba = new ToStringBytes();
        this.ba = ba;
    }

    public FNV1A64Hash() {
        this(null);
    }

    @Override
    public long hash(Object obj) {
        final byte[] bs = ba.getBytes(obj);
        long rv = FNV_64_INIT;

        for (int i = 0, len=bs.length; i < len; i++) {
            rv ^= bs[i] & 0xFF;
            rv *= FNV_64_PRIME;
        }
        // The 64-bit state is cut to its low 32 bits, so results lie between 0 and 2^32-1.
        return rv & 0xFFFFFFFFL;
    }

}
