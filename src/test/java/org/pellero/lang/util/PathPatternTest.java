/*
 * Checks a path matcher that stores values under slash-separated patterns, is frozen before use,
 * and is walked one segment at a time with a Navigator. Each next call descends one segment,
 * previous steps back out, and values() lists the values of every pattern that matches the current
 * path in the order the patterns were added. * and ? match within a segment, ** spans segments,
 * and a leading slash makes no difference.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PathPatternTest {

	@Test
	public void matchingPatternsGiveTheirValuesInOrder() {
		PathPattern<String> pp = new PathPattern<String>();
		pp.add("a/b", "ab");
		pp.add("a/*", "a*");
		pp.add("a/user*", "user");
		pp.add("**/c", "c");
		pp.add("/a/b", "ab2");
		pp.freeze();
		PathPattern<String>.Navigator nav = pp.navigate();
		// No pattern ends at the single segment a, so the list is empty.
		assertEquals(Collections.emptyList(), nav.next("a").values());
		assertEquals(Arrays.asList("ab", "a*", "ab2"), nav.next("b").values());
		assertEquals(Arrays.asList("a*", "user"), nav.previous("b").next("users").values());
		assertEquals(Arrays.asList("a*"), nav.previous("users").next("user").values());
		assertEquals(Arrays.asList("a*", "c"), nav.previous("user").next("c").values());
		assertEquals(Arrays.asList("c"), nav.next("d").next("c").values());
		assertEquals(Collections.emptyList(), nav.previous("c").values());
		// A fresh navigator shows that ** can also match zero segments.
		assertEquals(Arrays.asList("c"), pp.navigate().next("c").values());
		try {
			pp.add("x", "x");
			fail("added after freeze");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void dotMatchesOnlyADot() {
		PathPattern<String> pp = new PathPattern<String>();
		pp.add("a/b.c", "dot");
		pp.freeze();
		// The dot is literal, so bxc does not match b.c.
		assertEquals(Collections.emptyList(), pp.navigate().next("a").next("bxc").values());
		assertEquals(Arrays.asList("dot"), pp.navigate().next("a").next("b.c").values());
	}

	@Test
	public void manyChildrenStillMatchEachPattern() {
		PathPattern<Integer> pp = new PathPattern<Integer>();
		String[] ps = { "*", "a*", "ab*", "abc", "b?", "b*", "c", "d", "e", "f" };
		for (int i = 0; i < ps.length; i++)
			pp.add(ps[i], i);
		pp.freeze();
		// abc matches *, a*, ab* and the exact abc, while bx matches *, b? and b*.
		assertEquals(Arrays.asList(0, 1, 2, 3), pp.navigate().next("abc").values());
		assertEquals(Arrays.asList(0, 4, 5), pp.navigate().next("bx").values());
	}
}
