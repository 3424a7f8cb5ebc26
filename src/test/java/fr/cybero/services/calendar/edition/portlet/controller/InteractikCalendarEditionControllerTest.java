/*
 * Drives the calendar edition portlet through a DispatcherPortlet started once for the whole
 * class, with the memory repository and notification list reset before each test. One test renders
 * the edition screen for an /agenda window and inspects the view and model. The others upload CSV
 * content through PortalExample.importFile, then check the VEVENTInteractik documents created and
 * the notifications sent. Rows use dd/MM/yy dates and HH:mm:ss times, plus a department code
 * column.
 */
package fr.cybero.services.calendar.edition.portlet.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.PortalExample;
import fr.cybero.services.calendar.edition.portlet.model.InteractikCalendarEditionForm;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.web.portlet.DispatcherPortlet;
import org.springframework.web.servlet.ViewRendererServlet;
import org.springframework.web.servlet.view.JstlView;

/**
 * Calendar edition portlet: its screen and the CSV import, through the DispatcherPortlet.
 */
public class InteractikCalendarEditionControllerTest {

    private static final String AGENDA = "/agenda";
    /**
     * These thirteen column names fix the order in which each row's fields are read.
     */
    private static final String HEADER = "startDate,endDate,allDay,startTime,endTime,title,description,codeDepartment,city,location,"
            + "startDateRegistration,endDateRegistration,UrlRegistration\n";
    /**
     * An all-day row with registration dates and a registration URL filled in.
     */
    private static final String ALL_DAY = "04/03/21,05/03/21,true,,,Forum,Rencontres,56,Vannes,Palais des arts,01/02/21,28/02/21,https://i.example/f\n";
    /**
     * A timed row whose registration columns are empty, which shows those columns are optional.
     */
    private static final String TIMED = "09/03/21,09/03/21,false,09:30:00,12:00:00,Classe dehors,Sortie,22,Saint-Brieuc,École,,,\n";

    private static DispatcherPortlet portlet;

    @BeforeClass
    public static void start() throws Exception {
        // A single portlet serves every test, so shared state is reset in setUp instead.
        portlet = PortalExample.startPortlet();
    }

    @AfterClass
    public static void stop() {
        portlet.destroy();
    }

    @Before
    public void setUp() {
        MemoryRepository.get().clear();
        PortalExample.notifications().clear();
        // Each test starts with only the /agenda calendar in the repository.
        PortalExample.createAgenda(AGENDA);
    }

    @Test
    public void renderShowsInteractikViewWithItsForm() throws Exception {
        // The window's content path is the agenda, so the render targets that calendar.
        MockRenderRequest request = PortalExample.inWindow(new MockRenderRequest(), AGENDA);
        portlet.render(request, new MockRenderResponse());

        // DispatcherPortlet leaves the resolved view and the model in request attributes for
        // ViewRendererServlet, and the test reads them from there.
        JstlView view = (JstlView) request.getAttribute(ViewRendererServlet.VIEW_ATTRIBUTE);
        assertEquals("/WEB-INF/jsp/view-interactik.jsp", view.getUrl());
        Map<?, ?> model = (Map<?, ?>) request.getAttribute(ViewRendererServlet.MODEL_ATTRIBUTE);
        InteractikCalendarEditionForm form = (InteractikCalendarEditionForm) model.get("form");
        assertTrue(form.isAgendaInteractik());
        // For the /agenda calendar the form title comes out as "agenda".
        assertEquals("agenda", form.getTitle());
    }

    @Test
    public void csvImportCreatesEventsAndNotifiesCount() throws Exception {
        importCsv("text/csv", HEADER + ALL_DAY + TIMED);

        // A successful import sends exactly one notification, and it carries the number of rows
        // imported, here 2.
        assertEquals(Collections.singletonList("SUCCESS 2 événement(s) importé(s)"), PortalExample.notifications().getNotifications());
        Documents events = this.events();
        assertEquals(2, events.size());
        // The query orders by start, so index 0 is the 04/03/21 row.
        Document allDay = events.get(0);
        assertEquals("VEVENTInteractik", allDay.getType());
        // All-day dates are stored as yyyy-MM-dd strings, the description goes into note:note, the
        // place into vevent:location, and every row is marked ttctik:imported true.
        assertEquals(Arrays.asList("Forum", "2021-03-04", "2021-03-05", "true", "Rencontres", "56", "Vannes", "Palais des arts",
                "https://i.example/f", "true"), this.fields(allDay, "dc:title", "vevent:dtstart", "vevent:dtend", "vevent:allDay",
                "note:note", "ttctik:departement", "ttctik:ville", "vevent:location", "ttctik:urlInscription", "ttctik:imported"));
        // The expected dates are parsed in the JVM's default time zone, so the check is that
        // imported times are read as local times.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm");
        assertEquals(format.parse("01/02/21 00:00"), allDay.getDate("ttctik:datedebutinscription"));
        assertEquals(format.parse("28/02/21 00:00"), allDay.getDate("ttctik:datefininscription"));
        Document timed = events.get(1);
        assertEquals(Arrays.asList("Classe dehors", "false", "22", "École"),
                this.fields(timed, "dc:title", "vevent:allDay", "ttctik:departement", "vevent:location"));
        assertEquals(format.parse("09/03/21 09:30"), timed.getDate("vevent:dtstart"));
        assertEquals(format.parse("09/03/21 12:00"), timed.getDate("vevent:dtend"));
    }

    @Test
    public void wrongTypeOrBadRowCreatesNothingAndTellsWhy() throws Exception {
        // Four imports fail, each for a different reason: a non-CSV content type, a start date
        // that does not parse, an empty department code, and a day of 35.
        importCsv("image/png", HEADER + ALL_DAY);
        importCsv("text/csv", HEADER + ALL_DAY + TIMED.replace("09/03/21,09/03/21", "9 mars,09/03/21"));
        importCsv("text/csv", HEADER + ALL_DAY + TIMED.replace(",22,", ",,"));
        importCsv("text/csv", HEADER + ALL_DAY.replace("01/02/21", "35/01/21"));

        // Each failed import adds one error notification, in the order the imports ran.
        assertEquals(Arrays.asList("ERROR Le fichier à importer n'est pas au format Excel ou CSV",
                "ERROR Date et heure de début invalides (format attendu : jj/mm/aa hh:mm:ss)",
                "ERROR Le code département est obligatoire",
                "ERROR Date de début d'inscription invalide (format attendu : jj/mm/aa)"), PortalExample.notifications().getNotifications());
        // Files whose earlier rows are valid still create nothing, so a single bad row rejects the
        // whole file.
        assertEquals(0, this.events().size());
    }

    private static void importCsv(String contentType, String csv) throws Exception {
        PortalExample.importFile(portlet, AGENDA, "events.csv", contentType, csv.getBytes(StandardCharsets.UTF_8));
    }

    private Documents events() {
        return MemoryRepository.get().query("SELECT * FROM Document WHERE ecm:primaryType = 'VEVENTInteractik' ORDER BY vevent:dtstart");
    }

    private List<String> fields(Document document, String... names) {
        List<String> values = new ArrayList<String>();
        for (String name : names) {
            values.add(document.getString(name));
        }
        return values;
    }

}
