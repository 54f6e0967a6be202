/*
 * Unchecked exception thrown by ComonjThread.start when the work was already scheduled or
 * scheduling it failed.
 */
package org.pellero.commonj;

public class UnableStartException extends RuntimeException {

	private static final long serialVersionUID = -4789298059840071042L;

	public UnableStartException() {
		super();
	}

	public UnableStartException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnableStartException(String message) {
		super(message);
	}

	public UnableStartException(Throwable cause) {
		super(cause);
	}

}
