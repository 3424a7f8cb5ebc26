/*
 * Tests the Interactik calendar repository bean, taken from the portlet's own Spring context,
 * against event documents in the MemoryRepository that the application reads and writes. The
 * portlet starts once per class. Before each test the repository is emptied and an agenda at
 * /agenda is filled with eleven events, so every test reads the same data whatever the run order.
 * Requests are mock render requests placed in a window showing that agenda, and window properties
 * or request attributes and parameters choose which cooperatives' events come back. The tests
 * cover the saved cooperative option, listing and filtering, fetching one event, saving from the
 * edit form, synchronizing, and an iCal export re-imported through the registered batch.
 */
package fr.cybero.services.calendar.view.portlet.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.cybero.services.calendar.view.portlet.model.Cooperative;
import fr.cybero.services.calendar.view.portlet.model.InteractikCalendarOptions;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEventToSync;

import example.PortalExample;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.component.VEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.services.calendar.view.portlet.model.CalendarEditionMode;
import org.osivia.services.calendar.view.portlet.model.CalendarViewForm;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.model.events.EventKey;
import org.osivia.services.calendar.view.portlet.model.events.EventToSync;
import org.osivia.services.calendar.view.portlet.service.CalendarIntegrationService;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.web.portlet.DispatcherPortlet;

/** Calendar view jobs through the application's Spring context and the Nuxeo stand-in. */
public class InteractikCalendarViewRepositoryImplTest {

    /**
     * Path of the agenda document; event documents are created as its children, named by their
     * titles, so 'r&d' lives at /agenda/r&d.
     */
    private static final String CAL = "/agenda";
    /**
     * Bounds of the listed period, a month in 2100; lying after the current time, its events are
     * not ended and keep their department colour rather than the grey that 'past' gets.
     */
    private static final Date MARCH = utc("2100-03-01T00:00:00Z");
    private static final Date APRIL = utc("2100-04-01T00:00:00Z");
    /**
     * Titles expected once all five cooperatives are selected, in start order: the VEVENT 'v',
     * which has no department, drops out; 'late' and 'past' fall outside the period; and 'old' is
     * absent from every listing of the period.
     */
    private static final List<String> DEPARTMENTAL = Arrays.asList("over", "r&d", "s1", "b29", "c35", "d56", "aca");
    /**
     * Started once for the class and shared by every test; only the repository contents are reset
     * between tests.
     */
    private static DispatcherPortlet portlet;

    /**
     * Holds the exported iCal file of the round-trip test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private InteractikCalendarViewRepository repository;
    /**
     * Kept so getEventBuildsItAsTheListing can fetch it by the id the repository assigned.
     */
    private Document b29;

    @BeforeClass
    public static void start() throws Exception {
        // Boots the DispatcherPortlet with the application's Spring configuration, once for all
        // tests, since it is shared through a static field.
        portlet = PortalExample.startPortlet();
    }

