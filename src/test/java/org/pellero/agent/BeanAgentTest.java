/*
 * Checks that a dynamic proxy built on BeanAgent stores bean properties in the backing map, under
 * the setter name without "set" and uncapitalized.
 */
package org.pellero.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class BeanAgentTest {

	public interface Person {
		void setName(String name);

		String getName();

		int size();
	}

	@Test
	public void proxyKeepsPropertiesInTheMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		Person p = (Person) Proxy.newProxyInstance(Person.class.getClassLoader(),
				new Class<?>[] { Person.class }, new BeanAgent(map));
		p.setName("Ann");
		assertEquals("Ann", map.get("name"));
		assertEquals("Ann", p.getName());
		// The proxy reads the map live, so a key added directly shows up.
		map.put("age", 3);
		// size() on the proxy reports the map's size: name and age give 2.
		assertEquals(2, p.size());
		// Setting null keeps the key, mapped to null, rather than removing it.
		p.setName(null);
		assertTrue(map.containsKey("name"));
		assertNull(p.getName());
	}
}
