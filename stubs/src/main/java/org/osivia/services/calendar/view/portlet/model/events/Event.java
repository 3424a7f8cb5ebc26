/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model.events;

import java.util.Date;

/** Calendar event. */
public class Event {

    private String id;
    private String title;
    private Date startDate;
    private Date endDate;
    private boolean allDay;
    private String bckgColor;
    private String location;
    private String description;
    private String viewURL;
    private String extraUrl;
    public String getId() { return this.id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public Date getStartDate() { return this.startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return this.endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public boolean isAllDay() { return this.allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public String getBckgColor() { return this.bckgColor; }
    public void setBckgColor(String bckgColor) { this.bckgColor = bckgColor; }
    public String getLocation() { return this.location; }
    public void setLocation(String location) { this.location = location; }
    public String getDescription() { return this.description; }
    public void setDescription(String description) { this.description = description; }
    public String getViewURL() { return this.viewURL; }
    public void setViewURL(String viewURL) { this.viewURL = viewURL; }
    public String getExtraUrl() { return this.extraUrl; }
    public void setExtraUrl(String extraUrl) { this.extraUrl = extraUrl; }

}
