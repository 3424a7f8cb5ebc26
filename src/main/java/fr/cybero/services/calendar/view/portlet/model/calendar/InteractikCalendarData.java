/*
 * Extends the calendar data with cooperative filtering state: the filter flags, whether the
 * cooperative choice is shown, and the list of cooperatives offered. It is marked primary and
 * prototype-scoped, so a CalendarData injected by type gets a new instance of this class on each
 * lookup.
 */
package fr.cybero.services.calendar.view.portlet.model.calendar;

import fr.cybero.services.calendar.view.portlet.model.Cooperative;
import fr.cybero.services.calendar.view.portlet.model.InteractikFilters;

import java.util.List;

import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Interactik calendar data.
 *
 * @see CalendarData
 */
@Component
@Primary
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikCalendarData extends CalendarData {

    /** Filters. */
    private InteractikFilters filters;
    /** Display cooperatives indicator. */
    private boolean displayCooperatives;
    /** Cooperatives. */
    private List<Cooperative> cooperatives;


    /**
     * Constructor.
     */
    public InteractikCalendarData() {
        super();
    }


    /**
     * Null until set. The constructor creates no InteractikFilters, so callers must set one before
     * reading its flags.
     */
    public InteractikFilters getFilters() {
        return this.filters;
    }

    public void setFilters(InteractikFilters filters) {
        this.filters = filters;
    }

    public boolean isDisplayCooperatives() {
        return this.displayCooperatives;
    }

    public void setDisplayCooperatives(boolean displayCooperatives) {
        this.displayCooperatives = displayCooperatives;
    }

    /**
     * Null until set. The list is stored as given and not copied, so later changes to the caller's
     * list show up here.
     */
    public List<Cooperative> getCooperatives() {
        return this.cooperatives;
    }

    public void setCooperatives(List<Cooperative> cooperatives) {
        this.cooperatives = cooperatives;
    }

}
