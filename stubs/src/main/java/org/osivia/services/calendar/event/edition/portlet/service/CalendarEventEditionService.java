/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.event.edition.portlet.service;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.common.model.converter.CalendarColorPropertyEditor;

/** Event edition service. */
public interface CalendarEventEditionService {

    CalendarEditionOptions getEditionOptions(PortalControllerContext ctx) throws PortletException;
    CalendarCommonEventForm getForm(PortalControllerContext ctx) throws PortletException;
    void save(PortalControllerContext ctx, CalendarEditionOptions options, CalendarCommonEventForm form) throws PortletException;
    CalendarColorPropertyEditor getCalendarColorPropertyEditor();

}
