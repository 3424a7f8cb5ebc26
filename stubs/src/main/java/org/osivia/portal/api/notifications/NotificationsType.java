/* Stand-in for the portal's API (outside code, see README): notification levels. */
package org.osivia.portal.api.notifications;

public enum NotificationsType {
    INFO, SUCCESS, WARNING, ERROR
}
