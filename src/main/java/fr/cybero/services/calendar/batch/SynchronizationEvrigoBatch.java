/*
 * Imports events from iCalendar feeds into Nuxeo agendas on a schedule. execute lists the agendas
 * through a superuser controller and reads each agenda's cal:sources entries. It downloads and
 * parses every source URL with getEventsFromUrl, then passes the merged event map to one
 * synchronization command per agenda. getEventsFromUrl picks a calendar-wide fallback time zone
 * and keys each VEVENT by UID, source id and recurrence start; buildEvent turns the VEVENT into an
 * InteractikEventToSync, using getPropertyValues for multi-valued fields. The portlet context
 * lives in a static field, so setPortletContext must run before execute builds its controller.
 */
package fr.cybero.services.calendar.batch;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.portail.cms.nuxeo.api.NuxeoController;
import fr.cybero.portail.cms.nuxeo.api.NuxeoQueryFilterContext;
import fr.cybero.portail.cms.nuxeo.api.services.NuxeoCommandContext;
import fr.cybero.services.calendar.batch.command.InteractikSynchronizationCommand;
import fr.cybero.services.calendar.batch.command.ListInteractikAgendaCommand;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEventToSync;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletContext;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.batch.AbstractBatch;
import org.osivia.portal.api.cache.services.CacheInfo;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.view.portlet.model.events.EventKey;
import org.osivia.services.calendar.view.portlet.model.events.EventToSync;

/**
 * Le but de ce batch est d'importer les iCalendar provenant de Evrigo
 * ajout des champs spécifique interactik
 * 
 */
public class SynchronizationEvrigoBatch extends AbstractBatch {

    /**
     * Names of the non-standard iCalendar properties read from each VEVENT in buildEvent. The
     * first five are read as single values, with an empty string when absent. The last six are
     * read through getPropertyValues as lists, which are null when absent.
     */
    public static final String DEPARTEMENT_PROPERTY = "X-DEPARTEMENT";
    public static final String VILLE_PROPERTY = "X-VILLE";
    public static final String DATE_DEBUT_INSCRIPTION_PROPERTY = "X-DATE_DEBUT_INSCRIPTION";
    public static final String DATE_FIN_INSCRIPTION_PROPERTY = "X-DATE_FIN_INSCRIPTION";
    public static final String URLINSCRIPTION_PROPERTY = "X-URLINSCRIPTION";
    public static final String ORGANISATEURS_PROPERTY = "X-ORGANISATEUR_INTERACTIK";
    public static final String POLES_DISCIPLINAIRES_PROPERTY = "X-POLE_INTERACTIK";
    public static final String THEMES_PROPERTY = "X-THEME_INTERACTIK";
    public static final String NIVEAUX_PROPERTY = "X-NIVEAU_INTERACTIK";
    public static final String CONTENUS_PROPERTY = "X-CONTENU_INTERACTIK";
    public static final String REPERES_DNE_PROPERTY = "X-REPERE_DNE_INTERACTIK";

    /** Logger. */
    protected static final Log logger = LogFactory.getLog(SynchronizationEvrigoBatch.class);

    /** Property name for nuxeo calendar sources. */
    private static final String LIST_SOURCE_SYNCHRO = "cal:sources";
    /** Property name for url synchronization. */
    private static final String URL_SYNCHRONIZATION = "url";
    /** Property name for sourceId synchronization. */
    private static final String SOURCEID_SYNCHRONIZATION = "sourceId";
        
    /** Format de date dans les iCal */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    /** Portlet context. */
    private static PortletContext portletContext;

    /**
     * Quartz-style expression, fired at second 0 of every second minute; getJobScheduling lets
     * the CRON_BATCH_EVRIGO system property replace it.
     */
    private static final String CRON_DEFAULT_VALUE = "0 0/2 * * * ?";

    /**
     * Constructor.
     */
    public SynchronizationEvrigoBatch() {
        super();
    }

