/* Example host, playing the portal (outside code, see README): starts the application through its portlet, feeds it an iCal file and a CSV file, prints what it holds. */
package example;

import fr.cybero.services.calendar.view.portlet.model.events.InteractikDailyEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikPlanningCalendarEventsData;
import fr.cybero.services.calendar.view.portlet.service.generator.InteractikPlanningCalendarGeneratorImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortletException;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.OperationRequest;
import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.Documents;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.batch.AbstractBatch;
import org.osivia.portal.api.batch.IBatchService;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.locator.Locator;
import org.osivia.portal.api.notifications.INotificationsService;
import org.osivia.portal.api.notifications.NotificationsStandIn;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.PlanningCalendarEventHeader;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockMultipartActionRequest;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletRequest;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.web.portlet.DispatcherPortlet;

public final class PortalExample {

    /** Path of the example agenda. */
    public static final String AGENDA_PATH = "/interactik-agenda";

    private PortalExample() {
    }

    /** Starts the calendar edition portlet as portlet.xml declares it. */
    public static DispatcherPortlet startPortlet() throws PortletException {
        MockPortletConfig config = new MockPortletConfig(new MockPortletContext("file:src/main/webapp"), "interactik-calendar-edition");
        config.addInitParameter("contextConfigLocation", "/WEB-INF/interactik-calendar-edition.xml");
        DispatcherPortlet portlet = new DispatcherPortlet();
        portlet.init(config);
        return portlet;
    }

    /** Places the request in a window showing the calendar at the given path. */
    public static <R extends MockPortletRequest> R inWindow(R request, String calendarPath) {
        PortalWindow window = WindowFactory.getWindow(request);
        window.setProperty("osivia.cms.uri", calendarPath);
        window.setProperty("osivia.calendar.cmsPath", calendarPath);
        window.setPageProperty("osivia.cms.basePath", StringUtils.substringBeforeLast(calendarPath, "/"));
        window.setPageProperty("osivia.pageId", "interactik-page");
        return request;
    }

    /** The batch the application registered last. */
    public static AbstractBatch registeredBatch() {
        List<AbstractBatch> batches = Locator.findMBean(IBatchService.class, "osivia:service=BatchService").getBatches();
        return batches.get(batches.size() - 1);
    }

    /** The notifications the application sent. */
    public static NotificationsStandIn notifications() {
        return (NotificationsStandIn) Locator.findMBean(INotificationsService.class, "osivia:service=NotificationsService");
    }

    /** Creates an Interactik agenda synchronized with the given iCal URLs (source ids src1, src2...). */
    public static Document createAgenda(String path, String... urls) {
        PropertyList sources = new PropertyList();
        for (int i = 0; i < urls.length; i++) {
            sources.add(new PropertyMap().set("url", urls[i]).set("sourceId", "src" + (i + 1)));
        }
        PropertyMap properties = new PropertyMap().set("dc:title", StringUtils.substringAfterLast(path, "/"));
        if (urls.length > 0) {
            properties.set("cal:sources", sources);
        }
        return MemoryRepository.get().create(StringUtils.defaultIfEmpty(StringUtils.substringBeforeLast(path, "/"), "/"), "AgendaInteractik", StringUtils.substringAfterLast(path, "/"),
                properties);
    }

    /** Sends the CSV import action of the calendar edition portlet. */
    public static void importFile(DispatcherPortlet portlet, String calendarPath, String name, String contentType, byte[] content) throws Exception {
        MockMultipartActionRequest request = inWindow(new MockMultipartActionRequest(), calendarPath);
        request.setParameter(ActionRequest.ACTION_NAME, "save");
        request.setParameter("import-submit", "");
        request.addFile(new MockMultipartFile("uploadedTemporaryFile", name, contentType, content));
        portlet.processAction(request, new MockActionResponse());
    }

    /** Planning view data of the calendar, from the given day (dd/MM/yyyy). */
    public static InteractikPlanningCalendarEventsData planning(DispatcherPortlet portlet, String calendarPath, String date) throws PortletException {
        MockRenderRequest request = inWindow(new MockRenderRequest(), calendarPath);
        request.setParameter("date", date);
        request.addPreferredLocale(Locale.FRANCE);
        PortalControllerContext context = new PortalControllerContext(portlet.getPortletContext(), request, new MockRenderResponse());
        InteractikPlanningCalendarGeneratorImpl generator = portlet.getPortletApplicationContext().getBean(InteractikPlanningCalendarGeneratorImpl.class);
        CalendarData calendarData = generator.generateCalendarData(context, PeriodTypes.PLANNING);
        return (InteractikPlanningCalendarEventsData) generator.generateEventsData(context, calendarData);
    }

    /** Arguments: iCal file, CSV file, first planning day (dd/MM/yyyy); sample files by default. */
    public static void main(String[] args) throws Exception {
        File ics = new File(args.length > 0 ? args[0] : "stubs/example/agenda.ics");
        File csv = new File(args.length > 1 ? args[1] : "stubs/example/events.csv");
        String day = args.length > 2 ? args[2] : "01/03/2021";

        createAgenda(AGENDA_PATH, ics.toURI().toString());
        DispatcherPortlet portlet = startPortlet();
        registeredBatch().execute(new HashMap<String, Object>());
        importFile(portlet, AGENDA_PATH, csv.getName(), "text/csv", Files.readAllBytes(csv.toPath()));

        System.out.println("== Documents of " + AGENDA_PATH);
        OperationRequest query = MemoryRepository.get().getSession().newRequest("Document.Query");
        query.set("query", "SELECT * FROM Document WHERE ecm:path STARTSWITH ? ORDER BY vevent:dtstart");
        query.set("queryParams", AGENDA_PATH);
        for (Document document : (Documents) query.execute()) {
            System.out.println(document.getType() + " " + document.getPath());
            for (String key : document.getProperties().getKeys()) {
                System.out.println("    " + key + " = " + document.getProperties().get(key));
            }
        }
        System.out.println("== Notifications");
        for (String notification : notifications().getNotifications()) {
            System.out.println(notification);
        }
        System.out.println("== Planning from " + day);
        for (Map.Entry<PlanningCalendarEventHeader, List<InteractikDailyEvent>> entry : planning(portlet, AGENDA_PATH, day).getMappedEvents().entrySet()) {
            PlanningCalendarEventHeader header = entry.getKey();
            System.out.println(header.getDayOfWeek() + " " + header.getDayOfMonth() + " " + header.getMonth());
            for (InteractikDailyEvent event : entry.getValue()) {
                System.out.println("    " + event.getTime() + "  " + event.getEvent().getTitle() + " (" + event.getEvent().getVille() + ")");
            }
        }
        portlet.destroy();
    }
}
