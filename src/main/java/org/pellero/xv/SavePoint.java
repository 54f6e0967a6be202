/*
 * Collects the Undo actions and the recorded failure for one region of a parse, which Xvs opens at
 * an element path and later closes. When the region closes with a failure, handleUndo calls the
 * handle's beforeUndo and then the undos. afterUndo then lets the handle either contain the
 * failure or throw it outward.
 */
package org.pellero.xv;

import java.util.ArrayList;
import java.util.List;

public class SavePoint {
	private ThrowableSource source;
	private String path;
	private List<Undo> undoList;
	private SavePointHandle savePointHandle;
	private Throwable handleError;

	public SavePoint(String path, SavePointHandle handle) {
		this.path = path;
		// With no handle given, a default one builds a message from the Xvs id, the failure path
		// and this save point's path, and its afterUndo always throws a HandleException.
		if (handle == null) {
			handle = new SavePointHandle() {
				final private String errAt = "error at %s <%s>, savepoint:  <%s>";
				private String errorMsg = null;

				public void beforeUndo(SavePoint sp, Xvs s) {
					errorMsg = String.format(errAt, s.getId(),
							sp.getThrowableSource().getSourcePath(),
							sp.getPath());
				}

				public void afterUndo(SavePoint sp, Xvs s) throws HandleException {
					// handleError is set only when an undo step itself threw; the cause is then
					// wrapped in a RuntimeException that carries the undo failure as suppressed.
					if (handleError == null)
						throw new HandleException(errorMsg, sp
								.getThrowableSource().getThrowable());
					else {
						RuntimeException undoFailed = new RuntimeException(
								sp.getThrowableSource().getThrowable());
						undoFailed.addSuppressed(handleError);
						throw new HandleException(errorMsg, undoFailed);
					}
				}
			};
		}
		this.savePointHandle = handle;
		this.undoList = new ArrayList<Undo>();
	}

	public String getPath() {
		return path;
	}

	public ThrowableSource getThrowableSource() {
		return source;
	}

	public SavePointHandle getSavePointHandle() {
		return savePointHandle;
	}

	public void addUndo(Undo undo) {
		undoList.add(undo);
	}

	public void setThrowableSource(ThrowableSource source) {
		this.source = source;
	}

	public boolean throwableOccurred() {
		if (source != null)
			return true;
		return false;
	}

	void handleUndo(Xvs s) {
		try {
			if (getSavePointHandle() != null)
				getSavePointHandle().beforeUndo(this, s);
			// Undos run newest first. The first throwable from beforeUndo or from an undo is kept
			// in handleError and stops the remaining undos.
			for (int i = undoList.size() - 1; i >= 0; --i) {
				Undo undo = undoList.get(i);
				undo.undo(source, s);
			}
		} catch (Throwable thr) {
			handleError = thr;
		}
	}

	void afterUndo(Xvs s) throws HandleException {
		if (getSavePointHandle() != null)
			getSavePointHandle().afterUndo(this, s);
	}
}
