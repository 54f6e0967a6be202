/*
 * Contract for resolvers: accept tells whether a resource string is handled, and resolve builds a
 * SAX InputSource for it.
 */
package org.pellero.is;

import org.xml.sax.InputSource;

public interface ISResolver {

	public boolean accept(String resource);

	public InputSource resolve(String resource);
}
