/* Stand-in for the portal's API (outside code, see README): cache scopes of CMS calls. */
package org.osivia.portal.api.cache.services;

public final class CacheInfo {

    /** Results shared by the whole portlet context. */
    public static final int CACHE_SCOPE_PORTLET_CONTEXT = 3;

    private CacheInfo() {
    }
}
