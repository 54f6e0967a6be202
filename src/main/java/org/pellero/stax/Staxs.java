package org.pellero.stax;

import javax.xml.stream.XMLInputFactory;

/**
 * StAX helpers.
 */
public final class Staxs {

	private Staxs() {
	}

	public static XMLInputFactory getXMLInputFactory(boolean namespaceAware) {
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, namespaceAware);
		// One text event per run of text, entity references included.
		f.setProperty(XMLInputFactory.IS_COALESCING, true);
		return f;
	}
}
