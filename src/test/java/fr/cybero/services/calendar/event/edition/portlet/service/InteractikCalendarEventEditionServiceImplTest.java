/*
 * Exercises the InteractikCalendarEventEditionService, taken from the started portlet's context as
 * the CalendarEventEditionService bean. The test makes the calls the base controller would make:
 * getForm, then getEditionOptions and save, plus uploadVisual, deleteVisual and getVocabularies.
 * Each test starts from a memory repository holding a green AgendaInteractik calendar at /agenda.
 * A window whose content path is an event gives an edition form; the calendar path gives a
 * creation form. The tests check form loading, the order in which colours fall back, the
 * properties written on creation and on edition, when visual changes reach the document, and
 * vocabulary caching.
 */
package fr.cybero.services.calendar.event.edition.portlet.service;

import static org.junit.Assert.*;
import static fr.cybero.services.calendar.event.edition.portlet.repository.InteractikCalendarEventEditionRepository.*;

import example.PortalExample;
import fr.cybero.services.calendar.common.model.InteractikCalendarColor;
import fr.cybero.services.calendar.common.model.converter.InteractikCalendarColorPropertyEditor;
import fr.cybero.services.calendar.event.edition.portlet.model.Image;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventEditionForm;
import fr.cybero.services.calendar.event.edition.portlet.model.InteractikCalendarEventVocabularies;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.activation.MimeType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.Attachment;
import org.osivia.services.calendar.event.edition.portlet.service.CalendarEventEditionService;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.web.portlet.DispatcherPortlet;

/** The event edition jobs, the test playing the base controller on the application's context. */
public class InteractikCalendarEventEditionServiceImplTest {

    private static DispatcherPortlet portlet;
    private static ApplicationContext context;
    private static InteractikCalendarEventEditionService service;
    /**
     * The repository is the shared singleton that the portlet's services also use.
     */
    private final MemoryRepository repository = MemoryRepository.get();

    @BeforeClass
    public static void start() throws Exception {
        portlet = PortalExample.startPortlet();
        context = portlet.getPortletApplicationContext();
        // The cast expects the base-typed bean to be the Interactik implementation.
        service = (InteractikCalendarEventEditionService) context.getBean(CalendarEventEditionService.class);
    }

    @Before
    public void setUp() {
        this.repository.clear();
        // The calendar's colour is green, which is the colour used when neither the event nor its
        // department supplies one.
        this.repository.create("/", "AgendaInteractik", "agenda", new PropertyMap().set("cal:color", "green"));
    }

    @Test
    public void getFormLoadsEvent() throws Exception {
        this.repository.addDirectoryEntry("cooperative", "coopMO", "Morbihan");
        this.repository.addDirectoryEntry("cooperative", "coopCA", "Côtes-d'Armor");
        Document event = this.event("56", null);
        InteractikCalendarEventEditionForm form = this.form(event.getPath());

        // The stored UTC strings come back as the same instants. Start and end fall on the same
        // day, which sets sameDay.
        assertEquals("2021-03-01T09:00:00Z/2021-03-01T11:00:00Z", form.getStartDate().toInstant() + "/" + form.getEndDate().toInstant());
        assertTrue(form.isSameDay());
        // vevent:location (Vannes) and ttctik:ville (Lorient) load into separate fields, and the
        // start of registration is shown as a dd/MM/yyyy string.
        assertEquals(Arrays.asList("Fête", "Vannes", "desc", "a.txt", "Lorient", "http://reg", "15/02/2021"), Arrays.asList(form.getTitle(), form.getLocation(),
                form.getDescription(), form.getAttachments().getFiles().get(0).getFileName(), form.getVille(), form.getUrlInscription(), form.getStringDebutInscription()));
        // imported comes from ttctik:imported and boNextEvt from ttctik:search, both stored as
        // "true".
        assertTrue(form.isImported() && form.getBoNextEvt());
        // The cooperative keys come out as coopCA then coopMO, the reverse of the order they were
        // added.
        assertEquals(Arrays.asList("coopCA", "coopMO"), Arrays.asList(form.getMapCooperative().keySet().toArray()));
        // The visual URL names the ttc:vignette field, with its colon URL-encoded.
        assertTrue(form.getVisual().getUrl().contains("fieldName=ttc%3Avignette"));
        // The comma-separated string "t1,t2" is split into a list of themes.
        assertEquals(Arrays.asList("t1", "t2"), form.getInteractik().getThemes());
        // The event has no colour of its own, so department 56 gives MORBIHAN.
        assertEquals(InteractikCalendarColor.MORBIHAN, form.getColor()); // department colour
        assertTrue(service.getCalendarColorPropertyEditor() instanceof InteractikCalendarColorPropertyEditor);
    }

