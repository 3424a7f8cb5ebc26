package fr.cybero.services.calendar.view.portlet.model.events;

import java.util.Date;

/**
 * Interactik event in a time slot of the week view.
 *
 * @see InteractikDailyEvent
 */
public class InteractikTimeSlotEvent extends InteractikDailyEvent {

    /** Ville. */
    private String ville;


    /**
     * Constructor.
     *
     * @param event event
     * @param day day
     */
    public InteractikTimeSlotEvent(InteractikEvent event, Date day) {
        super(event, day);
    }


    public String getVille() {
        return this.ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

}
