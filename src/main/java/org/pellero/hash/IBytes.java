/*
 * Strategy that turns an object into the bytes the hash functions consume.
 */
package org.pellero.hash;

public interface IBytes {

    byte[] getBytes(Object obj);
}
