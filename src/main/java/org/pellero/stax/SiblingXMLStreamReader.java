package org.pellero.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XMLStreamReader implementation that will skip over un-necessary child element
 * 
 *
 */
public class SiblingXMLStreamReader extends WrappedXMLStreamReader {

	/**
	 * state
	 */
	private boolean atNextSibling = false;
	
	/**
	 * stop stream at next()
	 */
	private boolean endAtNext = true;

	/**
	 * structure field
	 * @param reader
	 */
	public SiblingXMLStreamReader(XMLStreamReader reader) {
		// endAtNext keeps its default of true.
		super(reader);
	}
	
	/**
	 * structure field
	 * @param reader
	 * @param endAtNext
	 */
	public SiblingXMLStreamReader(XMLStreamReader reader, boolean endAtNext) {
		super(reader);
		this.endAtNext = endAtNext;
	}

	/**
	 * move to next event
	 */
	public int next() throws XMLStreamException {
		if (end)
			throw new NoSuchElementException("end of tream");
		
		/* do not allow to cross the boundary of the first iteration */
		if (depth == -2) {
			/* check if end stream with the current event */
			if (endAtNext && !end && reader.hasNext())
				reader.next();

			end = true;
			// Returns the underlying reader's current event type, after the optional extra
			// advance.
			return reader.getEventType();
		}

		int next = reader.next();

		// A start element that brings depth back to 0 is the next sibling, and only that case sets
		// the flag.
		if (next == XMLStreamReader.START_ELEMENT) {
			depth++;

			if (depth == 0)
				atNextSibling = true;
			else
				atNextSibling = false;

		} else if (next == XMLStreamReader.END_ELEMENT) {
			depth--;
			atNextSibling = false;
		} else
			atNextSibling = false;

		return next;
	}

	/**
	 * skip sibling return self
	 * @return 
	 * @throws XMLStreamException
	 */
	public SiblingXMLStreamReader nextSibling() throws XMLStreamException {
		/* already at next, just return self */
		if (atNextSibling) {
			atNextSibling = false;
			return this;
		}
		
		// Reached only when not already on a sibling; the flag is cleared on return, so calling
		// again advances.
		do {
			/* check for next event */
			if (!hasNext())
				return null;
			
			/* advance */
			next();
			
			/* finished to walk children element */
			if (depth == 0 && atNextSibling) {
				// Returns on the next start element at depth 0; returns null if events run out
				// first.
				atNextSibling = false;
				return this;
			}
		} while (true);
	}
}
