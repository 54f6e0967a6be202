/*
 * Checks each converter through a GenericContext, which picks the converter for the target class
 * and reads element types from the generic target type. It also covers the context's pass-through
 * and boxing rules, failures that surface as ConvertException, and direct use of the container
 * converters.
 */
package org.pellero.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import javax.xml.namespace.QName;

import org.junit.Test;

public class ConvertersTest {

	enum Color {
		RED, Green
	}

	/**
	 * Read by reflection as the generic type List<Integer>, so the collection converter turns
	 * "1,2" into Integers rather than Strings.
	 */
	List<Integer> nums;

	private final ConverterManager manager = new ConverterManager();

	private Object convert(Object value, Class<?> toClass) {
		return convert(value, toClass, toClass);
	}

	/**
	 * The test class is the base class for resolving type variables in the target type.
	 */
	private Object convert(Object value, Class<?> toClass, Type type) {
		return new GenericContext(manager, getClass(), type).convert(value, toClass);
	}

	@Test
	public void convertsEachKindOfValue() throws Exception {
		// Dates parse in the "yyyy-MM-dd HH:mm:ss" form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05"),
				convert("2026-01-02 03:04:05", Date.class));
		assertEquals(java.sql.Date.valueOf("2026-01-02"), convert("2026-01-02", java.sql.Date.class));
		// "red" reaches RED only through the case-insensitive fallback.
		assertEquals(Color.RED, convert("red", Color.class));
		assertEquals(new File("/tmp/x"), convert("/tmp/x", File.class));
		// The namespace URI sits in braces before the local part.
		assertEquals(new QName("urn:a", "b"), convert("{urn:a}b", QName.class));
		assertEquals(new StackTraceElement("a.B", "run", "B.java", 12),
				convert("a.B.run(B.java:12)", StackTraceElement.class));
		assertEquals("12", convert(12, String.class));
		assertArrayEquals(new String[] { "a", "b" },
				(String[]) convert(Arrays.asList("a", "b"), String[].class));
		// Pieces are trimmed, so "1, 2" gives {1, 2}.
		assertArrayEquals(new int[] { 1, 2 }, (int[]) convert("1, 2", int[].class));
		assertEquals(Arrays.asList(1, 2),
				convert("1,2", List.class, getClass().getDeclaredField("nums").getGenericType()));
		assertEquals(7, convert("7", Integer.class));
	}

	@Test
	public void badValuesGiveConvertException() {
		// Each pair is a value and a target class that the test expects to fail; one failure that
		// is not a ConvertException ends the loop.
		Object[][] bad = { { "blue", Color.class }, { "2026/01/02", java.sql.Date.class },
				{ "x", Integer.class }, { "soon", Date.class }, { "1", Queue.class } };
		for (Object[] b : bad) {
			try {
				convert(b[0], (Class<?>) b[1]);
				fail(b[0] + " converted");
			} catch (ConvertException e) {
			}
		}
	}

	@Test
	public void contextPassesFittingValuesButConvertsContainers() {
		Object o = new Object();
		// A value that already fits a non-container class comes back as the same object.
		assertSame(o, convert(o, Object.class));
		assertNull(convert(null, Integer.class));
		// int is boxed to Integer before the converter lookup, so "3" becomes 3.
		assertEquals(3, convert("3", int.class));
		List<String> list = new ArrayList<String>(Arrays.asList("a"));
		// A fitting List is still rebuilt, equal but not the same object.
		assertNotSame(list, convert(list, List.class));
		assertEquals(list, convert(list, List.class));
		// A single value becomes a one-element list.
		assertEquals(Arrays.asList(7), convert(7, List.class));
	}

	@Test
	public void containerConvertersTakeANullContext() {
		// With no context, int[] still gives ints, while the list keeps the pieces as Strings
		// because no element type is known.
		assertArrayEquals(new int[] { 1, 2 }, (int[]) new ArrayConverter().convert("1,2", int[].class, null));
		assertEquals(Arrays.asList("1", "2"), new CollectionConverter().convert("1,2", List.class, null));
	}

	@Test
	public void enumNamesMatchExactlyThenIgnoringCase() {
		// "Green" matches exactly; "GREEN" needs the case-insensitive fallback.
		assertEquals(Color.Green, convert("Green", Color.class));
		assertEquals(Color.Green, convert("GREEN", Color.class));
	}

	@Test
	public void stackTraceElementsParseEachForm() {
		// Each form must come back to the same text through toString.
		for (String s : new String[] { "a.B.run(B.java)", "a.B.run(Unknown Source)",
				"a.B.run(Native Method)" })
			assertEquals(s, convert(s, StackTraceElement.class).toString());
	}

	@Test
	public void qnameWithoutNamespaceIsLocalOnly() {
		assertEquals(new QName("b"), convert("b", QName.class));
		// The one-argument QName constructor takes "{}b" whole as the local part, so the converter
		// must not read the empty braces as a namespace.
		assertEquals(new QName("{}b"), convert("{}b", QName.class));
	}

	@Test
	public void datesTakeEpochMilliseconds() {
		// A Long is taken as milliseconds since the epoch.
		assertEquals(new Date(5), convert(5L, Date.class));
		assertEquals(new java.sql.Date(5), convert(5L, java.sql.Date.class));
	}
}
