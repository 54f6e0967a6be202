/*
 * Computes the 32-bit FNV-1 hash over the bytes an IBytes strategy yields, defaulting to
 * ToStringBytes when none is passed.
 */
package org.pellero.hash;

public class FNV132Hash implements IHash {
    
    //32-bit FNV_prime = 2^24 + 2^8 + 0x93 = 16777619
    private static final long FNV_32_INIT = 0x811c9dc5L;
    private static final long FNV_32_PRIME = 0x01000193L;

    private IBytes ba;
    
    public FNV132Hash(IBytes ba) {
        if (ba == null)
            ba = new ToStringBytes();
        this.ba = ba;
    }

    public FNV132Hash() {
        this(null);
    }
    
    @Override
    public long hash(Object obj) {
        final byte[] bs = ba.getBytes(obj);
        long rv = FNV_32_INIT;

        for (int i = 0, len=bs.length; i < len; i++) {
            // FNV-1 multiplies before it XORs. The long picks up extra high bits, but the low 32
            // bits depend only on low bits, so the final mask matches 32-bit arithmetic.
            rv *= FNV_32_PRIME;
            rv ^= bs[i] & 0xFF;
        }
        return rv & 0xFFFFFFFFL;
    }

}
