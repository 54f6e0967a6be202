/*
 * Supplies the Converter to use for a given class.
 */
package org.pellero.convert;

public interface IConverterManager {

	Converter findConverter(Class<?> clazz);
}
