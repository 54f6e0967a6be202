/*
 * Reverses a visitor's effect; undos run newest first when their save point closes failed.
 */
package org.pellero.xv;

public interface Undo {
	void undo(ThrowableSource source, Xvs s);
}
