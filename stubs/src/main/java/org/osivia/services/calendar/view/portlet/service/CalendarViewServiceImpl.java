/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.service;

import javax.portlet.PortletException;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.windows.WindowFactory;
import org.springframework.stereotype.Service;

/** Calendar view service implementation. */
@Service
public class CalendarViewServiceImpl implements CalendarViewService {

    @Override
    public boolean isCompact(PortalControllerContext ctx) throws PortletException {
        return "1".equals(WindowFactory.getWindow(ctx.getRequest()).getProperty("osivia.calendar.compact"));
    }

}
