/* Stand-in for the CMS API (outside code, see README): a command run on a Nuxeo session. */
package fr.cybero.portail.cms.nuxeo.api;

import org.nuxeo.ecm.automation.client.Session;

public interface INuxeoCommand {

    Object execute(Session nuxeoSession) throws Exception;

    /** Command key (the real API caches results under it). */
    String getId();
}
