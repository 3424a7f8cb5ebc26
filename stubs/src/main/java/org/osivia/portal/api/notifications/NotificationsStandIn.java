/* Stand-in for the portal's notifications service (outside code, see README): records notifications for the host. */
package org.osivia.portal.api.notifications;

import java.util.ArrayList;
import java.util.List;

import org.osivia.portal.api.context.PortalControllerContext;

public class NotificationsStandIn implements INotificationsService {

    private final List<String> notifications = new ArrayList<String>();

    @Override
    public synchronized void addSimpleNotification(PortalControllerContext portalControllerContext, String message, NotificationsType type) {
        NotificationsType level = type == null ? NotificationsType.INFO : type;
        this.notifications.add(level.name() + " " + message);
    }

    /** Copy of the recorded notifications, oldest first. */
    public synchronized List<String> getNotifications() {
        return new ArrayList<String>(this.notifications);
    }

    public synchronized void clear() {
        this.notifications.clear();
    }
}
