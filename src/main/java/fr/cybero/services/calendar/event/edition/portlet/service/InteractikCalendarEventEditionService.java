package fr.cybero.services.calendar.event.edition.portlet.service;

import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventVocabularies;

import java.io.IOException;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.event.edition.portlet.service.CalendarEventEditionService;

/**
 * Interactik calendar event edition portlet service interface.
 * 
 * @see CalendarEventEditionService
 */
public interface InteractikCalendarEventEditionService extends CalendarEventEditionService {

	/**
	 * Get form vocabularies.
	 * 
	 * @param portalControllerContext portal controller context
	 * @return vocabularies
	 * @throws PortletException
	 */
	InteractikCalendarEventVocabularies getVocabularies(PortalControllerContext portalControllerContext) throws PortletException;

	/**
	 * Upload visual action.
	 * 
	 * @param portalControllerContext portal controller context
	 * @param form calendar event edition form
	 * @throws PortletException
	 * @throws IOException
	 */
	void uploadVisual(PortalControllerContext portalControllerContext, InteractikCalendarEventEditionForm form) throws PortletException, IOException;


	/**
	 * Delete visual action.
	 * 
	 * @param portalControllerContext portal controller context
	 * @param form calendar event edition form
	 * @throws PortletException
	 */
	void deleteVisual(PortalControllerContext portalControllerContext, InteractikCalendarEventEditionForm form) throws PortletException;

}
