/* Stand-in for the Nuxeo automation client's document model (outside code, see README). */
package org.nuxeo.ecm.automation.client.model;

import java.util.Date;

/** A snapshot of a stored document. */
public class Document {

    private final String id;
    private final String path;
    private final String type;
    private final PropertyMap properties;

    public Document(String id, String path, String type, PropertyMap properties) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.properties = (properties == null) ? new PropertyMap() : properties;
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
        return this.properties.getString("dc:title");
    }

    public String getString(String key) {
        return this.properties.getString(key);
    }

    public Date getDate(String key) {
        return this.properties.getDate(key);
    }

    public PropertyMap getProperties() {
        return this.properties;
    }

    @Override
    public String toString() {
        return this.type + " " + this.path + " (" + this.id + ") " + this.properties;
    }
}
