/* Stand-in for the portal's URL factory (outside code, see README): "/portal/start?instance=I&type=T&k=v...". */
package org.osivia.portal.api.urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.osivia.portal.api.PortalException;
import org.osivia.portal.api.context.PortalControllerContext;

public class PortalUrlFactoryStandIn implements IPortalUrlFactory {

    @Override
    public String getStartPortletUrl(PortalControllerContext portalControllerContext, String instance, Map<String, String> properties,
            PortalUrlType type) throws PortalException {
        if (instance == null || instance.isEmpty()) {
            throw new PortalException("no portlet instance");
        }
        StringBuilder url = new StringBuilder("/portal/start?instance=").append(encode(instance));
        url.append("&type=").append((type == null ? PortalUrlType.DEFAULT : type).name());
        if (properties != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(properties).entrySet()) {
                url.append('&').append(encode(entry.getKey())).append('=');
                if (entry.getValue() != null) {
                    url.append(encode(entry.getValue()));
                }
            }
        }
        return url.toString();
    }

    /** URL-encodes in UTF-8. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
