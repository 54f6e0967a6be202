/*
 * Resolves file paths and "file:" URLs to FileInputSource objects. It tries the path as given
 * first, then relative to a work directory. accept lets through plain paths and "file:" URLs and
 * refuses every other URL that parses.
 */
package org.pellero.is;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.xml.sax.InputSource;

public class FileISResolver implements ISResolver {

    /**
     * Base for relative paths that don't name a file from the process's current directory; the
     * user's home directory is used when none is given.
     */
    private File workDir = null;

    public FileISResolver(File workDir) {
        if (workDir == null) {
            workDir = new File(System.getProperty("user.home"));
        }
        this.workDir = workDir;
    }

    public FileISResolver() {
        this(null);
    }

    @Override
    public InputSource resolve(String resource) {
        if (resource == null)
            return null;

        String resourceUri = resource;

        // URL.getPath keeps percent escapes, so URI decodes them ("%20" becomes a space); a path
        // URI refuses stays as URL.getPath gives it. A malformed "file:" string is used as a
        // plain path.
        if (resourceUri.startsWith("file:")) {
            try {
                URL url = new URL(resourceUri);
                resourceUri = url.getPath();
                resourceUri = new URI(resourceUri).getPath();
            } catch (MalformedURLException | URISyntaxException e) {
            }
        }

        File f = new File(resourceUri);

        // This branch uses the file's absolute URI as system id, while the work directory branch
        // keeps the relative string.
        if (f.isFile()) {
            return new FileInputSource(f);
        } else {
            f = new File(this.workDir, resourceUri);
            if (f.isFile()) {
                return new FileInputSource(this.workDir, resourceUri);
            }
        }

        // Null when neither location is a regular file; a directory does not count.
        return null;
    }

    @Override
    public boolean accept(String resource) {
        if (resource == null) {
            return false;
        }
        try {
            @SuppressWarnings("unused")
            URL url = new URL(resource);
            if (!resource.startsWith("file:")) {
                return false;
            }
        } catch (MalformedURLException e) {
            // 本地文件
        }
        return true;
    }
}
