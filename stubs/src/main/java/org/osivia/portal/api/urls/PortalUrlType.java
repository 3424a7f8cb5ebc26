/* Stand-in for the portal's API (outside code, see README): how a portal URL opens. */
package org.osivia.portal.api.urls;

public enum PortalUrlType {
    DEFAULT, MODAL, POPUP
}
