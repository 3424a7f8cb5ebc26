/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.event.edition.portlet.service;

import fr.cybero.portail.cms.nuxeo.api.NuxeoController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.portlet.PortletException;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.common.model.CalendarCommonEventForm;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.common.model.CalendarEventDates;
import org.osivia.services.calendar.event.edition.portlet.repository.CalendarEventEditionRepository;
import org.springframework.beans.factory.annotation.Autowired;

/** Event edition service: options from the window content path, saving through the repository. */
public abstract class CalendarEventEditionServiceImpl implements CalendarEventEditionService {

    /** Date format (dd/MM/yyyy). */
    protected final DateFormat dateFormat;

    @Autowired
    private CalendarEventEditionRepository repository;

    public CalendarEventEditionServiceImpl() {
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    /** Edition of the event at the window content path, else creation in that path. */
    @Override
    public CalendarEditionOptions getEditionOptions(PortalControllerContext ctx) throws PortletException {
        NuxeoController nuxeoController = new NuxeoController(ctx);
        String path = nuxeoController.getContentPath();
        Document document = (path == null) ? null : nuxeoController.getDocumentContext(path).getDocument();

        CalendarEditionOptions options = new CalendarEditionOptions();
        if ((document != null) && ("VEVENT".equals(document.getType()) || "VEVENTInteractik".equals(document.getType()))) {
            options.setCreation(false);
            options.setDocument(document);
            options.setParentPath(StringUtils.substringBeforeLast(document.getPath(), "/"));
        } else {
            options.setCreation(true);
            options.setParentPath(path);
        }
        return options;
    }

    /** Colour of the calendar that holds (or will hold) the event. */
    protected CalendarColor getCalendarColor(PortalControllerContext ctx, CalendarEditionOptions options) throws PortletException {
        String path = options.isCreation() ? options.getParentPath() : StringUtils.substringBeforeLast(options.getDocument().getPath(), "/");
        Document calendar = (path == null) ? null : new NuxeoController(ctx).getDocumentContext(path).getDocument();
        return this.getCalendarColor(ctx, calendar);
    }

    /** Calendar colour (cal:color), default colour when none. */
    protected CalendarColor getCalendarColor(PortalControllerContext ctx, Document calendar) throws PortletException {
        return CalendarColor.fromId((calendar == null) ? null : calendar.getString("cal:color"));
    }

    /** Copies the form's dates to its start and end dates. */
    protected void updateFormDates(CalendarCommonEventForm form) {
        CalendarEventDates dates = form.getDates();
        if (dates != null) {
            form.setStartDate(dates.getStartDate());
            form.setEndDate(dates.getEndDate());
        }
    }

    @Override
    public void save(PortalControllerContext ctx, CalendarEditionOptions options, CalendarCommonEventForm form) throws PortletException {
        this.repository.save(ctx, options, form);
    }

}