    /** A calendar listing source src1, with events of every department, created out of order. */
    @Before
    public void setUp() {
        // Removes documents left by the previous test, since the MemoryRepository is reached
        // through a static get() and outlives each test.
        MemoryRepository.get().clear();
        // The URL names no existing file; the agenda only needs its single source, which
        // createAgenda numbers src1, so that 's1' below is tied to a listed source.
        PortalExample.createAgenda(CAL, "file:/no-such-feed.ics");
        this.repository = portlet.getPortletApplicationContext().getBean(InteractikCalendarViewRepository.class);
        // Creation order differs from start order, so the listings below check that the repository
        // sorts by start date.
        event("VEVENTInteractik", "aca", "aca", "2100-03-08T09:00:00Z");
        event("VEVENTInteractik", "late", "22", "2100-05-01T09:00:00Z");
        // A plain VEVENT with no department but its own colour; the unfiltered listing keeps it
        // and every filtered listing drops it.
        event("VEVENT", "v", null, "2100-03-03T09:00:00Z", "vevent:color", "green");
        // Carries every Interactik field that the listing and export tests read back; the themes
        // are one comma-separated string.
        event("VEVENTInteractik", "r&d", "22", "2100-03-02T09:00:00Z", "ttctik:ville", "Lannion", "ttctik:urlInscription", "http://i/22",
                "ttctik:datedebutinscription", "2100-02-01", "ttctik:themes", "t1,t2");
        // Same department as 's1' but tied to a parent source 'gone' that the agenda does not
        // list; it is absent from every listing of the March period.
        event("VEVENTInteractik", "old", "22", "2100-03-04T08:00:00Z", "sync:idParentSource", "gone");
        event("VEVENTInteractik", "s1", "22", "2100-03-04T09:00:00Z", "sync:idParentSource", "src1");
        this.b29 = event("VEVENTInteractik", "b29", "29", "2100-03-05T09:00:00Z");
        event("VEVENTInteractik", "c35", "35", "2100-03-06T09:00:00Z");
        event("VEVENTInteractik", "d56", "56", "2100-03-07T09:00:00Z");
        // Starts at 23:00 on 28 February and, with the two hours the helper adds, ends at 01:00 on
        // 1 March, so it overlaps the period and is listed first.
        event("VEVENTInteractik", "over", "56", "2100-02-28T23:00:00Z");
        // Listings bounded by MARCH and APRIL leave it out; the unbounded listing at the end of
        // the filters test starts with it.
        event("VEVENTInteractik", "past", "29", "2000-01-01T09:00:00Z");
    }

    /**
     * Creates an event under CAL named by its title; the end defaults to two hours after the
     * start, and the trailing arguments are key/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Document event(String type, String title, String department, String start, String... properties) {
        PropertyMap map = new PropertyMap().set("dc:title", title).set("ttctik:departement", department);
        // Instant.parse needs a full UTC timestamp: 2100-03-02T09:00:00Z gives an end of
        // 2100-03-02T11:00:00Z.
        map.set("vevent:dtstart", start).set("vevent:dtend", Instant.parse(start).plusSeconds(7200).toString());
        for (int i = 0; i < properties.length; i += 2) {
            map.set(properties[i], properties[i + 1]);
        }
        return MemoryRepository.get().create(CAL, type, title, map);
    }

    private static Date utc(String instant) {
        return Date.from(Instant.parse(instant));
    }

    /**
     * Each call places the request in a window showing CAL, with the properties inWindow sets such
     * as the calendar path and page id, and pairs it with a new mock response.
     */
    private static PortalControllerContext context(MockRenderRequest request) {
        return new PortalControllerContext(portlet.getPortletContext(), PortalExample.inWindow(request, CAL), new MockRenderResponse());
    }

    /**
     * Keeps the returned order, so assertions on the list check sorting as well as content.
     */
    private static List<String> titles(List<Event> events) {
        List<String> titles = new ArrayList<>();
        for (Event event : events) {
            titles.add(event.getTitle());
        }
        return titles;
    }

    @Test
    public void configurationKeepsPreselectedCooperative() throws Exception {
        PortalControllerContext ctx = context(new MockRenderRequest());
        InteractikCalendarOptions options = new InteractikCalendarOptions();
        options.setSelectedCooperative(Cooperative.MORBIHAN);
        // The cooperative is stored by its enum name in a window property, which the next
        // assertion reads back.
        this.repository.saveConfiguration(ctx, options);
        assertEquals("MORBIHAN", WindowFactory.getWindow(ctx.getRequest()).getProperty("interactik.calendar.cooperative"));
        // getConfiguration rebuilds the options from that property, so a saved MORBIHAN comes back
        // as the same constant.
        assertEquals(Cooperative.MORBIHAN, ((InteractikCalendarOptions) this.repository.getConfiguration(ctx)).getSelectedCooperative());

        options.setSelectedCooperative(null);
        // Saving with no cooperative must leave nothing to read back; otherwise MORBIHAN would
        // still be found.
        this.repository.saveConfiguration(ctx, options);
        assertNull(((InteractikCalendarOptions) this.repository.getConfiguration(ctx)).getSelectedCooperative());
    }

