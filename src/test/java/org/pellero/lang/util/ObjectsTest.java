/*
 * Tests the reflective helper that creates objects, calls methods and reads or writes properties,
 * converting arguments to the declared parameter types. Bean offers an int constructor, a static
 * factory that multiplies by ten, plain accessors, a generic list and a nested child so that
 * dotted paths can be followed. Failures split by cause: a missing property, a null step in a path
 * or a missing target gives IllegalArgumentException, while a value that cannot be converted gives
 * ConvertException.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.pellero.convert.ConvertException;

public class ObjectsTest {

	public static class Bean {
		private int count;
		private List<Integer> nums;
		private Bean child;

		public Bean() {
		}

		public Bean(int count) {
			this.count = count;
		}

		/**
		 * Multiplies by ten so that a result made through this factory can be told apart from one
		 * made by the constructor.
		 */
		public static Bean of(String count) {
			return new Bean(Integer.parseInt(count) * 10);
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<Integer> getNums() {
			return nums;
		}

		public void setNums(List<Integer> nums) {
			this.nums = nums;
		}

		public Bean getChild() {
			return child;
		}

		public void setChild(Bean child) {
			this.child = child;
		}
	}

	private final Objects objects = new Objects();

	@Test
	public void createsCallsGetsAndSetsWithConversion() throws Exception {
		// The count of 5, not 50, shows that the int constructor was chosen with "5" converted,
		// rather than the static factory.
		Bean bean = objects.newObject(Bean.class, new Object[] { "5" });
		assertEquals(5, bean.getCount());
		objects.callMethod(bean, "setCount", new Object[] { "7" });
		assertEquals(7, bean.getCount());
		// The comma-separated text is split and each part becomes an Integer in the list.
		objects.setProperty(bean, "nums", "1,2");
		assertEquals(Arrays.asList(1, 2), bean.getNums());
		bean.setChild(new Bean());
		// A dotted path walks through getChild first and then sets count on the child.
		objects.setProperty(bean, "child.count", "3");
		assertEquals(3, objects.getProperty(bean, "child.count"));
		// With a null target only a static method can be called; the Integer 4 is converted to the
		// String the factory takes, giving 40.
		Object made = objects.newObject(null, new java.lang.reflect.Method[] {
				Bean.class.getMethod("of", String.class) }, new Object[] { 4 }).result;
		assertEquals(40, ((Bean) made).getCount());
		// Unlike setProperty, this form returns quietly when the property does not exist.
		objects.setPropertyIfExist(bean, "missing", "x");
		try {
			objects.setProperty(bean, "missing", "x");
			fail("missing property set");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void nestedPathsThroughNullFail() throws Exception {
		Bean bean = new Bean();
		// Reading a property that is null is allowed; only stepping through it fails.
		assertNull(objects.getProperty(bean, "child"));
		try {
			objects.setProperty(bean, "child.count", 1);
			fail("set through null");
		} catch (IllegalArgumentException e) {
		}
		try {
			objects.getProperty(bean, "child.count");
			fail("get through null");
		} catch (IllegalArgumentException e) {
		}
		try {
			objects.callMethod(bean, "child.setCount", new Object[] { 1 });
			fail("call through null");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void factoryCallWithoutStaticMethodFails() throws Exception {
		try {
			// getCount needs an instance, so calling it with no target is refused.
			objects.newObject(null, new java.lang.reflect.Method[] { Bean.class.getMethod("getCount") }, null);
			fail("called an instance method without a target");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void unconvertibleArgumentFailsTheCall() throws Exception {
		try {
			objects.callMethod(new Bean(), "setCount", new Object[] { "seven" });
			fail("converted");
		} catch (ConvertException e) {
		}
	}
}
