package org.pellero.xv;

/**
 * An throwable can occur at the following three stage:<br/>
 * {@link Visitor#startElement(XMLStreamReader, Xvs)}<br/>
 * {@link Visitor#endElement(XMLStreamReader, Xvs)}<br/>
 * {@link Visitor#characters(XMLStreamReader, Xvs)}
 * 
 *
 */
public enum Stage {
	/**
	 * Records which visitor callback threw, so handles can tell the stages apart.
	 */
	START_ELEMENT, END_ELEMENT, CHARACTERS
}
