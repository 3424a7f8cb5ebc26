/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

import java.io.File;

import javax.activation.MimeType;

/** Event attachment. */
public class Attachment {

    private Integer index;
    private boolean deleted;
    private String fileName;
    private String url;
    private File temporaryFile;
    private String temporaryFileName;
    private MimeType temporaryMimeType;
    public Integer getIndex() { return this.index; }
    public void setIndex(Integer index) { this.index = index; }
    public boolean isDeleted() { return this.deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public String getFileName() { return this.fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getUrl() { return this.url; }
    public void setUrl(String url) { this.url = url; }
    public File getTemporaryFile() { return this.temporaryFile; }
    public void setTemporaryFile(File temporaryFile) { this.temporaryFile = temporaryFile; }
    public String getTemporaryFileName() { return this.temporaryFileName; }
    public void setTemporaryFileName(String temporaryFileName) { this.temporaryFileName = temporaryFileName; }
    public MimeType getTemporaryMimeType() { return this.temporaryMimeType; }
    public void setTemporaryMimeType(MimeType temporaryMimeType) { this.temporaryMimeType = temporaryMimeType; }

}
