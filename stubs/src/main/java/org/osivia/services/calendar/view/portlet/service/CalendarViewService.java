/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.service;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;

/** Calendar view service. */
public interface CalendarViewService {

    /** True when the window is in compact mode. */
    boolean isCompact(PortalControllerContext ctx) throws PortletException;

}
