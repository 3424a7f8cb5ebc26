/* Stand-in for the portal's CMS layer (outside code, see README): finds the CMS service. */
package org.osivia.portal.core.cms;

public interface ICMSServiceLocator {

    ICMSService getCMSService();
}
