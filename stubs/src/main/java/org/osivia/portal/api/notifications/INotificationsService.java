/* Stand-in for the portal's API (outside code, see README): messages shown to the user. */
package org.osivia.portal.api.notifications;

import org.osivia.portal.api.context.PortalControllerContext;

public interface INotificationsService {

    void addSimpleNotification(PortalControllerContext portalControllerContext, String message, NotificationsType type);
}
