/* Stand-in for the CMS API (outside code, see README): authentication modes of a Nuxeo call. */
package fr.cybero.portail.cms.nuxeo.api.services;

public final class NuxeoCommandContext {

    /** Runs as the Nuxeo administrator. */
    public static final int AUTH_TYPE_SUPERUSER = 2;

    private NuxeoCommandContext() {
    }
}
