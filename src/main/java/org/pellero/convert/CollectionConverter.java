package org.pellero.convert;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

import org.pellero.lang.util.Generics;
import org.pellero.lang.util.Strings;

public class CollectionConverter extends GenericConverter {

	public Object convert(Object from, Class<?> toClass, GenericContext ctx) {
		// Stays Object when no element type can be resolved.
		Class<?> ec = Object.class;// element class
		Type toType = toClass;
		Class<?> baseClass = null;
		if (ctx != null) {
			if (ctx.getTargetType() != null)
				toType = ctx.getTargetType();
			baseClass = ctx.getBaseClass();
		}
		Type et = null;
		Class<?> gec = null;
		// The element class is read from Collection's first type parameter, whether the target is
		// a raw class or a parameterized type.
		if (toType instanceof Class<?>) {
			gec = Generics.getActualClass((Class<?>) toType, baseClass,
					Collection.class, 0);
		} else if (toType instanceof ParameterizedType) {
			gec = Generics.getActualClass((ParameterizedType) toType,
					baseClass, Collection.class, 0);
		}
		if (gec != null) {
			ec = gec;
			et = Generics.getActualType(toType, baseClass, 0);
		}
		// Without a context the elements go through a manager of their own.
		GenericContext ectx = ctx != null ? ctx.newGenericContext()
				: new GenericContext(new ConverterManager(), null, null);
		ectx.setTargetType(et);
		Collection toColl = null;
		// Concrete targets are built with their no-arg constructor. Lists, sets and Collection
		// under java.util get a default implementation; other abstract types are refused.
		if (!Modifier.isAbstract(toClass.getModifiers())) {
			// non-abstract class
			try {
				toColl = (Collection<?>) toClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(toClass.getName()
						+ " has no default constructor", e);
			}
		} else {
			// abstract class
			if (toClass.getName().startsWith("java.util")) {
				{
					// JAVA collection
					if (toClass.isAssignableFrom(AbstractList.class)) {
						toColl = new ArrayList<Object>();
					} else if (toClass
							.isAssignableFrom(AbstractSequentialList.class)) {
						toColl = new LinkedList<Object>();
					} else if (toClass.isAssignableFrom(AbstractSet.class)) {
						toColl = new HashSet<Object>();
					} else if (toClass.equals(Collection.class)) {
						toColl = new ArrayList<Object>();
					} else {
						throw new ConvertException("not found the approviate collection class: "
								+ toClass.getName());
					}
				}
			} else {
				// Abstract types outside java.util have no default implementation to fall back on.
				throw new ConvertException("Not supported the collection: "
						+ toClass.getName());
			}
		}

		if (from instanceof Collection<?>) {
			Collection<?> col = (Collection<?>) from;
			for (Object o : col) {
				Object value = ectx.convert(o, ec);
				toColl.add(value);
			}
			return toColl;
		} else if (from.getClass().isArray()) {
			int arrayLength = Array.getLength(from);
			for (int i = 0; i < arrayLength; i++) {
				Object value = ectx.convert(Array.get(from, i), ec);
				toColl.add(value);
			}
			return toColl;
		} else if (from instanceof String) {
			// TODO this maybe has bug, when the element value has ',', this will
			// cross
			// value
			String[] strs = Strings.toArray((String) from, ",");
			for (int i = 0; i < strs.length; i++) {
				Object val = ectx.convert(strs[i], ec);
				toColl.add(val);
			}
			return toColl;
		} else {
			// other class: a single value becomes the only element
			toColl.add(ectx.convert(from, ec));
			return toColl;
		}
	}

}
