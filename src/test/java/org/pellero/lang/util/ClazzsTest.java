/*
 * Exercises the reflection helpers on a class with overloaded constructors and foo methods. Strict
 * matching keeps only candidates with the same number of parameters and orders them by how closely
 * each parameter fits. Loose matching also keeps longer signatures and puts the shorter ones
 * first. The remaining tests cover JVM descriptors, method hashes, class details for a bootstrap
 * class, and an annotation lookup that reaches private methods.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Method;
import java.util.Collection;

import org.junit.Test;

public class ClazzsTest {

	public static class Over {
		public Over(int i) {
		}

		public Over(long l) {
		}

		public Over(Object o) {
		}

		public void foo(Object o) {
		}

		public void foo(long l) {
		}

		public void foo(int i) {
		}

		public void foo(int i, String s) {
		}

		@Deprecated
		public void marked() {
		}

		@Deprecated
		private void hidden() {
		}
	}

	private static Class<?> firstParam(Method m) {
		return m.getParameterTypes()[0];
	}

	@Test
	public void intPicksIntBeforeLongBeforeObject() throws Exception {
		// With the strict flag foo(int, String) is dropped, leaving three: an int argument fits
		// int exactly, then widens to long, then boxes to Object.
		Method[] strict = Clazzs.findMostMatchMethods(Over.class, "foo", new Class<?>[] { int.class }, true);
		assertEquals(3, strict.length);
		assertArrayEquals(new Class<?>[] { int.class, long.class, Object.class },
				new Class<?>[] { firstParam(strict[0]), firstParam(strict[1]), firstParam(strict[2]) });
		assertEquals(int.class, Clazzs.findMostMatchCtor(Over.class, new Class<?>[] { int.class })
				.getParameterTypes()[0]);
		assertEquals("foo(ILjava/lang/String;)V",
				Clazzs.getMethodDesc(Over.class.getMethod("foo", int.class, String.class)));
	}

	@Test
	public void looseMatchRanksShorterSignaturesFirst() {
		// Loose matching returns all four foo methods, and the single-parameter ones come before
		// foo(int, String).
		Method[] loose = Clazzs.findMostMatchMethods(Over.class, "foo", new Class<?>[] { int.class });
		assertEquals(4, loose.length);
		assertEquals(1, loose[0].getParameterTypes().length);
		assertEquals(2, loose[1].getParameterTypes().length);
		// A null type array matches by name only, and the two-parameter overload still sorts last.
		Method[] named = Clazzs.findMostMatchMethods(Over.class, "foo", null);
		assertEquals(4, named.length);
		for (Method m : named)
			assertEquals("foo", m.getName());
		assertEquals(2, named[3].getParameterTypes().length);
	}

	@Test
	public void fuzzyCtorTakesTheNearestPrimitive() throws Exception {
		// No constructor takes short, so the nearest widening, int, wins over long and Object.
		assertEquals(int.class, Clazzs.findMostMatchCtor(Over.class, new Class<?>[] { short.class })
				.getParameterTypes()[0]);
		assertEquals(Object.class, Clazzs.findMostMatchCtor(Over.class, new Class<?>[] { String.class })
				.getParameterTypes()[0]);
	}

	@Test
	public void methodHashFollowsTheDescriptor() throws Exception {
		Method m = Over.class.getMethod("foo", int.class);
		assertNotEquals(Clazzs.computeMethodHash(m), Clazzs.computeMethodHash(Over.class.getMethod("foo", long.class)));
	}

	@Test
	public void bootstrapClassDetailHasNoLocation() {
		// String comes from the bootstrap loader, so both the loader and the code location print
		// as null.
		assertEquals("class trace, loader: null class: java.lang.String location: null",
				Clazzs.getClassDetail(String.class));
	}

	@Test
	public void annotatedMethodsIncludeNonPublicOnesOnce() {
		Collection<Method> ms = Clazzs.getAnnotatedMethods(Over.class, Deprecated.class);
		assertEquals(2, ms.size());
	}
}
