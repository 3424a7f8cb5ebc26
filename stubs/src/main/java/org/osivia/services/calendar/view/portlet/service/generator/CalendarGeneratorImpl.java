/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.service.generator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.internationalization.IBundleFactory;
import org.osivia.services.calendar.view.portlet.model.calendar.CalendarData;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.osivia.services.calendar.view.portlet.model.events.EventsData;
import org.osivia.services.calendar.view.portlet.repository.CalendarViewRepository;
import org.osivia.services.calendar.view.portlet.utils.PeriodTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** Calendar generator: period bounds from the selected date, events from the repository. */
public abstract class CalendarGeneratorImpl implements ICalendarGenerator {

    /** Period type of this generator. */
    protected PeriodTypes periodType;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private CalendarViewRepository repository;

    @Autowired
    private IBundleFactory bundleFactory;

    @Override
    public PeriodTypes getPeriodType() {
        return this.periodType;
    }

    protected IBundleFactory getBundleFactory() {
        return this.bundleFactory;
    }

    @Override
    public CalendarData generateCalendarData(PortalControllerContext ctx, PeriodTypes periodType) throws PortletException {
        CalendarData calendarData = this.applicationContext.getBean(CalendarData.class);
        PeriodTypes type = (periodType == null) ? this.periodType : periodType;
        calendarData.setPeriodType(type);

        // Selected date: request parameter "date" (dd/MM/yyyy), else today
        Date selectedDate = null;
        String parameter = ctx.getRequest().getParameter("date");
        if (StringUtils.isNotBlank(parameter)) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            try {
                selectedDate = format.parse(parameter.trim());
            } catch (ParseException e) {
                selectedDate = null;
            }
        }
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        calendarData.setSelectedDate(selectedDate);

        // Period bounds
        Calendar start = Calendar.getInstance();
        start.setTime(DateUtils.truncate(selectedDate, Calendar.DATE));
        int field = Calendar.DATE;
        int amount = 1;
        if (PeriodTypes.PLANNING.equals(type)) {
            field = Calendar.MONTH;
        } else if (PeriodTypes.WEEK.equals(type)) {
            int offset = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            start.add(Calendar.DATE, -offset);
            amount = 7;
        } else if (PeriodTypes.MONTH.equals(type)) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        }
        Calendar end = (Calendar) start.clone();
        end.add(field, amount);
        calendarData.setStartDate(start.getTime());
        calendarData.setEndDate(end.getTime());
        return calendarData;
    }

    @Override
    public EventsData generateEventsData(PortalControllerContext ctx, CalendarData calendarData) throws PortletException {
        List<Event> events = this.repository.getEvents(ctx, calendarData.getStartDate(), calendarData.getEndDate());
        return (events == null) ? null : this.generateSpecializedEventsData(ctx, calendarData, events);
    }

    /** Events data of this generator's view. */
    protected abstract EventsData generateSpecializedEventsData(PortalControllerContext ctx, CalendarData calendarData,
            List<Event> events) throws PortletException;

}
