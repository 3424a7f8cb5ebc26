package fr.cybero.services.calendar.batch.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilter;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilterContext;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEventToSync;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.adapters.DocumentService;
import org.nuxeo.ecm.automation.client.model.DocRef;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.services.calendar.view.portlet.model.events.EventKey;
import org.osivia.services.calendar.view.portlet.model.events.EventToSync;

/**
 * Pushes the events in mapVevent into the repository. Stored documents missing from the map are
 * deleted, changed ones are updated, and map entries with no stored document are created under
 * parentPath.
 */
public class InteractikSynchronizationCommand implements INuxeoCommand {

    /**
     * Surcharge du requêteur.
     */
    private NuxeoQueryFilterContext queryContext;
    /**
     * This is the caller's map, and execute changes it: entries matched to a stored document are
     * removed, and whatever is left afterwards is created.
     */
    private Map<EventKey, EventToSync> mapVevent;

    /** Path of the calendar whose synchronized events are compared with the map. */
    private final String calendarPath;

    private final String parentPath;
    /**
     * Utilisé pour les logs.
     */
    protected static final Log logger = LogFactory.getLog(InteractikSynchronizationCommand.class);


    public InteractikSynchronizationCommand(NuxeoQueryFilterContext queryContext, String calendarPath, String parentPath, Map<EventKey, EventToSync> mapVevent) {
        this.queryContext = queryContext;
        this.calendarPath = calendarPath;
        this.mapVevent = mapVevent;
        this.parentPath = parentPath;
    }


    @Override
    public Object execute(Session nuxeoSession) throws Exception {

        Documents documents = (Documents) this.list(nuxeoSession);

        String idSource = null;

        List<String> documentsToDelete = new ArrayList<>();
        List<InteractikEventToSync> documentsToUpdate = new ArrayList<>();

        DocumentService documentService = (DocumentService) nuxeoSession.getAdapter(DocumentService.class);

        // On boucle d'abord sur les documents existants dans le calendrier
        for (Document document : documents) {
            logger.debug("Traitement de l'événement : " + document.getId());

            idSource = document.getString("sync:idSource");

            // Documents without sync:idSource are never deleted or updated, and no map entry is
            // removed for them.
            if (StringUtils.isNotEmpty(idSource)) {

                String idParentSource = document.getString("sync:idParentSource");
                // The lookup result is cast to InteractikEventToSync, which throws
                // ClassCastException if the map holds another EventToSync type.
                EventKey eventKey = new EventKey(idSource, idParentSource, null);

                // Any difference in last-modified time, earlier or later, marks the event for
                // update, and so does a date missing on either side.
                Date lastModified = document.getDate("sync:lastModified");
                Calendar calLastModified = null;
                if (lastModified != null) {
                    calLastModified = Calendar.getInstance();
                    calLastModified.setTime(lastModified);
                }

                // Recherche du VEvent correspondant à la source
                InteractikEventToSync eventToSync = (InteractikEventToSync) this.mapVevent.get(eventKey);
                // Dans le cas où l'évènement n'existe plus dans le calendrier source
                if (eventToSync == null) {
                    // Mise à jour de la liste des évenements à supprimer
                    documentsToDelete.add(document.getId());
                    continue;
                }

                // Comparaison entre les deux évènements en fonction de la date de dernière modification de la source et dans le référentiel
                if (calLastModified == null || eventToSync.getLastModifiedSource() == null || (eventToSync.getLastModifiedSource().getTime().compareTo(calLastModified.getTime()) != 0)) {
                    // L'évènement source diffère de celui du référentiel
                    // On met à jour ses informations
                    eventToSync.setId(document.getId());
                    // The event takes the document id so that the update targets that document.
                    documentsToUpdate.add(eventToSync);
                }

                // On retire l'événement audit de la liste des événements à synchroniser dans la mesure ou il existe déjà dans le référentiel
                this.mapVevent.remove(eventKey);
            }
        }


        // On supprime d'abord les évènements obsolètes
        for (String documentId : documentsToDelete) {
            // Deletions run first, then updates, then creations. Creations use only what is left
            // in the map after the loop, so events already stored are not created twice.
            documentService.remove(documentId);
        }

        // On met à jour les évènements modifiés
        for (InteractikEventToSync eventToUpdate : documentsToUpdate) {
            PropertyMap map = this.fillMap(eventToUpdate, idSource);

            DocRef docRef = new DocRef(eventToUpdate.getId());
            // On met à jour l' évènement
            documentService.update(docRef, map, true);
        }
        // Création de nouveaux événements
        for (EventToSync eventToCreate : this.mapVevent.values()) {

            // New documents are always of type VEVENTInteractik and get no name. Updated documents
            // keep their type, which may be VEVENT.
            PropertyMap map = this.fillMap((InteractikEventToSync) eventToCreate, idSource);
            // On initialise un docRef
            DocRef docRef = new DocRef(this.parentPath);
            // On crée le document
            documentService.createDocument(docRef, "VEVENTInteractik", null, map, true);
        }

        return null;
    }


