/* Stand-in for the CMS API (outside code, see README): adds the publication filter to an NXQL clause. */
package fr.cybero.portail.cms.nuxeo.api;

public final class NuxeoQueryFilter {

    private NuxeoQueryFilter() {
    }

    /** The clause unchanged: the in-memory repository holds live documents only. */
    public static String addPublicationFilter(NuxeoQueryFilterContext queryContext, String clause) {
        return clause;
    }
}
