/*
 * Callback that ObjectOutputStream uses to substitute an object before it is serialized.
 */
package org.pellero.io;

public interface ObjectReplacer {

    Object replaceObject(Object obj);
}
