/*
 * Converts values to enum constants by name. An instance of the target passes through. Otherwise
 * the value's toString is tried first as an exact public field name, then case-insensitively
 * against the constants.
 */
package org.pellero.convert;

import java.lang.reflect.Field;

import org.pellero.Messages;

public class EnumConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (toClass.isInstance(from)) {
			return from;
		}
		String str = from.toString();
		if (toClass.isEnum()) {
			// exact name first, then a case-insensitive search over the constants
			try {
				// An unknown name makes getField throw, which leads to the case-insensitive
				// search. For example, "red" misses RED here but matches it below.
				Field field = toClass.getField(str);
				if (field.isEnumConstant()) {
					field.setAccessible(true);
					return field.get(null);
				} else {
					throw new ConvertException(String.format(
							Messages.cantConvert, from, toClass.getName()));
				}
			} catch (Throwable e) {
				for (Field fd : toClass.getFields()) {
					if (fd.isEnumConstant()
							&& fd.getName().equalsIgnoreCase(str)) {
						fd.setAccessible(true);
						try {

							return fd.get(null);
						} catch (Exception e1) {
							e = e1;
							break;
						}
					}
				}
				// When nothing matches, a ConvertException from the exact step is rethrown as is,
				// and any other cause is wrapped.
				if (e instanceof ConvertException) {
					throw (ConvertException) e;
				} else {
					throw new ConvertException(String.format(
							Messages.cantConvert, from, from.getClass(),
							toClass.getName()), e);
				}
			}
		} else {
			throw new ConvertException(toClass.getName() + " is not enum class");
		}

	}
}