    @Override
    public boolean isRunningOnMasterOnly() {
        return true;
    }
	
	
    @Override
    public String getJobScheduling() {
        // The system property is read on every call, so a cron expression set on the JVM replaces
        // the every-two-minutes default. When the property is unset, CRON_DEFAULT_VALUE applies.
        return System.getProperty("CRON_BATCH_EVRIGO", CRON_DEFAULT_VALUE);
    }


    @Override
    public void execute(Map<String, Object> parameters) {
        logger.info("Exécution du batch import Evrigo");
        // The controller is built from the static context stored by setPortletContext. It runs its
        // commands with the superuser auth type and caches at portlet-context scope.
        NuxeoController nuxeoController = new NuxeoController(portletContext);
        nuxeoController.setAuthType(NuxeoCommandContext.AUTH_TYPE_SUPERUSER);
        nuxeoController.setCacheType(CacheInfo.CACHE_SCOPE_PORTLET_CONTEXT);
        
        INuxeoCommand nuxeoCommand = new ListInteractikAgendaCommand(NuxeoQueryFilterContext.CONTEXT_LIVE_N_PUBLISHED);
        // The listing command's result is cast to Documents, and each element is one agenda
        // document to synchronize.
        Documents agendasInteractik = (Documents) nuxeoController.executeNuxeoCommand(nuxeoCommand);
        // Each agenda is synchronized once, with one event map built from every entry of its
        // cal:sources list.
        for( Document agenda : agendasInteractik) {
            // An agenda without a cal:sources property is skipped entirely. An agenda whose list
            // is empty still gets a synchronization command, carrying an empty event map.
            PropertyList propertyList = (PropertyList) agenda.getProperties().get(LIST_SOURCE_SYNCHRO);
            if (propertyList != null) {
                // Keys from different sources differ by source id. Two entries with an equal key
                // (same UID, source id and recurrence start) keep the one from the source read
                // last.
                Map<EventKey, EventToSync> mapEvents = new HashMap<EventKey, EventToSync>();
                for (int i = 0; i < propertyList.size(); i++) {
                    // Each list entry is a map whose url and sourceId values describe one feed.
                    // Every event read from that feed is tagged with the sourceId.
                    PropertyMap map = propertyList.getMap(i);
                    CalendarSynchronizationSource source = new CalendarSynchronizationSource();
                    source.setUrl(map.getString(URL_SYNCHRONIZATION));
                    source.setId(map.getString(SOURCEID_SYNCHRONIZATION));    
                    try {
                        // A source that fails to download or parse still yields a map (empty, or
                        // holding the events read before the failure), and it is added all the
                        // same.
                        mapEvents.putAll(getEventsFromUrl(new URL(source.getUrl()), source.getId()));
                    }
                    catch (MalformedURLException e) {
                        // A malformed URL only skips that one source. The loop moves on, and the
                        // agenda is still synchronized with the events of the other sources.
                        logger.error("Impossible d'accéder à l'URL de synchronisation, détail:" + e.getMessage());
                    }
                }
                // The command runs once per agenda, after all its sources are merged, and receives
                // the agenda path for both path arguments.
                nuxeoCommand = new InteractikSynchronizationCommand(NuxeoQueryFilterContext.CONTEXT_LIVE_N_PUBLISHED, agenda.getPath(), agenda.getPath(), mapEvents);
                nuxeoController.executeNuxeoCommand(nuxeoCommand);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setPortletContext(PortletContext portletContext) {
        // The field is static, so the context set here is shared by every instance and by each
        // later call to execute.
        SynchronizationEvrigoBatch.portletContext = portletContext;
    }

    /**
     * Parsing des  événement par récupération du contenu d'un fichier ical provenant d'une url
     * On spécialise la classe EvenToSync pour ajout de champs supplémentaires pour traiter Interactik
     * @param url url d'accès au fichier ical
     * @param idSource l'id de la source de syncrhonisation (contenu dans le calendrier)
     * @return
     */
    private Map<EventKey, EventToSync> getEventsFromUrl(URL url, String idSource) {
        // Entries are added one event at a time, and every failure below is caught. After a parse
        // or I/O error, the caller gets the events built before the failure, or an empty map.
        Map<EventKey, EventToSync> mapEvents = new HashMap<EventKey, EventToSync>();
        try {
            URLConnection connection = url.openConnection();

            CalendarBuilder calendarBuilder = new CalendarBuilder();
            Calendar calendar;
            // Try-with-resources closes the download stream even when the build throws. A
            // malformed feed surfaces as ParserException and a network failure as IOException, and
            // both are caught at the end of the method.
            try (InputStream inputStream = connection.getInputStream()) {
                calendar = calendarBuilder.build(inputStream);
            }
            ComponentList listComponent = calendar.getComponents();
            ComponentList components = listComponent.getComponents(Component.VEVENT);
            // Only the first VTIMEZONE of the calendar is used, as the fallback zone for every
            // date that carries no zone of its own. A feed without one falls back to GMT from a
            // fresh registry.
            VTimeZone vTimeZoneAllEvent = (VTimeZone)calendar.getComponent(Component.VTIMEZONE);
            TimeZone timeZoneAllEvent = null;
            if (vTimeZoneAllEvent == null) {
                TimeZoneRegistry registry = TimeZoneRegistryFactory.getInstance().createRegistry();
                // Par défaut le format horaire sera à GMT
                timeZoneAllEvent = registry.getTimeZone("GMT");
            } else {
                timeZoneAllEvent = new TimeZone(vTimeZoneAllEvent);
            }

            // The component list is already filtered to VEVENT, so each raw element can be cast to
            // VEvent.
            for (Iterator iterator = components.iterator(); iterator.hasNext();) {
                VEvent vevent = (VEvent) iterator.next();
                java.util.Calendar startReccuringStartSource;
                // Master events have no RECURRENCE-ID, so their key holds a null start. For
                // example, a series with UID U and two modified occurrences gives three distinct
                // keys: (U, source, null) and one per occurrence start.
                if( vevent.getRecurrenceId() == null) {
                    startReccuringStartSource = null;
                } else {
                    startReccuringStartSource = java.util.Calendar.getInstance();
                    if (vevent.getRecurrenceId().getTimeZone() == null) {
                        startReccuringStartSource.setTimeZone(timeZoneAllEvent);
                    } else {
                        startReccuringStartSource.setTimeZone(vevent.getRecurrenceId().getTimeZone());
                    }

                    startReccuringStartSource.setTime(vevent.getRecurrenceId().getDate());
                }
                
                // buildEvent rebuilds the same recurrence start with the same zone fallback, so
                // the key and the event agree on it.
                EventKey key = new EventKey(vevent.getUid().getValue(),idSource, startReccuringStartSource);
                mapEvents.put(key, this.buildEvent(vevent, idSource, timeZoneAllEvent, url.toString()));
            }

        }
        catch (ParserException e) {
            logger.error("Erreur de parsing lors de la synchronisation, détail:" + e.getMessage());
        }
        catch (MalformedURLException e) {
            logger.error("Impossible d'accéder à l'URL de synchronisation, détail:" + e.getMessage());
        }
        catch (IOException e) {
            logger.error("Erreur de parsing lors de la synchronisation, détail:" + e.getMessage());
        }
        // The count is logged whether or not an error occurred, so after a failure it reports only
        // the events read before it.
        logger.warn(mapEvents.size() + " événements parsés avec succès");
        return mapEvents;
    }

    /**
     * Construction de l'événement InteractikEventToSync
     * 
     * @param vevent
     * @param idAgenda
     * @return
     */
    private InteractikEventToSync buildEvent(VEvent vevent, String idAgenda, TimeZone timeZoneAllEvent, String url) {
        // Gestion des evenements ical ne contenant pas de fuseau horaire dans leur entête
        boolean allDay = vevent.getStartDate().getValue().length() == 8 && vevent.getEndDate().getValue().length() == 8;
        // allDay above is true only when both DTSTART and DTEND values are 8 characters long, the
        // length of a DATE value (yyyyMMdd). A DATE-TIME value such as yyyyMMdd'T'HHmmss has 15
        // characters, so an event with a timed start or end is not all-day. The zone fallback
        // mirrors the recurrence logic: use the property's own zone, else the calendar-wide one.
        java.util.Calendar startCal = java.util.Calendar.getInstance();
        if (vevent.getStartDate().getTimeZone() != null) {
            startCal.setTimeZone(vevent.getStartDate().getTimeZone());
        } else {
            startCal.setTimeZone(timeZoneAllEvent);
        }
        // The Date is an instant, so the order of setTimeZone and setTime does not change it. The
        // zone only decides the field values (day, hour) that the Calendar reports.
        startCal.setTime(vevent.getStartDate().getDate());

        java.util.Calendar endCal = java.util.Calendar.getInstance();
        if (vevent.getEndDate().getTimeZone() != null) {
            endCal.setTimeZone(vevent.getEndDate().getTimeZone());
        } else {
            endCal.setTimeZone(timeZoneAllEvent);
        }
        endCal.setTime(vevent.getEndDate().getDate());

        // Creation and modification dates follow the same zone fallback as the start and end
        // dates; each stays null when the event has no such property.
        java.util.Calendar createdCal = null;
        if (vevent.getCreated() != null) {
            createdCal = java.util.Calendar.getInstance();
            if (vevent.getCreated().getTimeZone() != null) {
                createdCal.setTimeZone(vevent.getCreated().getTimeZone());
            } else {
                createdCal.setTimeZone(timeZoneAllEvent);
            }
            createdCal.setTime(vevent.getCreated().getDate());
        }
        
        java.util.Calendar lastModifiedCal = null;
        if (vevent.getLastModified() != null) {
            lastModifiedCal = java.util.Calendar.getInstance();
            if (vevent.getLastModified().getTimeZone() != null) {
                lastModifiedCal.setTimeZone(vevent.getLastModified().getTimeZone());
            } else {
                lastModifiedCal.setTimeZone(timeZoneAllEvent);
            }
            lastModifiedCal.setTime(vevent.getLastModified().getDate());
        }


        java.util.Calendar startReccuringStartSource;
        // The same recurrence start as in the map key is computed here, so the event carries the
        // occurrence it overrides, or null for a master event.
        if( vevent.getRecurrenceId() == null) {
            startReccuringStartSource = null;
        } else {
            startReccuringStartSource = java.util.Calendar.getInstance();
            if (vevent.getRecurrenceId().getTimeZone() != null) {
                startReccuringStartSource.setTimeZone(vevent.getRecurrenceId().getTimeZone());
            } else {
                startReccuringStartSource.setTimeZone(timeZoneAllEvent);
            }

            startReccuringStartSource.setTime(vevent.getRecurrenceId().getDate());
        }

        // Standard text properties become null when absent, whereas the X- properties below become
        // empty strings.
        String description = vevent.getDescription() == null ? null: vevent.getDescription().getValue();
        String summary = vevent.getSummary() == null ? null:vevent.getSummary().getValue();
        String uid      = vevent.getUid() == null ? null:vevent.getUid().getValue();
        String location = vevent.getLocation() == null ? null : vevent.getLocation().getValue();
        String departement = (vevent.getProperty(DEPARTEMENT_PROPERTY) != null) ? vevent.getProperty(DEPARTEMENT_PROPERTY).getValue():"";
        String ville = (vevent.getProperty(VILLE_PROPERTY) != null) ? vevent.getProperty(VILLE_PROPERTY).getValue():"";
        String urlInscription = (vevent.getProperty(URLINSCRIPTION_PROPERTY) != null) ? vevent.getProperty(URLINSCRIPTION_PROPERTY).getValue():"";
        
        // Gestion des propriétés spécifiques à Interactik
        String dateDebutInscription = (vevent.getProperty(DATE_DEBUT_INSCRIPTION_PROPERTY) != null) ? vevent.getProperty(DATE_DEBUT_INSCRIPTION_PROPERTY).getValue():"";
        String dateFinInscription = (vevent.getProperty(DATE_FIN_INSCRIPTION_PROPERTY) != null) ? vevent.getProperty(DATE_FIN_INSCRIPTION_PROPERTY).getValue():"";       
        // Each list holds every occurrence of its property in feed order. A list is null, not
        // empty, when the event has no such property.
        List<String> organisateurs = getPropertyValues( vevent, ORGANISATEURS_PROPERTY);
        List<String> polesDisciplinaires = getPropertyValues( vevent, POLES_DISCIPLINAIRES_PROPERTY);
        List<String> themes = getPropertyValues( vevent, THEMES_PROPERTY);
        List<String> niveaux = getPropertyValues( vevent, NIVEAUX_PROPERTY);
        List<String> contenus = getPropertyValues( vevent, CONTENUS_PROPERTY);
        List<String> reperesDne = getPropertyValues( vevent, REPERES_DNE_PROPERTY);

        Date debutInscription = null;
        try {
            // sdf expects yyyyMMdd. An absent property yields an empty string, which fails to
            // parse; any ParseException is logged with the pattern, source URL and UID, and
            // debutInscription stays null.
            debutInscription = (dateDebutInscription != null) ? sdf.parse(dateDebutInscription): null;
        } catch (ParseException e) {
            logger.error("Erreur de parsing de la date de debut d'inscription :"+dateDebutInscription+" avec le format "+sdf.toPattern()+"\n"
                    + " URL de synchro : " + url + "\n"
                    + " UID : " + uid);
        }

        Date finInscription = null;
        try {
            // Parsing follows the same rules as for the start date. Empty or unparseable text is
            // logged and leaves finInscription null, and the event is still built.
            finInscription = sdf.parse(dateFinInscription);
        } catch (ParseException e) {
            logger.error("Erreur de parsing de la date de fin d'inscription :"+dateFinInscription+" avec le format "+sdf.toPattern()+"\n"
                    + " URL de synchro : " + url + "\n"
                    + " UID : " + uid);
        }
        
        // The constructor takes every single-valued field, including the two possibly-null
        // registration dates. The multi-valued lists are attached afterward through setters.
        InteractikEventToSync eventToSync = new InteractikEventToSync(null, 
                summary, 
                allDay, 
                startCal, 
                endCal, 
                description, 
                idAgenda, 
                uid,
                createdCal,
                lastModifiedCal,
                startReccuringStartSource,
                location,
                departement,
                ville,
                debutInscription,
                finInscription,
                urlInscription);
        
        // Propriétés multi valuées
        eventToSync.setOrganisateurs(organisateurs);
        // Lists are passed as they are, so an absent property reaches the event as null.
        eventToSync.setPolesDisciplinaires(polesDisciplinaires);
        eventToSync.setThemes(themes);
        eventToSync.setNiveaux(niveaux);
        eventToSync.setContenus(contenus);
        eventToSync.setReperesDne(reperesDne);
        
        return eventToSync;
    }
    
    /**
     * Construction d'une liste de chaine de caractère contenant toutes les valeurs des propriété multi valuées
     * 
     * @param vevent
     * @param name
     * @return
     */
    private List<String> getPropertyValues( VEvent vevent, String name) {
        // getProperties returns every occurrence of the named property. For example, two
        // X-THEME_INTERACTIK lines on one VEVENT give a two-element list in their order of
        // appearance.
        net.fortuna.ical4j.model.PropertyList properties = vevent.getProperties(name);
        List<String> results;
        if( properties != null && !properties.isEmpty()) {
            results = new ArrayList<String>( properties.size());
            for( Iterator iterator = properties.iterator(); iterator.hasNext();) {
                Property property = (Property) iterator.next();
                results.add(property.getValue());
            }
        } else {
            // Callers receive null rather than an empty list when the property is missing.
            results = null;
        }
        return results;
    }
}
