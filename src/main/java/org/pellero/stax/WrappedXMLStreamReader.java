package org.pellero.stax;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Passes every call to the wrapped reader and counts the element depth: 0 on the element it
 * starts on, one more for each start element read through next() and one less for each end
 * element. Once a subclass sets end, hasNext() is false.
 */
public class WrappedXMLStreamReader extends StreamReaderDelegate {

	protected XMLStreamReader reader;

	protected int depth;

	protected boolean end;

	public WrappedXMLStreamReader(XMLStreamReader reader) {
		super(reader);
		this.reader = reader;
	}

	public int getDepth() {
		return depth;
	}

	public int next() throws XMLStreamException {
		int next = reader.next();
		if (next == START_ELEMENT)
			depth++;
		else if (next == END_ELEMENT)
			depth--;
		return next;
	}

	public boolean hasNext() throws XMLStreamException {
		return !end && reader.hasNext();
	}
}
