package org.pellero.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XMLStreamReader implementation that provide reading the stream element by element
 *
 */
public class ChildableXMLStreamReader extends WrappedXMLStreamReader {

	/**
	 * state
	 */
	private boolean atNextChildren = false;

	/**
	 * stop stream at next()
	 */
	private boolean endAtNext;
	
	/**
	 * safe reference
	 */
	private XMLStreamReader safeChild = new WrappedXMLStreamReader(this);

	/**
	 * structure field
	 * @param reader
	 */
	public ChildableXMLStreamReader(XMLStreamReader reader) {
		super(reader);
		// By default the underlying reader is advanced one more event when this reader ends.
		this.endAtNext = true;
	}
	
	/**
	 * structure field
	 * @param reader
	 * @param endAtNext
	 */
	public ChildableXMLStreamReader(XMLStreamReader reader, boolean endAtNext) {
		super(reader);
		this.endAtNext = endAtNext;
	}

	/**
	 * move to next event
	 */
	public int next() throws XMLStreamException {

		/* already at end stop stream */
		if (end)
			throw new NoSuchElementException("end of stream");

		/* handle end of stream */
		if (getDepth() == -1) {
			
			/* check if end stream with the current event */
			if (endAtNext && !end && reader.hasNext())
				reader.next();

			/* end of stream */
			end = true;

			/* end_document event */
			return XMLStreamReader.END_DOCUMENT;
		}

		/* advance to next event */
		int next = reader.next();

		// A start element that brings depth to 1 is a direct child, and only that case sets the
		// flag nextChild looks for.
		if (next == XMLStreamReader.START_ELEMENT) {
			depth++;

			// Deeper start elements clear the flag so grandchildren are never handed out as
			// children.
			if (depth == 1)
				atNextChildren = true;
			else
				atNextChildren = false;
		} else if (next == XMLStreamReader.END_ELEMENT) {
			depth--;
			atNextChildren = false;
		} else
			atNextChildren = false;

		return next;
	}

	/**
	 * get underlying reader positioned on next children
	 * @return 
	 * @throws XMLStreamException
	 */
	public XMLStreamReader nextChild() throws XMLStreamException {
		/* already at next, just return self */
		if (atNextChildren) {
			atNextChildren = false;
			// The same wrapper built over this reader is returned for every child.
			return safeChild;
		}

		// Skips events inside the current child until the next start element at depth 1; returns
		// null once no event is left.
		do {
			/* check for next event */
			if (!hasNext())
				return null;
			/* advance */
			next();

			/* finished to walk children element */
			if (depth == 1 && atNextChildren) {
				atNextChildren = false;
				return safeChild;
			}
		} while (true);
	}

	/**
	 * Reads until hasNext reports no more events.
	 */
	public void moveToEnd() throws XMLStreamException {
		while(hasNext())
			next();
	}
}