    @Test
    public void listsEventsOfPeriodWithInteractikFieldsAndPreviewUrl() throws Exception {
        // No cooperative property, attribute or parameter is set, so no filter applies and the
        // VEVENT 'v' is listed with the rest.
        List<Event> events = this.repository.getEvents(context(new MockRenderRequest()), MARCH, APRIL);

        // Sorted by start: 'over' (28 February, 23:00) first, 'v' (3 March) between 'r&d' (2
        // March) and 's1' (4 March), 'aca' (8 March) last.
        assertEquals(Arrays.asList("over", "r&d", "v", "s1", "b29", "c35", "d56", "aca"), titles(events));
        // 'v' takes its colour from vevent:color, while Interactik events take theirs from their
        // department.
        assertEquals("green", events.get(2).getBckgColor());
        InteractikEvent event = (InteractikEvent) events.get(1);
        // Department 22 gives the colour name cote-d-armor; 'b29' in the next test gets finistere
        // for 29.
        assertEquals("cote-d-armor", event.getBckgColor());
        assertEquals("Lannion", event.getVille());
        // The comma-separated ttctik:themes value comes back as a list.
        assertEquals(Arrays.asList("t1", "t2"), event.getThemes());
        // Built from the document path /agenda/r&d, which the helper made from CAL and the title.
        assertEquals("/portal/permalink/agenda/r&d", event.getPermaLink());
        // A modal start URL for the preview instance whose URL-encoded parameters carry the CMS
        // detail URL, the page id that inWindow set and the document path.
        assertEquals("/portal/start?instance=interactik-calendar-event-preview-instance&type=MODAL"
                + "&interactik.event-preview.detail-url=%2Fportal%2Fcms%2Fagenda%2Fr%26amp%3Bd"
                + "&osivia.event-preview.page-id=interactik-page&osivia.event-preview.path=%2Fagenda%2Fr%26d", event.getExtraUrl());
    }

    @Test
    public void getEventBuildsItAsTheListing() throws Exception {
        // getEvent takes the id the MemoryRepository assigned at creation, not a path.
        InteractikEvent event = (InteractikEvent) this.repository.getEvent(context(new MockRenderRequest()), this.b29.getId());
        assertEquals("b29", event.getTitle());
        // Department 29 gives finistere, the same colour mapping the listing uses.
        assertEquals("finistere", event.getBckgColor());

        // A document without an end date
        Document open = MemoryRepository.get().create(CAL, "VEVENTInteractik", "open", new PropertyMap().set("dc:title", "open").set("vevent:dtstart", "2000-01-01T09:00:00Z"));
        // The document has neither vevent:dtend nor ttctik:departement, and getEvent must still
        // build it.
        assertEquals("open", this.repository.getEvent(context(new MockRenderRequest()), open.getId()).getTitle());
    }

