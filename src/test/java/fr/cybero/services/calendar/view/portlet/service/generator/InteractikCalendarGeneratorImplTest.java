/*
 * Tests the planning and week generators taken from the portlet's Spring context, which first
 * build calendar data and then events data from event documents in the MemoryRepository. Each test
 * starts from an empty repository holding one agenda at /agenda and adds events with explicit
 * starts and ends. The day to show is passed as a dd/MM/yyyy parameter of a French-locale render
 * request placed in that agenda's window. The JVM default time zone is set to UTC before the
 * portlet starts and restored after the class, so days and times in the assertions read as the UTC
 * instants written here; one test switches to Paris and back. The planning output is flattened
 * into one text line per day so that whole schedules are compared at once.
 */
package fr.cybero.services.calendar.view.portlet.service.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.cybero.services.calendar.view.portlet.model.Cooperative;
import fr.cybero.services.calendar.view.portlet.model.calendar.InteractikCalendarData;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikDailyCalendarEventsData;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikDailyEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikPlanningCalendarEventsData;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikTimeSlotEvent;

import example.PortalExample;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nuxeo.ecm.automation.client.MemoryRepository;
import org.nuxeo.ecm.automation.client.model.PropertyMap;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.services.calendar.view.portlet.model.events.PlanningCalendarEventHeader;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.web.portlet.DispatcherPortlet;

/** Planning and week data through the application's Spring context and the Nuxeo stand-in, in UTC unless said. */
public class InteractikCalendarGeneratorImplTest {

    private static final String CAL = "/agenda";
    private static DispatcherPortlet portlet;
    /**
     * The zone the JVM had before this class; restoreZone puts it back because setDefault affects
     * the whole JVM and every later test class.
     */
    private static TimeZone defaultZone;

