/* Stand-in for the portal's CMS layer (outside code, see README): a CMS failure. */
package org.osivia.portal.core.cms;

public class CMSException extends Exception {

    private static final long serialVersionUID = 1L;

    public CMSException(String message) {
        super(message);
    }

    public CMSException(Throwable cause) {
        super(cause);
    }
}