    @Test
    public void colourIsEventsElseCalendars() throws Exception {
        // An event's own colour, orange, wins over the colour of its department 22.
        assertEquals(InteractikCalendarColor.ORANGE, this.form(this.event("22", "orange").getPath()).getColor());
        // Department 99 maps to no colour and the event has none, so the calendar's green is used.
        assertEquals(InteractikCalendarColor.GREEN, this.form(this.event("99", null).getPath()).getColor());
        // A creation form, opened on the calendar path, takes the calendar's colour.
        assertEquals(InteractikCalendarColor.GREEN, this.form("/agenda").getColor());
    }

    @Test
    public void saveCreation() throws Exception {
        InteractikCalendarEventEditionForm form = this.form("/agenda");
        form.setTitle("Atelier");
        form.setDepartement("29");
        form.setStringDebutInscription("01/03/2021");
        form.setBoNextEvt(true);
        form.getInteractik().setNiveaux(Arrays.asList("n1", "n2"));
        // GREEN is the calendar's own colour, and the assertion below expects vevent:color to stay
        // null after this creation.
        form.setColor(InteractikCalendarColor.GREEN);
        form.getAttachments().getFiles().add(this.attachment("new.txt"));
        this.save("/agenda", form);

        Document saved = this.repository.query("SELECT * FROM Document WHERE ecm:path STARTSWITH '/agenda/'").get(0);
        // A dd/MM/yyyy registration date is stored as UTC midnight, and boNextEvt true is stored
        // as ttctik:search "true".
        assertEquals(Arrays.asList("Atelier", "29", "2021-03-01T00:00:00.000Z", "true", null),
                this.strings(saved, "dc:title", "ttctik:departement", "ttctik:datedebutinscription", "ttctik:search", "vevent:color"));
        // The start date set on the creation form is saved unchanged.
        assertEquals(form.getStartDate(), saved.getDate("vevent:dtstart"));
        assertEquals(Arrays.<Object>asList("n1", "n2"), saved.getProperties().getList("ttctik:niveaux").list());
        assertEquals("new.txt", this.fileNames(saved).get(0));
    }

    @Test
    public void saveEdition() throws Exception {
        Document event = this.event("56", null);
        InteractikCalendarEventEditionForm form = this.form(event.getPath());
        form.setTitle("Fête 2");
        form.setAllDay(true);
        form.setVille("Brest");
        // An empty string clears ttctik:datefininscription to null, while the start of
        // registration keeps its value.
        form.setStringFinInscription("");
        form.getInteractik().setThemes(Arrays.asList("t3"));
        form.setColor(InteractikCalendarColor.ORANGE);
        // a.txt and b.txt are flagged for deletion and d.txt is added, so the saved files should
        // be c.txt then d.txt.
        form.getAttachments().getFiles().get(0).setDeleted(true);
        form.getAttachments().getFiles().get(1).setDeleted(true);
        form.getAttachments().getFiles().add(this.attachment("d.txt"));
        this.save(event.getPath(), form);

        Document saved = this.repository.getDocument(event.getId());
        assertEquals(Arrays.asList("Fête 2", "true", "Brest", "2021-02-15T00:00:00.000Z", null, "orange"), this.strings(saved, "dc:title", "vevent:allDay",
                "ttctik:ville", "ttctik:datedebutinscription", "ttctik:datefininscription", "vevent:color"));
        assertEquals(Arrays.<Object>asList("t3"), saved.getProperties().getList("ttctik:themes").list());
        assertEquals(Arrays.<Object>asList("c.txt", "d.txt"), this.fileNames(saved));
    }

    @Test
    public void visualUploadAndDeleteAppliedByNextSave() throws Exception {
        Document event = this.event("56", null);
        InteractikCalendarEventEditionForm form = this.form(event.getPath());
        // deleteVisual only marks the form: the document keeps its vignette until the next save.
        service.deleteVisual(this.context(event.getPath()), form);
        assertNotNull(this.vignette(event));
        this.save(event.getPath(), form);
        assertNull(this.vignette(event));

        form = this.form(event.getPath());
        form.setVisual(context.getBean(Image.class));
        // The upload is three bytes, which is why the saved vignette length is "3".
        form.getVisual().setUpload(new MockMultipartFile("visual.upload", "v.png", "image/png", new byte[] {1, 2, 3}));
        service.uploadVisual(this.context(event.getPath()), form);
        this.save(event.getPath(), form);
        assertEquals("3", this.vignette(event).getString("length"));
        // Saving removes the visual's temporary upload file.
        assertFalse(form.getVisual().getTemporaryFile().exists());
    }

