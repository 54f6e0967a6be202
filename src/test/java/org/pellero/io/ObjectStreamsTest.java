/*
 * Checks that the object streams apply a replace function on write and a resolve function on read.
 * Classes are looked up through the loaders added to a DefaultClassResolver.
 */
package org.pellero.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.pellero.lang.util.DefaultClassResolver;

public class ObjectStreamsTest {

	@Test
	public void roundTripReplacesResolvesAndLooksClassesUp() throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Each String written is upper-cased.
		ObjectOutputStream out = new ObjectOutputStream(bout,
				o -> o instanceof String ? ((String) o).toUpperCase() : o);
		out.writeObject(new ArrayList<String>(Arrays.asList("a", "b")));
		out.close();

		final List<String> asked = new ArrayList<String>();
		// Records every class name it is asked for, to prove the lookup used this loader.
		ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				asked.add(name);
				return super.loadClass(name, resolve);
			}
		};
		DefaultClassResolver classes = new DefaultClassResolver();
		classes.addClassLoader(loader);
		// Appends "!" to each String read, after it was upper-cased on write, so "a" returns as
		// "A!".
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()),
				o -> o instanceof String ? o + "!" : o, classes);
		assertEquals(Arrays.asList("A!", "B!"), in.readObject());
		assertTrue(asked.contains(ArrayList.class.getName()));
	}

	@Test
	public void unknownClassNameIsNotFound() {
		try {
			// An unknown name must throw rather than return null.
			new DefaultClassResolver().resolve("org.pellero.NoSuchClass");
			fail("resolved");
		} catch (ClassNotFoundException e) {
		}
	}
}
