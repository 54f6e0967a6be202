/*
 * Callback contract for annotation processing. A visitor names the annotation types it handles and
 * receives an annotation found on a class, field or method, along with the instance.
 */
package org.pellero.apf;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public interface AnnotationVisitor {
	List<Class<? extends Annotation>> getSupportedAnnotations();
	
	void visitClass(Object instance, Class<?> clazz, Annotation annotation);
	
	void visitField(Object instance, Field field, Annotation annotation);
	
	void visitMethod(Object instance, Method method, Annotation annotation);
}
