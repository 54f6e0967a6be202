/*
 * Drives a StAX reader through an XML document while acting as the object stack that visitors
 * build results on. Each start element extends the slash-separated current path, and visitors
 * registered for matching patterns are called on start, text and end. Save-point handles
 * registered for a pattern open a SavePoint, which is pushed on savePointStack and also as a
 * marker on this stack. A visitor failure is recorded on the innermost save point, and visitors
 * are skipped until that element ends. Then its undos run, the stack is cut back past the marker,
 * and the handle decides whether the failure passes to the enclosing save point.
 */
package org.pellero.xv;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.pellero.lang.util.FastStack;
import org.pellero.lang.util.Objects;
import org.pellero.lang.util.PathPattern;
import org.pellero.lang.util.Strings;
import org.pellero.stax.NamespaceMapping;
import org.pellero.stax.Staxs;

/**
 * A XML Visitor and Stack.
 * <p/>
 * Visitor can parse a xml and process, and when processing, element can push
 * item to stack, or set value to the last/peek stack item, or pop item from
 * stack
 *
 */
@SuppressWarnings("all")
public class Xvs extends FastStack<Object> {

	/**
	 * Used by the default save-point handle in its error message; the constructor maps null to
	 * empty, but setId stores null as given.
	 */
	private String id;
	
	private PathPattern<Visitor> visitorPathPattern;

	/**
	 * Element names from toPatternValue joined by '/'; visitor and handle patterns are matched
	 * against it, and save points record it as their path.
	 */
	private StringBuffer currentPath;
	
	/**
	 * One Seg per open element, innermost on top; the getElement* accessors and the local and
	 * prefixed path getters read it.
	 */
	private Deque<Seg> pathStack;

	/**
	 * Text collected for the innermost open element only. startElement parks the parent's buffer
	 * on bodyTexts and endElement restores it, so for <a>x<b>y</b>z</a> the text at a's end is xz.
	 */
	protected StringBuffer bodyText;
	
	protected Deque<StringBuffer> bodyTexts;

	private PathPattern<SavePointHandle> savePointHandle;

	/**
	 * Innermost save point on top; failures and undos always go to the top. During parse the
	 * bottom entry is the root save point, which, unlike nested ones, has no marker on this stack.
	 */
	Deque<SavePoint> savePointStack;
	
	/**
	 * Set by freeze, which parse calls first; after that the pattern setters throw.
	 */
	private boolean freezed;
	
	/**
	 * Handle for the root save point, set by setSavePointHandle. When it is null, SavePoint
	 * substitutes its default handle, so a failure reaching root ends in a HandleException from
	 * parse.
	 */
	private SavePointHandle rootHandle;
	
	private Objects objects;
	
	private boolean ignoreWhiteSpace = true;
	
	private NamespaceMapping namespaceMapping;
	
	private boolean supportNamespace;
	
	public Xvs(String id) {
		this.id = id == null ? "" : id;
		this.currentPath = new StringBuffer();
		this.pathStack = new ArrayDeque<Seg>();
		this.bodyText = new StringBuffer();
		this.bodyTexts = new ArrayDeque<StringBuffer>();
		this.savePointStack = new ArrayDeque<SavePoint>();
		this.visitorPathPattern = new PathPattern<Visitor>();
		this.savePointHandle = new PathPattern<SavePointHandle>();
		this.objects = new Objects();
	}

