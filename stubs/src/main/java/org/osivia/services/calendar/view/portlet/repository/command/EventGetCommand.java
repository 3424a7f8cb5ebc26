/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.repository.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.model.Documents;

/** Gets the document of an id under a calendar path, or null. */
public class EventGetCommand implements INuxeoCommand {

    private final String cmsPath;
    private final String docid;

    public EventGetCommand(String cmsPath, String docid) {
        this.cmsPath = cmsPath;
        this.docid = docid;
    }

    @Override
    public Object execute(Session nuxeoSession) throws Exception {
        StringBuilder query = new StringBuilder("SELECT * FROM Document WHERE ecm:uuid = '");
        query.append(StringUtils.replace(this.docid, "'", "''")).append("'");
        if (StringUtils.isNotEmpty(this.cmsPath)) {
            query.append(" AND ecm:path STARTSWITH '").append(StringUtils.replace(this.cmsPath, "'", "''")).append("'");
        }
        OperationRequest request = nuxeoSession.newRequest("Document.Query");
        request.setHeader("X-NXDocumentProperties", "*");
        request.set("query", query.toString());
        Documents documents = (Documents) request.execute();
        return (documents.size() > 0) ? documents.get(0) : null;
    }

    @Override
    public String getId() {
        return "EventGetCommand/" + this.cmsPath + "/" + this.docid;
    }

}
