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
		return f;
	}
}
