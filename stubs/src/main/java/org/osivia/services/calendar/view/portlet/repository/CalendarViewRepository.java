/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.repository;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.view.portlet.model.CalendarOptions;
import org.osivia.services.calendar.view.portlet.model.CalendarViewForm;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.model.events.EventKey;
import org.osivia.services.calendar.view.portlet.model.events.EventToSync;

/** Calendar view repository. */
public interface CalendarViewRepository {

    CalendarOptions getConfiguration(PortalControllerContext ctx) throws PortletException;
    void saveConfiguration(PortalControllerContext ctx, CalendarOptions options) throws PortletException;

    /** Events between start and end (a null bound is no bound). */
    List<Event> getEvents(PortalControllerContext ctx, Date start, Date end) throws PortletException;
    Event getEvent(PortalControllerContext ctx, String docid) throws PortletException;
    void synchronize(PortalControllerContext ctx, Map<EventKey, EventToSync> events) throws PortletException;
    void save(PortalControllerContext ctx, CalendarViewForm form) throws PortletException;
    List<CalendarSynchronizationSource> getSynchronizationSources(PortalControllerContext ctx) throws PortletException;

}
