package org.pellero.convert;

/**
 * Thrown when a converter can't turn a value into the target type.
 */
public class ConvertException extends RuntimeException {

	private static final long serialVersionUID = -2514815146498426411L;

	public ConvertException(String message) {
		super(message);
	}

	public ConvertException(String message, Throwable cause) {
		super(message, cause);
	}

}
