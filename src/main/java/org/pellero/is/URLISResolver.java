/*
 * Resolves any URL string that parses to a URLInputSource, but only after a test connection shows
 * the URL can be opened.
 */
package org.pellero.is;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;

public class URLISResolver implements ISResolver {

    @Override
    public InputSource resolve(String resource) {
        if (resource == null)
            return null;

        String resourceUri = resource;
        try {
            URL url = new URL(resourceUri);
            URLConnection conn = null;
            InputStream input = null;
            try {
                // The probe stream is closed in finally, even on the return path. URLInputSource
                // opens its own stream later, so a reachable URL is opened twice.
                conn = url.openConnection();
                input = conn.getInputStream();
                return new URLInputSource(url);
            } catch (IOException e) {
            } finally {
                if (input != null)
                    input.close();
            }
        } catch (Exception e) {
        }

        // Null for malformed URLs and for any failure to connect or read, including an exception
        // from closing the probe.
        return null;
    }

    @Override
    public boolean accept(String resource) {
        if (resource == null) {
            return false;
        }
        // "file:" URLs pass here too; only strings with no known protocol are refused.
        try {
            @SuppressWarnings("unused")
            URL url = new URL(resource);
        } catch (MalformedURLException e) {
            // 非URL字符串
            return false;
        }
        return true;
    }

}