    @Test
    public void filtersFollowPreselectionRequestFiltersAndPlanning() throws Exception {
        MockRenderRequest request = new MockRenderRequest();
        // A cooperative preselected through the window property limits the listing to its
        // department: ILLE_ET_VILAINE keeps only 'c35'.
        WindowFactory.getWindow(request).setProperty("interactik.calendar.cooperative", "ILLE_ET_VILAINE");
        assertEquals(Arrays.asList("c35"), titles(this.repository.getEvents(context(request), MARCH, APRIL)));
        WindowFactory.getWindow(request).setProperty("interactik.calendar.cooperative", "ACADEMIE");
        // ACADEMIE matches the department value 'aca'.
        assertEquals(Arrays.asList("aca"), titles(this.repository.getEvents(context(request), MARCH, APRIL)));

        // Request values, as the week view sends them; none selected gives none
        request = new MockRenderRequest();
        // With this attribute, the cooperative choice is read from the request; both the attribute
        // and the parameter are set.
        request.setAttribute("AgendaInteractik", true);
        for (String cooperative : new String[] {"cooperative22", "cooperative56"}) {
            request.setAttribute(cooperative, "true");
            request.setParameter(cooperative, "true");
        }
        // Cooperatives 22 and 56 keep 'r&d' and 's1' (22) and 'over' and 'd56' (56); 'old', also
        // 22, stays out as in the other period listings.
        assertEquals(Arrays.asList("over", "r&d", "s1", "d56"), titles(this.repository.getEvents(context(request), MARCH, APRIL)));
        request = new MockRenderRequest();
        request.setAttribute("AgendaInteractik", true);
        // With the attribute but no cooperative chosen, the result is empty rather than
        // unfiltered.
        assertTrue(this.repository.getEvents(context(request), MARCH, APRIL).isEmpty());

        // Export format: the filters parameter, empty meaning all five
        request = new MockRenderRequest();
        request.setParameter("format", "ics");
        // The filters value is a query string of agenda entries that name Cooperative constants;
        // FINISTERE and ACADEMIE keep 'b29' and 'aca'.
        request.setParameter("filters", "agenda=FINISTERE&agenda=ACADEMIE");
        assertEquals(Arrays.asList("b29", "aca"), titles(this.repository.getEvents(context(request), MARCH, APRIL)));
        request.setParameter("filters", "");
        // Selecting all five cooperatives still drops 'v', which has no department.
        assertEquals(DEPARTMENTAL, titles(this.repository.getEvents(context(request), MARCH, APRIL)));

        // Planning: the view sets every cooperative attribute and sends no parameter
        request = new MockRenderRequest();
        request.setAttribute("AgendaInteractik", true);
        for (String cooperative : new String[] {"cooperative22", "cooperative29", "cooperative35", "cooperative56", "cooperativeAcademie"}) {
            // Booleans here, where the week-view case above used the string "true"; both forms
            // give a selection.
            request.setAttribute(cooperative, true);
        }
        CalendarData planning = new CalendarData();
        planning.setPeriodType(PeriodTypes.PLANNING);
        // The four-argument getEvents also takes the calendar data, here of planning type; with
        // every attribute set it returns the seven departmental events.
        assertEquals(DEPARTMENTAL, titles(this.repository.getEvents(context(request), MARCH, APRIL, planning)));

        // An ended event is grey
        List<Event> all = this.repository.getEvents(context(new MockRenderRequest()), null, null);
        assertEquals("past", all.get(0).getTitle());
        // greypast replaces the department colour that a not-yet-ended event gets.
        assertEquals("greypast", all.get(0).getBckgColor());
    }

    @Test
    public void saveCreatesThenUpdatesEventFromViewForm() throws Exception {
        CalendarViewForm form = new CalendarViewForm();
        // In CREATION mode save creates a new document and sets it on the form, which the EDITION
        // step below reuses.
        form.setMode(CalendarEditionMode.CREATION);
        form.setTitle("Atelier");
        form.setStartDate(MARCH);
        form.setEndDate(APRIL);
        form.setAllDay(true);
        this.repository.save(context(new MockRenderRequest()), form);
        Document created = form.getDocument();
        assertEquals("VEVENTInteractik", created.getType());
        // The new document is a child of CAL named after the title.
        assertEquals(CAL + "/Atelier", created.getPath());
        // The end date comes back as given, and vevent:allDay is kept as the string "true".
        assertEquals(APRIL, created.getDate("vevent:dtend"));
        assertEquals("true", created.getString("vevent:allDay"));

        // In EDITION mode the document already on the form is updated instead of a new one being
        // created, so the id stays the same while the title changes.
        form.setMode(CalendarEditionMode.EDITION);
        form.setTitle("Atelier 2");
        this.repository.save(context(new MockRenderRequest()), form);
        assertEquals(created.getId(), form.getDocument().getId());
        assertEquals("Atelier 2", form.getDocument().getTitle());
    }

