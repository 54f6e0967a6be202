/*
 * Contract for turning a given object into a resolved object that is returned to the caller.
 */
package org.pellero.io;

public interface ObjectResolver {

	public Object resolveObject(Object obj);
}
