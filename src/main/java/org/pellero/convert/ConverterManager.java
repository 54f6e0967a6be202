/*
 * Picks a converter for a target class by trying an exact registration first, then the enum, array
 * and collection fallbacks, and otherwise a constructor-based default. The converter instances are
 * made once per manager and shared by every lookup.
 */
package org.pellero.convert;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Finds the converter for a target class: one per known class, then enums, arrays and
 * collections; any other class is built through its best-matching one-argument constructor.
 */
public class ConverterManager implements IConverterManager {

	/**
	 * HashMap lookup by class equality, so a subclass of a registered class does not match its
	 * entry here.
	 */
	private final Map<Class<?>, Converter> converters = new HashMap<Class<?>, Converter>();

	private final Converter enumConverter = new EnumConverter();

	private final Converter arrayConverter = new ArrayConverter();

	private final Converter collectionConverter = new CollectionConverter();

	private final Converter defaultConverter = new CopyConstructConvert();

	public ConverterManager() {
		converters.put(String.class, new StringConverter());
		converters.put(String[].class, new StringsConverter());
		converters.put(java.util.Date.class, new DateConverter());
		converters.put(java.sql.Date.class, new SqlDateConverter());
		converters.put(File.class, new FileConverter());
		converters.put(QName.class, new QNameConverter());
		converters.put(StackTraceElement.class, new StackTraceElementConverter());
	}

	/**
	 * Exact registrations win over the kind checks: String[] gets StringsConverter, not
	 * arrayConverter.
	 */
	public Converter findConverter(Class<?> clazz) {
		Converter c = converters.get(clazz);
		if (c != null)
			return c;
		if (clazz.isEnum())
			return enumConverter;
		if (clazz.isArray())
			return arrayConverter;
		// Any Collection subtype matches here, interfaces such as List or Queue included.
		if (Collection.class.isAssignableFrom(clazz))
			return collectionConverter;
		return defaultConverter;
	}

}
