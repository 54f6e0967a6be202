package org.pellero.xv;

/**
 * An option for xvs
 * 
 */
public enum Option {
	/**
	 * Only continue to process attribute
	 */
	ATTRIBUTE,

	/**
	 * Only continue to process text node
	 */
	TEXT,

	/**
	 * Continue to process all the element
	 */
	ALL
}