    @BeforeClass
    public static void start() throws Exception {
        defaultZone = TimeZone.getDefault();
        // Set before the portlet starts, so that both the application and the expectations cut
        // days at UTC midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        portlet = PortalExample.startPortlet();
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    @Before
    public void setUp() {
        MemoryRepository.get().clear();
        // Called with no source URL, so the agenda gets no cal:sources.
        PortalExample.createAgenda(CAL);
    }

    /**
     * The end is given explicitly; all-day events pass bare dates such as 2100-03-02 together with
     * vevent:allDay set to true.
     */
    private static void event(String title, String department, String start, String end, String... properties) {
        PropertyMap map = new PropertyMap().set("dc:title", title).set("ttctik:departement", department);
        map.set("vevent:dtstart", start).set("vevent:dtend", end);
        for (int i = 0; i < properties.length; i += 2) {
            map.set(properties[i], properties[i + 1]);
        }
        MemoryRepository.get().create(CAL, "VEVENTInteractik", title, map);
    }

    private static PortalControllerContext context(String date, String... parameters) {
        MockRenderRequest request = PortalExample.inWindow(new MockRenderRequest(), CAL);
        // The French locale gives the day and month names found in the expected headers, such as
        // lundi and mars.
        request.addPreferredLocale(Locale.FRANCE);
        request.setParameter("date", date);
        // The extra arguments are name/value pairs, such as the cooperative choices of the week
        // test; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        return new PortalControllerContext(portlet.getPortletContext(), request, new MockRenderResponse());
    }

    private static <T> T bean(Class<T> type) {
        return portlet.getPortletApplicationContext().getBean(type);
    }

    private static Date utc(String instant) {
        return Date.from(Instant.parse(instant));
    }

    /** The planning view's data, as the portlet generates it for this request. */
    private static InteractikPlanningCalendarEventsData planningData(PortalControllerContext ctx) throws Exception {
        InteractikPlanningCalendarGeneratorImpl generator = bean(InteractikPlanningCalendarGeneratorImpl.class);
        // The events data needs the calendar data generated first from the same context, which
        // holds the start date.
        return (InteractikPlanningCalendarEventsData) generator.generateEventsData(ctx, generator.generateCalendarData(ctx, PeriodTypes.PLANNING));
    }

    /** One line a day: its header, then each entry's title and time. */
    private static String planning(InteractikPlanningCalendarEventsData data) {
        StringBuilder planning = new StringBuilder();
        // Follows the map's own order, so the expected strings also check that days come in date
        // order; days without events have no entry.
        for (Map.Entry<PlanningCalendarEventHeader, List<InteractikDailyEvent>> entry : data.getMappedEvents().entrySet()) {
            PlanningCalendarEventHeader header = entry.getKey();
            planning.append(header.getDayOfWeek()).append(' ').append(header.getDayOfMonth()).append(' ').append(header.getMonth()).append(':');
            for (InteractikDailyEvent event : entry.getValue()) {
                // getTime gives the start, the end, both joined by " - ", or Toute la journée,
                // depending on where the day falls in the event.
                planning.append(' ').append(event.getEvent().getTitle()).append(' ').append(event.getTime()).append(';');
            }
            planning.append('\n');
        }
        return planning.toString();
    }

    @Test
    public void calendarDataListsCooperativesOrPreselectsOne() throws Exception {
        InteractikCalendarGenerator planning = bean(InteractikPlanningCalendarGeneratorImpl.class);
        // A planning starts on the requested day itself, 3 March.
        InteractikCalendarData data = (InteractikCalendarData) planning.generateCalendarData(context("03/03/2100"), PeriodTypes.PLANNING);
        assertEquals(utc("2100-03-03T00:00:00Z"), data.getStartDate());
        // With no preselected cooperative, the view offers every Cooperative constant and no
        // filters.
        assertTrue(data.isDisplayCooperatives());
        assertEquals(Arrays.asList(Cooperative.values()), data.getCooperatives());
        assertNull(data.getFilters());

        PortalControllerContext ctx = context("03/03/2100");
        // A preselected cooperative replaces the choice list with fixed filters.
        WindowFactory.getWindow(ctx.getRequest()).setProperty("interactik.calendar.cooperative", "FINISTERE");
        // The week view for 3 March starts on Monday 1 March.
        data = (InteractikCalendarData) bean(InteractikSchedulerCalendarGeneratorImpl.class).generateCalendarData(ctx, PeriodTypes.WEEK);
        assertEquals(utc("2100-03-01T00:00:00Z"), data.getStartDate());
        assertFalse(data.isDisplayCooperatives());
        // FINISTERE turns on the cooperative29 filter and not the others checked here.
        assertTrue(data.getFilters().isCooperative29());
        assertFalse(data.getFilters().isCooperative22());
    }

    @Test
    public void planningSplitsEventsIntoLabelledDaysAndCompactKeepsFive() throws Exception {
        // Three days: the first line shows only its start (10:00), the middle one Toute la
        // journée, the last only its end (12:00).
        event("stage", "22", "2100-03-01T10:00:00Z", "2100-03-03T12:00:00Z");
        // All-day with an end of 3 March, yet it shows on 2 March only, so the end date is
        // excluded.
        event("salon", "35", "2100-03-02", "2100-03-03", "vevent:allDay", "true");
        // Begins on 28 February, before the planning's first day, so only 1 March lists it, with
        // its end at 01:00.
        event("veille", "56", "2100-02-28T22:00:00Z", "2100-03-01T01:00:00Z");
        // Starts and ends on the same day, so its time reads 18:00 - 19:00.
        event("soir", "aca", "2100-03-01T18:00:00Z", "2100-03-01T19:00:00Z");
        // Leaves 4 March empty, and the expected text has no line for that day.
        event("expo", "29", "2100-03-05T09:00:00Z", "2100-03-07T17:00:00Z");
        PortalControllerContext ctx = context("01/03/2100");
        InteractikPlanningCalendarEventsData data = planningData(ctx);

        // Within a day the entries run in start order: veille (from 28 February), stage, soir.
        assertEquals("lundi 1 mars 2100: veille 01:00; stage 10:00; soir 18:00 - 19:00;\n"
                + "mardi 2 mars 2100: stage Toute la journée; salon Toute la journée;\n"
                + "mercredi 3 mars 2100: stage 12:00;\n"
                + "vendredi 5 mars 2100: expo 09:00;\n"
                + "samedi 6 mars 2100: expo Toute la journée;\n"
                + "dimanche 7 mars 2100: expo 17:00;\n", planning(data));

        ctx = context("01/03/2100");
        // With compact set to 1, the planning keeps only the first five days that have events.
        WindowFactory.getWindow(ctx.getRequest()).setProperty("osivia.calendar.compact", "1");
        data = planningData(ctx);
        assertEquals(5, data.getMappedEvents().size());
        // The last date is the start of the fifth day kept, 6 March, so 7 March drops out.
        assertEquals(utc("2100-03-06T00:00:00Z"), data.getLastDate());
    }

    @Test
    public void planningInParisKeepsEachEventOnItsOwnDays() throws Exception {
        // Paris is one hour ahead of UTC in mid-March, so night times move forward and can change
        // day.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            // 23:30 to 01:00 UTC becomes 00:30 to 02:00 on 11 March, a single Paris day, so 10
            // March gets no line.
            event("nuit", "22", "2100-03-10T23:30:00Z", "2100-03-11T01:00:00Z");
            // The bare dates stay on 16 and 17 March with no shift from the zone; the end date, 18
            // March, is again excluded.
            event("salon", "35", "2100-03-16", "2100-03-18", "vevent:allDay", "true");
            assertEquals("jeudi 11 mars 2100: nuit 00:30 - 02:00;\n"
                    + "mardi 16 mars 2100: salon Toute la journée;\n"
                    + "mercredi 17 mars 2100: salon Toute la journée;\n", planning(planningData(context("10/03/2100"))));
        } finally {
            // Back to UTC, the class default, even when the assertion fails, so later tests keep
            // their UTC expectations.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        }
    }

    @Test
    public void weekGivesOneTimeSlotPerEventWithItsCity() throws Exception {
        event("a", "22", "2100-03-02T09:00:00Z", "2100-03-02T10:00:00Z", "ttctik:ville", "Lannion");
        // Spans 4 to 5 March yet gives a single time slot, dated on its start day.
        event("b", "29", "2100-03-04T09:00:00Z", "2100-03-05T10:00:00Z", "ttctik:ville", "Brest");
        // Department 35 is not among the chosen cooperatives 22 and 29, so it is dropped.
        event("c", "35", "2100-03-03T09:00:00Z", "2100-03-03T10:00:00Z", "ttctik:ville", "Rennes");
        // 9 March lies after the week of 1 to 7 March.
        event("d", "22", "2100-03-09T09:00:00Z", "2100-03-09T10:00:00Z", "ttctik:ville", "Dinan");
        InteractikSchedulerCalendarGeneratorImpl generator = bean(InteractikSchedulerCalendarGeneratorImpl.class);
        // The cooperatives here come only as request parameters, with no request attributes.
        PortalControllerContext ctx = context("03/03/2100", "cooperative22", "true", "cooperative29", "true");
        InteractikDailyCalendarEventsData data = (InteractikDailyCalendarEventsData) generator.generateEventsData(ctx,
                generator.generateCalendarData(ctx, PeriodTypes.WEEK));

        // Only 'a' and 'b' remain, in start order.
        assertEquals(2, data.getEvents().size());
        InteractikTimeSlotEvent first = (InteractikTimeSlotEvent) data.getEvents().get(0);
        assertEquals("a", first.getEvent().getTitle());
        assertEquals("Lannion", first.getVille());
        // The slot's day is midnight UTC of the event's start day.
        assertEquals(utc("2100-03-02T00:00:00Z"), first.getDay());
        InteractikTimeSlotEvent second = (InteractikTimeSlotEvent) data.getEvents().get(1);
        assertEquals("Brest", second.getVille());
        assertEquals(utc("2100-03-04T00:00:00Z"), second.getDay());
    }

}
