/*
 * Returns no undo for any stage, so nothing is registered unless a subclass overrides getUndo.
 */
package org.pellero.xv;

public class UndoableVisitor extends VisitorSupport implements Undoable  {
	public Undo getUndo(Stage stage) {
		return null;
	}
}
