package org.pellero.lang.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * String helpers shared by the reflection helpers, the converters and the XML mappers.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * null counts as empty
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * "name" gives "Name"
	 */
	public static String capitalize(String s) {
		if (isEmpty(s))
			return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * "Name" gives "name"
	 */
	public static String uncapitalize(String s) {
		if (isEmpty(s))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Arrays, primitive ones too, and collections give their elements joined by ",", each element
	 * by the same rule; anything else gives String.valueOf.
	 */
	public static String toString(Object o) {
		if (o instanceof Collection<?>)
			o = ((Collection<?>) o).toArray();
		if (o == null || !o.getClass().isArray())
			return String.valueOf(o);
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = Array.getLength(o); i < len; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(toString(Array.get(o, i)));
		}
		return sb.toString();
	}

	/**
	 * The trimmed pieces between the delimiters; an empty string gives an empty array.
	 */
	public static String[] toArray(String s, String delim) {
		if (isEmpty(s))
			return new String[0];
		String[] strs = s.split(Pattern.quote(delim), -1);
		for (int i = 0; i < strs.length; i++)
			strs[i] = strs[i].trim();
		return strs;
	}

	/**
	 * The reverse of StackTraceElement.toString: "a.B.run(B.java:12)", "a.B.run(B.java)",
	 * "a.B.run(Unknown Source)" and "a.B.run(Native Method)".
	 */
	public static StackTraceElement toStackTraceElement(String s) {
		int open = s.indexOf('(');
		int dot = s.lastIndexOf('.', open);
		String className = s.substring(0, dot);
		String methodName = s.substring(dot + 1, open);
		String source = s.substring(open + 1, s.lastIndexOf(')'));
		if ("Native Method".equals(source))
			return new StackTraceElement(className, methodName, null, -2);
		if ("Unknown Source".equals(source))
			return new StackTraceElement(className, methodName, null, -1);
		int colon = source.lastIndexOf(':');
		if (colon < 0)
			return new StackTraceElement(className, methodName, source, -1);
		return new StackTraceElement(className, methodName, source.substring(0, colon),
				Integer.parseInt(source.substring(colon + 1)));
	}
}
