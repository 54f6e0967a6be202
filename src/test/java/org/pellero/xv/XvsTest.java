/*
 * Tests the path-driven XML visitor engine. Visitors registered on slash paths get start and end
 * callbacks, share a value stack whose bottom is the object handed to parse, and may supply undo
 * actions. A savepoint handle on a path catches an error inside that element, runs the collected
 * undos newest first between beforeUndo and afterUndo, and lets parsing go on. Without a handle
 * the error leaves parse as a HandleException. Namespace matching, text trimming and stack
 * indexing around savepoints are covered as well.
 */
package org.pellero.xv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamReader;

import org.junit.Test;
import org.pellero.stax.NamespaceMapping;

@SuppressWarnings("unchecked")
public class XvsTest {

	/**
	 * Three items whose middle name is bad, so one element fails between two good ones.
	 */
	private static final String ITEMS = "<root><item><name>a</name></item><item><name>bad</name></item>"
			+ "<item><name>b</name></item></root>";

	/**
	 * The new list becomes the bottom of the value stack and is returned as the parse result.
	 */
	private static Object parse(Xvs xvs, String xml) throws Exception {
		return xvs.parse(new ArrayList<Object>(), new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * Pushes a map for each item, sets its name, and adds it to the root list at its end.
	 */
	private static Xvs itemsXvs(final List<String> log) {
		Xvs xvs = new Xvs("items");
		xvs.addVisitor("root/item", new UndoableVisitor() {
			public void startElement(XMLStreamReader r, Xvs s) {
				// Each item gets its own map, pushed on top of the list it will join.
				s.push(new HashMap<String, String>());
			}

			public void endElement(XMLStreamReader r, Xvs s) {
				// Pops the finished map and adds it to the list that is now on top.
				Object item = s.pop();
				((List<Object>) s.peek()).add(item);
			}

			// Only the start-stage undo is offered, so undoing an item logs once.
			public Undo getUndo(Stage stage) {
				return stage == Stage.START_ELEMENT ? (src, s) -> log.add("undo item") : null;
			}
		});
		xvs.addVisitor("root/item/name", new UndoableVisitor() {
			public void endElement(XMLStreamReader r, Xvs s) {
				// Throwing on bad makes the enclosing item fail; good names go into the map on top
				// of the stack.
				if (s.getText().equals("bad"))
					throw new IllegalStateException("bad name");
				((Map<String, String>) s.peek()).put("name", s.getText());
			}

			public Undo getUndo(Stage stage) {
				// The name undo is offered for the end stage, and it is logged even for the end
				// callback that threw.
				return stage == Stage.END_ELEMENT ? (src, s) -> log.add("undo name") : null;
			}
		});
		return xvs;
	}

	/**
	 * Builds the expected result: one single-entry map per good name, which compares equal to the
	 * HashMaps built during parsing.
	 */
	private static List<Object> names(String... names) {
		List<Object> items = new ArrayList<Object>();
		for (String n : names)
			items.add(Collections.singletonMap("name", n));
		return items;
	}

	@Test
	public void savepointUndoesAFailedElementNewestFirst() throws Exception {
		final List<String> log = new ArrayList<String>();
		Xvs xvs = itemsXvs(log);
		xvs.setSavePointHandle("root/item", new SavePointHandle() {
			public void beforeUndo(SavePoint sp, Xvs s) {
				log.add("before " + sp.getPath());
			}

			public void afterUndo(SavePoint sp, Xvs s) {
				log.add("after " + sp.getThrowableSource().getThrowable().getMessage());
			}
		});
		// The bad item is dropped and parsing continues, so only a and b reach the list.
		assertEquals(names("a", "b"), parse(xvs, ITEMS));
		// Undos run newest first, the name's end undo before the item's start undo, and both fall
		// between the before and after calls.
		assertEquals(Arrays.asList("before root/item", "undo name", "undo item", "after bad name"), log);
	}

	@Test
	public void defaultRootHandleRaisesHandleException() throws Exception {
		try {
			// No handle is set on root/item, so the failure reaches the default at the root and
			// parse throws.
			parse(itemsXvs(new ArrayList<String>()), ITEMS);
			fail("error swallowed");
		} catch (HandleException e) {
			assertEquals("bad name", e.getCause().getMessage());
		}
	}

	@Test
	public void throwingHandlePassesTheErrorOutward() throws Exception {
		Xvs xvs = itemsXvs(new ArrayList<String>());
		final IllegalStateException handled = new IllegalStateException("handled");
		xvs.setSavePointHandle("root/item", new SavePointHandle() {
			public void beforeUndo(SavePoint sp, Xvs s) {
			}

			public void afterUndo(SavePoint sp, Xvs s) throws HandleException {
				// An exception thrown from afterUndo is not swallowed; parse throws it with the
				// given cause.
				throw new HandleException("item", handled);
			}
		});
		try {
			parse(xvs, ITEMS);
			fail("error swallowed");
		} catch (HandleException e) {
			assertSame(handled, e.getCause());
		}
	}

	@Test
	public void namespacedPathsUseTheMappedPrefix() throws Exception {
		Xvs xvs = new Xvs();
		xvs.setSupportNamespace(true);
		NamespaceMapping ns = new NamespaceMapping();
		ns.addMapping("n", "urn:x");
		xvs.setNamespaceMapping(ns);
		// The path uses the mapped prefix n, and the document's x:item matches because both
		// prefixes bind urn:x; the unprefixed item has no namespace and is skipped.
		xvs.addVisitor("n:root/n:item", new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) {
				((List<Object>) s.peek()).add(s.getElementNS() + " " + s.getText());
			}
		});
		assertEquals(Arrays.asList("urn:x v"),
				parse(xvs, "<x:root xmlns:x='urn:x'><x:item>v</x:item><item>w</item></x:root>"));
	}

	@Test
	public void textIsTrimmedAndCoalesced() throws Exception {
		Xvs xvs = new Xvs();
		xvs.addVisitor("a/b", new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) {
				((List<Object>) s.peek()).add(s.getText());
			}
		});
		// Surrounding spaces are trimmed, and the two entity references are joined with the
		// characters around them into one text.
		assertEquals(Arrays.asList("two words", "x & & y"),
				parse(xvs, "<a><b>  two words  </b><b>x &amp; &amp; y</b></a>"));
		// The same Xvs is reused with whitespace kept, so the surrounding spaces survive.
		xvs.setIgnoreWhiteSpace(false);
		assertEquals(Arrays.asList("  two words  "), parse(xvs, "<a><b>  two words  </b></a>"));
	}

	@Test
	public void stackPeeksSkipSavepointsAndPopRefusesThem() {
		Xvs xvs = new Xvs();
		xvs.push("root");
		xvs.push(new SavePoint("p", null));
		xvs.push("a");
		xvs.push("b");
		// Indexes skip the savepoint: counting from the top, b is 0 and root is 2, and -2 counts
		// from the bottom to a.
		assertEquals("b", xvs.peek(0));
		assertEquals("root", xvs.peek(2));
		assertEquals("a", xvs.peek(-2));
		// pop(2) removes b and a, and size still counts the savepoint, leaving 2.
		xvs.pop(2);
		assertEquals(2, xvs.size());
		try {
			// The top is now the savepoint, which pop refuses.
			xvs.pop();
			fail("popped a savepoint");
		} catch (IllegalStateException e) {
		}
	}
}
