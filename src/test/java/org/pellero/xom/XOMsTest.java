/*
 * Checks building an Xvs path pattern from a bean class and then filling the bean by parsing XML.
 * @Doc names the root element, @Attr reads an attribute, @Node renames an element, setters without
 * annotations use their property names, and @Ignore leaves a setter out. Lists and arrays are
 * filled from the child elements of their element, with each text converted to the element type.
 */
package org.pellero.xom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.pellero.xv.Xvs;

public class XOMsTest {

	@Doc("person")
	public static class Person {
		/**
		 * -1 and "kept" are start values that show whether a setter was called.
		 */
		int id = -1;
		String name;
		String nick;
		List<Integer> scores;
		String[] tags;
		String secret = "kept";

		@Attr("id")
		public void setId(int id) {
			this.id = id;
		}

		@Node("full-name")
		public void setName(String name) {
			this.name = name;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public void setScores(List<Integer> scores) {
			this.scores = scores;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}

		@Ignore
		public void setSecret(String secret) {
			this.secret = secret;
		}
	}

	@Doc("")
	public static class Pet {
		String name;

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Builds a fresh Xvs on each call, registers the pattern for the bean's class under base, and
	 * parses the text as UTF-8 into the bean.
	 */
	private static <T> T parse(T bean, String base, boolean ignoreDoc, String xml) throws Exception {
		Xvs xvs = new Xvs();
		xvs.setVisitorPathPattern(XOMs.getPathPattern(bean.getClass(), base, ignoreDoc));
		xvs.parse(bean, new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return bean;
	}

	@Test
	public void fillsTheBeanFromTheDocument() throws Exception {
		// Scores come from two child elements, and " 1 " is trimmed before conversion to Integer.
		Person p = parse(new Person(), "", false, "<person id='7'><full-name>Ann</full-name>"
				+ "<nick>an</nick><scores><s> 1 </s><s>2</s></scores><tags><t>a</t><t>b</t></tags>"
				+ "<secret>x</secret></person>");
		assertEquals(7, p.id);
		assertEquals("Ann", p.name);
		assertEquals("an", p.nick);
		assertEquals(Arrays.asList(1, 2), p.scores);
		assertArrayEquals(new String[] { "a", "b" }, p.tags);
		assertEquals("kept", p.secret);
	}

	@Test
	public void absentValuesLeaveTheSettersUncalled() throws Exception {
		// name is not the mapped full-name element and id is absent, so neither setter runs.
		Person p = parse(new Person(), "", false, "<person><name>Ann</name></person>");
		assertEquals(-1, p.id);
		assertEquals(null, p.name);
	}

	@Test
	public void emptyDocNamesTheSegmentAfterTheClass() throws Exception {
		// With an empty @Doc and ignoreDoc false, the class supplies the segment pet under base
		// zoo; with ignoreDoc true, name sits directly under zoo.
		assertEquals("Rex", parse(new Pet(), "zoo", false, "<zoo><pet><name>Rex</name></pet></zoo>").name);
		assertEquals("Rex", parse(new Pet(), "zoo", true, "<zoo><name>Rex</name></zoo>").name);
	}
}
