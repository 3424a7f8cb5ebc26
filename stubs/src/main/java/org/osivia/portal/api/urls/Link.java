/* Stand-in for the portal's API (outside code, see README): a link and whether it leaves the portal. */
package org.osivia.portal.api.urls;

public class Link {

    private final String url;
    private final boolean external;

    public Link(String url, boolean external) {
        this.url = url;
        this.external = external;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isExternal() {
        return this.external;
    }
}
