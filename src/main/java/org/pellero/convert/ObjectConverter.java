/*
 * Converts a value by calling a public constructor of the target class whose single parameter type
 * is exactly the value's runtime class. Null converts to null. A missing constructor, or one that
 * throws, is reported as a ConvertException naming the value, its class and the target class.
 */
package org.pellero.convert;

import java.lang.reflect.Constructor;

public class ObjectConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from == null)
			return null;
		Constructor<?> ctor;
		try {
			// The match must be exact: an Integer value finds Target(Integer) but not
			// Target(Number).
			ctor = toClass.getConstructor(from.getClass());
		} 
		catch (Exception e) {
			throw new ConvertException(new StringBuilder("can not convert ")
	            .append(from)
	            .append("(")
	            .append(from.getClass().getName())
	            .append(") to ")
	            .append(toClass.getName()).toString());
		}
		if (ctor != null) {
			try {
				return ctor.newInstance(from);
			} 
			catch (Exception e) {
				throw new ConvertException(new StringBuilder("can not convert ")
	            .append(from)
	            .append("(")
	            .append(from.getClass().getName())
	            .append(") to ")
	            .append(toClass.getName()).toString());
			}
		}
		throw new ConvertException(new StringBuilder("can not convert ")
        .append(from)
        .append("(")
        .append(from.getClass().getName())
        .append(") to ")
        .append(toClass.getName()).toString());
	}
}
