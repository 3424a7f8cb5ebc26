/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model.calendar;

import java.util.Date;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;

/** Calendar data: period and bounds. */
public class CalendarData {

    private PeriodTypes periodType;
    private Date selectedDate;
    private Date startDate;
    private Date endDate;
    public PeriodTypes getPeriodType() { return this.periodType; }
    public void setPeriodType(PeriodTypes periodType) { this.periodType = periodType; }
    public Date getSelectedDate() { return this.selectedDate; }
    public void setSelectedDate(Date selectedDate) { this.selectedDate = selectedDate; }
    public Date getStartDate() { return this.startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return this.endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }

}
