package org.pellero.commonj;

/**
 * thrown out when the native thread({@link Thread}) has not associated with
 * this object
 */
public class NotStartException extends RuntimeException {

	private static final long serialVersionUID = 897008206921438085L;

	public NotStartException() {
		super();
	}

	public NotStartException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Raised by CommonjWork when run has not begun within its wait.
	 */
	public NotStartException(String message) {
		super(message);
	}

	public NotStartException(Throwable cause) {
		super(cause);
	}

}
