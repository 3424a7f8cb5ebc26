/* Stand-in for the portal's API (outside code, see README): a portal service failure. */
package org.osivia.portal.api;

public class PortalException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortalException(String message) {
        super(message);
    }
}
