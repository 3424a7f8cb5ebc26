/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

import java.util.Date;

/** Common event form (event edition). */
public class CalendarCommonEventForm {

    private String title;
    private boolean allDay;
    private CalendarEventDates dates;
    private Date startDate;
    private Date endDate;
    private boolean sameDay;
    private Date endDateAllDay;
    private String location;
    private ICalendarColor color;
    private CalendarColor calendarColor;
    private String description;
    private Attachments attachments;
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isAllDay() { return this.allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public CalendarEventDates getDates() { return this.dates; }
    public void setDates(CalendarEventDates dates) { this.dates = dates; }
    public Date getStartDate() { return this.startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return this.endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public boolean isSameDay() { return this.sameDay; }
    public void setSameDay(boolean sameDay) { this.sameDay = sameDay; }
    public Date getEndDateAllDay() { return this.endDateAllDay; }
    public void setEndDateAllDay(Date endDateAllDay) { this.endDateAllDay = endDateAllDay; }
    public String getLocation() { return this.location; }
    public void setLocation(String location) { this.location = location; }
    public ICalendarColor getColor() { return this.color; }
    public void setColor(ICalendarColor color) { this.color = color; }
    public CalendarColor getCalendarColor() { return this.calendarColor; }
    public void setCalendarColor(CalendarColor calendarColor) { this.calendarColor = calendarColor; }
    public String getDescription() { return this.description; }
    public void setDescription(String description) { this.description = description; }
    public Attachments getAttachments() { return this.attachments; }
    public void setAttachments(Attachments attachments) { this.attachments = attachments; }

}
