package org.pellero.convert;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;

import org.pellero.lang.util.Generics;
import org.pellero.lang.util.Strings;

public class ArrayConverter extends GenericConverter {

	public Object convert(Object from, Class<?> toClass, GenericContext ctx) {
		if (!toClass.isArray()) {
			throw new ConvertException(toClass + " is not array type");
		}
		Type toType = toClass;
		Class<?> baseClass = null;
		if (ctx != null) {
			if (ctx.getTargetType() != null)
				toType = ctx.getTargetType();
			baseClass = ctx.getBaseClass();
		}
		Class<?> ec = toClass.getComponentType();
		Type et = null;
		// When the generic target type yields an element class, it replaces the raw component
		// class and its type guides each element conversion.
		Class<?> gec = Generics.getActualClass(toType, baseClass, 0);
		if (gec != null) {
			et = Generics.getActualType(toType, 0);
			ec = gec;
		}
		// Elements convert in a child context that carries the element type, so nested generic
		// types can resolve. Without a context the elements go through a manager of their own.
		GenericContext ectx = ctx != null ? ctx.newGenericContext()
				: new GenericContext(new ConverterManager(), null, null);
		ectx.setTargetType(et);
		if (from instanceof Collection<?>) {
			Collection<?> col = (Collection<?>) from;
			// The result has one slot per element, filled in iteration order.
			Object result = Array.newInstance(ec, col.size());
			int i = 0;
			for (Object o : col) {
				Object value = ectx.convert(o, ec);
				Array.set(result, i++, value);
			}
			return result;
		} else if (from.getClass().isArray()) {
			Object result = null;
			int arrayLength = Array.getLength(from);
			result = Array.newInstance(ec, arrayLength);
			for (int i = 0; i < arrayLength; i++) {
				Object value = ectx.convert(Array.get(from, i), ec);
				Array.set(result, i, value);
			}
			return result;
		} else if (from instanceof String) {// TODO this maybe has bug, when the
											// element value has ',', this will
											// cross
			// value
			String[] strs = Strings.toArray((String) from, ",");
			Object result = Array.newInstance(ec, strs.length);
			for (int i = 0; i < strs.length; i++) {
				Object val = ectx.convert(strs[i], ec);
				Array.set(result, i, val);
			}
			return result;
		} else {
			// other class
			Object result = Array.newInstance(ec, 1);
			Object val = ectx.convert(from, ec);
			Array.set(result, 0, val);
			return result;
		}
	}
}
