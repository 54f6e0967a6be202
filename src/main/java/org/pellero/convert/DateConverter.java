/*
 * Converts values to Date. Null and Date values pass through unchanged. Numbers are read as epoch
 * milliseconds, a Calendar gives its time, and anything else is parsed from its toString.
 */
package org.pellero.convert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConverter implements Converter {

	private final DateFormat dateFormat;

	public DateConverter() {
		this(null);
	}

	public DateConverter(DateFormat df) {
		// With no format given, text must match yyyy-MM-dd HH:mm:ss.
		this.dateFormat = (df == null) ? new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss") : df;
	}

	public Object convert(Object from, Class<?> toClass) {

		if (from == null || from instanceof Date) {
			return from;
		}
		if (from instanceof Number) {
			return new Date(((Number) from).longValue());
		}
		if (from instanceof Calendar) {
			return ((Calendar) from).getTime();
		}
		String str = from.toString();

		try {

			return dateFormat.parse(str);
		} catch (Throwable t) {
			// Any parse failure surfaces as ConvertException with the original message.
			throw new ConvertException("Could not parse date: " + t.getMessage());
		}
	}
}
