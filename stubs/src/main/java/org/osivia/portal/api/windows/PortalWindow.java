/* Stand-in for the portal's API (outside code, see README): a portlet window and its page, with their properties. */
package org.osivia.portal.api.windows;

import java.util.HashMap;
import java.util.Map;

public class PortalWindow {

    private final Map<String, String> properties = new HashMap<String, String>();
    private final Map<String, String> pageProperties = new HashMap<String, String>();

    public String getProperty(String name) {
        return this.properties.get(name);
    }

    /** Sets a window property; null removes it. */
    public void setProperty(String name, String value) {
        put(this.properties, name, value);
    }

    public String getPageProperty(String name) {
        return this.pageProperties.get(name);
    }

    /** Sets a page property; null removes it. */
    public void setPageProperty(String name, String value) {
        put(this.pageProperties, name, value);
    }

    private static void put(Map<String, String> map, String name, String value) {
        if (value == null) {
            map.remove(name);
        } else {
            map.put(name, value);
        }
    }
}
