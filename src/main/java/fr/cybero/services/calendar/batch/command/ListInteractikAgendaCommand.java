/*
 * Runs a Nuxeo Automation Document.Query for AgendaInteractik documents that have cal:sources set,
 * with the publication filter from queryContext added to the clause; execute just returns what
 * list gets.
 */
package fr.cybero.services.calendar.batch.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilter;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilterContext;

import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;

public class ListInteractikAgendaCommand implements INuxeoCommand {

    /**
     * Surcharge du requêteur.
     */
    private NuxeoQueryFilterContext queryContext;

    /**
     * Utilisé pour les logs.
     */
    protected static final Log logger = LogFactory.getLog(ListInteractikAgendaCommand.class);


    public ListInteractikAgendaCommand(NuxeoQueryFilterContext queryContext) {
        this.queryContext = queryContext;
    }


    @Override
    public Object execute(Session nuxeoSession) throws Exception {
        return this.list(nuxeoSession);
    }


    private Object list(Session nuxeoSession) throws Exception {
        StringBuilder clause = new StringBuilder();

        clause.append(" ecm:primaryType='AgendaInteractik' ");
        // Agendas with no value in cal:sources are left out of the result.
        clause.append(" AND (cal:sources is not null) ");
        // The filter gets the bare WHERE clause, so the SELECT prefix is added only afterwards.
        String filteredRequest = NuxeoQueryFilter.addPublicationFilter(this.queryContext, clause.toString());

        OperationRequest request = nuxeoSession.newRequest("Document.Query");
        // Asks the server to return every document schema, so callers can read cal:sources from
        // each result.
        request.setHeader("X-NXDocumentProperties", "*");

        request.set("query", "SELECT * FROM Document WHERE " + filteredRequest);
        return request.execute();
    }


    @Override
    public String getId() {
        // Each call yields a new random id, even on the same instance.
        return UUID.randomUUID().toString();
    }

}
