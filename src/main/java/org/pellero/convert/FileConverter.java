/*
 * Turns a value into a File, using its toString as the path. Null and File values pass through
 * unchanged.
 */
package org.pellero.convert;

import java.io.File;

public class FileConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from == null)
			return null;
		if (from instanceof File)
			return from;
		return new File(from.toString());
	}
}
