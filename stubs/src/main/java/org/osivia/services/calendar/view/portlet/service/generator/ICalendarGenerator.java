/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.service.generator;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;

/** Calendar generator of one period type. */
public interface ICalendarGenerator {

    PeriodTypes getPeriodType();
    CalendarData generateCalendarData(PortalControllerContext ctx, PeriodTypes periodType) throws PortletException;
    EventsData generateEventsData(PortalControllerContext ctx, CalendarData calendarData) throws PortletException;

}
