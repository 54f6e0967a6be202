/*
 * Deserializes objects, letting an optional ClassResolver look up class names and an optional
 * ObjectResolver replace each object read. Without a resolver, or when the ClassResolver fails,
 * the standard java.io resolution applies.
 */
package org.pellero.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;

import org.pellero.lang.util.ClassResolver;

public class ObjectInputStream extends java.io.ObjectInputStream {

	private ClassResolver classResolver;
	private ObjectResolver resolver;

    public ObjectInputStream(InputStream in, ClassResolver loader) throws IOException {
        this(in, null, loader);
    }

    public ObjectInputStream(InputStream in, ObjectResolver resolver, ClassResolver loader) throws IOException {
        super(in);
        
        this.resolver = resolver;
        // Replacement is switched on only when a resolver is given, since the JDK calls
        // resolveObject only after enableResolveObject(true).
        if (this.resolver != null)
            enableResolveObject(true);

        this.classResolver = loader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            
        if (classResolver == null)
            return super.resolveClass(desc);
        
        String name = desc.getName();
        try {
            return classResolver.resolve(name);
        } catch (Exception e) {
            return super.resolveClass(desc);
        }
        
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (resolver == null)
            return obj;
        
        return resolver.resolveObject(obj);
    }
}
