/*
 * Runs the Evrigo synchronization batch against a memory repository and ICS feed files on disk,
 * then reads the imported Interactik events back with a query. Each test writes a feed to a
 * temporary file, points one or more agendas at its URI through PortalExample, runs the batch
 * registered by the started portlet, and checks the documents under each agenda path. Together the
 * tests cover field mapping, reruns on an unchanged feed, changed and removed events, events
 * without creation or modification dates, and agendas that share or combine sources.
 */
package fr.cybero.services.calendar.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import example.PortalExample;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.springframework.web.portlet.DispatcherPortlet;

/**
 * Evrigo synchronization: the batch the application registers imports each agenda's feeds.
 */
public class SynchronizationEvrigoBatchTest {

    private DispatcherPortlet portlet;
    private String feed;

    @Before
    public void setUp() throws Exception {
        // The repository is a shared singleton. Clearing it before each test keeps exact counts
        // such as 2 or 4 meaningful.
        MemoryRepository.get().clear();
        this.portlet = PortalExample.startPortlet();
        // The base feed is read once per test. Each variant is built from it by plain string
        // replacement, so those replacements depend on the feed's exact text.
        this.feed = new String(Files.readAllBytes(Paths.get("src/test/resources/feed.ics")), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        this.portlet.destroy();
    }

    @Test
    public void importsFeedThenFollowsItsChanges() throws Exception {
        File file = this.write(this.feed);
        PortalExample.createAgenda("/agenda", file.toURI().toString());
        this.runBatch();

        // The query orders results by vevent:dtstart, so index 0 is the timed workshop and index 1
        // is the all-day event.
        List<Document> events = events("/agenda");
        assertEquals(2, events.size());
        Document timed = events.get(0);
        assertEquals("Atelier", timed.getTitle());
        assertEquals("Robots", timed.getString("note:note"));
        assertEquals(1614776400000L, timed.getDate("vevent:dtstart").getTime());
        assertEquals("false", timed.getString("vevent:allDay"));
        assertEquals("29", timed.getString("ttctik:departement"));
        assertEquals("Quimper", timed.getString("ttctik:ville"));
        assertEquals("2021-03-01", timed.getString("ttctik:datefininscription"));
        assertEquals("src1", timed.getString("sync:idParentSource"));
        assertEquals("true", timed.getString("ttctik:imported"));
        // Multi-valued feed data arrives as list properties, with the values in feed order.
        assertEquals(Arrays.asList("canope", "dane"), timed.getProperties().getList("ttctik:organisateurs").list());
        assertEquals(Arrays.asList("cadre"), timed.getProperties().getList("ttctik:reperesDne").list());
        // An event without registration dates is imported all the same
        Document allDay = events.get(1);
        // An all-day start is stored as a bare date string with no time part.
        assertEquals("2021-03-08", allDay.getString("vevent:dtstart"));
        assertEquals("true", allDay.getString("vevent:allDay"));
        assertNull(allDay.getString("ttctik:datefininscription"));

        // Same feed: nothing changes
        this.runBatch();
        // Equal id lists show that the second run neither recreated nor duplicated any event.
        assertEquals(ids(events), ids(events("/agenda")));

        // Changed and removed events
        String changed = this.feed.replaceFirst("LAST-MODIFIED:20210201T090000Z", "LAST-MODIFIED:20210215T090000Z").replace("SUMMARY:Atelier",
                "SUMMARY:Atelier robots");
        // The file is cut just before the all-day VEVENT block and closed with END:VCALENDAR, so
        // the all-day event vanishes from the feed. This only works if the feed uses \n line
        // endings and that event's UID starts with allday.
        Files.write(file.toPath(), changed.substring(0, changed.indexOf("BEGIN:VEVENT\nUID:allday")).concat("END:VCALENDAR\n").getBytes(StandardCharsets.UTF_8));
        this.runBatch();
        List<Document> after = events("/agenda");
        assertEquals(1, after.size());
        // The event whose LAST-MODIFIED moved forward keeps the same id and takes the new title,
        // so it was updated in place.
        assertEquals(timed.getId(), after.get(0).getId());
        assertEquals("Atelier robots", after.get(0).getTitle());
    }

    @Test
    public void importsEventsWithoutCreationOrModificationDate() throws Exception {
        // Removing both lines leaves the events with no creation or modification date.
        String feed = this.feed.replace("CREATED:20210201T090000Z\n", "").replace("LAST-MODIFIED:20210201T090000Z\n", "");
        File file = this.write(feed);
        PortalExample.createAgenda("/agenda", file.toURI().toString());
        this.runBatch();
        assertEquals(2, events("/agenda").size());
        // With no LAST-MODIFIED in the feed, sync:lastModified stays null.
        assertNull(events("/agenda").get(0).getDate("sync:lastModified"));

        // With no date to compare, each run takes the feed's values
        Files.write(file.toPath(), feed.replace("SUMMARY:Atelier", "SUMMARY:Atelier robots").getBytes(StandardCharsets.UTF_8));
        // Only the title changes and there is no date to compare, yet the rerun still applies the
        // change.
        this.runBatch();
        assertEquals("Atelier robots", events("/agenda").get(0).getTitle());
    }

    @Test
    public void keepsEachAgendaAndEachSource() throws Exception {
        String first = this.write(this.feed).toURI().toString();
        // Prefixing every UID makes the second feed's events distinct from those of the first.
        String second = this.write(this.feed.replace("UID:", "UID:second-")).toURI().toString();
        PortalExample.createAgenda("/one", first);
        // /two lists both sources, so it should hold 2 + 2 = 4 events, while /one holds only the
        // first feed's 2.
        PortalExample.createAgenda("/two", first, second);

        this.runBatch();
        // Two runs check that repeating the batch keeps each agenda's count rather than adding
        // copies.
        this.runBatch();

        assertEquals(2, events("/one").size());
        assertEquals(4, events("/two").size());
    }

    private void runBatch() {
        // Calls the batch that PortalExample reports as registered, with an empty parameter map.
        PortalExample.registeredBatch().execute(new HashMap<String, Object>());
    }

    private File write(String content) throws Exception {
        // The temporary file is deleted when the JVM exits. Tests overwrite it in place to
        // simulate a feed that changes.
        File file = File.createTempFile("feed-", ".ics");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<Document> events(String agenda) throws Exception {
        OperationRequest request = MemoryRepository.get().getSession().newRequest("Document.Query");
        // Only VEVENTInteractik documents under the given path are counted, ordered by start.
        request.set("query", "SELECT * FROM Document WHERE ecm:path STARTSWITH ? AND ecm:primaryType = 'VEVENTInteractik' ORDER BY vevent:dtstart");
        request.set("queryParams", agenda);
        return ((Documents) request.execute()).list();
    }

    private static List<String> ids(List<Document> documents) {
        // The ids are copied into a list so that the results of two runs compare with equals.
        String[] ids = new String[documents.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = documents.get(i).getId();
        }
        return Arrays.asList(ids);
    }

}
