package fr.cybero.services.calendar.common.repository;

import fr.cybero.services.calendar.common.model.InteractikCalendarEventProperties;

import javax.portlet.PortletException;

import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;

/**
 * Interactik calendar event repository interface.
 */
public interface InteractikCalendarEventRepository {

    /**
     * Fill interactik event properties
     * 
     * @param portalControllerContext
     * @param document
     * @param properties
     * @throws PortletException
     */
    void fillInteractikEventProperties(PortalControllerContext portalControllerContext, Document document, InteractikCalendarEventProperties properties)
            throws PortletException;

}
