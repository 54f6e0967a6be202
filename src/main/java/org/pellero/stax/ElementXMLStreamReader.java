package org.pellero.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XMLStreamReader implementation that will stop at the end of the first XML element found in the input XML stream
 * 
 *
 */
public class ElementXMLStreamReader extends WrappedXMLStreamReader {

	/**
	 * stop stream at next() 
	 */
	private boolean endAtNext = true;

	/**
	 * structure field
	 * @param r
	 * @throws XMLStreamException
	 */
	public ElementXMLStreamReader(XMLStreamReader r) throws XMLStreamException {
		super(r);
		// By default the underlying reader is advanced one more event when this reader ends.
		this.endAtNext = true;
	}
	
	/**
	 * structure field
	 * @param r
	 * @param endAtNext 
	 * @throws XMLStreamException
	 */
	public ElementXMLStreamReader(XMLStreamReader r, boolean endAtNext) throws XMLStreamException {
		super(r);
		this.endAtNext = endAtNext;
	}

	/**
	 * get underlying reader
	 */
	public XMLStreamReader getReader() {
		// Reading the underlying reader directly bypasses the end handling done in next.
		return reader;
	}

	/**
	 * move to stream end
	 */
	public void moveToEnd() throws XMLStreamException {
		// Reads until hasNext reports no more events.
		while(hasNext())
			next();
	}

	/**
	 * At depth -1 the end is produced here as END_DOCUMENT; any further call throws
	 * NoSuchElementException.
	 */
	@Override
	public int next() throws XMLStreamException {

		/* at end ignore end stream state */
		if (end)
			throw new NoSuchElementException("stream end");

		/* check for stream end */
		if (getDepth() == -1) {
			
			/* advance to end_document event */
			if (endAtNext && !end && reader.hasNext())
				reader.next();

			/* mark a end of stream */
			end = true;

			/* end_document event */
			return END_DOCUMENT;
		}

		/* jump out of the depth update */
		return super.next();
	}
}
