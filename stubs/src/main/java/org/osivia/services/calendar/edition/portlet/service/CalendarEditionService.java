/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.service;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.edition.portlet.model.CalendarEditionForm;

/** Calendar edition service. */
public interface CalendarEditionService {

    CalendarEditionOptions getEditionOptions(PortalControllerContext ctx) throws PortletException;
    CalendarEditionForm getForm(PortalControllerContext ctx) throws PortletException;

}
