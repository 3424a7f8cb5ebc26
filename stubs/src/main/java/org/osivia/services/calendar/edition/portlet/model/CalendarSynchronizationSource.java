/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.model;

import org.osivia.services.calendar.common.model.CalendarColor;

/** Calendar synchronization source (cal:sources entry). */
public class CalendarSynchronizationSource {

    private String id;
    private String url;
    private String displayName;
    private CalendarColor color;
    public String getId() { return this.id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return this.url; }
    public void setUrl(String url) { this.url = url; }
    public String getDisplayName() { return this.displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public CalendarColor getColor() { return this.color; }
    public void setColor(CalendarColor color) { this.color = color; }

}
