/*
 * Converts by calling the target constructor that Clazzs.findMostMatchCtor picks for the source
 * value's class, passing the value. Any failure becomes a ConvertException naming both classes.
 */
package org.pellero.convert;

import java.lang.reflect.Constructor;

import org.pellero.lang.util.Clazzs;

public class CopyConstructConvert implements Converter {

	private static final String CANT_CONVERT_MSG = "can't convert %s to %s";

	public Object convert(Object from, Class<?> toClass) {
		try {
			Constructor<?> c = Clazzs.findMostMatchCtor(toClass,
					new Class<?>[] { from.getClass() });
			return c.newInstance(from);
		} catch (Exception e) {
			throw new ConvertException(String.format(CANT_CONVERT_MSG, from
					.getClass().getName(), toClass.getName()), e);
		}
	}
}
