/*
 * Reads a small XML string into a Person bean and prints it, then maps four keys onto a
 * consistent-hash circle of three named nodes and prints the node chosen for each key. The XML
 * step runs in a fixed order: build the path pattern from the bean class, hand it to the parser,
 * then parse into a fresh bean.
 */
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.pellero.hash.CHCircle;
import org.pellero.hash.CRC32Hash;
import org.pellero.xom.Attr;
import org.pellero.xom.XOMs;
import org.pellero.xv.Xvs;

/**
 * Maps a small XML document onto a bean, then picks nodes for a few keys on a consistent-hash
 * circle.
 */
public class Example {

	/**
	 * Bean filled by the parser: id, name and the list of tag texts.
	 */
	public static class Person {
		private int id;
		private String name;
		private List<String> tags;

		/**
		 * The id arrives as the id attribute (id='7') rather than as a child element, so the
		 * setter carries the attribute mapping.
		 */
		@Attr("id")
		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}

		public String toString() {
			return "Person(id=" + id + ", name=" + name + ", tags=" + tags + ")";
		}
	}

	public static void main(String[] args) throws Exception {
		String xml = "<person id='7'><name>Ann</name><tags><tag>a</tag><tag>b</tag></tags></person>";
		Xvs xvs = new Xvs();
		// The pattern is derived from Person's setters, rooted at the "person" element.
		xvs.setVisitorPathPattern(XOMs.getPathPattern(Person.class, "person", false));
		// Fills and returns the given Person; its toString shows what was mapped.
		Object person = xvs.parse(new Person(),
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		System.out.println(person);

		// CRC32 gives the same position for a string on every run, so each key maps to the same
		// node every time.
		CHCircle<String> circle = new CHCircle<String>(new CRC32Hash(),
				Arrays.asList("node-a", "node-b", "node-c"));
		for (String key : new String[] { "apple", "pear", "plum", "fig" })
			System.out.println(key + " -> " + circle.get(key));
	}
}
