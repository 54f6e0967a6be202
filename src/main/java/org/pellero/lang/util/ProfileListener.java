/*
 * Receives a ProfileMetric when ProfileMetricStack starts it and again when it ends.
 */
package org.pellero.lang.util;

public interface ProfileListener {
	
	
	
	void begin(ProfileMetric info);
	
	void end(ProfileMetric info);
	
}
