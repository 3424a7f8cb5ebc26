/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.view.portlet.repository;

import fr.cybero.portail.cms.nuxeo.api.NuxeoController;

import java.util.List;

import javax.portlet.PortletException;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.portal.api.windows.PortalWindow;
import org.osivia.portal.api.windows.WindowFactory;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.edition.portlet.repository.CalendarEditionRepository;
import org.osivia.services.calendar.view.portlet.model.CalendarOptions;
import org.osivia.services.calendar.view.portlet.model.events.Event;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** Calendar view repository: configuration, synchronization sources and events from documents. */
public abstract class CalendarViewRepositoryImpl implements CalendarViewRepository {

    /** Window property holding the calendar path. */
    private static final String CMS_PATH_WINDOW_PROPERTY = "osivia.calendar.cmsPath";

    @Autowired
    private ApplicationContext applicationContext;

    /** Reads the cal:sources of a calendar document. */
    @Autowired
    private CalendarEditionRepository editionRepository;

    @Override
    public CalendarOptions getConfiguration(PortalControllerContext ctx) throws PortletException {
        CalendarOptions options = this.applicationContext.getBean(CalendarOptions.class);
        PortalWindow window = WindowFactory.getWindow(ctx.getRequest());
        options.setCmsPath(window.getProperty(CMS_PATH_WINDOW_PROPERTY));
        return options;
    }

    @Override
    public void saveConfiguration(PortalControllerContext ctx, CalendarOptions options) throws PortletException {
        PortalWindow window = WindowFactory.getWindow(ctx.getRequest());
        window.setProperty(CMS_PATH_WINDOW_PROPERTY, StringUtils.trimToNull(options.getCmsPath()));
    }

    @Override
    public List<CalendarSynchronizationSource> getSynchronizationSources(PortalControllerContext ctx) throws PortletException {
        NuxeoController nuxeoController = new NuxeoController(ctx);
        String cmsPath = this.getCMSPath(nuxeoController);
        Document calendar = (cmsPath == null) ? null : nuxeoController.getDocumentContext(cmsPath).getDocument();
        return this.editionRepository.getSynchronizationSources(ctx, calendar);
    }

    /** Calendar path: the computed window property, else the window content path. */
    protected String getCMSPath(NuxeoController nuxeoController) {
        PortalWindow window = WindowFactory.getWindow(nuxeoController.getRequest());
        String path = nuxeoController.getComputedPath(window.getProperty(CMS_PATH_WINDOW_PROPERTY));
        if (StringUtils.isEmpty(path)) {
            path = nuxeoController.getContentPath();
        }
        return path;
    }

    /** Event bean filled from an event document. */
    protected Event fillEvent(Document document, NuxeoController nuxeoController) {
        Event event = this.applicationContext.getBean(Event.class);
        event.setId(document.getId());
        event.setTitle(document.getString("dc:title"));
        event.setStartDate(document.getDate("vevent:dtstart"));
        event.setEndDate(document.getDate("vevent:dtend"));
        event.setAllDay(BooleanUtils.toBoolean(document.getString("vevent:allDay")));
        event.setBckgColor(document.getString("vevent:color"));
        event.setLocation(document.getString("vevent:location"));
        event.setDescription(document.getString("note:note"));
        event.setViewURL(nuxeoController.getLink(document).getUrl());
        event.setExtraUrl(this.getEventPreviewUrl(nuxeoController, document));
        return event;
    }

    /** Preview URL of an event: its portal link. */
    protected String getEventPreviewUrl(NuxeoController nuxeoController, Document document) {
        return nuxeoController.getLink(document).getUrl();
    }

}
