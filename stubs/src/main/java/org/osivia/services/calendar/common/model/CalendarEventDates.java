/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.common.model;

import java.util.Date;

/** Event start and end dates. */
public class CalendarEventDates {

    private Date startDate;
    private Date endDate;
    public Date getStartDate() { return this.startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return this.endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }

}
