/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.edition.portlet.service;

import fr.cybero.portail.cms.nuxeo.api.NuxeoController;

import javax.portlet.PortletException;

import org.apache.commons.lang.StringUtils;
import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.edition.portlet.model.CalendarEditionForm;
import org.osivia.services.calendar.edition.portlet.repository.CalendarEditionRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** Calendar edition service: edits the calendar document at the window content path. */
public class CalendarEditionServiceImpl implements CalendarEditionService {

    @Autowired
    protected ApplicationContext applicationContext;

    @Autowired
    protected CalendarEditionRepository repository;

    @Override
    public CalendarEditionOptions getEditionOptions(PortalControllerContext ctx) throws PortletException {
        NuxeoController nuxeoController = new NuxeoController(ctx);
        String path = nuxeoController.getContentPath();
        Document document = (path == null) ? null : nuxeoController.getDocumentContext(path).getDocument();

        CalendarEditionOptions options = new CalendarEditionOptions();
        options.setDocument(document);
        if (document == null) {
            // No calendar there yet: creation in that path
            options.setCreation(true);
            options.setParentPath(path);
        } else {
            options.setCreation(false);
            options.setParentPath(StringUtils.substringBeforeLast(document.getPath(), "/"));
        }
        return options;
    }

    @Override
    public CalendarEditionForm getForm(PortalControllerContext ctx) throws PortletException {
        Document document = this.getEditionOptions(ctx).getDocument();
        CalendarEditionForm form = this.applicationContext.getBean(CalendarEditionForm.class);
        form.setTitle(this.repository.getTitle(ctx, document));
        form.setDescription(this.repository.getDescription(ctx, document));
        form.setVignette(this.repository.getVignette(ctx, document));
        form.setColor(this.getCalendarColor(ctx, document));
        form.setSynchronizationSources(this.repository.getSynchronizationSources(ctx, document));
        return form;
    }

    /** Calendar colour (cal:color), default colour when none. */
    protected CalendarColor getCalendarColor(PortalControllerContext ctx, Document document) throws PortletException {
        return CalendarColor.fromId((document == null) ? null : document.getString("cal:color"));
    }

}
