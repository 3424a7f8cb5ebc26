/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.event.edition.portlet.repository;

import javax.portlet.PortletException;

import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.Attachments;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.common.model.CalendarEventDates;

/** Event edition repository: reads and saves event documents. */
public interface CalendarEventEditionRepository {

    String getTitle(PortalControllerContext ctx, Document document) throws PortletException;
    boolean isAllDay(PortalControllerContext ctx, Document document) throws PortletException;
    CalendarEventDates getDates(PortalControllerContext ctx, Document document, boolean allDay) throws PortletException;
    String getLocation(PortalControllerContext ctx, Document document) throws PortletException;
    String getDescription(PortalControllerContext ctx, Document document) throws PortletException;
    Attachments getAttachments(PortalControllerContext ctx, Document document) throws PortletException;
    void save(PortalControllerContext ctx, CalendarEditionOptions options, CalendarCommonEventForm form) throws PortletException;

}
