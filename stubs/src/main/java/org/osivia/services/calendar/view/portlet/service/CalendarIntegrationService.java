/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.service;

import java.io.IOException;

import javax.portlet.PortletException;

import net.fortuna.ical4j.model.Calendar;

import org.osivia.portal.api.context.PortalControllerContext;

/** Calendar integration (iCalendar export). */
public interface CalendarIntegrationService {

    /** The calendar's events as an iCalendar. */
    Calendar generateCalendar(PortalControllerContext ctx) throws PortletException, IOException;

}
