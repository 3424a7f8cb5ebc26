package fr.cybero.services.calendar.view.portlet.model.events;

import java.util.Date;

/**
 * Interactik event on one day.
 */
public class InteractikDailyEvent {

    /** Event. */
    private final InteractikEvent event;
    /** Day. */
    private final Date day;
    /** Event begins on this day indicator. */
    private boolean begin;
    /** Event ends on this day indicator. */
    private boolean end;
    /** Time label. */
    private String time;
    /** Permalien. */
    private String permaLink;


    /**
     * Constructor.
     *
     * @param event event
     * @param day day
     */
    public InteractikDailyEvent(InteractikEvent event, Date day) {
        super();
        this.event = event;
        this.day = day;
    }


    public InteractikEvent getEvent() {
        return this.event;
    }

    public Date getDay() {
        return this.day;
    }

    public boolean isBegin() {
        return this.begin;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public boolean isEnd() {
        return this.end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPermaLink() {
        return this.permaLink;
    }

    public void setPermaLink(String permaLink) {
        this.permaLink = permaLink;
    }

}
