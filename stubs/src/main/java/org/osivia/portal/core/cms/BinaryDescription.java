/* Stand-in for the portal's CMS layer (outside code, see README): which binary of which document. */
package org.osivia.portal.core.cms;

public class BinaryDescription {

    /** Kind of binary. */
    public enum Type {
        FILE, ATTACHED_FILE
    }

    private final Type type;
    private final String path;
    private String fieldName;
    private Object document;

    public BinaryDescription(Type type, String path) {
        this.type = type;
        this.path = path;
    }

    public Type getType() {
        return this.type;
    }

    public String getPath() {
        return this.path;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getDocument() {
        return this.document;
    }

    public void setDocument(Object document) {
        this.document = document;
    }
}
