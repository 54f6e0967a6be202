package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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

	@Test
	public void subclassRoutesOwnMethodsThroughTheInterceptor() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		MethodInterceptor mi = (obj, method, args, proxy) -> {
			calls.incrementAndGet();
			return "<" + proxy.invokeSuper(obj, args) + ">";
		};
		Enhancers enhancers = new Enhancers();
		Greeter g = enhancers.newObject(Greeter.class, new Object[] { "Ann" }, null, mi);
		Greeter h = (Greeter) enhancers.newObject(Greeter.class.getConstructors(), new Object[] { "Bo" }, null, mi);
		assertNotEquals(Greeter.class, g.getClass());
		assertEquals("<hi Ann>", g.greet());
		assertEquals("<hi Bo>", h.greet());
		g.hashCode();
		h.toString();
		assertEquals(2, calls.get());
	}
}
