/*
 * Adds one boolean flag to the calendar view form; as a prototype-scoped Spring component, each
 * injection or lookup yields a new instance, so the flag is never shared between forms.
 */
package fr.cybero.services.calendar.view.portlet.model;

import org.osivia.services.calendar.view.portlet.model.CalendarViewForm;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Interactik calendar view portlet form.
 *
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarViewForm extends CalendarViewForm {

    /** Interactik agenda indicator. */
    private boolean agendaInteractik;


    /**
     * Constructor.
     */
    public InteractikCalendarViewForm() {
        super();
    }


    public boolean isAgendaInteractik() {
        return agendaInteractik;
    }

    /**
     * Until this is called, the flag holds Java's default of false.
     */
    public void setAgendaInteractik(boolean agendaInteractik) {
        this.agendaInteractik = agendaInteractik;
    }

}
