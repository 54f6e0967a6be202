/*
 * Runtime-kept marker on a class; XOMs reads it to add a path step.
 */
package org.pellero.xom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * class doc annotation
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface Doc {

	// When empty, XOMs builds the step from the class's simple name instead.
	String value();
}
