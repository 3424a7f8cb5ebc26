package fr.cybero.services.calendar.view.portlet.service;

import fr.cybero.services.calendar.view.portlet.model.InteractikFilters;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.service.CalendarViewService;

/**
 * Calendar view service interface specialized for Interactik.
 */
public interface InteractikCalendarViewService extends CalendarViewService {
	/**
	 * Get filters.
	 * 
	 * @param portalControllerContext portal controller context
	 * @return filters
	 * @throws PortletException
	 */
	public InteractikFilters getFilters(PortalControllerContext portalControllerContext) throws PortletException;


	/**
	 * Get event creation redirection URL.
	 * 
	 * @param portalControllerContext portal controller context
	 * @return redirection URL
	 */
	public String getEventCreationRedirectionUrl(PortalControllerContext portalControllerContext) throws PortletException;

}
