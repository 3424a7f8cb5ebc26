/* Stand-in for the CMS API (outside code, see README): which versions (live/published) a query sees. */
package fr.cybero.portail.cms.nuxeo.api;

public final class NuxeoQueryFilterContext {

    /** Live documents and published versions. */
    public static final NuxeoQueryFilterContext CONTEXT_LIVE_N_PUBLISHED = new NuxeoQueryFilterContext();

    private NuxeoQueryFilterContext() {
    }
}
