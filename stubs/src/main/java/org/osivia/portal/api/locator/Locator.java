/* Stand-in for the portal's API (outside code, see README): finds portal services (MBeans). */
package org.osivia.portal.api.locator;

import java.util.HashMap;
import java.util.Map;

import org.osivia.portal.api.batch.BatchServiceStandIn;
import org.osivia.portal.api.batch.IBatchService;
import org.osivia.portal.api.internationalization.BundleFactoryStandIn;
import org.osivia.portal.api.internationalization.IBundleFactory;
import org.osivia.portal.api.notifications.INotificationsService;
import org.osivia.portal.api.notifications.NotificationsStandIn;
import org.osivia.portal.api.urls.IPortalUrlFactory;
import org.osivia.portal.api.urls.PortalUrlFactoryStandIn;
import org.osivia.portal.core.cms.CMSServiceLocatorStandIn;
import org.osivia.portal.core.cms.ICMSServiceLocator;

public final class Locator {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    private Locator() {
    }

    /** The service of the given class; the name is the portal's MBean name and is not needed here. */
    public static synchronized <T> T findMBean(Class<T> type, String name) {
        Object service = SERVICES.get(type);
        if (service == null) {
            service = create(type);
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }

    private static Object create(Class<?> type) {
        if (type == ICMSServiceLocator.class) {
            return new CMSServiceLocatorStandIn();
        } else if (type == INotificationsService.class) {
            return new NotificationsStandIn();
        } else if (type == IPortalUrlFactory.class) {
            return new PortalUrlFactoryStandIn();
        } else if (type == IBundleFactory.class) {
            return new BundleFactoryStandIn();
        } else if (type == IBatchService.class) {
            return new BatchServiceStandIn();
        }
        throw new IllegalArgumentException("no portal service " + type.getName());
    }
}
