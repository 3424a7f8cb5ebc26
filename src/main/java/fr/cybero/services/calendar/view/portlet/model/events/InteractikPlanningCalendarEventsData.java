/*
 * Holds the data behind the Interactik planning view: on top of what EventsData carries, it keeps
 * the daily events grouped in a sorted map keyed by day header, and the last date shown in compact
 * mode. Both fields are plain properties that callers fill and read; nothing in this class
 * computes them.
 */
package fr.cybero.services.calendar.view.portlet.model.events;

import java.util.Date;
import java.util.List;
import java.util.SortedMap;

import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.model.events.PlanningCalendarEventHeader;

/**
 * Interactik planning calendar events data.
 *
 * @see EventsData
 */
public class InteractikPlanningCalendarEventsData extends EventsData {

    /** Daily events, by day header. */
    private SortedMap<PlanningCalendarEventHeader, List<InteractikDailyEvent>> mappedEvents;
    /** Last displayed date, in compact mode. */
    private Date lastDate;


    /**
     * Constructor.
     */
    public InteractikPlanningCalendarEventsData() {
        super();
    }


    /**
     * Returns the map exactly as it was set, or null if setMappedEvents was never called.
     * Iteration follows the SortedMap's ordering of the headers.
     */
    public SortedMap<PlanningCalendarEventHeader, List<InteractikDailyEvent>> getMappedEvents() {
        return this.mappedEvents;
    }

    public void setMappedEvents(SortedMap<PlanningCalendarEventHeader, List<InteractikDailyEvent>> mappedEvents) {
        this.mappedEvents = mappedEvents;
    }

    public Date getLastDate() {
        return this.lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

}
