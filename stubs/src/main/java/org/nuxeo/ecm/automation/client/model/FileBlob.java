/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Objects;

/** A blob read from a file. */
public class FileBlob extends Blob {

    private final File file;

    public FileBlob(File file) {
        this(file, file.getName(), null);
    }

    public FileBlob(File file, String fileName, String mimeType) {
        super(fileName, (mimeType != null) ? mimeType : Objects.toString(URLConnection.guessContentTypeFromName(fileName), "application/octet-stream"));
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public InputStream getStream() throws IOException {
        return new FileInputStream(this.file);
    }
}
