package fr.cybero.services.calendar.view.portlet.repository;

import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.repository.CalendarViewRepository;

/**
 * Interactik calendar view repository interface.
 *
 * @see CalendarViewRepository
 */
public interface InteractikCalendarViewRepository extends CalendarViewRepository {

    /**
     * Get events of the period, filtered for the calendar data's view.
     *
     * @param portalControllerContext portal controller context
     * @param start period start date
     * @param end period end date
     * @param calendarData calendar data
     * @return events
     * @throws PortletException
     */
    List<Event> getEvents(PortalControllerContext portalControllerContext, Date start, Date end, CalendarData calendarData) throws PortletException;

}
