/*
 * Records one timed step in a tree of steps. begin stamps the wall-clock start time in
 * milliseconds, end stores the elapsed time, and addChild links a nested step in both directions.
 * ProfileMetricStack creates and links these objects.
 */
package org.pellero.lang.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileMetric implements Serializable{

	private static final long serialVersionUID = 6340829646368816731L;
	
	private List<ProfileMetric> children = new ArrayList<ProfileMetric>();
	private ProfileMetric parent = null;
	private Object resource;
	private long startTime;
	private long totalTime;
	
	public ProfileMetric(Object resource) {
		this.resource = resource;
	}
	
	void setParent(ProfileMetric parent){
		this.parent = parent;
	}
	
	void addChild(ProfileMetric child) {
		children.add(child);
		child.setParent(this);
	}
	
	void begin(){
		startTime = System.currentTimeMillis();
	}
	
	public void end(){
		// If begin was never called, startTime is 0 and totalTime becomes the current epoch time
		// in milliseconds.
		totalTime = System.currentTimeMillis() - startTime;
	}

	public Object getResource() {
		return resource;
	}

	public List<ProfileMetric> getChildren() {
		return children;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getTotalTime() {
		return totalTime;
	}
	
	public ProfileMetric getParent() {
		return parent;
	}

	public void setResource(Object resource) {
		this.resource = resource;
	}
	
	
	
}
