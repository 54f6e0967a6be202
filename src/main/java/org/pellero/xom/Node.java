/*
 * Runtime-kept marker naming the child element whose text a setter receives.
 */
package org.pellero.xom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * node annotation marker
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface Node {

	// Replaces the element name XOMs would otherwise build from the setter's name.
	String value();
}
