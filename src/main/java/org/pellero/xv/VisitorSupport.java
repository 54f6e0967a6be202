/*
 * No-op implementations of all three callbacks, so subclasses override only the stages they
 * handle.
 */
package org.pellero.xv;

import javax.xml.stream.XMLStreamReader;

public class VisitorSupport implements Visitor {
	
	public VisitorSupport(){}

	public void characters(XMLStreamReader r, Xvs s) throws Exception {
	}

	public void endElement(XMLStreamReader r, Xvs s) throws Exception {
	}

	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
	}
}
