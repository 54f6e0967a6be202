/*
 * Checks resolving generic type arguments against a concrete subclass. C fixes A's X to Integer,
 * and A fixes B's first parameter to String while passing X on as the second. D binds an interface
 * parameter to Long. When the starting class leaves a variable open, the result falls back to its
 * bound, Object.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GenericsTest {

	static class B<P, Q> {
	}

	static class A<X> extends B<String, X> {
		public void set(X x) {
		}
	}

	static class C extends A<Integer> {
	}

	interface I<T> {
	}

	static class D implements I<Long> {
	}

	@Test
	public void resolvesTypeVariablesThroughTheHierarchy() throws Exception {
		assertEquals(Integer.class, Generics.getActualClass(C.class, B.class, 1));
		assertEquals(String.class, Generics.getActualClass(C.class, B.class, 0));
		assertEquals(Integer.class, Generics.getActualClass(C.class, A.class, 0));
		assertEquals(Long.class, Generics.getActualClass(D.class, I.class, 0));
		// B's first type variable, read from C, resolves to String through A's extends clause.
		assertEquals(String.class, Generics.getActualType(B.class.getTypeParameters()[0], C.class, 0));
		// set takes an X, which C binds to Integer.
		assertEquals(Integer.class,
				Generics.getActualArgClass(C.class, A.class.getMethod("set", Object.class), 0));
	}

	@Test
	public void unboundVariablesFallBackToTheirBound() throws Exception {
		// Starting from A itself, B's second argument is still X, whose bound is Object.
		assertEquals(Object.class, Generics.getActualClass(A.class, B.class, 1));
		assertEquals(Object.class,
				Generics.getActualArgClass(A.class, A.class.getMethod("set", Object.class), 0));
	}
}
