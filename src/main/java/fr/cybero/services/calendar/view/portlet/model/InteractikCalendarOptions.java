/*
 * Extends the calendar options with the cooperative the user has chosen. It is marked primary, so
 * Spring supplies this class wherever a CalendarOptions is injected by type. It is also
 * prototype-scoped, so each lookup builds a new instance.
 */
package fr.cybero.services.calendar.view.portlet.model;

import org.osivia.services.calendar.view.portlet.model.CalendarOptions;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Interactik calendar options.
 *
 * @see CalendarOptions
 */
@Component
@Primary
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarOptions extends CalendarOptions {

    /** Selected cooperative. */
    private Cooperative selectedCooperative;


    /**
     * Constructor.
     */
    public InteractikCalendarOptions() {
        super();
    }


    /**
     * Null until a cooperative is selected, since nothing here sets a default.
     */
    public Cooperative getSelectedCooperative() {
        return this.selectedCooperative;
    }

    public void setSelectedCooperative(Cooperative selectedCooperative) {
        this.selectedCooperative = selectedCooperative;
    }

}
