/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.util.ArrayList;
import java.util.List;

/** A list of blobs sent together. */
public class Blobs extends ArrayList<Blob> {

    private static final long serialVersionUID = 1L;

    public Blobs(List<Blob> blobs) {
        super(blobs);
    }
}
