/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.service;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.portlet.PortletException;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.*;

import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.repository.CalendarViewRepository;
import org.springframework.beans.factory.annotation.Autowired;

/** Calendar integration: exports the calendar's events as a VCALENDAR. */
public class CalendarIntegrationServiceImpl implements CalendarIntegrationService {

    @Autowired
    private CalendarViewRepository repository;

    @Override
    public Calendar generateCalendar(PortalControllerContext ctx) throws PortletException, IOException {
        Calendar calendar = new Calendar();
        calendar.getProperties().add(new ProdId("-//Calendar portlet//iCal export//FR"));
        calendar.getProperties().add(Version.VERSION_2_0);
        List<Event> events = this.repository.getEvents(ctx, null, null);
        if (events != null) {
            for (Event event : events) {
                calendar.getComponents().add(this.createVEvent(ctx, event));
            }
        }
        return calendar;
    }

    /** VEVENT of an event: DATE values when all day, UTC DATE-TIME values otherwise. */
    protected VEvent createVEvent(PortalControllerContext ctx, Event event) throws PortletException, IOException {
        VEvent vevent = new VEvent();
        PropertyList properties = vevent.getProperties();
        properties.add(new Uid(event.getId()));
        if (event.getTitle() != null) {
            properties.add(new Summary(event.getTitle()));
        }
        if (event.getStartDate() != null) {
            properties.add(new DtStart(this.toDate(event.getStartDate(), event.isAllDay())));
        }
        if (event.getEndDate() != null) {
            properties.add(new DtEnd(this.toDate(event.getEndDate(), event.isAllDay())));
        }
        if (event.getLocation() != null) {
            properties.add(new Location(event.getLocation()));
        }
        if (event.getDescription() != null) {
            properties.add(new Description(event.getDescription()));
        }
        DateTime now = (DateTime) this.toDate(new java.util.Date(), false);
        properties.add(new Created(now));
        properties.add(new LastModified(now));
        if (properties.getProperty(Property.DTSTAMP) == null) {
            properties.add(new DtStamp(now));
        }
        return vevent;
    }

    /** iCalendar DATE (day in the JVM default zone) or UTC DATE-TIME. */
    private Date toDate(java.util.Date date, boolean allDay) throws PortletException {
        if (allDay) {
            try {
                return new Date(new SimpleDateFormat("yyyyMMdd").format(date));
            } catch (ParseException e) {
                throw new PortletException(e);
            }
        }
        DateTime dateTime = new DateTime(date);
        dateTime.setUtc(true);
        return dateTime;
    }

}
