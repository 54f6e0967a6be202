/*
 * Loads classes by name, first from a set of registered class loaders, then from the thread's
 * context loader, then through Class.forName. It throws ClassNotFoundException only when all of
 * them fail.
 */
package org.pellero.lang.util;

public class DefaultClassResolver implements ClassResolver {

	/**
	 * Every access holds this set's monitor, so registration may run while other threads resolve.
	 */
	private final WeakHashSet<ClassLoader> loaders = new WeakHashSet<ClassLoader>();

	public void addClassLoader(ClassLoader loader) {
		synchronized (this.loaders) {
			this.loaders.add(loader);
		}
	}

	public void removeClassLoader(ClassLoader loader) {
		synchronized (this.loaders) {
			this.loaders.remove(loader);
		}
	}

	@Override
	public Class<?> resolve(String className) throws ClassNotFoundException {
		ClassLoader[] cls = new ClassLoader[0];

		synchronized (this.loaders) {
			// Loading runs on this snapshot outside the lock, so loaders added meanwhile are not
			// tried.
			cls = this.loaders.toArray(cls);
		}

		Class<?> clazz = null;

		for (ClassLoader loader : cls) {
			if (loader != null) {
				try {
					// The loop does not stop on success. When several registered loaders can load
					// the name, the last one in the set's iteration order that succeeds decides.
					clazz = loader.loadClass(className);
				} catch (ClassNotFoundException e) {
				}
			}
		}

		if (clazz == null) {
			// Fallbacks: first the thread's context loader, if it has one, then the loader of this
			// class through Class.forName.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader != null) {
				try {
					clazz = loader.loadClass(className);
				} catch (ClassNotFoundException e) {
				}
			}
			if (clazz == null) {
				try {
					clazz = Class.forName(className);
				} catch (ClassNotFoundException e) {
					// ignores
				}
			}
		}

		// Errors other than ClassNotFoundException, such as a LinkageError from a loader, are not
		// caught and reach the caller.
		if (clazz == null)
			throw new ClassNotFoundException("can't resove class: " + className);
		return clazz;
	}

}
