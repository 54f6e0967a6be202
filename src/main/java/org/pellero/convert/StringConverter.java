/*
 * Leaves null and String values as they are and renders any other value through Strings.toString.
 */
package org.pellero.convert;

import org.pellero.lang.util.Strings;

/**
 * 
 * 将其他类型转换 位String 
 */
public class StringConverter implements Converter {

	public Object convert(Object value, Class<?> toClass) {
		if (value == null || value instanceof String)
			return value;
		return Strings.toString(value);
	}

}
