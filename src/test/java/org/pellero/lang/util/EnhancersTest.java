/*
 * Tests building cglib subclasses through Enhancers, once from a class plus constructor arguments
 * and once from an explicit constructor array. Each MethodInterceptor wraps the superclass result
 * in angle brackets, so the returned text shows whether a call went through it. The second test
 * also checks that arguments are converted for the chosen constructor, and how a checked exception
 * the method does not declare reaches the caller.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import net.sf.cglib.proxy.MethodInterceptor;

public class EnhancersTest {

	public static class Greeter {
		private final String name;

		public Greeter(String name) {
			this.name = name;
		}

		public String greet() {
			return "hi " + name;
		}
	}

	/** Enhanced only through the constructor-array form, so that cglib's class cache hides nothing. */
	public static class Counter {
		private final int start;

		public Counter(int start) {
			this.start = start;
		}

		public Counter(String start) {
			this.start = -1;
		}

		public String next(String prefix) {
			return prefix + start;
		}
	}

	@Test
	public void subclassRoutesOwnMethodsThroughTheInterceptor() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		// Counts each interception and calls the superclass implementation through the
		// MethodProxy.
		MethodInterceptor mi = (obj, method, args, proxy) -> {
			calls.incrementAndGet();
			return "<" + proxy.invokeSuper(obj, args) + ">";
		};
		Enhancers enhancers = new Enhancers();
		Greeter g = enhancers.newObject(Greeter.class, new Object[] { "Ann" }, null, mi);
		// The returned object is an instance of a generated subclass, not Greeter itself.
		assertNotEquals(Greeter.class, g.getClass());
		assertEquals("<hi Ann>", g.greet());
		g.hashCode();
		g.toString();
		// Only greet reached the interceptor; hashCode and toString from Object did not add to the
		// count.
		assertEquals(1, calls.get());
	}

	@Test
	public void constructorArrayFormUsesTheGivenConstructorAndWrapsUndeclaredExceptions() throws Exception {
		MethodInterceptor mi = (obj, method, args, proxy) -> {
			if (args[0] == null)
				throw new IOException("undeclared");
			return "<" + proxy.invokeSuper(obj, args) + ">";
		};
		// The string "5" goes to Counter(int), so it must be converted; the later result <n5>
		// shows start became 5.
		Counter c = (Counter) new Enhancers().newObject(
				new Constructor[] { Counter.class.getConstructor(int.class) }, new Object[] { "5" }, null, mi);
		assertEquals("<n5>", c.next("n"));
		try {
			// next declares no IOException, so the interceptor's throw surfaces as an
			// UndeclaredThrowableException holding it as the cause.
			c.next(null);
			fail();
		} catch (UndeclaredThrowableException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}
}
