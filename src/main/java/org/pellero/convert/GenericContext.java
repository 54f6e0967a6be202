package org.pellero.convert;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;

import org.pellero.lang.util.Generics;

/**
 * Converts a value to a target class, keeping the generic target type and the class that type
 * variables are resolved against.
 */
public class GenericContext {

	private final ConverterManager converterManager;

	private final Class<?> baseClass;

	private Type targetType;

	public GenericContext(ConverterManager converterManager, Class<?> baseClass, Type targetType) {
		this.converterManager = converterManager;
		this.baseClass = baseClass;
		this.targetType = targetType;
	}

	public Type getTargetType() {
		return targetType;
	}

	public void setTargetType(Type targetType) {
		this.targetType = targetType;
	}

	public Class<?> getBaseClass() {
		return baseClass;
	}

	/**
	 * A child context with the same manager and base class, for element conversions.
	 */
	public GenericContext newGenericContext() {
		return new GenericContext(converterManager, baseClass, null);
	}

	public Object convert(Object value, Class<?> toClass) {
		if (value == null)
			return null;
		// An element class may come as Object while the target type names a narrower class.
		Class<?> tc = Generics.getActualClass(targetType, baseClass, -1);
		if (tc != null && toClass.isAssignableFrom(tc))
			toClass = tc;
		if (toClass.isPrimitive()) {
			// the wrapper is the class of the boxed default value
			toClass = Array.get(Array.newInstance(toClass, 1), 0).getClass();
		}
		// Arrays and collections are converted even when they fit, since their elements may not.
		if (toClass.isInstance(value) && !toClass.isArray()
				&& !Collection.class.isAssignableFrom(toClass))
			return value;
		Converter c = converterManager.findConverter(toClass);
		if (c instanceof GenericConverter)
			return ((GenericConverter) c).convert(value, toClass, this);
		return c.convert(value, toClass);
	}

}