    @Test
    public void synchronizeStoresGivenEventsUnderCalendar() throws Exception {
        Calendar start = Calendar.getInstance();
        start.setTime(MARCH);
        // "src1" and "uid-1" among the constructor arguments match the EventKey below; "Rennes" is
        // the city read back at the end.
        InteractikEventToSync event = new InteractikEventToSync(null, "Sync", false, start, (Calendar) start.clone(), null, "src1", "uid-1", start,
                start, null, "Salle", "35", "Rennes", null, null, null);
        Map<EventKey, EventToSync> events = new HashMap<>();
        // The events to synchronize are keyed by EventKey; the map may hold many, here one.
        events.put(new EventKey("uid-1", "src1", null), event);
        // Stores the event as a document under the calendar of the request's window.
        this.repository.synchronize(context(new MockRenderRequest()), events);

        // The synchronized uid is kept in sync:idSource, so exactly one match shows a single
        // document was created.
        Documents documents = MemoryRepository.get().query("SELECT * FROM Document WHERE sync:idSource = 'uid-1'");
        assertEquals(1, documents.size());
        assertTrue(documents.get(0).getPath().startsWith(CAL + "/"));
        assertEquals("Rennes", documents.get(0).getString("ttctik:ville"));
    }

    @Test
    public void exportCarriesInteractikPropertiesAndImportsAgain() throws Exception {
        MockRenderRequest request = new MockRenderRequest();
        // The ics format with no filters parameter, unlike the filter cases of the listing test.
        request.setParameter("format", "ics");
        CalendarIntegrationService service = portlet.getPortletApplicationContext().getBean(CalendarIntegrationService.class);
        // Builds the ical4j calendar of the window's agenda through the application's integration
        // service.
        net.fortuna.ical4j.model.Calendar calendar = service.generateCalendar(context(request));

        // Nine VEVENT components, two more than the seven departmental events.
        assertEquals(DEPARTMENTAL.size() + 2, calendar.getComponents(Component.VEVENT).size());
        // Index 2 holds 'r&d', the event with every Interactik field set.
        VEvent vevent = (VEvent) calendar.getComponents(Component.VEVENT).get(2);
        assertEquals("r&d", vevent.getSummary().getValue());
        // The Interactik fields are written as X- properties.
        assertEquals("22", vevent.getProperty("X-DEPARTEMENT").getValue());
        assertEquals("Lannion", vevent.getProperty("X-VILLE").getValue());
        assertEquals("http://i/22", vevent.getProperty("X-URLINSCRIPTION").getValue());
        // The registration start date 2100-02-01 is written without separators, as 21000201.
        assertEquals("21000201", vevent.getProperty("X-DATE_DEBUT_INSCRIPTION").getValue());
        // One X-THEME_INTERACTIK property for each theme of 't1,t2'.
        assertEquals(2, vevent.getProperties("X-THEME_INTERACTIK").size());

        File file = this.folder.newFile("export.ics");
        // Written as UTF-8 so that a second agenda can read it back as its only source, src1.
        Files.write(file.toPath(), calendar.toString().getBytes("UTF-8"));
        // /copy is created at the root: createAgenda takes the part before the last slash, which
        // is empty here, and replaces it with "/".
        PortalExample.createAgenda("/copy", file.toURI().toString());
        // Runs the batch the application registered last; the query below shows it imported the
        // exported file into /copy.
        PortalExample.registeredBatch().execute(new HashMap<String, Object>());
        // Matching on Lannion picks out the copy of 'r&d'.
        Documents copies = MemoryRepository.get().query("SELECT * FROM Document WHERE ecm:path STARTSWITH '/copy' AND ttctik:ville = 'Lannion'");
        assertEquals(1, copies.size());
        assertEquals("22", copies.get(0).getString("ttctik:departement"));
        // Both themes survive the round trip as a list property.
        assertEquals(2, copies.get(0).getProperties().getList("ttctik:themes").size());
    }

}
