/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.model.events;

import java.util.Calendar;
import java.util.Objects;

/** Key of a synchronized event: source event id, source agenda id, recurrence instant. */
public class EventKey {

    private final String idEventSource;
    private final String idAgendaSource;
    private final Calendar startReccuringSource;

    public EventKey(String idEventSource, String idAgendaSource, Calendar startReccuringSource) {
        this.idEventSource = idEventSource;
        this.idAgendaSource = idAgendaSource;
        this.startReccuringSource = startReccuringSource;
    }

    /** Recurrence instant in milliseconds, null if none. */
    private Long instant() {
        return (this.startReccuringSource == null) ? null : this.startReccuringSource.getTimeInMillis();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventKey)) {
            return false;
        }
        EventKey other = (EventKey) obj;
        return Objects.equals(this.idEventSource, other.idEventSource) && Objects.equals(this.idAgendaSource, other.idAgendaSource)
                && Objects.equals(this.instant(), other.instant());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.idEventSource, this.idAgendaSource, this.instant());
    }

}
