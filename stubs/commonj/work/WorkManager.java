/*
 * Stub of the CommonJ work API (commonj.work), written for this build: only the members that
 * org.pellero.commonj calls. An application server supplies the real API.
 */
package commonj.work;

public interface WorkManager {

	WorkItem schedule(Work work) throws WorkException, IllegalArgumentException;
}
