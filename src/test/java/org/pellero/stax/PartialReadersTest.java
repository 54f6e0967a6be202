/*
 * Tests StAX reader wrappers that each confine a reader to part of a document: one element's
 * content, the direct children of an element, or the following siblings. Every wrapper starts from
 * a reader moved to a named start tag in one small fixed document. The namespace mapping test
 * checks that prefixes and URIs pair one to one in both directions.
 */
package org.pellero.stax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class PartialReadersTest {

	private static final String DOC = "<root><a><a1/><a2>t</a2></a><b><b1/></b></root>";

	/**
	 * A reader standing on the start of the named element.
	 */
	private static XMLStreamReader at(String name) throws Exception {
		// Each call parses a fresh copy, so tests never share reader state.
		XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(DOC));
		while (!(r.isStartElement() && r.getLocalName().equals(name)))
			r.next();
		return r;
	}

	@Test
	public void elementReaderStopsAfterItsElement() throws Exception {
		XMLStreamReader r = at("a");
		ElementXMLStreamReader er = new ElementXMLStreamReader(r);
		List<String> seen = new ArrayList<String>();
		// The wrapper starts on the a start tag, so next first yields a1, and the list ends with
		// the closing /a.
		while (er.hasNext()) {
			int e = er.next();
			if (e == XMLStreamReader.START_ELEMENT || e == XMLStreamReader.END_ELEMENT)
				seen.add((e == XMLStreamReader.END_ELEMENT ? "/" : "") + er.getLocalName());
		}
		assertEquals(Arrays.asList("a1", "/a1", "a2", "/a2", "/a"), seen);
		// Once the wrapper is done, the underlying reader stands on the b start tag.
		assertEquals("b", r.getLocalName());
	}

	@Test
	public void childableReaderHandsOutDirectChildrenOnly() throws Exception {
		ChildableXMLStreamReader cr = new ChildableXMLStreamReader(at("root"));
		// nextChild returns the same reader object, positioned on each direct child in turn; a1
		// and a2 inside a are passed over.
		XMLStreamReader child = cr.nextChild();
		assertEquals("a", child.getLocalName());
		assertSame(child, cr.nextChild());
		assertEquals("b", child.getLocalName());
		// After the last child nothing is left, and the wrapper reports no further events.
		assertNull(cr.nextChild());
		assertFalse(cr.hasNext());
	}

	@Test
	public void siblingReaderSkipsChildContent() throws Exception {
		SiblingXMLStreamReader sr = new SiblingXMLStreamReader(at("a"));
		// From a, the next sibling is b, and nextSibling returns the wrapper itself, now standing
		// on b.
		assertSame(sr, sr.nextSibling());
		assertEquals("b", sr.getLocalName());
		assertNull(sr.nextSibling());
		sr = new SiblingXMLStreamReader(at("a"));
		// When b is reached by plain next calls, the wrapper still hands itself back once before
		// running out.
		while (!sr.isStartElement() || !"b".equals(sr.getLocalName()))
			sr.next();
		assertSame(sr, sr.nextSibling());
		assertNull(sr.nextSibling());
	}

	@Test
	public void namespaceMappingStaysOneToOne() {
		NamespaceMapping m = new NamespaceMapping();
		m.addMapping("x", "urn:x");
		assertEquals("x", m.getPrefix("urn:x"));
		assertEquals("urn:x", m.getNamespaceURI("x"));
		// Both a second prefix for a bound URI and a second URI for a bound prefix are refused.
		for (String[] again : new String[][] { { "y", "urn:x" }, { "x", "urn:y" } }) {
			try {
				m.addMapping(again[0], again[1]);
				fail("mapped twice");
			} catch (IllegalArgumentException e) {
			}
		}
		// Removing by prefix also drops the reverse entry, which frees urn:x for y.
		m.removeByPrefix("x");
		assertNull(m.getPrefix("urn:x"));
		m.addMapping("y", "urn:x");
		m.removeByNS("urn:x");
		assertNull(m.getNamespaceURI("y"));
	}
}
