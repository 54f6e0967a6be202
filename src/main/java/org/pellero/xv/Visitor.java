/*
 * Callbacks that Xvs runs for matching paths; a throwable is recorded on the innermost save point
 * rather than propagated.
 */
package org.pellero.xv;

import javax.xml.stream.XMLStreamReader;

public interface Visitor {
	void startElement(XMLStreamReader r, Xvs s) throws Exception;

	void endElement(XMLStreamReader r, Xvs s) throws Exception;

	void characters(XMLStreamReader r, Xvs s) throws Exception;
}
