package fr.cybero.services.calendar.view.portlet.service.generator;

import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;

import java.util.List;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.service.generator.ICalendarGenerator;

/**
 * Calendar generator interface specialized for Interactik.
 */
public interface InteractikCalendarGenerator extends ICalendarGenerator {

    /**
     * Generate specialized events.
     * 
     * @param portalControllerContext portal controller context
     * @param calendarData calendar data
     * @param events interactik events
     * @return events data
     * @throws PortletException
     */
    public EventsData generateSpecializedEvents(PortalControllerContext portalControllerContext, CalendarData calendarData, List<InteractikEvent> events)
            throws PortletException;

}
