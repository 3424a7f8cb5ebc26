/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model;

import java.util.Date;
import org.nuxeo.ecm.automation.client.model.Document;

/** Calendar view event form. */
public class CalendarViewForm {

    private CalendarEditionMode mode;
    private String parentPath;
    private Document document;
    private String title;
    private Date startDate;
    private Date endDate;
    private boolean allDay;
    public CalendarEditionMode getMode() { return this.mode; }
    public void setMode(CalendarEditionMode mode) { this.mode = mode; }
    public String getParentPath() { return this.parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public Document getDocument() { return this.document; }
    public void setDocument(Document document) { this.document = document; }
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public Date getStartDate() { return this.startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return this.endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public boolean isAllDay() { return this.allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }

}
