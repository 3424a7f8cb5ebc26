/* Stand-in for the portal's API (outside code, see README): builds portal URLs. */
package org.osivia.portal.api.urls;

import java.util.Map;

import org.osivia.portal.api.PortalException;
import org.osivia.portal.api.context.PortalControllerContext;

public interface IPortalUrlFactory {

    /** URL that starts a portlet instance with the given window properties. */
    String getStartPortletUrl(PortalControllerContext portalControllerContext, String instance, Map<String, String> properties,
            PortalUrlType type) throws PortalException;
}
