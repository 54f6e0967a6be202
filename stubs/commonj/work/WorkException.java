/*
 * Stub of the CommonJ work API (commonj.work), written for this build: only the members that
 * org.pellero.commonj calls. An application server supplies the real API.
 */
package commonj.work;

public class WorkException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkException(String message) {
		super(message);
	}
}
