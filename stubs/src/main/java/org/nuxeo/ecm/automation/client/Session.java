/* Stand-in for the Nuxeo automation client's session (outside code, see README). */
package org.nuxeo.ecm.automation.client;

import org.nuxeo.ecm.automation.client.adapters.DocumentService;

/** A client session on the in-memory repository. */
public class Session {

    Session() {
    }

    public OperationRequest newRequest(String operationId) {
        return new OperationRequest(operationId);
    }

    public Object getAdapter(Class<?> type) {
        return DocumentService.class.equals(type) ? new DocumentService(this) : null;
    }
}
