/*
 * Opens a URL stream on demand for LazyInputSource; each load opens a new stream, and a failure
 * gives null.
 */
package org.pellero.is;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class URLInputSource extends LazyInputSource {
    private URL url;

    public URLInputSource() {
    }

    public URLInputSource(URL url) {
        this.url = url;
        try {
            // URLs that toURI rejects, such as ones with raw spaces, fall back to their plain text
            // as system id.
            setSystemId(url.toURI().toString());
        } catch (URISyntaxException e) {
            setSystemId(url.toString());
        }
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    @Override
    protected InputStream loadInputStream() {
        InputStream input = null;
        if (url != null) {
            try {
                input = url.openStream();
            } catch (IOException e) {

            }
        }
        return input;
    }

}
