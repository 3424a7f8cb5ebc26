/* Stand-in for the CMS API (outside code, see README): a document as plain Java values, for views. */
package fr.cybero.portail.cms.nuxeo.api.services.dao;

import java.util.Map;

public class DocumentDTO {

    private final String id;
    private final String path;
    private final String type;
    private final String title;
    private final Map<String, Object> properties;

    public DocumentDTO(String id, String path, String type, String title, Map<String, Object> properties) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.title = title;
        this.properties = properties;
    }

    public String getId() {
        return this.id;
    }

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public Map<String, Object> getProperties() {
        return this.properties;
    }
}
