/*
 * Undoes by popping count items from the Xvs; the no-argument form pops zero.
 */
package org.pellero.xv;

public class UndoPush implements Undo {
	private int count;

	public UndoPush(int count) {
		this.count = count;
	}
	
	public UndoPush() {
		this(0);
	}

	public void undo(ThrowableSource source, Xvs s) {
		s.pop(count);
	}
}
