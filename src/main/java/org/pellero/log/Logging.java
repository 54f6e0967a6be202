package org.pellero.log;

import java.util.logging.Logger;

/**
 * to simplify usage of java util logging in other classes
 * 
 *
 */
public interface Logging {

	/**
	 * Implementers supply the java.util.logging Logger used for their output.
	 */
	Logger log();
}
