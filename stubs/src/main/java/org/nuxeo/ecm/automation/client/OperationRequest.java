/* Stand-in for the Nuxeo automation client's operation request (outside code, see README). */
package org.nuxeo.ecm.automation.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** An automation operation call; only Document.Query is served. */
public class OperationRequest {

    private final String operationId;
    private final Map<String, Object> params = new HashMap<>();

    OperationRequest(String operationId) {
        this.operationId = operationId;
    }

    /** Headers (e.g. X-NXDocumentProperties) change nothing here: documents carry every property. */
    public OperationRequest setHeader(String name, String value) {
        return this;
    }

    public OperationRequest set(String name, Object value) {
        this.params.put(name, value);
        return this;
    }

    public Object execute() throws Exception {
        if ("Document.Query".equals(this.operationId)) {
            return MemoryRepository.get().query(this.substitute(String.valueOf(this.params.get("query")), this.params.get("queryParams")));
        }
        throw new Exception("Operation not available in the stand-in: " + this.operationId);
    }

    /** Replaces each ? outside quotes by the next query parameter (a list, or a comma-separated string), quoted. */
    private String substitute(String query, Object parameters) {
        if (parameters == null) {
            return query;
        }
        Iterator<?> values = ((parameters instanceof Iterable) ? (Iterable<?>) parameters : Arrays.asList(parameters.toString().split(","))).iterator();
        StringBuilder builder = new StringBuilder();
        boolean quoted = false;
        for (char c : query.toCharArray()) {
            quoted ^= (c == '\'');
            if ((c == '?') && !quoted && values.hasNext()) {
                builder.append('\'').append(String.valueOf(values.next()).replace("'", "''")).append('\'');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
