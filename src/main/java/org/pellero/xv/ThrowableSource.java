/*
 * Holds a visitor failure with the path, visitor and stage where it occurred. A SavePoint holding
 * one counts as failed, and Xvs reuses its fields when passing the failure outward.
 */
package org.pellero.xv;

public class ThrowableSource {
	private Throwable throwable;
	private Visitor visitor;
	private String sourcePath;
	private Stage stage;

	public ThrowableSource(Throwable throwable, String path, Visitor visitor, Stage stage) {
		this.sourcePath = path;
		this.throwable = throwable;
		this.visitor = visitor;
		this.stage = stage;
	}
	
	public Stage getStage() {
		return stage;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public Visitor getVisitor() {
		return visitor;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
