/*
 * Builds the week scheduler view as a flat list. Each Interactik event becomes one time-slot entry
 * attached to the day its start falls on, with the event's city copied onto it. The list is then
 * wrapped in a daily calendar events data object. The primary Spring bean sets the period type to
 * WEEK. generateSpecializedEvents, which the inherited generateEventsData reaches, applies the
 * same mapping as the generic generateSpecializedEventsData hook.
 */
package fr.cybero.services.calendar.view.portlet.service.generator;

import fr.cybero.services.calendar.view.portlet.model.events.InteractikDailyCalendarEventsData;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikDailyEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikEvent;
import fr.cybero.services.calendar.view.portlet.model.events.InteractikTimeSlotEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.portlet.PortletException;

import org.apache.commons.lang.time.DateUtils;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Interactik compliant scheduler calendar generator service implementation.
 */
@Service("interactikSchedulerCalendarGenerator")
@Primary
public class InteractikSchedulerCalendarGeneratorImpl extends InteractikCalendarGeneratorImpl {

    /**
     * Constructor.
     */
    public InteractikSchedulerCalendarGeneratorImpl() {
        super();

        this.periodType = PeriodTypes.WEEK;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected EventsData generateSpecializedEventsData(PortalControllerContext portalControllerContext, CalendarData calendarData, List<Event> events)
            throws PortletException {
        // Locale
        Locale locale = portalControllerContext.getRequest().getLocale();

        // Calendar
        Calendar startCalendar = GregorianCalendar.getInstance(locale);

        // Events are not split across days: a multi-day event gives a single entry on its start
        // day, and the output keeps the order of the input list. Every element must be an
        // InteractikEvent, or the casts below throw ClassCastException.
        List<InteractikDailyEvent> dailyEvents = new ArrayList<>(events.size());
        for (Event event : events) {
            // Start date
            startCalendar.setTime(event.getStartDate());
            // Current date
            Date currentDate = DateUtils.truncate(startCalendar.getTime(), Calendar.DATE);

            // The day is the start date truncated to midnight in the JVM default time zone, which
            // GregorianCalendar.getInstance(locale) uses. For example, an event starting Tuesday
            // 14:30 is attached to Tuesday 00:00.
            InteractikTimeSlotEvent timeSlotEvent = new InteractikTimeSlotEvent((InteractikEvent) event, currentDate);
            /* City of the event */
            timeSlotEvent.setVille(((InteractikEvent) event).getVille());

            dailyEvents.add(timeSlotEvent);
        }

        // Events data
        InteractikDailyCalendarEventsData eventsData = new InteractikDailyCalendarEventsData();
        eventsData.setEvents(dailyEvents);

        return eventsData;
    }


    @Override
    public EventsData generateSpecializedEvents(PortalControllerContext portalControllerContext, CalendarData calendarData, List<InteractikEvent> events)
            throws PortletException {
        // Locale
        Locale locale = portalControllerContext.getRequest().getLocale();

        // Calendar
        Calendar startCalendar = GregorianCalendar.getInstance(locale);

        // Same mapping as generateSpecializedEventsData, applied to the list that
        // generateEventsData passes in. A null list is handled before this call, so here the list
        // is never null, and an empty list gives events data holding an empty list.
        List<InteractikDailyEvent> dailyEvents = new ArrayList<>(events.size());
        for (Event event : events) {
            // Start date
            startCalendar.setTime(event.getStartDate());
            // Current date
            Date currentDate = DateUtils.truncate(startCalendar.getTime(), Calendar.DATE);

            InteractikTimeSlotEvent timeSlotEvent = new InteractikTimeSlotEvent((InteractikEvent) event, currentDate);
            timeSlotEvent.setVille(((InteractikEvent) event).getVille());

            dailyEvents.add(timeSlotEvent);
        }

        // Events data
        InteractikDailyCalendarEventsData eventsData = new InteractikDailyCalendarEventsData();
        // The events data holds only the flat entry list; grouping them into days or time slots is
        // left to whatever renders this data.
        eventsData.setEvents(dailyEvents);

        return eventsData;
    }

}
