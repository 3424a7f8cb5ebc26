/* Stand-in for the portal's API (outside code, see README): finds the window of a portlet request. */
package org.osivia.portal.api.windows;

import javax.portlet.PortletRequest;

public final class WindowFactory {

    /** Request attribute holding the PortalWindow. */
    public static final String WINDOW_ATTRIBUTE = "osivia.window";

    private WindowFactory() {
    }

    /** The request's window, created and stored in the request when absent. */
    public static PortalWindow getWindow(PortletRequest request) {
        Object window = request.getAttribute(WINDOW_ATTRIBUTE);
        if (!(window instanceof PortalWindow)) {
            window = new PortalWindow();
            request.setAttribute(WINDOW_ATTRIBUTE, window);
        }
        return (PortalWindow) window;
    }
}
