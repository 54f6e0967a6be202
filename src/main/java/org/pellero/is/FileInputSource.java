/*
 * Lazily opens a FileInputStream when LazyInputSource first asks for bytes. The system id is the
 * absolute file URI, or the raw relative string when the source is built from a work directory.
 */
package org.pellero.is;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileInputSource extends LazyInputSource {
    // default use file
    private File file;
    private File workDir;

    public FileInputSource() {
    }

    public FileInputSource(File file) {
        this.file = file;
        setSystemId(file.getAbsoluteFile().toURI().toString());
    }

    public FileInputSource(File workDir, String resourceUri) {
        this.file = new File(workDir, resourceUri);
        this.workDir = workDir;
        setSystemId(resourceUri);
    }

    public File getWorkDir() {
        return workDir;
    }

    public File getFile() {
        return file;
    }

    @Override
    protected InputStream loadInputStream() {
        // Null when no file is set, when the file doesn't exist, or when opening fails, because
        // the IOException is dropped here.
        InputStream input = null;
        if (file != null) {
            if (file.exists()) {
                try {
                    input = new FileInputStream(file);
                } catch (IOException e) {

                }
            }
        }
        return input;
    }

}
