/*
 * Creates instances of CGLIB-generated subclasses that send calls to a caller-supplied
 * MethodInterceptor and can add extra interfaces. Each newObject builds an Enhancer whose callback
 * sends methods declared by Object straight to the superclass. All other methods go to the
 * interceptor, or to the superclass when the interceptor is null. It then tries each candidate
 * constructor in turn through the Objects instance, returning the first instance created or
 * rethrowing the last failure.
 */
package org.pellero.lang.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.cglib.transform.impl.UndeclaredThrowableStrategy;

import org.pellero.Messages;

/**
 * Enhancers根据CGLIB库的功能，提供对象增补的功能。
 * 在带构造器参数时，将通过objects来调用匹配的构造器。
 */
public class Enhancers {
    /**
     * Runs each constructor attempt; the no-arg constructor supplies a fresh Objects.
     */
    private Objects objects;

    public Enhancers() {
        objects = new Objects();
    }

    public Enhancers(Objects objects) {
        this.objects = objects;
    }

    public <T> T newObject(Class<T> c, Object[] args, Class<?>[] itfs,
            final MethodInterceptor mi) throws Exception
    {
        Enhancer e = new Enhancer();
        e.setSuperclass(c);
        // Methods called from inside the superclass constructor are not intercepted.
        e.setInterceptDuringConstruction(false);
        if (itfs != null && itfs.length > 0) {
            e.setInterfaces(itfs);
        }
        e.setCallback(new MethodInterceptor() {
            @Override
            public Object intercept(Object obj, Method method, Object[] args,
                    MethodProxy proxy) throws Throwable
            {
                if (method.getDeclaringClass() == Object.class) {
                    return proxy.invokeSuper(obj, args);
                }
                return mi != null ? mi.intercept(obj, method, args, proxy)
                        : proxy.invokeSuper(obj, args);
            }
        });
        // Candidate constructors come from Clazzs, matched against the runtime classes of args.
        Class[] types = Clazzs.getClassArray(args);
        Constructor[] ctors = Clazzs.findMostMatchCtors(c, types);
        Exception cause = null;
        for (int i = 0; i < ctors.length; i++) {
            try {
                return objects.newObject(new Objects.CtorCreator<T>(ctors[i])
                {
                    @Override
					public T create(Object[] args) {
                        // Passing getParameterTypes() makes Enhancer.create call the superclass
                        // constructor with that signature.
                        return c.cast(e.create(getParameterTypes(), args));
                    }
                }, args);
            } catch (Exception thr) {
                // Only the most recent failure is kept for rethrowing.
                cause = thr;
            }
        }
        if (cause != null) {
            throw cause;
        }
        // Reached only when Clazzs returned no candidate constructors.
        throw new NoSuchMethodException(String.format(
                Messages.noCtorFound, c.getName(),
                Strings.toString(types)));
    }

    public Object newObject(Constructor<?>[] ctors, Object[] args,
            Class<?>[] itfs, final MethodInterceptor mi) throws Exception
    {
        Enhancer e = new Enhancer();
        // The superclass is taken from the first entry, so an empty ctors array throws
        // ArrayIndexOutOfBoundsException here.
        final Class<?> c = ctors[0].getDeclaringClass();
        e.setSuperclass(c);
        e.setInterceptDuringConstruction(false);
        // Checked exceptions that a method does not declare reach the caller wrapped in
        // UndeclaredThrowableException.
        e.setStrategy(new UndeclaredThrowableStrategy(
                UndeclaredThrowableException.class));
        if (itfs != null && itfs.length > 0) {
            e.setInterfaces(itfs);
        }
        e.setCallback(new MethodInterceptor() {
            @Override
            public Object intercept(Object obj, Method method, Object[] args,
                    MethodProxy proxy) throws Throwable
            {
                if (method.getDeclaringClass() == Object.class) {
                    return proxy.invokeSuper(obj, args);
                }
                return mi != null ? mi.intercept(obj, method, args, proxy)
                        : proxy.invokeSuper(obj, args);
            }
        });
        Exception cause = null;
        for (int i = 0; i < ctors.length; i++) {
            try {
                return objects.newObject(new Objects.CtorCreator<Object>(
                        ctors[i]) {
                    @Override
                    public Object create(Object[] args) {
                        return c.cast(e.create(getParameterTypes(), args));
                    }
                }, args);
            } catch (Exception thr) {
                cause = thr;
            }
        }
        // Every loop pass either returns or records an exception, so cause is non-null here.
        throw cause;
    }
}
