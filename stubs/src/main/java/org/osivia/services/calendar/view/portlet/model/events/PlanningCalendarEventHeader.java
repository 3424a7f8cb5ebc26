/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model.events;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/** Day header of the planning view; headers are equal and ordered by their day. */
public class PlanningCalendarEventHeader implements Comparable<PlanningCalendarEventHeader> {

    private final Date date;
    /** The date's day (00:00, JVM default zone): the key of equals, hashCode and compareTo. */
    private final Date day;
    private String dayOfMonth;
    private String dayOfWeek;
    private String month;

    public PlanningCalendarEventHeader(Date date) {
        this.date = date;
        this.day = DateUtils.truncate(date, Calendar.DATE);
    }

    public Date getDate() {
        return this.date;
    }

    public String getDayOfMonth() {
        return this.dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getDayOfWeek() {
        return this.dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getMonth() {
        return this.month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public int compareTo(PlanningCalendarEventHeader other) {
        return this.day.compareTo(other.day);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PlanningCalendarEventHeader) && this.day.equals(((PlanningCalendarEventHeader) obj).day);
    }

    @Override
    public int hashCode() {
        return this.day.hashCode();
    }

}
