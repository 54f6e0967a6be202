package org.pellero.convert;

/**
 * A converter whose target may be generic, e.g. List&lt;Integer&gt;; the context carries the
 * generic type and converts the elements.
 */
public abstract class GenericConverter implements Converter {

	public abstract Object convert(Object from, Class<?> toClass, GenericContext ctx);

	public Object convert(Object from, Class<?> toClass) {
		return convert(from, toClass, new GenericContext(new ConverterManager(), null, toClass));
	}

}