    @Test
    public void vocabulariesLoadedOnce() throws Exception {
        // The same two entries are added to each of the six vocabularies.
        String[] names = {ORGANISATEURS_VOCABULARY_NAME, POLES_DISCIPLINAIRES_VOCABULARY_NAME, THEMES_VOCABULARY_NAME, NIVEAUX_VOCABULARY_NAME,
                CONTENUS_VOCABULARY_NAME, REPERES_DNE_VOCABULARY_NAME};
        for (String name : names) {
            // "z" is added before "a" so that the expected output shows insertion order, not
            // sorted order.
            this.repository.addDirectoryEntry(name, "z-" + name, "Z");
            this.repository.addDirectoryEntry(name, "a-" + name, "A");
        }
        service.getVocabularies(this.context("/agenda"));
        // This entry is added after the first load. Its absence from the second result shows the
        // vocabularies are cached.
        this.repository.addDirectoryEntry(names[0], "late", "Late");
        InteractikCalendarEventVocabularies v = service.getVocabularies(this.context("/agenda"));

        List<Map<String, String>> maps = Arrays.asList(v.getOrganisateurs(), v.getPolesDisciplinaires(), v.getThemes(), v.getNiveaux(), v.getContenus(), v.getReperesDne());
        for (int i = 0; i < names.length; i++) {
            assertEquals("{z-" + names[i] + "=Z, a-" + names[i] + "=A}", maps.get(i).toString());
        }
    }

    /** An event of /agenda with a visual, attachments a, b, c, the given department and colour. */
    private Document event(String departement, String color) {
        // Each attachment is a map holding a "file" map with its name, which is the shape
        // fileNames reads back.
        PropertyList files = new PropertyList();
        for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
            files.add(new PropertyMap().set("file", new PropertyMap().set("name", name)));
        }
        PropertyMap properties = new PropertyMap().set("dc:title", "Fête").set("vevent:dtstart", "2021-03-01T09:00:00.000Z").set("vevent:dtend", "2021-03-01T11:00:00.000Z")
                .set("vevent:allDay", false).set("vevent:location", "Vannes").set("note:note", "desc").set("vevent:color", color)
                .set("ttctik:departement", departement).set("ttctik:ville", "Lorient").set("ttctik:urlInscription", "http://reg")
                .set("ttctik:datedebutinscription", "2021-02-15T00:00:00.000Z").set("ttctik:datefininscription", "2021-02-20T00:00:00.000Z")
                .set("ttc:vignette", new PropertyMap().set("name", "v.png")).set("files:files", files)
                .set("ttctik:themes", "t1,t2").set("ttctik:imported", "true").set("ttctik:search", "true");
        // The event is created under /agenda with a null name.
        return this.repository.create("/agenda", "VEVENTInteractik", null, properties);
    }

    private Attachment attachment(String name) throws Exception {
        // An empty temporary file stands in as the attachment content, with a text/plain type.
        File file = File.createTempFile("attachment", ".tmp");
        Attachment attachment = new Attachment();
        attachment.setTemporaryFile(file);
        attachment.setTemporaryFileName(name);
        attachment.setTemporaryMimeType(new MimeType("text/plain; charset=UTF-8"));
        return attachment;
    }

    private PropertyMap vignette(Document event) {
        // The document is re-read from the repository so the check sees the saved vignette, not
        // the copy held in the test.
        return this.repository.getDocument(event.getId()).getProperties().getMap("ttc:vignette");
    }

    private List<String> strings(Document document, String... keys) {
        List<String> values = new ArrayList<String>();
        for (String key : keys) {
            values.add(document.getString(key));
        }
        return values;
    }

    private List<Object> fileNames(Document document) {
        List<Object> names = new ArrayList<Object>();
        for (Object file : document.getProperties().getList("files:files").list()) {
            names.add(((PropertyMap) file).getMap("file").getString("name"));
        }
        return names;
    }

    /** A render request in a window whose content path is the event (edition) or the calendar (creation). */
    private PortalControllerContext context(String path) {
        // A new render request and response are built per call, in a window whose content path
        // selects creation or edition.
        return new PortalControllerContext(portlet.getPortletContext(), PortalExample.inWindow(new MockRenderRequest(), path), new MockRenderResponse());
    }

    private InteractikCalendarEventEditionForm form(String path) throws Exception {
        return (InteractikCalendarEventEditionForm) service.getForm(this.context(path));
    }

    private void save(String path, InteractikCalendarEventEditionForm form) throws Exception {
        PortalControllerContext context = this.context(path);
        // save receives the edition options from the same context, matching the order of the base
        // controller's calls.
        service.save(context, service.getEditionOptions(context), form);
    }
}
