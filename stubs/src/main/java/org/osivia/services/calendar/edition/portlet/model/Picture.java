/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.model;

/** Calendar picture. */
public class Picture {

    private String url;
    public String getUrl() { return this.url; }
    public void setUrl(String url) { this.url = url; }

}
