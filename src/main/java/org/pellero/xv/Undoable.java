/*
 * Visitors implementing it get an Undo registered for each stage before each callback runs.
 */
package org.pellero.xv;

public interface Undoable {
	Undo getUndo(Stage stage);
}
