/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

import org.nuxeo.ecm.automation.client.model.Document;

/** Edition options: creation or edition of a document. */
public class CalendarEditionOptions {

    private boolean creation;
    private String parentPath;
    private Document document;
    public boolean isCreation() { return this.creation; }
    public void setCreation(boolean creation) { this.creation = creation; }
    public String getParentPath() { return this.parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public Document getDocument() { return this.document; }
    public void setDocument(Document document) { this.document = document; }

}
