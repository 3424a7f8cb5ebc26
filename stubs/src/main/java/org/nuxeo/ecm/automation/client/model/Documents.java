/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A query result. */
public class Documents implements Iterable<Document> {

    private final List<Document> documents;

    public Documents(List<Document> documents) {
        this.documents = new ArrayList<>(documents);
    }

    public int size() {
        return this.documents.size();
    }

    public Document get(int index) {
        return this.documents.get(index);
    }

    public List<Document> list() {
        return this.documents;
    }

    @Override
    public Iterator<Document> iterator() {
        return this.documents.iterator();
    }
}
