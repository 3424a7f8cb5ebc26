/*
 * Builds the calendar edition form for the current document. getForm reads the edition options,
 * takes the Interactik form from the application context and marks it as an Interactik agenda when
 * the document type matches. It then fills title, description, vignette, color and synchronization
 * sources from the repository and the inherited color lookup. Each lookup gets the same document,
 * so each one must cope with a null document on its own.
 */
package fr.cybero.services.calendar.edition.portlet.service;

import fr.cybero.services.calendar.edition.portlet.model.InteractikCalendarEditionForm;

import java.util.List;

import javax.portlet.PortletException;

import org.nuxeo.ecm.automation.client.model.Document;
import org.osivia.portal.api.context.PortalControllerContext;
import org.osivia.services.calendar.common.model.CalendarColor;
import org.osivia.services.calendar.common.model.CalendarEditionOptions;
import org.osivia.services.calendar.edition.portlet.model.CalendarEditionForm;
import org.osivia.services.calendar.edition.portlet.model.CalendarSynchronizationSource;
import org.osivia.services.calendar.edition.portlet.model.Picture;
import org.osivia.services.calendar.edition.portlet.service.CalendarEditionServiceImpl;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Interactik calendar edition service implementation.
 *
 */
@Service
@Primary
public class InteractikCalendarEditionServiceImpl extends CalendarEditionServiceImpl {

    /**
     * Constructor.
     */
    public InteractikCalendarEditionServiceImpl() {
        super();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CalendarEditionForm getForm(PortalControllerContext portalControllerContext) throws PortletException {
        // The options carry the document being edited, which may be null; the null-check below is
        // the only place this method guards against that.
        CalendarEditionOptions options = this.getEditionOptions(portalControllerContext);

        // Form
        CalendarEditionForm form = this.applicationContext.getBean(InteractikCalendarEditionForm.class);

        // Document
        Document document = options.getDocument();

        // Agenda interactik
        boolean agendaInteractik = false;
        if (document != null) {
            // Only the exact type name AgendaInteractik sets the flag, so a null document or any
            // other type leaves it false.
            agendaInteractik = "AgendaInteractik".equals(document.getType());
        }
        ((InteractikCalendarEditionForm) form).setAgendaInteractik(agendaInteractik);

        // Title
        String title = this.repository.getTitle(portalControllerContext, document);
        form.setTitle(title);

        // Description
        String description = this.repository.getDescription(portalControllerContext, document);
        form.setDescription(description);

        // Vignette
        Picture vignette = this.repository.getVignette(portalControllerContext, document);
        form.setVignette(vignette);

        // Calendar color
        CalendarColor color = this.getCalendarColor(portalControllerContext, document);
        form.setColor(color);

        // Synchronization sources
        List<CalendarSynchronizationSource> sources = this.repository.getSynchronizationSources(portalControllerContext, document);
        form.setSynchronizationSources(sources);

        // The form holds every value set above.
        return form;
    }

}
