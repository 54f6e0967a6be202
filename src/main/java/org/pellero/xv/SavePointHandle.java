/*
 * Called by SavePoint around its undo run; a throw from afterUndo sends the failure outward.
 */
package org.pellero.xv;

public interface SavePointHandle {
	void beforeUndo(SavePoint sp, Xvs s);
	void afterUndo(SavePoint sp, Xvs s) throws HandleException;
}
