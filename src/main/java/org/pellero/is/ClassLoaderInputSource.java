/*
 * Loads a class path resource from one ClassLoader, opening the stream only when LazyInputSource
 * first asks for bytes. The system id is the resource string as given, with any "classpath:"
 * prefix kept.
 */
package org.pellero.is;

import java.io.InputStream;

public class ClassLoaderInputSource extends LazyInputSource {
    private String resource;
    private ClassLoader loader;
    /**
     * Set after a failed lookup, so later loads return null at once instead of asking the loader
     * again.
     */
    private boolean noRes;

    public ClassLoaderInputSource(String resource, ClassLoader loader) {
        if (resource == null || loader == null) {
            throw new IllegalArgumentException(
                    "Resource and classloader can't be null");
        }
        this.resource = resource;
        this.loader = loader;
        setSystemId(resource);
    }

    public ClassLoader getLoader() {
        return loader;
    }

    @Override
    protected InputStream loadInputStream() {
        InputStream input = null;

        if (!noRes) {
            String res = this.resource;
            if (res.startsWith("classpath:"))
                res = res.substring("classpath:".length());

            // ClassLoader resource names take no leading slash, so "classpath:/a/b.xml" and
            // "a/b.xml" both become "a/b.xml".
            res = res.startsWith("/") ? res.substring(1) : res;

            input = this.loader.getResourceAsStream(res);
            if (input == null) {
                noRes = true;
            }
        }

        return input;
    }
}
