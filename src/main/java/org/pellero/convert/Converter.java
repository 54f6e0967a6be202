/*
 * Contract for turning a value into an instance of the requested class.
 */
package org.pellero.convert;

public interface Converter {

	Object convert(Object from, Class<?> toClass);

}
