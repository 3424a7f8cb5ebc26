/*
 * Extends the events data with a list of events split by day, where each InteractikDailyEvent
 * pairs an event with one day. Unlike the other models it carries no component annotation, and its
 * list stays null until set.
 */
package fr.cybero.services.calendar.view.portlet.model.events;

import java.util.List;

import org.osivia.services.calendar.view.portlet.model.events.EventsData;

/**
 * Interactik daily calendar events data.
 *
 * @see EventsData
 */
public class InteractikDailyCalendarEventsData extends EventsData {

    /** Events. */
    private List<InteractikDailyEvent> events;


    /**
     * Constructor.
     */
    public InteractikDailyCalendarEventsData() {
        super();
    }


    public List<InteractikDailyEvent> getEvents() {
        return this.events;
    }

    public void setEvents(List<InteractikDailyEvent> events) {
        this.events = events;
    }

}
