/*
 * Keeps a chain of ProfileMetric objects for each thread, so nested push and pop calls build a
 * timing tree, and notifies listeners at each start and end. Both calls do nothing while the stack
 * is inactive, so each push and its pop must run under the same active setting.
 */
package org.pellero.lang.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProfileMetricStack{

	private ThreadLocal<ProfileMetric> current = new ThreadLocal<ProfileMetric>();
	/**
	 * A copy-on-write list lets listeners be added or removed while another thread is notifying
	 * them.
	 */
	private List<ProfileListener> listeners = new CopyOnWriteArrayList<ProfileListener>();

	private boolean active;
	
	private long minTime;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getMinTime() {
		return minTime;
	}

	public void setMinTime(long minTime) {
		this.minTime = minTime;
	}
	
	public final ProfileMetric peek(){
		return current.get();
	}

	public final void push(Object object){
		if (!isActive()) {
			return;
		}
		
		ProfileMetric nt = new ProfileMetric(object);
		nt.begin();
		// Listeners see the new metric before it is attached, so its parent is still null during
		// begin.
		notifyBegin(nt);
		
		ProfileMetric ct = current.get();
		if (ct != null) {
			ct.addChild(nt);
		}
		
		current.set(nt);
	}
	
	public final void pop(){
		if (!isActive()) {
			return;
		}
		
		ProfileMetric ct = current.get();
		if (ct != null) {
			ct.end();
			notifyEnd(ct);
			ProfileMetric parent = ct.getParent();
			// Popping the outermost metric sets current to null, after which the stack no longer
			// holds that root.
			current.set(parent);
		}
		
	}
	
	public final void addProfileListener(ProfileListener pl){
		listeners.add(pl);
	}
	
	public final void removeProfileListener(ProfileListener pl){
		listeners.remove(pl);
	}
	
	private void notifyBegin(ProfileMetric info){
		for (ProfileListener pl : listeners) {
			pl.begin(info);
		}
	}
	
	private void notifyEnd(ProfileMetric info){
		for (ProfileListener pl : listeners) {
			pl.end(info);
		}
	}
	
}
