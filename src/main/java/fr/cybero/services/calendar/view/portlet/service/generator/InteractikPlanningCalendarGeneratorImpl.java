/*
 * Builds the planning view by splitting each Interactik event into one daily entry per calendar
 * day it covers. Each entry is labelled with a time range or a localized all-day text. Entries are
 * grouped in a sorted map under per-day headers that carry the day of month, the weekday and the
 * month labels. The primary Spring bean fixes the period type to PLANNING, and its
 * generateSpecializedEvents is what the inherited generateEventsData calls. In compact mode the
 * map is cut to its first five headers, and the date of the last kept header is recorded.
 */
package fr.cybero.services.calendar.view.portlet.service.generator;

import fr.cybero.services.calendar.view.portlet.model.events.InteractikDailyEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikPlanningCalendarEventsData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.portlet.PortletException;

import org.apache.commons.lang.time.DateUtils;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.internationalization.Bundle;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.model.events.PlanningCalendarEventHeader;
import org.osivia.services.calendar.view.portlet.service.CalendarViewService;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Interactik compliant planning calendar generator service implementation.
 */
@Service("interactikPlanningCalendarGenerator")
@Primary
public class InteractikPlanningCalendarGeneratorImpl extends InteractikCalendarGeneratorImpl {

    /** Calendar view service. */
    @Autowired
    private CalendarViewService calendarService;


    /**
     * Constructor.
     */
    public InteractikPlanningCalendarGeneratorImpl() {
        super();

        // The inherited periodType field tells the parent generator which view this bean serves.
        this.periodType = PeriodTypes.PLANNING;
    }


    @Override
    public EventsData generateSpecializedEvents(PortalControllerContext portalControllerContext, CalendarData calendarData, List<InteractikEvent> events)
            throws PortletException {
        // Compact mode
        boolean compact = this.calendarService.isCompact(portalControllerContext);

        // Locale
        Locale locale = portalControllerContext.getRequest().getLocale();
        // Internationalization bundle
        Bundle bundle = this.getBundleFactory().getBundle(locale);
        // Time formatter
        DateFormat timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, locale);

        // Time zone
        TimeZone timeZone = TimeZone.getDefault();

        // Calendar
        Calendar startCalendar = GregorianCalendar.getInstance(locale);
        // Both calendars use the JVM's zone, as the day keys, headers and time labels do.
        startCalendar.setTimeZone(timeZone);
        Calendar endCalendar = GregorianCalendar.getInstance(locale);
        endCalendar.setTimeZone(timeZone);

        // Iterate over each event
        // and compute all daily events
        SortedMap<PlanningCalendarEventHeader, List<InteractikDailyEvent>> planningEvents = new TreeMap<>();
        // The two calendars are reused across events, so startCalendar is reset from each event's
        // own dates before its days are walked.
        for (InteractikEvent event : events) {
            // Start date
            startCalendar.setTime(event.getStartDate());
            // End date
            endCalendar.setTime(event.getEndDate());

            // The begin flag forces at least one pass, so an event whose end is not after its
            // start still yields one entry on its start day. For example, Monday 10:00 to
            // Wednesday 15:00 gives Monday with the start time only, Tuesday as all day, and
            // Wednesday with the end time; an event ending exactly at Wednesday 00:00 stops after
            // Tuesday.
            boolean begin = true;
            while (begin || startCalendar.before(endCalendar)) {
                // Current date
                Date currentDate = DateUtils.truncate(startCalendar.getTime(), Calendar.DATE);

                // Days before the calendar's start date are walked but not emitted, and begin is
                // already false by then, so an event that started earlier shows its first visible
                // day as a middle or last day.
                if (!currentDate.before(calendarData.getStartDate())) {
                    // Daily event
                    InteractikDailyEvent planningEvent = new InteractikDailyEvent(event, currentDate);
                    planningEvent.setBegin(begin);

                    boolean end = DateUtils.isSameDay(startCalendar, endCalendar);
                    planningEvent.setEnd(end);

                    StringBuilder builder = new StringBuilder();

                    // All-day events and the middle days of a multi-day event get the all-day
                    // label; a one-day timed event gets "start - end", its first day only the
                    // start time, and its last day only the end time.
                    if (event.isAllDay() || (!begin && !end)) {
                        // All day
                        builder.append(bundle.getString("CALENDAR_EVENT_ALL_DAY"));
                    } else {
                        // Start time
                        if (begin) {
                            builder.append(timeFormat.format(event.getStartDate()));

                            if (end) {
                                builder.append(" - ");
                            }
                        }

                        // End time
                        if (end) {
                            builder.append(timeFormat.format(event.getEndDate()));
                        }
                    }

                    planningEvent.setTime(builder.toString());

                    // Permalink
                    planningEvent.setPermaLink(event.getPermaLink());

                    // Header
                    PlanningCalendarEventHeader header = new PlanningCalendarEventHeader(startCalendar.getTime());
                    // Day of month
                    header.setDayOfMonth(String.valueOf(startCalendar.get(Calendar.DATE)));
                    // Day of week
                    header.setDayOfWeek(startCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale));
                    // Month
                    builder = new StringBuilder();
                    // The month header is the localized long month name followed by a space and
                    // the year.
                    builder.append(startCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale));
                    builder.append(" ");
                    builder.append(startCalendar.get(Calendar.YEAR));
                    header.setMonth(builder.toString());

                    // List of events
                    List<InteractikDailyEvent> dailyEvents = planningEvents.get(header);
                    // Entries are grouped through the TreeMap, so whether two entries for the same
                    // day share a list depends on how PlanningCalendarEventHeader compares. On an
                    // event's first day the header date keeps the start time, while later days use
                    // midnight.
                    if (dailyEvents == null) {
                        dailyEvents = new ArrayList<>();
                        planningEvents.put(header, dailyEvents);
                    }

                    // Add event
                    dailyEvents.add(planningEvent);
                }

                /* Next day */
                begin = false;

                // After each pass the walk moves to midnight of the next day; DateUtils.truncate
                // returns a new calendar, so startCalendar is replaced rather than modified in
                // place, and it keeps the same zone.
                startCalendar.add(Calendar.DATE, 1);
                startCalendar = DateUtils.truncate(startCalendar, Calendar.DATE);
            }
        }

        InteractikPlanningCalendarEventsData eventsData = new InteractikPlanningCalendarEventsData();

        // Compact mode
        if (compact && (planningEvents.size() > 5)) {
            // With more than five headers, keys[5] is the sixth one and headMap excludes it, so
            // exactly the first five days remain; for example, eight headers keep indexes 0 to 4.
            // With five or fewer headers the map is kept whole and no last date is set.
            Set<PlanningCalendarEventHeader> keySet = planningEvents.keySet();
            PlanningCalendarEventHeader[] keys = keySet.toArray(new PlanningCalendarEventHeader[keySet.size()]);
            PlanningCalendarEventHeader key = keys[5];
            planningEvents = planningEvents.headMap(key);

            PlanningCalendarEventHeader lastKey = planningEvents.lastKey();
            eventsData.setLastDate(lastKey.getDate());
        }

        eventsData.setMappedEvents(planningEvents);
        return eventsData;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected EventsData generateSpecializedEventsData(PortalControllerContext portalControllerContext, CalendarData calendarData, List<Event> events)
            throws PortletException {
        // The planning view builds its data through generateSpecializedEvents from the overridden
        // generateEventsData, so this hook returns null.
        return null;
    }

}
