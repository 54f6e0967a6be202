/*
 * Defers opening a SAX InputSource's streams until they are read. Subclasses supply
 * loadInputStream, and getByteStream caches its result. getCharacterStream wraps that byte stream
 * in a reader when a charset name is set. close releases both streams and clears them.
 */
package org.pellero.is;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.xml.sax.InputSource;

public abstract class LazyInputSource extends InputSource implements Closeable {
    /**
     * When null, no reader is built and getCharacterStream returns only a reader set by the
     * caller.
     */
    private String charsetName;

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    @Override
    public InputStream getByteStream() {
        InputStream input = super.getByteStream();
        // A null load is not cached, so each later call tries to load again.
        if (input == null) {
            input = loadInputStream();
            if (input != null)
                super.setByteStream(input);
        }
        return input;
    }

    @Override
    public Reader getCharacterStream() {
        Reader r = super.getCharacterStream();
        // A reader set by the caller wins; without a charset name the result stays null unless a
        // reader was set.
        if (r == null && this.charsetName != null) {
            InputStream input = getByteStream();
            if (input != null) {
                try {
                    r = new InputStreamReader(input, this.charsetName);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(
                            new StringBuilder("not support: ").append(
                                    this.charsetName).toString(), e);
                }
            }
            // Stored so later calls return the same reader instead of wrapping the byte stream
            // again.
            super.setCharacterStream(r);
        }
        return super.getCharacterStream();
    }

    protected abstract InputStream loadInputStream();

    @Override
    public void close() {
        // Closing the InputStreamReader also closes the byte stream under it, and IOExceptions
        // from either close are ignored. Clearing both fields means a later getByteStream loads a
        // fresh stream.
        Reader r = super.getCharacterStream();
        if (r != null) {
            try {
                r.close();
            } catch (IOException e) {

            }
            super.setCharacterStream(null);
        }

        InputStream input = super.getByteStream();
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {

            }
            super.setByteStream(null);
        }
    }

}
