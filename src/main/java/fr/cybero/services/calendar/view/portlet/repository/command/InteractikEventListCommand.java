package fr.cybero.services.calendar.view.portlet.repository.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilter;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilterContext;
import fr.cybero.services.calendar.common.InteractikCalendarConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;

/**
 * Lists the events of a calendar that overlap a period, ordered by start date: events of the
 * calendar itself, events synchronized from the sources the calendar still lists and, for an
 * Interactik agenda, only those of the selected cooperatives' departements.
 */
public class InteractikEventListCommand implements INuxeoCommand {

    /** Query filter context. */
    private final NuxeoQueryFilterContext queryContext;
    /** Calendar path. */
    private final String cmsPath;
    /** Period start date, null for no lower bound. */
    private final Date start;
    /** Period end date, null for no upper bound. */
    private final Date end;
    /** Synchronization sources. */
    private final List<CalendarSynchronizationSource> sources;
    /** Selected departements, as stored in ttctik:departement. */
    private final List<String> departements;
    /** Interactik agenda indicator. */
    private final boolean agendaInteractik;


    /**
     * Constructor.
     */
    public InteractikEventListCommand(NuxeoQueryFilterContext queryContext, String cmsPath, Date start, Date end, List<CalendarSynchronizationSource> sources,
            boolean cooperative22, boolean cooperative29, boolean cooperative35, boolean cooperative56, boolean cooperativeAcademie,
            boolean agendaInteractik) {
        super();
        this.queryContext = queryContext;
        this.cmsPath = cmsPath;
        this.start = start;
        this.end = end;
        this.sources = sources;
        this.agendaInteractik = agendaInteractik;

        this.departements = new ArrayList<>();
        String[] codes = {"22", "29", "35", "56", InteractikCalendarConstant.CODE_DEPARTEMENT_ACADEMIE};
        boolean[] selected = {cooperative22, cooperative29, cooperative35, cooperative56, cooperativeAcademie};
        for (int i = 0; i < codes.length; i++) {
            if (selected[i]) {
                this.departements.add(codes[i]);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(Session nuxeoSession) throws Exception {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        List<String> parameters = new ArrayList<>();
        StringBuilder clause = new StringBuilder();
        clause.append("ecm:path STARTSWITH ? AND (ecm:primaryType = 'VEVENT' OR ecm:primaryType = '");
        clause.append(InteractikCalendarConstant.DOCUMENT_TYPE_EVENT_INTERACTIK).append("') ");
        parameters.add(this.cmsPath);
        if (this.end != null) {
            clause.append("AND vevent:dtstart < TIMESTAMP ? ");
            parameters.add(dateFormat.format(this.end));
        }
        if (this.start != null) {
            clause.append("AND vevent:dtend > TIMESTAMP ? ");
            parameters.add(dateFormat.format(this.start));
        }

        // Synchronized events only from the sources the calendar still lists
        clause.append("AND (sync:idParentSource IS NULL");
        List<String> sourceIds = new ArrayList<>();
        if (this.sources != null) {
            for (CalendarSynchronizationSource source : this.sources) {
                sourceIds.add(source.getId());
            }
        }
        this.appendIn(clause, " OR sync:idParentSource", sourceIds, parameters);
        clause.append(") ");

        // Interactik agenda: selected cooperatives only; none selected gives no event
        if (this.agendaInteractik) {
            if (this.departements.isEmpty()) {
                clause.append("AND ecm:uuid IS NULL ");
            }
            this.appendIn(clause, "AND ttctik:departement", this.departements, parameters);
        }
        clause.append("ORDER BY vevent:dtstart");

        String filteredRequest = NuxeoQueryFilter.addPublicationFilter(this.queryContext, clause.toString());

        OperationRequest request = nuxeoSession.newRequest("Document.Query");
        request.setHeader("X-NXDocumentProperties", "*");
        request.set("query", "SELECT * FROM Document WHERE " + filteredRequest);
        request.set("queryParams", parameters);
        return request.execute();
    }


    /**
     * Append an IN condition with one parameter per value, nothing if there is no value.
     */
    private void appendIn(StringBuilder clause, String field, List<String> values, List<String> parameters) {
        if (!values.isEmpty()) {
            clause.append(field).append(" IN (");
            clause.append(StringUtils.repeat("?", ", ", values.size()));
            clause.append(") ");
            parameters.addAll(values);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return "InteractikEventList/" + this.cmsPath;
    }

}
