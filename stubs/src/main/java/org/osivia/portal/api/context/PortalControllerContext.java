/* Stand-in for the portal's API (outside code, see README): the portlet call a service runs in. */
package org.osivia.portal.api.context;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

public class PortalControllerContext {

    private final PortletContext portletCtx;
    private final PortletRequest request;
    private final PortletResponse response;

    public PortalControllerContext(PortletContext portletCtx, PortletRequest request, PortletResponse response) {
        this.portletCtx = portletCtx;
        this.request = request;
        this.response = response;
    }

    public PortletContext getPortletCtx() {
        return this.portletCtx;
    }

    public PortletRequest getRequest() {
        return this.request;
    }

    public PortletResponse getResponse() {
        return this.response;
    }
}
