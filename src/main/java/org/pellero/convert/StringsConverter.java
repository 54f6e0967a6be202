/*
 * Leaves null and String[] values as they are; any other value is rendered with Strings.toString
 * and split on commas.
 */
package org.pellero.convert;

import org.pellero.lang.util.Strings;

/**
 * 
 *将其他类型转换 位String[] 
 */
public class StringsConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from==null||from instanceof String[]){
			return from;
		}
		return Strings.toArray(Strings.toString(from), ",");
	}

}
