/* Stand-in for the portal's CMS layer (outside code, see README): context of a CMS call. */
package org.osivia.portal.core.cms;

import org.osivia.portal.api.context.PortalControllerContext;

public class CMSServiceCtx {

    private PortalControllerContext portalControllerContext;

    public PortalControllerContext getPortalControllerContext() {
        return this.portalControllerContext;
    }

    public void setPortalControllerContext(PortalControllerContext portalControllerContext) {
        this.portalControllerContext = portalControllerContext;
    }
}
