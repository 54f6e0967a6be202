/*
 * Resolves class path resources against one ClassLoader. accept filters resource strings by
 * scheme, and resolve checks that the resource exists before returning a lazily opened
 * ClassLoaderInputSource.
 */
package org.pellero.is;

import java.net.URL;

import org.xml.sax.InputSource;

public class ClassloaderISResolver implements ISResolver {
    private ClassLoader classLoader;

    public ClassloaderISResolver(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public InputSource resolve(String resource) {
        if (resource == null)
            return null;

        // The existence probe strips the prefix and the leading slash the same way
        // ClassLoaderInputSource does when it later opens the stream.
        String resourceUri = resource;
        URL url = null;
        if (resourceUri.startsWith("classpath:"))
            resourceUri = resourceUri.substring("classpath:".length());

        if (resourceUri.startsWith("/"))
            url = this.classLoader.getResource(resourceUri.substring(1));
        else
            url = this.classLoader.getResource(resourceUri);

        if (url != null) {
            // The source gets the unmodified string, so its system id keeps any "classpath:"
            // prefix.
            return new ClassLoaderInputSource(resource, this.classLoader);
        }

        return null;
    }

    @Override
    public boolean accept(String resource) {
        if (resource == null) {
            return false;
        }
        // Any other scheme is refused: "file:/a.xml" fails, while "conf/a.xml" and
        // "classpath:a.xml" pass.
        if (!resource.startsWith("classpath:")
                && resource.indexOf(":") != -1) {
            return false;
        }

        return true;
    }
}
