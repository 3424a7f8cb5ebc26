/*
 * Adds Interactik cooperative handling to the shared calendar generator and leaves the per-view
 * event layout to subclasses through generateSpecializedEvents. generateCalendarData takes the
 * parent's calendar data and adds the cooperative list to it. When the configuration pins one
 * displayed cooperative, it also sets a filter flag for that cooperative. generateEventsData
 * publishes cooperative flags as request attributes, fetches events from the repository between
 * the calendar's start and end dates, and hands them to the subclass. Each subclass sets the
 * inherited periodType in its constructor to say which view it serves.
 */
package fr.cybero.services.calendar.view.portlet.service.generator;

import fr.cybero.services.calendar.view.portlet.model.Cooperative;
import fr.cybero.services.calendar.view.portlet.model.InteractikCalendarOptions;
import fr.cybero.services.calendar.view.portlet.model.InteractikFilters;
import fr.cybero.services.calendar.view.portlet.model.calendar.InteractikCalendarData;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;
import fr.cybero.services.calendar.view.portlet.repository.InteractikCalendarViewRepository;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.CalendarOptions;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.service.generator.CalendarGeneratorImpl;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Interactik compliant calendar generator implementation.
 */
public abstract class InteractikCalendarGeneratorImpl extends CalendarGeneratorImpl implements InteractikCalendarGenerator {

    /** Application context. */
    @Autowired
    private ApplicationContext applicationContext;

    /** Calendar view repository. */
    @Autowired
    private InteractikCalendarViewRepository calendarRepository;


    /**
     * Constructor.
     */
    public InteractikCalendarGeneratorImpl() {
        super();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CalendarData generateCalendarData(PortalControllerContext portalControllerContext, PeriodTypes periodType) throws PortletException {
        // Default calendar data
        CalendarData calendarData = super.generateCalendarData(portalControllerContext, periodType);

        // Configuration
        CalendarOptions options = this.calendarRepository.getConfiguration(portalControllerContext);

        // The Interactik additions are made only when both the parent's calendar data and the
        // repository configuration are the Interactik subtypes; otherwise the parent's data is
        // returned unchanged.
        if ((calendarData instanceof InteractikCalendarData) && (options instanceof InteractikCalendarOptions)) {
            InteractikCalendarData interactikCalendarData = (InteractikCalendarData) calendarData;
            InteractikCalendarOptions interactikOptions = (InteractikCalendarOptions) options;

            // Selected cooperative
            Cooperative selectedCooperative = interactikOptions.getSelectedCooperative();
            // A configured cooperative marked as displayed fixes the filter and hides the
            // cooperative selector, while a missing or non-displayed one leaves the selector
            // visible.
            if ((selectedCooperative != null) && selectedCooperative.isDisplayed()) {
                // Filters
                InteractikFilters filters = interactikCalendarData.getFilters();
                // A filters bean is taken from the Spring context only when the calendar data has
                // none yet, so existing filter values are kept and one more flag is set on them.
                if (filters == null) {
                    filters = this.applicationContext.getBean(InteractikFilters.class);
                    interactikCalendarData.setFilters(filters);
                }

                try {
                    // The cooperative's property name picks the boolean setter on the filters bean
                    // by reflection; a name with no matching writable property raises
                    // NoSuchMethodException, which is wrapped as a PortletException.
                    PropertyUtils.setSimpleProperty(filters, selectedCooperative.getProperty(), true);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    throw new PortletException(e);
                }

                interactikCalendarData.setDisplayCooperatives(false);
            } else {
                interactikCalendarData.setDisplayCooperatives(true);
            }

            // Both branches get a fresh mutable list of every Cooperative constant in declaration
            // order.
            interactikCalendarData.setCooperatives(new ArrayList<>(Arrays.asList(Cooperative.values())));
        }

        return calendarData;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public EventsData generateEventsData(PortalControllerContext portalControllerContext, CalendarData calendarData) throws PortletException {
        PortletRequest request = portalControllerContext.getRequest();

        // Period types are compared by name. The planning view forces all five cooperative flags
        // to Boolean true, whereas other views copy the raw request parameters, which are strings
        // and are null when a parameter is absent.
        if (PeriodTypes.PLANNING.getName().equals(calendarData.getPeriodType().getName())) {
            request.setAttribute("cooperative22", true);
            request.setAttribute("cooperative29", true);
            request.setAttribute("cooperative35", true);
            request.setAttribute("cooperative56", true);
            request.setAttribute("cooperativeAcademie", true);
        } else {
            request.setAttribute("cooperative22", request.getParameter("cooperative22"));
            request.setAttribute("cooperative29", request.getParameter("cooperative29"));
            request.setAttribute("cooperative35", request.getParameter("cooperative35"));
            request.setAttribute("cooperative56", request.getParameter("cooperative56"));
            request.setAttribute("cooperativeAcademie", request.getParameter("cooperativeAcademie"));
        }

        // Marks the request as rendered by the Interactik agenda, whatever the period type.
        request.setAttribute("AgendaInteractik", true);

        // Repository returns generic events, which are Interactik events here
        List<InteractikEvent> interactikEvents = (List<InteractikEvent>) (List) this.calendarRepository.getEvents(portalControllerContext,
                calendarData.getStartDate(), calendarData.getEndDate(), calendarData);
        // A null list from the repository gives null events data rather than an empty result;
        // otherwise the subclass's generateSpecializedEvents builds the view-specific structure,
        // and the unchecked cast means its elements must really be InteractikEvent instances.
        final EventsData eventsData;
        if (interactikEvents == null) {
            eventsData = null;
        } else {
            eventsData = this.generateSpecializedEvents(portalControllerContext, calendarData, interactikEvents);
        }
        return eventsData;
    }

}
