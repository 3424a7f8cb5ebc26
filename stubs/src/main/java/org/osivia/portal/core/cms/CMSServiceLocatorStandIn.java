/* Stand-in for the portal's CMS service locator (outside code, see README). */
package org.osivia.portal.core.cms;

public class CMSServiceLocatorStandIn implements ICMSServiceLocator {

    private final ICMSService service = new CMSServiceStandIn();

    @Override
    public ICMSService getCMSService() {
        return this.service;
    }
}
