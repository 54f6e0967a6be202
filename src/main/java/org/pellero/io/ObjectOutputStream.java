/*
 * Serializes objects, passing each one through an optional ObjectReplacer before it is written.
 */
package org.pellero.io;

import java.io.IOException;
import java.io.OutputStream;

public class ObjectOutputStream extends java.io.ObjectOutputStream {

	private ObjectReplacer replacer;
	
    public ObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        // In this constructor replacer is still null, so replacement stays disabled and objects
        // are written unchanged.
        if (replacer != null)
            enableReplaceObject(true);
    }

    public ObjectOutputStream(OutputStream out, ObjectReplacer replacer) throws IOException {
        super(out);
        this.replacer = replacer;
        if (this.replacer != null)
            enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (replacer == null)
            return obj;
        
        return replacer.replaceObject(obj);
    }

}