    /**
     * Matches both event types under the calendar path as long as sync:idParentSource is set,
     * sorted by start date, within the publication filter of queryContext.
     */
    private Object list(Session nuxeoSession) throws Exception {
        StringBuilder clause = new StringBuilder();

        clause.append(" (ecm:primaryType='VEVENT' or ecm:primaryType='VEVENTInteractik') ");
        clause.append(" AND ecm:path STARTSWITH ? ");
        clause.append(" AND (sync:idParentSource is not null) ");
        clause.append(" ORDER BY vevent:dtstart");
        String filteredRequest = NuxeoQueryFilter.addPublicationFilter(this.queryContext, clause.toString());

        OperationRequest request = nuxeoSession.newRequest("Document.Query");
        // "*" loads every schema, so the sync:* values can be read from the results.
        request.setHeader("X-NXDocumentProperties", "*");

        request.set("query", "SELECT * FROM Document WHERE " + filteredRequest);
        request.set("queryParams", this.calendarPath);
        return request.execute();
    }


    /**
     * Chargement des informations dans la map.
     * 
     * @param event événement
     * @param idSource identifiant de la source de synchronisation
     * @return property map
     * @throws JsonMappingException
     * @throws JsonGenerationException
     * @throws IOException
     */
    private PropertyMap fillMap(InteractikEventToSync event, String idSource) throws JsonGenerationException, JsonMappingException, IOException {
        PropertyMap map = new PropertyMap();


        // All-day events store date-only strings, while timed events store a Date.
        if (event.isAllDay()) {
            map.set("vevent:dtend", this.formatDate(event.getEndCal()));
            map.set("vevent:dtstart", this.formatDate(event.getStartCal()));
        } else {
            map.set("vevent:dtend", this.getDateWithServerTimeZone(event.getEndCal()));
            map.set("vevent:dtstart", this.getDateWithServerTimeZone(event.getStartCal()));
        }

        map.set("dc:title", event.getTitle()); // title

        map.set("note:note", event.getDescription()); // description

        map.set("sync:idParentSource", event.getIdAgendaSource()); // idAgendaSource

        map.set("sync:idSource", event.getIdEventSource()); // idEventSource
        map.set("sync:created", this.getDateWithServerTimeZone(event.getCreateCalSource())); // createCalSource
        map.set("sync:lastModified", this.getDateWithServerTimeZone(event.getLastModifiedSource())); // lastModifiedSource

        map.set("vevent:allDay", event.isAllDay());

        map.set("vevent:location", event.getLocation());

        map.set("ttctik:departement", event.getDepartment());

        map.set("ttctik:ville", event.getVille());

        map.set("ttctik:datedebutinscription", event.getDateDebutInscription() == null ? null : this.formatDate(event.getDateDebutInscription()));

        map.set("ttctik:datefininscription", event.getDateFinInscription() == null ? null : this.formatDate(event.getDateFinInscription()));

        map.set("ttctik:urlInscription", event.getUrlInscription());
        
        // commons-lang join gives null for a null list. Values that themselves contain a comma can
        // no longer be told apart once joined.
        map.set("ttctik:organisateurs", StringUtils.join(event.getOrganisateurs(), ","));
        
        map.set("ttctik:polesDisciplinaires", StringUtils.join(event.getPolesDisciplinaires(), ",")); 
        
        map.set("ttctik:themes", StringUtils.join(event.getThemes(), ",")); 
        
        map.set("ttctik:niveaux", StringUtils.join(event.getNiveaux(), ",")); 
        
        map.set("ttctik:contenus", StringUtils.join(event.getContenus(), ",")); 
        
        map.set("ttctik:reperesDne", StringUtils.join(event.getReperesDne(), ",")); 

        // Every document written by this command is flagged as imported.
        map.set("ttctik:imported", true);
        return map;
    }


    /**
     * Changing the zone keeps the instant, so the Date is the same moment. The caller's Calendar
     * is left set to the JVM default zone.
     */
    private Date getDateWithServerTimeZone(Calendar calDate) {
        if (calDate == null) {
            return null;
        }

        calDate.setTimeZone(TimeZone.getDefault());
        return calDate.getTime();
    }


    /**
     * The day is read in the JVM default zone. An instant at 23:30 UTC prints as the next day in a
     * zone at UTC+2. The caller's Calendar is also switched to that zone.
     */
    private String formatDate(Calendar calDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        calDate.setTimeZone(TimeZone.getDefault());
        return sdf.format(calDate.getTime());
    }


    /**
     * Formatted in the JVM default zone.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    @Override
    public String getId() {
        // A new id on every call, so no two calls ever return the same id.
        return UUID.randomUUID().toString();
    }

}
