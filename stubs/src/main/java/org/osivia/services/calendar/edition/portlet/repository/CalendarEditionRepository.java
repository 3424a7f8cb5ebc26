/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.repository;

import java.util.List;

import javax.portlet.PortletException;

import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.edition.portlet.model.Picture;

/** Calendar edition repository: reads the calendar document. */
public interface CalendarEditionRepository {

    String getTitle(PortalControllerContext ctx, Document document) throws PortletException;
    String getDescription(PortalControllerContext ctx, Document document) throws PortletException;
    Picture getVignette(PortalControllerContext ctx, Document document) throws PortletException;
    List<CalendarSynchronizationSource> getSynchronizationSources(PortalControllerContext ctx, Document document)
            throws PortletException;

}