	public Xvs() {
		this("");
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public Object parse(Object root, XMLStreamReader r) throws Exception {
		freeze();
		
		// The navigators track the current path: startElement advances them by one name and
		// endElement steps them back, so calls must pair up even while a failure is pending.
		final PathPattern<Visitor>.Navigator nav = visitorPathPattern.navigate();
		final PathPattern<SavePointHandle>.Navigator navHandle = savePointHandle.navigate();

		// The root save point catches failures outside any nested save point; root is pushed on
		// this stack without a marker beneath it.
		savePointStack.push(new SavePoint("root", rootHandle));
		push(root);

		// depth holds the path length recorded just before the most recent start element.
		int depth = currentPath.length();
		while (r.hasNext()) {
			if (r.isStartElement()) {
				depth = currentPath.length();
				startElement(r, nav, navHandle);
			} else if (r.isEndElement()) {
				endElement(r, nav, navHandle);
			} else if (r.isCharacters() && !r.isWhiteSpace()) {
				characters(r, nav, navHandle);
			}

			// After an end element, the reader is advanced only if the path is no longer than the
			// recorded depth; otherwise the loop runs again on the same event without calling
			// next.
			if (r.isEndElement() && depth < this.currentPath.length()) {
				continue;
			}
			
			r.next();
		}

		// if the last element doesn't have end element, need call
		// endElement to
		// go to end element
		if (r.isEndElement() && depth < currentPath.length()) {
			// If the reader stops on an end element while the path is still longer than depth,
			// that element is closed here.
			endElement(r, nav, navHandle);
		}

		// when go to end, check the savepoint and do undo
		final SavePoint sp = savePointStack.pop();
		if (sp.throwableOccurred())
			sp.handleUndo(this);

		// clean
		int size = this.size();
		for (int i = 0; i < size; ++i) {
			if (internalPeek() != root)
				internalPop();
			else
				break;
		}
		
		// afterUndo runs only after the stack is cut back to root; if it throws, root is popped
		// too before the exception leaves parse.
		if (sp.throwableOccurred()) {
			try {
				sp.afterUndo(this);
			} catch (Exception t) {
				pop();
				throw t;
			}
		}
		
		// Pops and returns the item now on top, which is root after the cleanup loop.
		return pop();
	}

	public Object parse(Object root, InputStream input) throws Exception {
		return parse(root, input, true);
	}
	
	/**
	 * Only start, end and character events pass the filter. namespaceAware selects the factory
	 * from Staxs, and the two-argument form passes true.
	 */
	public Object parse(Object root, InputStream input, boolean namespaceAware) throws Exception {
		XMLInputFactory f = Staxs.getXMLInputFactory(namespaceAware);
		XMLStreamReader r = f.createXMLStreamReader(input);
		r = f.createFilteredReader(r, new StreamFilter() {
			public boolean accept(XMLStreamReader r) {
				if (r.isStartElement() || r.isEndElement() || r.isCharacters())
					return true;
				return false;
			}
		});
		
		return parse(root, r);
	}

	public String getCurrentPath() {
		return currentPath.toString();
	}
	
	/**
	 * Built from pathStack, outermost to innermost, with plain local names, ignoring
	 * supportNamespace and the mapping. The trailing '/' is dropped, and an empty stack gives an
	 * empty string.
	 */
	public String getLocalCurrentPath() {
		Iterator<Seg> itr = pathStack.descendingIterator();
		StringBuffer sb = new StringBuffer();
		while(itr.hasNext()) {
			Seg seg = itr.next();
			sb.append(seg.name).append('/');
		}
		if(sb.length()>1)
			sb.setLength(sb.length()-1);
		return sb.toString();
	}
	
	/**
	 * Like getLocalCurrentPath, but each name carries the prefix the document used rather than one
	 * from namespaceMapping, so it can differ from getCurrentPath.
	 */
	public String getPrefixedCurrentPath() {
		Iterator<Seg> itr = pathStack.descendingIterator();
		StringBuffer sb = new StringBuffer();
		while(itr.hasNext()) {
			Seg seg = itr.next();
			if(Strings.isEmpty(seg.prefix)){
				sb.append(seg.name).append('/');
			}else{
				sb.append(seg.prefix).append(':').append(seg.name).append('/');
			}
		}
		if(sb.length()>1)
			sb.setLength(sb.length()-1);
		return sb.toString();
	}
	

	/**
	 * The path, Seg and text buffer are updated and both navigators advanced before the failure
	 * check, so endElement can reverse them unconditionally.
	 */
	private void startElement(final XMLStreamReader r,final PathPattern<Visitor>.Navigator nav,
			final PathPattern<SavePointHandle>.Navigator navHandle) throws Exception {
		
		String ptnName = toPatternValue(r.getLocalName(), r.getNamespaceURI(), r.getPrefix());
		if(currentPath.length()>0)
			currentPath.append('/');
		
		currentPath.append(ptnName);
		pathStack.push(toSeg(r));
		
		bodyTexts.push(bodyText);
		bodyText = new StringBuffer();

		List<Visitor> vs = nav.next(ptnName).values();
		List<SavePointHandle> hs = navHandle.next(ptnName).values();

		// While the innermost save point holds a failure, no new save point opens and no visitor
		// runs for this element.
		if (savePointStack.peek().throwableOccurred())
			return;

		// Only the first matching handle is used. The SavePoint also goes on this stack as a
		// marker, so endElement can discard every item pushed after it.
		if (hs.size() > 0) {
			SavePoint sp = new SavePoint(getCurrentPath(), hs.get(0));
			savePointStack.push(sp);
			push(sp);
		}
		if (vs == null || vs.size() <= 0)
			return;

		// Visitors run in registration order. Each one's undo is registered before it is called,
		// so the undo runs even when that call throws. The first throwable is recorded, and later
		// visitors for this element are skipped.
		for (int i = 0; i < vs.size(); ++i) {
			Visitor v = vs.get(i);
			try {
				processUndoable(v, Stage.START_ELEMENT);
				v.startElement(r, this);
			} catch (Throwable t) {
				processThrowable(getCurrentPath(), v, t, Stage.START_ELEMENT);
				break;
			}
		}
	}

	/**
	 * Records the failure on the innermost save point, replacing any earlier one. A
	 * HandleException is unwrapped one level, so the recorded cause is the one it carries.
	 */
	private void processThrowable(String pathSource, Visitor source, Throwable thr, Stage stage) {
		SavePoint th = savePointStack.peek();
		
		Throwable cause = thr;
		if(cause instanceof HandleException)
			cause = cause.getCause();
		
		th.setThrowableSource(new ThrowableSource(cause, pathSource, source, stage));
	}

	/**
	 * A null Undo, or an object that is not Undoable, registers nothing.
	 */
	private void processUndoable(final Object o, Stage stage) {
		if (o instanceof Undoable) {
			Undoable undoable = (Undoable) o;
			Undo undo = undoable.getUndo(stage);
			if (undo != null)
				savePointStack.peek().addUndo(undo);
		}
	}
	
// retrieve the value from stack
	
	Object internalPeek() {
		// Raw access that sees SavePoint markers; parse and endElement use it to cut the stack
		// back past markers that the public pop refuses.
		return super.peek();
	}
	
	Object internalPeek(int i) {
		return super.peek(i);
	}
	
	Object internalPop() {
		return super.pop();
	}
	
	Object[] internalPop(int count) {
		// Returns the popped items top first, so ret[0] was the top.
		Object[] ret = new Object[count];
		for(int i=0;i<count;++i)
			ret[i] = internalPop();
		return ret;
	}
	
	@Override
	public Object pop() {
		// A visitor may not pop a save point's marker, so it cannot remove items pushed before
		// that save point opened.
		if(internalPeek() instanceof SavePoint)
			throw new IllegalStateException("internal state violate");
		
		return internalPop();
	}

	/**
	 * Counts only non-SavePoint items, with the top at index size-1. For bottom-to-top [root,
	 * marker, a, b], peek(0) is b, peek(1) is a, peek(2) is root, peek(-1) is root and peek(-2) is
	 * a. An index past the last such item throws EmptyStackException.
	 */
	@Override
	public Object peek(int i) {
		int size = this.size();
		int count = 0;
		if (i >= 0) {
			int temp = i+1;
			for (int k = size - 1; k >= 0; --k) {
				if (!(stack[k] instanceof SavePoint)) {
					++count;
					if(count == temp)
						return stack[k];
				}
			}
		} else {
			int temp = Math.abs(i);
			for (int k = 0; k < size; ++k) {
				if (!(stack[k] instanceof SavePoint)) {
					++count;
					if(count == temp)
						return stack[k];
				}
			}
		}
	
		throw new EmptyStackException();
	}
	
	/**
	 * Returns the first non-SavePoint item found by scanning FastStack's own peek(i) positions
	 * from 0 upward, and throws EmptyStackException if there is none.
	 */
	@Override
	public Object peek() {
		int size = this.size();
		for (int i = 0; i < size; ++i) {
			if (!(internalPeek(i) instanceof SavePoint)) {
				return internalPeek(i);
			}
		}
		throw new EmptyStackException();
	}

	private void characters(XMLStreamReader r, PathPattern<Visitor>.Navigator nav,
			PathPattern<SavePointHandle>.Navigator navHandle) throws Exception {
		
		// Text is collected even while a failure is pending, so getText stays correct;
		// whitespace-only events were already skipped by parse.
		bodyText.append(r.getText());

		if (savePointStack.peek().throwableOccurred())
			return;

		// Visitors come from the navigator's current position without moving it, so text goes to
		// the visitors of the enclosing element.
		List<Visitor> vs = nav.values();
		if (vs == null || vs.size() <= 0) {
			return;
		}

		for (int i = 0; i < vs.size(); ++i) {
			Visitor v = vs.get(i);
			try {
				processUndoable(v, Stage.CHARACTERS);
				v.characters(r, this);
			} catch (Throwable t) {
				processThrowable(getCurrentPath(), v, t, Stage.CHARACTERS);
				break;
			}
		}
	}

	private void endElement(XMLStreamReader r, PathPattern<Visitor>.Navigator nav,
			PathPattern<SavePointHandle>.Navigator navHandle) throws Exception {
		// Visitors end in reverse registration order, mirroring startElement, and are skipped
		// while the innermost save point holds a failure.
		if (!savePointStack.peek().throwableOccurred()) {
			List<Visitor> vs = nav.values();
			if (vs != null && vs.size() > 0) {
				for (int i = vs.size() - 1; i >= 0; --i) {
					Visitor v = vs.get(i);
					try {
						processUndoable(v, Stage.END_ELEMENT);
						v.endElement(r, this);
					} catch (Throwable t) {
						processThrowable(getCurrentPath(), v, t, Stage.END_ELEMENT);
						break;
					}
				}
			}
		}
		
		List<SavePointHandle> hs = navHandle.values();
		// A save point is closed only if its path equals the current path, meaning this element
		// opened it. If a failure was pending at start, none was opened, and the enclosing one
		// stays.
		if (hs.size() > 0 && savePointStack.peek().getPath().equals(getCurrentPath())) {
			SavePoint sp = savePointStack.pop();
			if(sp.throwableOccurred())
				sp.handleUndo(this);
			// Everything pushed since the marker, and the marker itself, is discarded whether or
			// not a failure occurred.
			int size = this.size();
			for (int i = 0; i < size; ++i) {
				if (internalPeek() == sp) {
					internalPop();
					break;
				} else
					internalPop();
			}
			// If afterUndo throws, as the default handle always does, the failure is recorded on
			// the enclosing save point with the original path, visitor and stage. It keeps moving
			// outward until a handle returns normally or parse ends.
			if(sp.throwableOccurred()) {
				try {
					sp.afterUndo(this);
				} catch (Throwable t) {
					ThrowableSource ts = sp.getThrowableSource();
					processThrowable(ts.getSourcePath(), ts.getVisitor(), t, ts.getStage());
				}
			}
		}

		// Restores the parent's text buffer saved in startElement.
		bodyText = bodyTexts.pop();

		// Removes the '/' plus this element's name: for path a/b ending b, slash is 1 and the
		// length drops from 3 to 1, leaving a. A path with no slash is reset to empty.
		int slash = currentPath.lastIndexOf("/");
		String ptnName = toPatternValue(r.getLocalName(), r.getNamespaceURI(), r.getPrefix());
		if (slash >= 0) {
			currentPath.setLength(currentPath.length() - (1+ptnName.length()));
		} else {
			currentPath = new StringBuffer();
		}
		
		navHandle.previous(ptnName);
		nav.previous(ptnName);		
		
		pathStack.pop();
	}

	/**
	 * Add a path pattern for a <code>{@link Visitor}</code>
	 *
	 * @param pattern
	 * @param v
	 */
	public void addVisitor(String pattern, Visitor v) {
		visitorPathPattern.add(pattern, v);
	}

	/**
	 * Add a path pattern for a {@link SavePointHandle}
	 *
	 * @param pattern
	 * @param thf
	 */
	public void setSavePointHandle(String pattern, SavePointHandle thf) {
		// A pattern that Strings.notEmpty rejects sets rootHandle, the handle of the root save
		// point, instead of being registered.
		if(Strings.notEmpty(pattern))
			savePointHandle.add(pattern, thf);
		else
			rootHandle = thf;
	}

	/**
	 * Get the text of the current processing element
	 *
	 * @return
	 */
	public String getText() {
		// Returns trimmed text while ignoreWhiteSpace is true (the default), and text as collected
		// when it is false.
		if (ignoreWhiteSpace)
			return bodyText.toString().trim();
		return bodyText.toString();
	}
	
	/**
	 * These read the innermost open element's Seg. Outside any element, pathStack.peek() returns
	 * null and the field access throws NullPointerException.
	 */
	public String getElementLocalName(){
		return pathStack.peek().name;
	}
	
	public String getElementNS(){
		return pathStack.peek().namespace;
	}
	
	public String getElementPrefix(){
		return pathStack.peek().prefix;
	}
	
	public PathPattern<Visitor> getVisitorPathPattern() {
		return visitorPathPattern;
	}

	/**
	 * Replacement is allowed only before freeze; parse freezes, so after the first parse these
	 * setters throw IllegalStateException.
	 */
	public void setVisitorPathPattern(PathPattern<Visitor> pp) {
		if (!freezed)
			this.visitorPathPattern = pp;
		else
			throw new IllegalStateException("xos is freezed");
	}

	public void setSphPathPattern(PathPattern<SavePointHandle> pp) {
		if (!freezed)
			this.savePointHandle = pp;
		else
			throw new IllegalStateException("xos is freezed");
	}

	public PathPattern<SavePointHandle> getSavePointHandle() {
		return savePointHandle;
	}

	/**
	 * Freezes both pattern sets on the first call; later calls do nothing.
	 */
	public void freeze() {
		if (!freezed) {
			visitorPathPattern.freeze();
			savePointHandle.freeze();
			this.freezed = true;
		}
	}

	public String getId() {
		return id;
	}

	public Objects getObjects() {
		return objects;
	}

	public void setObjects(Objects objects) {
		this.objects = objects;
	}

	public boolean isIgnoreWhiteSpace() {
		return ignoreWhiteSpace;
	}

	public void setIgnoreWhiteSpace(boolean ignoreWhiteSpace) {
		this.ignoreWhiteSpace = ignoreWhiteSpace;
	}

	public NamespaceMapping getNamespaceMapping() {
		return namespaceMapping;
	}

	public void setNamespaceMapping(NamespaceMapping namespaceMapping) {
		this.namespaceMapping = namespaceMapping;
	}

	public boolean isSupportNamespace() {
		return supportNamespace;
	}

	public void setSupportNamespace(boolean supportNamespace) {
		this.supportNamespace = supportNamespace;
	}

	/**
	 * Returns the local name unless namespace support is on and the element has a namespace. Then
	 * a prefix mapped for that namespace replaces the document's prefix, and a non-empty prefix
	 * gives prefix:name. For example, with a mapping to p and document prefix q, item becomes
	 * p:item.
	 */
	private String toPatternValue(String value,String ns,String prefix) {
		if(!supportNamespace || Strings.isEmpty(ns)){
			return value;
		}
		
		if(namespaceMapping != null){
			String p1 = namespaceMapping.getPrefix(ns);
			if(p1 != null){
				prefix = p1;
			}
		}
		
		if(Strings.isEmpty(prefix)){
			return value;
		}
		
		return new StringBuilder(prefix)
				.append(":")
				.append(value)
				.toString();
	}
	
	private Seg toSeg(XMLStreamReader r) {
		Seg seg = new Seg();
		seg.name = r.getLocalName();
		seg.prefix = r.getPrefix();
		seg.namespace = r.getNamespaceURI();
		return seg;
	}
	
	/**
	 * Name, prefix and namespace as read from the reader at the start element, without applying
	 * namespaceMapping.
	 */
	private static class Seg {
		String name;
		String prefix;
		String namespace;
	}
}
