/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

/** A reference to a document by id or path. */
public class DocRef {

    private final String ref;

    public DocRef(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return this.ref;
    }

    @Override
    public String toString() {
        return this.ref;
    }
}
