/*
 * Computes the 32-bit FNV-1a hash over the bytes from an IBytes strategy, defaulting to
 * ToStringBytes when none is passed.
 */
package org.pellero.hash;

public class FNV1A32Hash implements IHash {
    
    private static final long FNV_32_INIT = 0x811c9dc5L;
    private static final long FNV_32_PRIME = 0x01000193L;

    private IBytes ba;
    
    public FNV1A32Hash(IBytes ba) {
        if (ba == null)
            ba = new ToStringBytes();
        this.ba = ba;
    }

    public FNV1A32Hash() {
        this(null);
    }


    @Override
    public long hash(Object obj) {
        final byte[] bs = ba.getBytes(obj);
        
        long rv = FNV_32_INIT;

        for (int i = 0, len=bs.length; i < len; i++) {
            // FNV-1a XORs in each byte, read as unsigned, before multiplying; the final mask keeps
            // the low 32 bits.
            rv ^= bs[i] & 0xFF;
            rv *= FNV_32_PRIME;
        }
        return rv & 0xFFFFFFFFL;
    }

}
