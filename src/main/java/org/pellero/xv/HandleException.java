package org.pellero.xv;

/**
 * Thrown by a SavePointHandle to pass an error out of its savepoint.
 */
public class HandleException extends Exception {

	private static final long serialVersionUID = 5218432216893410279L;

	public HandleException(String message, Throwable cause) {
		super(message, cause);
	}

}
