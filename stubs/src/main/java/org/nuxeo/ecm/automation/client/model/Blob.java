/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.io.IOException;
import java.io.InputStream;

/** Binary content sent to the server. */
public abstract class Blob {

    private final String fileName;
    private final String mimeType;

    protected Blob(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public abstract InputStream getStream() throws IOException;
}
