/* Stand-in for the Nuxeo automation client's document service (outside code, see README). */
package org.nuxeo.ecm.automation.client.adapters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.model.Blob;
import org.nuxeo.ecm.automation.client.model.Blobs;
import org.nuxeo.ecm.automation.client.model.DocRef;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

/** Document operations, run on the in-memory repository that all sessions share. */
public class DocumentService {

    private final MemoryRepository repository = MemoryRepository.get();

    /**
     * The session argument is ignored in this stub, unlike the real client's document service,
     * which sends each operation to the server through its session; here every instance works on
     * the same in-memory repository.
     */
    public DocumentService(Session session) {
    }

    public Document createDocument(DocRef parent, String type, String name, PropertyMap props, boolean fetch) throws Exception {
        return this.repository.create(parent.getRef(), type, name, props);
    }

    public Document update(DocRef doc, PropertyMap props, boolean fetch) throws Exception {
        return this.repository.update(doc.getRef(), props);
    }

    public Document update(Document doc, PropertyMap props) throws Exception {
        return this.repository.update(doc.getId(), props);
    }

    public void remove(String idOrPath) throws Exception {
        this.repository.remove(idOrPath);
    }

    public void setBlob(Document doc, Blob blob, String xpath) throws Exception {
        this.repository.update(doc.getId(), new PropertyMap().set(xpath, this.repository.storeBlob(blob)));
    }

    /** Appends {"file": blob map} entries to a list field such as files:files. */
    public void setBlobs(Document doc, Blobs blobs, String xpath) throws Exception {
        synchronized (this.repository) {
            PropertyList list = this.getList(doc, xpath);
            for (Blob blob : blobs) {
                list.add(new PropertyMap().set("file", this.repository.storeBlob(blob)));
            }
            this.repository.update(doc.getId(), new PropertyMap().set(xpath, list));
        }
    }

    /** Sets a blob field to null, or removes entry N (0-based) of a list field for "field/item[N]". */
    public void removeBlob(Document doc, String xpath) throws Exception {
        Matcher item = Pattern.compile("(.+)/item\\[(\\d+)\\]").matcher(xpath);
        synchronized (this.repository) {
            Object value = null;
            if (item.matches()) {
                xpath = item.group(1);
                PropertyList list = this.getList(doc, xpath);
                list.list().remove(Integer.parseInt(item.group(2)));
                value = list;
            }
            this.repository.update(doc.getId(), new PropertyMap().set(xpath, value));
        }
    }

    private PropertyList getList(Document doc, String field) {
        PropertyList list = this.repository.update(doc.getId(), null).getProperties().getList(field);
        return (list == null) ? new PropertyList() : list;
    }
}
