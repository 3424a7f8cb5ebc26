/*
 * Creates one VEVENTInteractik document per imported event under the given parent path, in list
 * order. Each event is turned into a Nuxeo property map. All-day dates are stored as day strings
 * and timed events as full dates, and the map also carries the department, city, registration
 * fields and an imported flag.
 */
package fr.cybero.services.calendar.edition.portlet.repository.command;

import fr.cybero.portail.cms.nuxeo.api.INuxeoCommand;
import fr.cybero.services.calendar.edition.portlet.model.EventFromExcel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.nuxeo.ecm.automation.client.Session;
import org.nuxeo.ecm.automation.client.adapters.DocumentService;
import org.nuxeo.ecm.automation.client.model.DocRef;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

public class InteractikImportEventsFromExcelCommand implements INuxeoCommand {

    /** Nuxeo CMS path of displayed calendar. */
    private final String contextPath;

    /**
     * Holds the events to create, already parsed by the caller; an empty list creates nothing, and
     * execute still returns null.
     */
    private List<EventFromExcel> eventsList;

    /** Parent path to put events into. */
    private final String parentPath;

    /** Commons logging. */
    protected static final Log logger = LogFactory.getLog(InteractikImportEventsFromExcelCommand.class);

    /**
     * Constructor.
     */
    public InteractikImportEventsFromExcelCommand(String contextPath, String parentPath, List<EventFromExcel> eventsList) {
        super();
        this.contextPath = contextPath;
        this.eventsList = eventsList;
        this.parentPath = parentPath;

    }

    @Override
    public Object execute(Session nuxeoSession) throws Exception {
        // Nuxeo document service
        DocumentService documentService = (DocumentService) nuxeoSession.getAdapter(DocumentService.class);
        for (EventFromExcel eventToCreate : this.eventsList) {

            PropertyMap map = this.fillMap(eventToCreate);
            // The document name argument is null and the properties come from fillMap; each event
            // is created with its own call.
            documentService.createDocument(new DocRef(this.parentPath), "VEVENTInteractik", null, map, true);

        }
        return null;
    }

    private PropertyMap fillMap(EventFromExcel event) throws JsonGenerationException, JsonMappingException, IOException {

        PropertyMap map = new PropertyMap();

        // All-day bounds are sent as yyyy-MM-dd text with no time, so a start of 5 March 2021 at
        // midnight is stored as 2021-03-05; timed events keep the full Date.
        if (event.isAllDay()) {
            map.set("vevent:dtend", this.formatDate(event.getEndDate()));
            map.set("vevent:dtstart", this.formatDate(event.getStartDate()));

        } else {
            map.set("vevent:dtend", event.getEndDate());
            map.set("vevent:dtstart", event.getStartDate());
        }
        map.set("dc:title", event.getTitle());
        map.set("note:note", event.getDescription());

        // The creation and modification stamps are both set to the time of this import, not to any
        // value from the file.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());

        map.set("sync:created", cal.getTime());
        map.set("sync:lastModified", cal.getTime());
        map.set("vevent:allDay", event.isAllDay());
        map.set("vevent:location", event.getLocation());

        // Custom fields
        map.set("ttctik:departement", event.getCodeDepartment());
        map.set("ttctik:ville", event.getCity());
        map.set("ttctik:datedebutinscription", event.getStartDateRegistration());
        map.set("ttctik:datefininscription", event.getEndDateRegistration());
        map.set("ttctik:urlInscription", event.getUrlRegistration());
        // Set a flag to handle imported event
        map.set("ttctik:imported", true);

        return map;
    }

    private String formatDate(Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);

    }

    @Override
    public String getId() {
        // The identifier is built from the calendar's CMS path, so every import into the same
        // calendar gets the id Calendar/ followed by that path.
        return "Calendar/" + this.contextPath;
    }

}
