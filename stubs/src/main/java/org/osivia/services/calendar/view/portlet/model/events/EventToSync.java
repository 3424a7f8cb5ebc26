/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model.events;

import java.util.Calendar;

/** Event read from a synchronization source, to be written into the calendar. */
public class EventToSync {

    private String id;
    private final String title;
    private final boolean allDay;
    private final Calendar startCal;
    private final Calendar endCal;
    private final String description;
    private final String idAgendaSource;
    private final String idEventSource;
    private final Calendar createCalSource;
    private final Calendar lastModifiedSource;
    private final Calendar startReccuringSource;
    private final String location;

    public EventToSync(String id, String title, boolean allDay, Calendar startCal, Calendar endCal, String description, String idAgendaSource,
            String idEventSource, Calendar createCalSource, Calendar lastModifiedSource, Calendar startReccuringSource, String location) {
        this.id = id;
        this.title = title;
        this.allDay = allDay;
        this.startCal = startCal;
        this.endCal = endCal;
        this.description = description;
        this.idAgendaSource = idAgendaSource;
        this.idEventSource = idEventSource;
        this.createCalSource = createCalSource;
        this.lastModifiedSource = lastModifiedSource;
        this.startReccuringSource = startReccuringSource;
        this.location = location;
    }

    public String getId() { return this.id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return this.title; }
    public boolean isAllDay() { return this.allDay; }
    public Calendar getStartCal() { return this.startCal; }
    public Calendar getEndCal() { return this.endCal; }
    public String getDescription() { return this.description; }
    public String getIdAgendaSource() { return this.idAgendaSource; }
    public String getIdEventSource() { return this.idEventSource; }
    public Calendar getCreateCalSource() { return this.createCalSource; }
    public Calendar getLastModifiedSource() { return this.lastModifiedSource; }
    public Calendar getStartReccuringSource() { return this.startReccuringSource; }
    public String getLocation() { return this.location; }

}
