/* Stand-in for the CMS API (outside code, see README): a document fetched once and reloaded on demand. */
package fr.cybero.portail.cms.nuxeo.api.cms;

import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.model.Document;

public class NuxeoDocumentContext {

    private final String path;
    private Document document;
    private boolean loaded;

    public NuxeoDocumentContext(String path) {
        this.path = path;
    }

    /** The document at the path (fetched on first call), or null if none. */
    public Document getDocument() {
        if (!this.loaded) {
            this.reload();
        }
        return this.document;
    }

    /** Fetches the document again. */
    public void reload() {
        this.document = this.path == null ? null : MemoryRepository.get().getDocument(this.path);
        this.loaded = true;
    }
}
