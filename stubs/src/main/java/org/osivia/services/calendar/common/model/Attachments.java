/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

import java.util.List;

/** Event attachments. */
public class Attachments {

    private List<Attachment> files;
    public List<Attachment> getFiles() { return this.files; }
    public void setFiles(List<Attachment> files) { this.files = files; }

}
