/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model;

/** Calendar view options. */
public class CalendarOptions {

    private String cmsPath;
    public String getCmsPath() { return this.cmsPath; }
    public void setCmsPath(String cmsPath) { this.cmsPath = cmsPath; }

}
